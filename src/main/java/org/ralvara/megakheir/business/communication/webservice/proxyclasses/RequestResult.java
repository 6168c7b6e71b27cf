/*
 * Holds a notification id and an operation state kept as a string.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class RequestResult {
    public int NotificationId;
    public String OperationStatesEnum;
}
