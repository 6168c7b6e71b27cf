package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class ControlColor extends Base {

    public String TxtColor;
    public String Background;

   }
