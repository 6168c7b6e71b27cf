/*
 * Data holder for one achievement, with English and Arabic (_EN, _AR) variants of its texts and
 * details of its NGO. The date is kept as a plain string.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class Achievement
{
	public int ID;
	public String ImageURL;
	public String title_EN;
	public String title_AR;
	public String Description_EN;
	public String Description_AR;
	public String Date;
	public int NGOID;
	public String NGOName_EN;
	public String NGOName_AR;
	public String NGOLogoURL;
	public String NGOImageURL;
	public String NGODescription_EN;
	public String NGODescription_AR;
}
