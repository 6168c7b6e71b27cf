package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

/**
 * Lower part of an expandable item holding the donation input controls.
 */
public class BottomSection extends Section
   {
	 public UIControl ValueLbl;//in case of fixed value we need a lbl to display it
	 public UIControl ValueTxt;//in case of user defined value we need txt to enter it
	 public UIControl RightRadioBtn;//right choice for donation
	 public UIControl LeftRadioBtn;//left choice for donation
	 /**
	  * Button that starts a subscription instead of a one time donation.
	  */
	 public UIControl SubscribtionBtn;
   }
