/*
 * Runs one remote call that fetches an Update and reports it to an UpdateClientListener.
 * GetUpdateObject starts the task with the only MethodTypesEnum constant. doInBackground performs
 * the call and keeps the result code and the payload in task fields, and onPostExecute reads those
 * fields to call the listener.
 */
package org.ralvara.megakheir.business.communication.webservice.client;

import com.sg.business.communication.webservices.client.WSClient;

import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Update;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.UpdateInfo;

public class UpdateClient extends WSClient 
{
private UpdateInfo objUpdateInfo = new UpdateInfo();
private UpdateClientListener objUpdateClientListener;
private UpdateClientTask objUpdateClientTask = new UpdateClientTask();
	
	public UpdateClient(UpdateClientListener objUpdateClientListener)
	{
		this.objUpdateClientListener = objUpdateClientListener;
	}
	
	public void GetUpdateObject()
	{
		objUpdateClientTask.execute(MethodTypesEnum.GetUpdateObject);
	}
	private enum MethodTypesEnum 
	{
		GetUpdateObject,
	}

	private class UpdateClientTask extends WSClientTask 
	{
		
		MethodTypesEnum objMethodTypesEnum;
		Result objResult;
		private Object objObject;
	
		protected Object doInBackground(Object... obj)
		{
			objMethodTypesEnum = (MethodTypesEnum)obj[0];
			
			switch (objMethodTypesEnum) 
			{
			case GetUpdateObject:
				try 
				{
					// The argument passed is the enum constant's name, so UpdateInfo receives the
					// string "GetUpdateObject". If the call throws, objObject stays null and
					// objResult becomes ERROR.
					objObject = objUpdateInfo.GetUpdateObject(obj[0].toString());
					objResult = Result.OK;
				} 
				catch (Exception ex)
				{	
					handleException(ex);
				}
				break;
			default:
				break;
			}		
			return objObject;		
		}

		private void handleException(Exception e) 
		{
			objResult = Result.ERROR;
		}

		protected void onPostExecute(Object obj)
		{
			switch (objMethodTypesEnum) 
			{
				case GetUpdateObject:
					// A null payload, whether from an exception or from a null reply, still
					// reaches the listener, with null in place of the Update.
					if (objObject != null)
						objUpdateClientListener.GetUpdateObject(objResult, (Update) objObject);
					else
						objUpdateClientListener.GetUpdateObject(objResult, null);
					break;
				default:
					break;
			}
		}
	}
}
