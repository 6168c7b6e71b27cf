/*
 * Records a cause id and a donated flag; both are boxed, so either may be null.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class OneShotDonation {
    public Integer CauseId;
    public Boolean Donated;
}
