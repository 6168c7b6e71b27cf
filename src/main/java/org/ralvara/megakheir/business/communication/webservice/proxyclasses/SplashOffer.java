/*
 * Extends BaseOffer with two boxed sizes, an image and two UIControl buttons; the boxed sizes may
 * be null.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class SplashOffer extends BaseOffer {
    public Integer BottomSpaceHeight;
    public Integer ShowPeriod;
    public ControlImage ObjControlImage;
    public UIControl ContinueBtn;
    public UIControl GoToOfferBtn;
}
