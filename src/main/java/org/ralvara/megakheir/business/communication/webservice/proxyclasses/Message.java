/*
 * Holds only an integer Id and has no behaviour.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class Message {

    public int Id;
}
