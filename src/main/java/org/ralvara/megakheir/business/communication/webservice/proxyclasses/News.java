/*
 * Plain data for one news item together with its NGO details, filled by Gson from "News Array"
 * entries by exact field name.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class News {

    public int ID;
    public String title_EN;
    public String title_AR;
    public String Description_EN;
    public String Description_AR;
    public String Date;
    public String ImageURL;
    public int NGOID;
    public String NGOName_EN;
    public String NGOName_AR;
    public String NGOLogoURL;
    public String NGODescription_EN;
    public String NGODescription_AR;
    public String NGOImageURL;

}
