package org.ralvara.megakheir.business.Managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.sg.business.communication.webservices.client.WSClient;

import org.ralvara.megakheir.business.communication.webservice.client.UpdateClient;
import org.ralvara.megakheir.business.communication.webservice.client.UpdateClientListener;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Update;
import org.ralvara.megakheir.business.globals.Globals;

/**
 * Fetches the update configuration at start-up; Main reads it from Globals for the update
 * prompt.
 */
public class UpdateManager implements UpdateClientListener {

    /**
     * The reply comes back to GetUpdateObject on this same object.
     */
    public void load() {
        new UpdateClient(this).GetUpdateObject();
    }

    /**
     * A fetched update replaces the one in Globals and is saved as JSON under "Update". On a
     * failure the one saved before stays.
     */
    @Override
    public void GetUpdateObject(WSClient.Result result, Update ObjUpdate) {
        // An OK reply with a null object counts as a failure, so a saved update is never replaced
        // by nothing.
        if (result == WSClient.Result.OK && ObjUpdate != null) {
            Globals.updateConfigurator = ObjUpdate;

            // Uses the same preferences file as OfferManager, under its own key.
            SharedPreferences objSharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("megaKheirPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor objEditor = objSharedPreferences.edit();
            objEditor.putString("Update", new Gson().toJson(ObjUpdate));
            // commit writes synchronously on the calling thread.
            objEditor.commit();
        }
    }
}
