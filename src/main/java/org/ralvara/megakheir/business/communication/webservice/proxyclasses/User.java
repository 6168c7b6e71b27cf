/*
 * Data holder pairing a token with a device id in public fields.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class User {
    public String Token;
    public String DeviceId;
    public User() {
    }
}
