/*
 * Callbacks for DataClient's three calls; each gets the result code and the service's response,
 * which is null when the call failed.
 */
package org.ralvara.megakheir.business.communication.webservice.client;

import com.sg.business.communication.webservices.client.WSClient;

import org.ralvara.megakheir.business.communication.webservice.proxyclasses.ConfigurationResponse;

public interface DataClientListener {

    void CreateUserFromMobileApp(WSClient.Result objResult, String strResponse);

    void UpdateDonationMessage(WSClient.Result objResult, String strResponse);

    void UpdateConfigurationSettings(WSClient.Result objResult, ConfigurationResponse objConfigurationResponse);

}
