/*
 * Extends Base with an ExpandableItem and an integer CauseId.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class OfferCause extends Base {
    public ExpandableItem ExpandableItem;
    public int CauseId;
}
