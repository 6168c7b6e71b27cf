/*
 * Plain data for one NGO, filled by Gson from reply entries whose keys match these field names.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class Ngo {
    public int ID;
    public String Name_EN;
    public String Name_AR;
    public String Description_EN;
    public String Description_AR;
    public String ImageURL;
    public String Logo;
    public int CausesCount;
}
