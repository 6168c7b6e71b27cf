package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class ControlImage extends Base {

	public String Url;
	public String ResHolder;
	public String LangHolder;
}
