/*
 * Parsed configuration reply: a service URL, a version-update state code and a version name.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class ConfigurationResponse 
{
	public String ServiceUrl;
	public int VersionUpdateState;
	public String VersionName;
}
