/*
 * Update settings that UpdateInfo fills from JSON with Gson, so each field name must match its
 * reply key exactly.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

import java.util.HashMap;

public class Update {
    /**
     * Boxed, so a missing key leaves it null, while the int fields fall back to 0.
     */
    public Boolean IsMandatory;
    public int CurrentVersionCode;
    public int LastMandatoryVersionCode;
    public String CurrentVersion;
    public int MinSDK;
    public String UpdateUrl;
    public HashMap<String, String> Message;
    public HashMap<String, String> OkButtonTxt;
    public HashMap<String, String> CancelButtonTxt;

}
