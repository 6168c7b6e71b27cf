/*
 * Runs the launch splash screen. onCreate applies the saved app language, initialises the Facebook
 * SDK, subscribes to a Firebase topic, calls load on the update and offer managers, and reads
 * organisation and cause ids from the launch link. When GetConfigurator or the Facebook profile
 * request completes, it sets isAuthorised and calls showSplashScreen, which runs checkForUpdate
 * three seconds later. That shows an update dialog or calls removeSplashScreen, which starts Home
 * for a result with isAuthorised, the ids and copied launch extras. When Home returns, this
 * activity finishes.
 */
package org.ralvara.megakheir.views.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sg.business.communication.webservices.client.WSClient;

import org.json.JSONObject;
import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.Managers.OfferManager;
import org.ralvara.megakheir.business.Managers.UpdateManager;
import org.ralvara.megakheir.business.communication.webservice.client.ConfiguratorClientListener;
import org.ralvara.megakheir.business.communication.webservice.client.DataClientListener;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.ConfigurationResponse;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.OfferConfigurator;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Update;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.sqlite.helper.DatabaseHelper;
import org.ralvara.megakheir.sqlite.model.ConfigurationSetting;

import java.util.Set;

public class Main extends Activity implements DataClientListener,ConfiguratorClientListener {

	/**
	 * Back presses do nothing until Home has returned; onActivityResult sets this.
	 */
	boolean backedFromHome=false;
	private AlertDialog objDialog;
	private DatabaseHelper objDatabaseHelper;
	private ProgressBar mainProgressBar;
	private ProgressDialog progressDialog;
	private SharedPreferences objSharedPreferences;
	Dialog dialog;
    private Globals objGlobals;

    /**
     * Filled from the launch link; they stay null when there is no link or it lacks two parts, and
     * are passed to Home.
     */
    private String OrgId,CauseId;
	/**
	 * Set by GetConfigurator or the Facebook callback before showSplashScreen; removeSplashScreen
	 * reads it.
	 */
	private Boolean isAuthorised;
    private OfferManager objOfferManager;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		// Below Honeycomb, returning null leaves view creation to the inflater and skips the
		// language check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

			return null;
		}
        objGlobals = Globals.sharedGlobals(this);
        // The language is reapplied only when the saved value differs from the current locale's
        // toString().
        if (!objGlobals.getLanguage().equals(getResources().getConfiguration().locale.toString())) {
            Globals.changeAppLanguage(getApplicationContext(), objGlobals.getLanguage());
        }

        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onResume() {
        // objGlobals is set in onCreate, which always runs before onResume.
        if (!objGlobals.getLanguage().equals(getResources().getConfiguration().locale.toString())) {
            Globals.changeAppLanguage(getApplicationContext(), objGlobals.getLanguage());
        }
        super.onResume();
    }

    @Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
        // Must precede any Facebook call, such as getFacebookDetails.
        FacebookSdk.sdkInitialize(this);

        FirebaseMessaging.getInstance().subscribeToTopic("megakheir");
		objGlobals = Globals.sharedGlobals(this);

        // Applying the language before setContentView lets the splash layout load strings in that
        // language.
        if (!objGlobals.getLanguage().equals(getResources().getConfiguration().locale.toString())) {
            Globals.changeAppLanguage(getApplicationContext(), objGlobals.getLanguage());
        }

		setContentView(R.layout.splash_screen);


        objDatabaseHelper =  new DatabaseHelper(this);
        // An exception from either load is dropped, so the splash screen still shows.
        try {
			new UpdateManager().load();
            objOfferManager = new OfferManager();
            objOfferManager.load(Main.this);
		}
		catch (Exception e) {
		}

        mainProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);



        Uri data = getIntent().getData();

        if ((data != null)) {

            String url = data.toString();

            // Launch link carries "<org id>_<cause id>" after the scheme
            if (url.toLowerCase().indexOf("http://".toLowerCase()) != -1) {

                String param = "";

                String[] urlParts = url.split("http://");
                if (urlParts.length > 1) {
                    param = urlParts[1];
                }


                String[] params = param.split("_");

                // Parts after the second are ignored.
                if (params.length > 1) {
                    OrgId = params[0];
                    CauseId = params[1];
                }
            }
        }
	}


    /**
     * Requests the user's Facebook profile asynchronously. A returned object means authorised.
     * Otherwise isAuthorised is false, and error code -1 shows a connection toast. Either way the
     * splash flow then starts.
     */
    public void getFacebookDetails(AccessToken currentAccessToken){
        GraphRequest request = GraphRequest.newMeRequest(currentAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object,GraphResponse response) {
                        if (object != null) {

                            isAuthorised = true;

                        } else{
                            isAuthorised = false;
                            if (response.getError().getErrorCode() == -1)
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
                        }
                        hideProgressBar();
                        showSplashScreen();
                    }
                });

        request.executeAsync();
    }
	
	/**
	 * The Handler posts to the calling thread's looper, so checkForUpdate runs there after 3000
	 * ms.
	 */
	protected void showSplashScreen() {
        showProgressBar();
		Handler objHandler = new Handler();

		objHandler.postDelayed(new Runnable() {
			public void run() {
                checkForUpdate();
			}
		}, 3000);
	}
	
	/**
	 * Writes one string to the private preferences file; commit saves it before returning.
	 */
	private void setSharedPreferenceValue(String Key, String Value) {
		objSharedPreferences = getApplicationContext().getSharedPreferences(
				"megaKheirPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor objEditor = objSharedPreferences.edit();
		objEditor.putString(Key, Value);
		objEditor.commit();
	}
	
	/**
	 * Mandatory settings are checked before optional ones. Version names are parsed as doubles and
	 * compared with Globals.VERSION_NAME. For example, "2.1" beats 2.0 and shows the dialog, while
	 * "2.10" parses to 2.1 and so ranks below 2.9.
	 */
	private void checkAppVersion() {
		ConfigurationSetting objConfigurationSetting = objDatabaseHelper
				.getNewVersionUpdateByType(Constants.VersionUpdateStateEnum.Mandatory);

		if (objConfigurationSetting != null) {
			double currentVersion = Double.parseDouble(objConfigurationSetting.getVersionName());
			if (currentVersion > Globals.VERSION_NAME) {
				showVersionUpdateConfirmationMessage(Constants.VersionUpdateStateEnum.Mandatory);
			} else {
				removeSplashScreen();
			}
		} else {
			objConfigurationSetting = objDatabaseHelper
					.getNewVersionUpdateByType(Constants.VersionUpdateStateEnum.Optional);
			if (objConfigurationSetting != null) {
				double currentVersion = Double.parseDouble(objConfigurationSetting.getVersionName());
				if (currentVersion > Globals.VERSION_NAME) {
					// The optional message is stored as Seen before its dialog shows.
					objConfigurationSetting.setMessageStatusId(Constants.MessageStatusEnum.Seen.toInt());
					objDatabaseHelper.updateConfigurationSetting(objConfigurationSetting);
					showVersionUpdateConfirmationMessage(Constants.VersionUpdateStateEnum.Optional);
				} else {
					removeSplashScreen();
				}
			} else {
				removeSplashScreen();
			}
		}
	}
	
	public void showVersionUpdateConfirmationMessage(final  Constants.VersionUpdateStateEnum objVersionUpdateStateEnum) {
		
		String title = getResources().getString(R.string.app_name);
		String message = getResources().getString(R.string.version_update_message);
		String btn_title = getResources().getString(R.string.continu);


		// Skips building a second dialog while one is already showing.
		if (objDialog == null || !objDialog.isShowing()) {
			final AlertDialog.Builder objBuilder = new AlertDialog.Builder(Main.this);
			objBuilder.setTitle(title);
			objBuilder.setMessage(message);
			objBuilder.setPositiveButton(btn_title, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.ralvara.megakheir"));
							startActivity(intent);

                            // After opening the store page, optional updates continue to Home
                            // while mandatory ones close this activity.
                            if (objVersionUpdateStateEnum == Constants.VersionUpdateStateEnum.Optional){ // Optional updates
                                removeSplashScreen();
                            } else{
                                finish();
                            }
						}
					});
			// Only the button can dismiss the dialog.
			objBuilder.setCancelable(false);

			objDialog = objBuilder.create();
			objDialog.show();
			// The message view is looked up after show(), once the dialog's content exists, and
			// its text is set to 20 dip.
			TextView textView = (TextView) objDialog.findViewById(android.R.id.message);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}
	}
	
	
	protected void removeSplashScreen() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(Main.this, Home.class);



        // Authorised launches also copy every launch extra as a string. Bundle.getString gives
        // null for extras that are not strings.
        if (isAuthorised){
            intent.putExtra("isAuthorised", true);
            intent.putExtra("org_id", OrgId);
            intent.putExtra("cause_id", CauseId);

            if (getIntent().getExtras()!=null) {
				Set<String> keys = getIntent().getExtras().keySet();
				for (String key : keys) {
					intent.putExtra(key, getIntent().getExtras().getString(key));
				}
			}

        } else
            intent.putExtra("isAuthorised", false);

		// Request code 0 makes onActivityResult run when Home finishes.
		startActivityForResult(intent, 0);
	}
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Setting the flag first lets the onBackPressed call below finish this activity.
		backedFromHome=true;
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// After Home returns, the default back action finishes this activity, and the shared
		// ImageLoader is destroyed if it was initialised.
		if (backedFromHome){
			super.onBackPressed();
			if (ImageLoader.getInstance().isInited()){

				ImageLoader.getInstance().destroy();

			}
		}
	}



    private void showProgressBar() {
        mainProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mainProgressBar.setVisibility(View.GONE);
    }

    /**
     * Returns null if the package manager cannot find this app's own package.
     */
    private PackageInfo getPackageInfo(){
        PackageManager pm = getPackageManager();
        PackageInfo pi;

        // Version
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pi = null;
        }

        return pi;
    }

    /**
     * True when the update is flagged mandatory or the installed versionCode is below the last
     * mandatory one. Example: installed 10, last mandatory 12.
     */
    private Boolean shouldFinishApp(){
        Boolean shouldFinishApp = false;
        if ((Globals.updateConfigurator.IsMandatory) || (Globals.updateConfigurator.LastMandatoryVersionCode > getPackageInfo().versionCode)){
            shouldFinishApp = true;
        }

        return shouldFinishApp;
    }


    private void checkForUpdate(){
        final PackageInfo pInfo = getPackageInfo();

        if (pInfo != null) {
            if (Globals.updateConfigurator != null) {

                // Devices below the update's MinSDK skip the update check and go to Home.
                if (Build.VERSION.SDK_INT >= Globals.updateConfigurator.MinSDK) {

                    // Example: current 15, last mandatory 12, installed 13, not mandatory gives no
                    // dialog. A newer optional version alone never shows one.
                    if ((Globals.updateConfigurator.LastMandatoryVersionCode > pInfo.versionCode) || ((Globals.updateConfigurator.CurrentVersionCode > pInfo.versionCode) && (Globals.updateConfigurator.IsMandatory))){
                        // A finishing activity returns here without showing a dialog or starting
                        // Home.
                        if (isFinishing())
                            return;

                        //----- Show Dialog, There're new updates
                        showUpdateDialog(Globals.updateConfigurator);
                        //-----
                    } else{

                        // Empty the shared preference value of updates
                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("megaKheirPreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // An empty "Update" value records that no update is pending.
                        editor.putString("Update", "");
                        editor.commit();

                        hideProgressBar();
                        removeSplashScreen();
                    }
                } else{
                    hideProgressBar();
                    removeSplashScreen();
                }
            } else {
                hideProgressBar();
                removeSplashScreen();
            }
        } else {
            hideProgressBar();
            removeSplashScreen();
        }
    }

    private void showUpdateDialog(final Update objUpdate){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Message and button texts are looked up by the saved language.
        builder.setMessage(objUpdate.Message.get(objGlobals.getLanguage()));

        builder.setPositiveButton(objUpdate.OkButtonTxt.get(objGlobals.getLanguage()), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(objUpdate.UpdateUrl)));
                dialog.dismiss();
                // Opening the update URL always closes this activity.
                finish();
            }
        });

        builder.setNegativeButton(objUpdate.CancelButtonTxt.get(objGlobals.getLanguage()), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // Cancel closes the app only for required updates; otherwise it continues to Home.
                if (shouldFinishApp())
                    finish();
                else{
                    hideProgressBar();
                    removeSplashScreen();
                }
            }
        });

        builder.setCancelable(false);

        // show() both creates and displays the dialog, which is kept in the dialog field.
        dialog = builder.show();
    }



    @Override
    public void CreateUserFromMobileApp(WSClient.Result result, String message) {

    }

    @Override
    public void UpdateDonationMessage(WSClient.Result result,String message) {

    }

    @Override
    public void UpdateConfigurationSettings(WSClient.Result result,
                                            ConfigurationResponse configurationResponse) {
    }



    @Override
    public void GetConfigurator(WSClient.Result result, OfferConfigurator objOfferConfigurator) {
        // The configurator is applied only on OK. On every result isAuthorised is reset to false
        // and the splash flow starts, so this path always opens Home unauthorised.
        if (result == WSClient.Result.OK)
            objOfferManager.setup(objOfferConfigurator);
        isAuthorised = false;
        showSplashScreen();
    }

}
