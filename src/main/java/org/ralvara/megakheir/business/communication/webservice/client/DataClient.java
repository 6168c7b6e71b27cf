/*
 * Runs user, donation and configuration calls against the web service in the background and
 * reports them to a DataClientListener. Each public method starts the client's single
 * DataClientTask with a MethodTypesEnum tag followed by its arguments. doInBackground turns every
 * parameter, tag included, into a string for DataInfo and records OK or ERROR. onPostExecute uses
 * the same tag to call the matching listener method with the returned value or null.
 */
package org.ralvara.megakheir.business.communication.webservice.client;

import com.sg.business.communication.webservices.client.WSClient;

import org.ralvara.megakheir.business.communication.webservice.proxyclasses.ConfigurationResponse;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.DataInfo;

public class DataClient extends WSClient {

    private DataInfo objDataInfo = new DataInfo();
    /**
     * One task object serves all three public methods of this client.
     */
    private DataClientTask objDataClientTask = new DataClientTask();
    private DataClientListener objDataClientListener;

    public DataClient(DataClientListener objDataClientListener) {
        this.objDataClientListener = objDataClientListener;
    }

    public void createUserFromMobileApp(String strFacebookUserId, String strFacebookAccessToken, String strMobileUDID, String strGoogleAccessToken) {
        // Arguments are positional; doInBackground forwards them to DataInfo in this same order
        // after the tag.
        objDataClientTask.execute(MethodTypesEnum.CreateUserFromMobileApp, strFacebookUserId, strFacebookAccessToken, strMobileUDID, strGoogleAccessToken);
    }

    public void updateDonationMessage(long lDonationMessageId, int nSentSMS, String strDonationState) {
        // The id and count are boxed here and converted with toString in doInBackground, so an id
        // of 42 and 3 sent messages reach DataInfo as the strings "42" and "3".
        objDataClientTask.execute(MethodTypesEnum.UpdateDonationMessage, lDonationMessageId, nSentSMS, strDonationState);
    }

    public void updateConfigurationSettings() {
        objDataClientTask.execute(MethodTypesEnum.UpdateConfigurationSettings);
    }

    private enum MethodTypesEnum {

        CreateUserFromMobileApp,
        UpdateDonationMessage,
        UpdateConfigurationSettings,
        GetPromotionCode
    }

    private class DataClientTask extends WSClient.WSClientTask {

        private Object objObject;
        MethodTypesEnum objMethodTypesEnum;
        Result objResult;

        @Override
        protected Object doInBackground(Object... params) {
            // will contain what we want to return
            objMethodTypesEnum = ((MethodTypesEnum) params[0]);
            switch (objMethodTypesEnum) {
                case CreateUserFromMobileApp:
                    try {
                        // The enum name comes first, then the Facebook user id, the Facebook
                        // token, the device id and the Google token, all as strings.
                        objObject = objDataInfo.createUserFromMobileApp(params[0].toString(), params[1].toString(), params[2].toString(), params[3].toString(), params[4].toString());
                        objResult = Result.OK;
                    } catch (Exception ex) {
                        // Any exception leaves objObject null and marks the result ERROR, so the
                        // listener gets ERROR with a null value.
                        handleException(ex);
                    }
                    break;
                case UpdateDonationMessage:
                    try {
                        // Same layout: enum name, then id, sent-SMS count and donation state as
                        // strings.
                        objObject = objDataInfo.updateDonationMessage(params[0].toString(), params[1].toString(), params[2].toString(), params[3].toString());
                        objResult = Result.OK;
                    } catch (Exception ex) {
                        handleException(ex);
                    }

                    break;
                case UpdateConfigurationSettings:
                    try {
                        // Only the tag is sent; this request carries no other parameters.
                        objObject = objDataInfo.updateConfigurationSettings(params[0].toString());
                        objResult = Result.OK;
                    } catch (Exception ex) {
                        handleException(ex);
                    }
                    break;
                case GetPromotionCode:
                    try {
                        objObject = objDataInfo.GetPromotionCode(params[0].toString());
                        objResult = Result.OK;
                    } catch (Exception ex) {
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
            // The tag recorded in doInBackground decides which listener method runs; OK with a
            // null value is possible if DataInfo itself returned null.
            switch (objMethodTypesEnum) {
                case CreateUserFromMobileApp:
                    if (objObject != null) {
                        objDataClientListener.CreateUserFromMobileApp(objResult, (String) objObject);

                    } else {
                        objDataClientListener.CreateUserFromMobileApp(objResult, null);

                    }
                    break;
                case UpdateDonationMessage:
                    if (objObject != null) {
                        objDataClientListener.UpdateDonationMessage(objResult, (String) objObject);

                    } else {
                        objDataClientListener.UpdateDonationMessage(objResult, null);

                    }

                    break;
                case UpdateConfigurationSettings:
                    if (objObject != null) {
                        // The cast must match the type that DataInfo.updateConfigurationSettings
                        // returns, or this line throws ClassCastException.
                        objDataClientListener.UpdateConfigurationSettings(objResult, (ConfigurationResponse) objObject);

                    } else {
                        objDataClientListener.UpdateConfigurationSettings(objResult, null);

                    }
                    break;
            }
        }
    }
}
