/*
 * Data holder for one cause: bilingual texts, and subscription dates kept as strings. It also
 * holds amount limits as strings next to integer amount fields, short-code and keyword data, and
 * the owning NGO's details. isSelected is a plain flag with no logic attached in this class.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class Cause
{
	public int ID;
	public String Name_AR;
	public String Name_EN;
	public String Description_AR;
	public String Description_EN;
	public String ImageURL;
	public String SubscriptionType;
	public String StartDate;
	public String NextDate;
	public String LastSubscriptionDate;
	public String MinAmount;
	public String MaxAmount;
	public String Amount;
	public boolean isFixedAmount;
	public int ShortCode;
	public String Keyword;
	public int ShortCodePrice;
	public boolean OneShot;
	public String AcceptDonations;
	public int NGOID;
	public String NGOName_EN;
	public String NGOName_AR;
	public String NGOLogoURL;
	public String NGOImageURL;
	public String NGODescription_EN;
	public String NGODescription_AR;
	public int CauseAmount;
	public int donationValue;
	public int subscriptionValue;
	
	public boolean isSelected;
}
