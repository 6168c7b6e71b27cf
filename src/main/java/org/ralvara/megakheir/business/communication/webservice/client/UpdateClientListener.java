/*
 * Callback that receives the result code and the fetched Update, which is null when no object came
 * back.
 */
package org.ralvara.megakheir.business.communication.webservice.client;

import com.sg.business.communication.webservices.client.WSClient;

import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Update;

public interface UpdateClientListener {
	public void GetUpdateObject(WSClient.Result result, Update ObjUpdate);
}
