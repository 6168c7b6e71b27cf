package org.ralvara.megakheir.business.Managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import org.ralvara.megakheir.business.communication.webservice.client.ConfiguratorClient;
import org.ralvara.megakheir.business.communication.webservice.client.ConfiguratorClientListener;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.OfferConfigurator;
import org.ralvara.megakheir.business.globals.Globals;

/**
 * Fetches the offer configuration at start-up and keeps it for the offer screens.
 */
public class OfferManager {

    /**
     * The listener gets the configurator's reply, OK or not; Main goes on with its start-up from
     * there.
     */
    public void load(ConfiguratorClientListener objConfiguratorClientListener) {
        new ConfiguratorClient(objConfiguratorClientListener).GetConfigurationObject();
    }

    /**
     * Keeps the offer in Globals and saves it as JSON under "OfferConfig", where Globals reads it
     * back on the next start. A null offer (empty reply) is kept as null.
     */
    public void setup(OfferConfigurator objOfferConfigurator) {
        Globals.offerConfigurator = objOfferConfigurator;

        // Uses the same "megaKheirPreferences" file as UpdateManager. The context comes from the
        // Facebook SDK, which has to be initialized before setup runs.
        SharedPreferences objSharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("megaKheirPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor objEditor = objSharedPreferences.edit();
        // Gson writes a null offer as the text "null".
        objEditor.putString("OfferConfig", new Gson().toJson(objOfferConfigurator));
        // commit writes synchronously, so the value is stored when setup returns.
        objEditor.commit();
    }
}
