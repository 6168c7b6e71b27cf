/*
 * Handles login through the Facebook LoginButton. On success it saves the access token as JSON in
 * shared preferences and runs a Graph me request for the user's id and name. The id is stored
 * globally and in preferences, and Home.startApplication is called. At the same moment it checks
 * Google Play services and, when they are available, starts the registration service, keeping a
 * local receiver for the registration-complete action registered while the fragment is resumed.
 * onActivityResult must forward to the callback manager, or the login outcome never reaches the
 * registered callback. getGCMId separately fetches a Firebase token on a background task and
 * stores it when it is non-empty.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;
import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.gcm.RegistrationIntentService;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.views.activities.Home;

public class FacebookLoginFragment extends BaseFragment {

	private View objView;
	private Activity objActivity;
	private LoginButton btnLogin;
	private CallbackManager objCallbackManager;

	private String userFacebookId;
	private String userName;

	private SharedPreferences objSharedPreferences;

	/**
	 * Request code handed to the Play services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private BroadcastReceiver objBroadcastReceiver;
	/**
	 * Keeps the receiver from being registered twice. It is cleared in onPause so that onResume
	 * can register it again.
	 */
	private boolean isReceiverRegistered;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		objActivity = getActivity();
		// The SDK is initialized before inflating the layout that contains the LoginButton.
		FacebookSdk.sdkInitialize(objActivity);
		objView = inflater.inflate(R.layout.facebook_login_screen, container, false);

		// Facebook Application SHA code
		PackageInfo info;
		try {
			info = objActivity.getPackageManager().getPackageInfo("org.ralvara.megakheir", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		// sign out from facebook
		LoginManager.getInstance().logOut();
		// Collects login results that onActivityResult forwards to the callback registered below.
		objCallbackManager = CallbackManager.Factory.create();
		btnLogin = (LoginButton) objView.findViewById(R.id.btnLogin);
		btnLogin.setBackgroundResource(R.drawable.fb_button);

		// Makes the login flow's activity result come back to this fragment's onActivityResult.
		btnLogin.setFragment(this);

		btnLogin.registerCallback(objCallbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {

				Gson gson = new Gson();

				// The whole AccessToken is stored as a Gson JSON string under ACCESS_TOKEN.
				String accessTokenJson = gson.toJson(loginResult.getAccessToken());

				setSharedPrefrenceValue(Globals.ACCESS_TOKEN, accessTokenJson);

				getFacebookDetails(loginResult.getAccessToken());
				// Registration for push messages starts right away, without waiting for the Graph
				// request to complete.
				getGCMCredentials();
			}

			@Override
			public void onCancel() {
				// Re-enables the button disabled on click and logs out to drop any partial
				// session.
				btnLogin.setClickable(true);
				LoginManager.getInstance().logOut();	
			}

			@Override
			public void onError(FacebookException error) {
				btnLogin.setClickable(true);
				LoginManager.getInstance().logOut();
			}
		});

		//disable button when clicked - to avoid multiple clicks
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks further taps until cancel, error or an empty Graph response makes the
				// button clickable again.
				btnLogin.setClickable(false);
			}
		});

		if(Globals.GCM_ACCESS_TOKEN.equals("")){
		}

		return objView;
	}

	@Override
	public void onPause() {
		// Unregisters only when a receiver has been created, then clears the flag so onResume
		// registers it again.
		if (objBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(objActivity).unregisterReceiver(objBroadcastReceiver);
			isReceiverRegistered = false;
		}
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers the receiver again after a pause, if getGCMCredentials has already created
		// one.
		registerReceiver();
	}

	/*
	 * Get user details using facebook API,
	 * store the user's facebook id and start the application
	 */
	public void getFacebookDetails(final AccessToken objAccessToken){

		// Requests the logged-in user's profile with the given token, and the callback receives it
		// as a JSONObject.
		GraphRequest request = GraphRequest.newMeRequest(
				objAccessToken, 
				new GraphRequest.GraphJSONObjectCallback() {

					@Override
					public void onCompleted(JSONObject object,GraphResponse response) {
						// A null object means no profile came back, so the button is made
						// clickable again and the user can retry.
						if(object != null)
						{
							// optString returns an empty string when a field is absent, so the id
							// and name are never null here.
							userFacebookId = object.optString("id");
							userName = object.optString("name");
							Globals.USER_FACEBOOK_ID = userFacebookId;
							Globals.FACEBOOK_ACCESS_TOKEN = objAccessToken;
							
							setSharedPrefrenceValue(Globals.FACEBOOK_ID, userFacebookId);

							((Home) objActivity).startApplication();
						}else{
							btnLogin.setClickable(true);
						}
					}
				}
				);

		request.executeAsync();
	}


	@Override
	public void reloadFragment() {

	}

	@Override
	public void setEnabled(boolean isEnabeled) {
		
	}

	private void setSharedPrefrenceValue(String key, String value){

		// Uses the SDK's application context for a private preferences file. commit writes
		// synchronously before returning.
		objSharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("megaKheirPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = objSharedPreferences.edit();
		edit.putString(key, value);
		edit.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding comes first so the Facebook callback sees the login result.
		objCallbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getGCMCredentials() {

		// declare gcm broadcast receiver
		objBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};

		// Registers right away as well, because the fragment is already resumed when login
		// succeeds.
		registerReceiver();

		// When Play services are unavailable, no registration service is started.
		// checkPlayServices has then shown a resolution dialog or finished the activity.
		if (checkPlayServices()) 
		{

			Intent intent = new Intent(objActivity, RegistrationIntentService.class);
			objActivity.startService(intent);
		}
	}

	/**
	 * Registering a broadcast receiver
	 */
	private void registerReceiver() {

		if(!isReceiverRegistered && objBroadcastReceiver != null) {

			// The filter's action is the string form of REGISTRATION_COMPLETE.
			LocalBroadcastManager.getInstance(objActivity).registerReceiver(objBroadcastReceiver,
					new IntentFilter(Constants.GCMStatusEnum.REGISTRATION_COMPLETE.toString()));
			isReceiverRegistered = true;
		}
	}

	/**
	 * Checking device has google play service or not,
	 * 
	 * @return true if device support else false
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(objActivity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(objActivity, resultCode,
						PLAY_SERVICES_RESOLUTION_REQUEST)
						.show();

			} else {
				// When the error cannot be resolved by the user, the hosting activity is closed.
				objActivity.finish();
			}
			return false;
		}
		return true;
	}
	
	public void getGCMId(){

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				
				// The token may be null when it has not been generated yet, which onPostExecute
				// ignores.
				String token = FirebaseInstanceId.getInstance().getToken(); 
				  
				Log.d("TAG", "Token received");
				
				return token;
			}

			
			@Override
			protected void onPostExecute(String result) {
				
				// Only a non-empty token overwrites the global value and is saved under GCM_TOKEN.
				if(result != null && !result.equals("")){
					Globals.GCM_ACCESS_TOKEN = result;
					FacebookLoginFragment.this.setSharedPrefrenceValue(Globals.GCM_TOKEN, result);
				}
			}
		}.execute(null,null,null);

	}

}
