/*
 * Empty supertype shared by the offer, control and expandable-item classes.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

public class Base
{
}
