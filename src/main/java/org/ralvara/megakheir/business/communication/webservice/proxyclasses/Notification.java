/*
 * Pairs a Message with an integer Type; it carries data only.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class Notification {
    public Message Message;
    public int Type;
}
