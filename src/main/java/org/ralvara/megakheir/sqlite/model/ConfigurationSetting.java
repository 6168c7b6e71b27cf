/*
 * Holds the service URL, version name, version-update state and message state as plain fields. The
 * empty constructor leaves every field at its default, 0 or null. The three-argument one sets id,
 * URL and active, and seeds both state ids from their enums' toInt(). No setter checks its value.
 */
package org.ralvara.megakheir.sqlite.model;

import org.ralvara.megakheir.business.globals.Constants.MessageStatusEnum;
import org.ralvara.megakheir.business.globals.Constants.VersionUpdateStateEnum;

/**
 * The service settings; the single row (id 1) of the configuration table.
 */
public class ConfigurationSetting {

    /**
     * A long, unlike the int ids of the other models; the constructor stores it as given.
     */
    private long id;
    private String serviceUrl;
    /**
     * Neither constructor sets this, so it stays null until setVersionName is called.
     */
    private String versionName;
    private int versionUpdateStateId;
    private int messageStatusId;
    private String creationDate;
    private int createdBy;
    private String modificationDate;
    private int modifiedBy;
    private int active;

    /**
     * Both state ids stay 0 here, unlike the enum values the other constructor sets, so a row
     * filled field by field reads 0 unless they are set.
     */
    public ConfigurationSetting() {
    }

    /**
     * The version-update state and message status start at 1 (Optional, NewMessage), the rows the
     * seeded enum tables hold.
     */
    public ConfigurationSetting(long id, String serviceUrl, int active) {
        this.id = id;
        this.serviceUrl = serviceUrl;
        // Filled through toInt() so the stored ids follow whatever ids the enums define, not
        // numbers written in here.
        this.versionUpdateStateId = VersionUpdateStateEnum.Optional.toInt();
        this.messageStatusId = MessageStatusEnum.NewMessage.toInt();
        this.active = active;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionUpdateStateId() {
        return versionUpdateStateId;
    }

    public void setVersionUpdateStateId(int versionUpdateStateId) {
        this.versionUpdateStateId = versionUpdateStateId;
    }

    public int getMessageStatusId() {
        return messageStatusId;
    }

    public void setMessageStatusId(int messageStatusId) {
        this.messageStatusId = messageStatusId;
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
