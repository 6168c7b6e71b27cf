/*
 * Extends Base with a ControlColor and a visibility flag; it carries data only.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class Section extends Base {
    public ControlColor Color; // Color

    public boolean Visible;
}
