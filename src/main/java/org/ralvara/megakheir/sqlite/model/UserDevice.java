/*
 * Holds the device identifier (udid), the Facebook id and access token, and the Google access
 * token, plus a message status and audit fields. Every field has pass-through accessors. The
 * tokens are plain strings, kept and returned exactly as set, and any that were never set read
 * null.
 */
package org.ralvara.megakheir.sqlite.model;

/**
 * The device and its account tokens; the single row (id 1) of the userDevice table.
 */
public class UserDevice {

    private int id;
    /**
     * A raw int status, like those of the other models; an unset object reads 0.
     */
    private int messageStatusId;
    private String facebookId;
    /**
     * The Facebook id and token are set separately, so one may be present without the other.
     */
    private String facebookAccessToken;
    /**
     * Set from outside; nothing here generates or checks it.
     */
    private String udid;
    /**
     * Null until it is set; a null token is returned as null, not as an empty string.
     */
    private String googleAccessToken;
    private String creationDate;
    private int createdBy;
    private String modificationDate;
    private int modifiedBy;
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

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFacebookAccessToken() {
        return facebookAccessToken;
    }

    public void setFacebookAccessToken(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getGoogleAccessToken() {
        return googleAccessToken;
    }

    public void setGoogleAccessToken(String googleAccessToken) {
        this.googleAccessToken = googleAccessToken;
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
