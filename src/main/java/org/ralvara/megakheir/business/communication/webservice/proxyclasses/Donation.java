/*
 * Data holder pairing an NGO's Arabic and English names with an integer donation total.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class Donation
{
	public String NGOName_AR;							
	public String NGOName_EN;	
	public int TotalDonations;
}
