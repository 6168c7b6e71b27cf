/*
 * Groups a boxed version number, splash and top bar offer settings, and a string Id.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class OfferConfigurator extends Base {
    public Integer Version;
    public SplashOffer ObjSplashOffer;
    public TopBarOffer ObjTopBarOffer;
    public String Id;
}
