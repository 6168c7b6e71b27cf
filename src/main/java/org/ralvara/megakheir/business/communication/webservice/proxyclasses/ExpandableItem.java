/*
 * Base subtype pairing an upper and a bottom section with an expanded flag.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class ExpandableItem extends Base
   {
	public boolean Expanded;
	public UpperSection UpperSection;
	public BottomSection BottomSection;
   }
