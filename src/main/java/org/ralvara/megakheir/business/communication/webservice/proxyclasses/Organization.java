/*
 * Extends Base with a list of OfferCause entries and an integer OrgId.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

import java.util.ArrayList;

public class Organization extends Base {
    public ArrayList<OfferCause> Causes;
    public int OrgId;
}
