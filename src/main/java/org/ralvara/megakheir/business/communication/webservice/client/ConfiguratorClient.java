/*
 * Fetches the offer configuration from the web service in the background and delivers it to a
 * ConfiguratorClientListener. GetConfigurationObject starts this client's single task with a
 * method tag. doInBackground calls ConfiguratorInfo and records OK or ERROR, and onPostExecute
 * passes that result with the fetched OfferConfigurator, or null, to the listener.
 */
package org.ralvara.megakheir.business.communication.webservice.client;

import com.sg.business.communication.webservices.client.WSClient;

import org.ralvara.megakheir.business.communication.webservice.proxyclasses.ConfiguratorInfo;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.OfferConfigurator;

public class ConfiguratorClient extends WSClient {

    private ConfiguratorInfo objConfiguratorInfo = new ConfiguratorInfo();
    private ConfiguratorClientTask objConfiguratorClientTask = new ConfiguratorClientTask();
    private ConfiguratorClientListener objConfiguratorClientListener;

    public ConfiguratorClient(ConfiguratorClientListener objConfiguratorClientListener) {
        this.objConfiguratorClientListener = objConfiguratorClientListener;
    }

    public void GetConfigurationObject() {
        objConfiguratorClientTask.execute(MethodTypesEnum.GetConfigurationObject);
    }

    private enum MethodTypesEnum {

        GetConfigurationObject,
    }

    private class ConfiguratorClientTask extends WSClient.WSClientTask {

        private Object objObject;
        /**
         * Set in doInBackground and read again in onPostExecute to pick the listener call for the
         * same request.
         */
        MethodTypesEnum objMethodTypesEnum;
        Result objResult;

        @Override
        protected Object doInBackground(Object... params) {
            // will contain what we want to return
            objMethodTypesEnum = ((MethodTypesEnum) params[0]);
            switch (objMethodTypesEnum) {

                case GetConfigurationObject:
                    try {
                        // The enum's name, GetConfigurationObject, is what ConfiguratorInfo
                        // receives as its argument.
                        objObject = objConfiguratorInfo.GetConfigurationObject(params[0].toString());
                        objResult = Result.OK;
                    } catch (Exception ex) {
                        // On failure objObject stays null and the result becomes ERROR, so the
                        // listener is called with ERROR and null.
                        handleException(ex);
                    }
                    break;
            }
            return objObject;
        }

        private void handleException(Exception ex) {
            objResult = Result.ERROR;
        }

        @Override
        protected void onPostExecute(Object result) {
            switch (objMethodTypesEnum) {

                case GetConfigurationObject:
                    // The stored field is checked rather than the result parameter; both hold the
                    // value that doInBackground returned.
                    if (objObject != null) {
                        objConfiguratorClientListener.GetConfigurator(objResult, (OfferConfigurator) objObject);

                    } else {
                        objConfiguratorClientListener.GetConfigurator(objResult, null);
                    }

                    break;
            }
        }
    }
}
