/*
 * Message subtype carrying a short code, cause keyword, SMS counter and donation type.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class DonationGCM extends Message
{
	public String Shortcode;
	public String CauseKeyword;
	public int SMSCounter;
	public int DonationType;
}
