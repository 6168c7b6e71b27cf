/*
 * A plain mutable holder with a no-argument default constructor and a getter and setter per field.
 * No setter checks its value, so every field holds whatever the caller last set; unset ints read 0
 * and unset strings read null.
 */
package org.ralvara.megakheir.sqlite.model;

/**
 * A message pushed by the administration; a row of the administrationMessage table.
 */
public class AdministrationMessage {

    private int id;
    /**
     * A raw int id rather than an enum, so any value is accepted here.
     */
    private int messageStatusId;
    private String title;
    private String message;
    /**
     * Dates are kept as strings, with no parsing or format check; a value is returned exactly as
     * it was set.
     */
    private String creationDate;
    private int createdBy;
    private String modificationDate;
    private int modifiedBy;
    /**
     * An int flag, not a boolean; nothing here limits it to 0 or 1.
     */
    private int active;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMessageStatusId() {
        return messageStatusId;
    }

    public void setMessageStatusId(int messageStatusId) {
        this.messageStatusId = messageStatusId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }

    public int getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(int modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
