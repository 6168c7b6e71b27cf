/*
 * Extends BaseOffer with a single UIControl button; it carries data only.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class TopBarOffer extends BaseOffer {
    public UIControl GoToOfferHomeBtn; // Button
}
