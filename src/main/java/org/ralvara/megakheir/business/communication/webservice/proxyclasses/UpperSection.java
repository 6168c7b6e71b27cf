/*
 * Extends Section with public UIControl fields for the controls of a donation area: amount labels,
 * the amount text field, currency, and donate, increase and decrease buttons.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class UpperSection extends Section{
    public UIControl MinDonationLbl;
    public UIControl DonationAmmountTxt;
    public UIControl TotalAmmountLbl;
    public UIControl CurrencyLbl;
    public UIControl DonateLbl;
    public UIControl MultipleOfLbl;
    public UIControl DonateBtn;
    public UIControl MultipleDonateValuelbl;
    public UIControl DecDonationBtn;
    public UIControl IncDonationBtn;
}
