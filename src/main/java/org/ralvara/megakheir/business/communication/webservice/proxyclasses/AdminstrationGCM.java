/*
 * Message subtype that adds a title and a body text.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class AdminstrationGCM extends Message
{
	public String Title;
	public String Body;
}
