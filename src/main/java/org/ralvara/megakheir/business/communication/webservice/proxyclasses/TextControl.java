/*
 * Holds two strings, en and ar, and has no behaviour.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class TextControl {
    public String en;
    public String ar;
}
