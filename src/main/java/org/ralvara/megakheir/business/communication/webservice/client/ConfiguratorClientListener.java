/*
 * Receives the outcome of ConfiguratorClient.GetConfigurationObject: the result code and the
 * fetched configuration, which is null when the call failed.
 */
package org.ralvara.megakheir.business.communication.webservice.client;

import com.sg.business.communication.webservices.client.WSClient;

import org.ralvara.megakheir.business.communication.webservice.proxyclasses.OfferConfigurator;

public interface ConfiguratorClientListener {
    void GetConfigurator(WSClient.Result objResult, OfferConfigurator objOfferConfigurator);
}
