/*
 * Keeps app-wide state in one lazily created Observable instance plus many static fields.
 * sharedGlobals builds the instance on its first call: it restores language, shake setting,
 * Facebook id, GCM token and stored JSON objects from the "megaKheirPreferences" file, reads
 * ANDROID_ID, seeds the NGO list with one loading entry and picks the service URL. Static fields
 * such as SERVICE_URL and AndroidId are filled only there, so it must run before they are read.
 * The language, NGO list and counter setters mark the object changed and notify observers with a
 * BindTriggersEnum naming what changed.
 */
package org.ralvara.megakheir.business.globals;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.OfferConfigurator;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Update;
import org.ralvara.megakheir.sqlite.helper.DatabaseHelper;
import org.ralvara.megakheir.sqlite.model.ConfigurationSetting;

public class Globals extends Observable {

    public static final Double VERSION_NAME = 2.1;
    /**
     * Null until sharedGlobals sets it from the database's default configuration or, failing that,
     * DEFAULT_SERVICE_URL.
     */
    public static String SERVICE_URL;
    /**
     * Static, so the this.ngoList assignment in setNgoList writes this shared field; sharedGlobals
     * first fills it with one entry of ID -1.
     */
    public static ArrayList<Ngo> ngoList;
    public static final String DEFAULT_SERVICE_URL = "https://services.example/MegaKheir/";
    public static final String MEGAKHEIR_SERVICE = "MegaKheirFBServiceV1.asmx";
    public static final String MEGAKHEIR_PROMOTIONS_SERVICE = "MegaKheirPromotions.asmx";
    public static final String CONFIGURATION_SERVICE_URL = "https://services.example/MegaKheirSettingsService/ConfigurationService.asmx";
    public static final String PLAYSTORE_LINK = "https://play.google.com/store/apps/details?id=org.ralvara.megakheir";

    /**
     * Null until the first sharedGlobals call creates the instance; later calls return this same
     * object.
     */
    public static Globals objGlobals = null;

    public  final static int INCREAMENT_AMOUNT = 5;
    public static final int MINIMUM_DONATION = 5;
    public static final int MAXIMUM_DONATION = 1000;
    public static final int MAX_YAXIS_LENGHT = 10;
    public static final int MAXIMUM_CACH_SIZE = 20;

    public static final String ENGLISH = "en";
    public static final String ARABIC = "ar";
    /**
     * Keys in the "megaKheirPreferences" file read by sharedGlobals; USER_LANGUAGE is also written
     * by changeAppLanguage.
     */
    public static final String USER_LANGUAGE = "UserLanguage";
    public static final String SHAKE_TO_DONATE = "ShakeToDonate";
    public static final String ACCESS_TOKEN = "AccessToken";
    public static final String FACEBOOK_ID = "FacebookId";
    public static final String GCM_TOKEN = "GCMToken";
    public static final float SHAKE_THRESHOLD_GRAVITY = 3.3f;
    public static final int SHAKE_SLOP_TIME_MS = 1000;
    public final static int VIBRATION_MILLI_SECOND = 500;
    public static final Boolean ALLOW = true;
    public static final Boolean NOT_ALLOW = false;
    public static String AndroidId;
    public static String GCM_ACCESS_TOKEN;
    /**
     * Stays null when no access token JSON is stored, whereas USER_FACEBOOK_ID and
     * GCM_ACCESS_TOKEN fall back to an empty string.
     */
    public static AccessToken FACEBOOK_ACCESS_TOKEN;
    public static String USER_FACEBOOK_ID;
    public static OfferConfigurator offerConfigurator;
    public static Update updateConfigurator;
    public static int NEWS_COUNTER;
    public static int ACHIEVEMENT_COUNTER;
    private String language;
    private Boolean shakeAllow;
    /**
     * Null until setIsNew is called; getIsNew reports null as false.
     */
    public Boolean isNew;
    private Boolean isEditableHeader;
    private static DatabaseHelper objDatabaseHelper;


    public int getNEWS_COUNTER() {
        return NEWS_COUNTER;
    }

    /**
     * Writes the static counter. setChanged is needed because Observable.notifyObservers does
     * nothing unless the changed flag is set, and it clears the flag after notifying.
     */
    public void setNEWS_COUNTER(int NEWS_COUNTER) {
        this.NEWS_COUNTER = NEWS_COUNTER;
        setChanged();
        notifyObservers(Constants.BindTriggersEnum.NEWS_COUNTER_CHANGED);
    }

    public int getACHIEVEMENT_COUNTER() {
        return ACHIEVEMENT_COUNTER;
    }

    public void setACHIEVEMENT_COUNTER(int ACHIEVEMENT_COUNTER) {
        this.ACHIEVEMENT_COUNTER = ACHIEVEMENT_COUNTER;
        setChanged();
        notifyObservers(Constants.BindTriggersEnum.ACHIEVEMENT_COUNTER_CHANGED);
    }

    public Boolean getIsEditableHeader() {
        return isEditableHeader;
    }

    public void setIsEditableHeader(Boolean isEditableHeader) {
        this.isEditableHeader = isEditableHeader;
    }

    private Globals() {}

    /**
     * Loaded from SHAKE_TO_DONATE at startup; setShakeToDonate neither saves to preferences nor
     * notifies observers.
     */
    public Boolean getShakeToDonate() {
        return shakeAllow;
    }

    public void setShakeToDonate(Boolean allow) {
        this.shakeAllow = allow;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Applies and saves the locale before notifying, so observers that reload strings on
     * LANGUAGE_CHANGED already get the new language's resources.
     */
    public void setLanguage(Context context, String language) {
        this.language = language;
        changeAppLanguage(context, language);
        setChanged();
        notifyObservers(Constants.BindTriggersEnum.LANGUAGE_CHANGED);
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }
    public Boolean getIsNew( ) {

        if (isNew == null) {
            return false;
        } else {
            return isNew;
        }
    }

    /**
     * Observers receive API_CALL_END whenever the list is replaced.
     */
    public void setNgoList(ArrayList<Ngo> ngoList) {
        this.ngoList = ngoList;
        setChanged();
        notifyObservers(Constants.BindTriggersEnum.API_CALL_END);
    }

    public ArrayList<Ngo> getNgoList() {
        return ngoList;
    }

    /**
     * The context supplies resources, the content resolver and the database. Preferences are read
     * through the application context from FacebookSdk, so that context must be available before
     * the first call.
     */
    public static Globals sharedGlobals( Context context) {
        if (objGlobals == null) {

            objGlobals = new Globals();
            SharedPreferences objSharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("megaKheirPreferences", Context.MODE_PRIVATE);

            String language = objSharedPreferences.getString(USER_LANGUAGE, null);

            // A missing or empty stored language falls back to ARABIC. Either way setLanguage
            // calls changeAppLanguage, so the chosen code is written back to preferences. No
            // observer can be registered yet, so this notification reaches none.
            if (language != null && !language.equals(""))
            {
                objGlobals.setLanguage(context,language);
            }
            else
            {
                objGlobals.setLanguage(context,ARABIC);
            }

            // The default of false means a missing key leaves shake-to-donate off.
            if (objSharedPreferences.getBoolean(SHAKE_TO_DONATE, false))
            {
                objGlobals.setShakeToDonate(ALLOW);
            }
            else
            {
                objGlobals.setShakeToDonate(NOT_ALLOW);
            }

            objGlobals.setIsEditableHeader(ALLOW);
            AndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            USER_FACEBOOK_ID = objSharedPreferences.getString(FACEBOOK_ID,"");
            GCM_ACCESS_TOKEN = objSharedPreferences.getString(GCM_TOKEN, "");

            Gson jsonParser = new Gson();

            // Each stored JSON object is parsed only when its string is non-empty; otherwise the
            // static field keeps its current value, which is null on a fresh start.
            String storedAccessToken = objSharedPreferences.getString(ACCESS_TOKEN, "");
            if (!TextUtils.isEmpty(storedAccessToken)) {
                FACEBOOK_ACCESS_TOKEN = jsonParser.fromJson(storedAccessToken, AccessToken.class);
            }

            String offerConfigurator = objSharedPreferences.getString("OfferConfig", "");
            if (!TextUtils.isEmpty(offerConfigurator)) {
                Globals.offerConfigurator = jsonParser.fromJson(offerConfigurator, OfferConfigurator.class);
            }

            String updateConfigurator = objSharedPreferences.getString("Update", "");
            if (!TextUtils.isEmpty(updateConfigurator)) {
                Globals.updateConfigurator = jsonParser.fromJson(updateConfigurator, Update.class);
            }

            // Placeholder entry shown until the real NGO list is loaded
            Ngo objNgo = new Ngo();

            // ID -1 marks the entry, and both name fields are filled from string resources so each
            // language has a label until setNgoList replaces the list.
            objNgo.ID = -1;
            objNgo.Name_AR =  context.getResources().getString(R.string.spinner_loading_ar);
            objNgo.Name_EN = context.getResources().getString(R.string.spinner_loading);

            ArrayList<Ngo> ngoList = new ArrayList();
            ngoList.add(objNgo);
            Globals.ngoList = ngoList;

            // The helper is kept in a static field after this lookup.
            objDatabaseHelper = new DatabaseHelper(context);
            ConfigurationSetting objConfigurationSetting = objDatabaseHelper.getDefaultConfigurationSetting();

            if (objConfigurationSetting != null )
            {
                SERVICE_URL = objConfigurationSetting.getServiceUrl();
            }
            else
            {
                SERVICE_URL = DEFAULT_SERVICE_URL;
            }

        }
        return objGlobals;
    }

    /**
     * Static, so it can run without the instance. Example: "en" builds Locale("en"), which becomes
     * the JVM default and the resources' configuration and is saved under USER_LANGUAGE.
     */
    public static void changeAppLanguage(Context context,String language) {

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

        SharedPreferences objSharedPreferences = FacebookSdk.getApplicationContext().getSharedPreferences("megaKheirPreferences",Context.MODE_PRIVATE);
        SharedPreferences.Editor objEditor = objSharedPreferences.edit();

        objEditor.putString(USER_LANGUAGE, language);
        // commit writes to disk before returning, unlike apply.
        objEditor.commit();
    }
}
