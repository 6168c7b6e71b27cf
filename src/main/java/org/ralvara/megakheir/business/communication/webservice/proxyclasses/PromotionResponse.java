/*
 * Holds a promotion code and a boxed StillValid flag that may be null.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class PromotionResponse {
    public String PromotionCode;
    public Boolean StillValid;
}
