/*
 * Callback through which a component receives the WSClient result of a finished donation.
 */
package org.ralvara.megakheir.business.Services;

import com.sg.business.communication.webservices.client.WSClient;

public interface ServiceCallbacks {
    void donationDone(WSClient.Result objResult);

}
