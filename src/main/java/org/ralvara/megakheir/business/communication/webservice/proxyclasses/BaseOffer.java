/*
 * Base subtype holding a list of Organization objects, null until assigned.
 */
package org.ralvara.megakheir.business.communication.webservice.proxyclasses;

import java.util.ArrayList;

public class BaseOffer extends Base
{

    public ArrayList<Organization> ObjOrganizationsList;
}
