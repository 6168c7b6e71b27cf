package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

/**
 * One past donation with its cause and NGO.
 */
public class DonationHistory
{
	public int CauseID;						//ID
	public String Cause_Name_AR;			//Name AR
	public String Cause_Name_EN;			//Name EN
	public int NGOID;						//ID
	public String NGOName_AR;				//Name AR
	public String NGOName_EN;				//Name EN
	public int Amount;
	public String DonationDate;				//Date
	public String DonationTime;				//Time
	/**
	 * The cause flag is an int while the NGO flag is text, as the service sends them.
	 */
	public int IsActiveCause;
	public String IsActiveNGO;
}
