/*
 * A plain holder for an id, name, description and active flag. It is built either empty or with
 * all four values at once, and the setters accept any value.
 */
package org.ralvara.megakheir.sqlite.model;

/**
 * One row of an enumeration table (message, SMS, donation type or version update states).
 */
public class EnumObject {

    private int id;
    private String name;
    private String description;
    private int active;

    public EnumObject() {
    }

    /**
     * Copies the four arguments as given, with no check on id, name or active.
     */
    public EnumObject(int id, String name, String description, int active) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
