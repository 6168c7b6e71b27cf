/*
 * Describes one outgoing SMS: its text, the short code it goes to, a counter, and optional links
 * to a status and a parent donation message. Getters and setters pass values through unchanged,
 * with no checks.
 */
package org.ralvara.megakheir.sqlite.model;

/**
 * One SMS of a donation message; a row of the smsMessage table, whose id SQLite assigns.
 */
public class SMSMessage {

    private int id;
    // Boxed, so a null status or donation-message id is stored as NULL.
    private Integer smsStatusId;
    /**
     * Null here means no parent donation message is linked. Unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer donationMessageId;
    private String message;
    private String shortcode;
    /**
     * The setter accepts any int, zero and negatives included; nothing here checks it against a
     * total.
     */
    private int smsCounter;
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

    /**
     * May return null, so comparing it with an int through unboxing throws when no status is set.
     */
    public Integer getSmsStatusId() {
        return smsStatusId;
    }

    /**
     * Accepts null, which clears the status.
     */
    public void setSmsStatusId(Integer smsStatusId) {
        this.smsStatusId = smsStatusId;
    }

    public Integer getDonationMessageId() {
        return donationMessageId;
    }

    public void setDonationMessageId(Integer donationMessageId) {
        this.donationMessageId = donationMessageId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getShortcode() {
        return shortcode;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public int getSmsCounter() {
        return smsCounter;
    }

    public void setSmsCounter(int smsCounter) {
        this.smsCounter = smsCounter;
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
