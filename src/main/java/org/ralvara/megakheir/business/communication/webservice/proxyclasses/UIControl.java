package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

import java.util.HashMap;

/**
 * Extends Base with enabled and visible flags, a color, an image, and text kept in a map from
 * string to string.
 */
public class UIControl extends Base {
    public boolean Enabled;
    public boolean Visible;
    public ControlColor Color;
    public HashMap<String, String> Text;
    public ControlImage ObjControlImage;
}
