/*
 * Tracks one donation request's progress: smsCount is how many SMS it needs, and sentSMS is how
 * many have gone. sentSMS is raised by incrementSentSMS or set outright. Nothing ties the two, so
 * sentSMS can pass smsCount, and neither is checked for negatives. Every other member is a plain
 * accessor.
 */
package org.ralvara.megakheir.sqlite.model;

/**
 * A pushed donation request, sent as smsCount SMS to shortcode; a row of the donationMessage table.
 */
public class DonationMessage {

    private int id;
    private int messageStatusId;
    /**
     * A raw int type id, not an enum, so any value is accepted.
     */
    private int donationTypeId;
    private String causeKeyword;
    /**
     * Held as a string, while Cause keeps its short code as an int that DonationManager turns into
     * a string before sending.
     */
    private String shortcode;
    private int smsCount;
    /**
     * Reads 0 on a new object until it is set or incremented.
     */
    private int sentSMS;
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

    public int getDonationTypeId() {
        return donationTypeId;
    }

    public void setDonationTypeId(int donationTypeId) {
        this.donationTypeId = donationTypeId;
    }

    public String getCauseKeyword() {
        return causeKeyword;
    }

    public void setCauseKeyword(String causeKeyword) {
        this.causeKeyword = causeKeyword;
    }

    public String getShortcode() {
        return shortcode;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public int getSmsCount() {
        return smsCount;
    }

    public void setSmsCount(int smsCount) {
        this.smsCount = smsCount;
    }

    public int getSentSMS() {
        return sentSMS;
    }

    public void setSentSMS(int sentSMS) {
        this.sentSMS = sentSMS;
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

    /**
     * Counts one more delivered SMS of this donation.
     */
    public void incrementSentSMS() {
        // A plain, unbounded increment. With smsCount 3, three calls take sentSMS from 0 to 3, and
        // a fourth call makes it 4.
        sentSMS++;
    }
}
