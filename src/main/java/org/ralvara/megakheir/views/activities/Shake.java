/*
 * Activity that, once created, asks the web service for a random cause and then shows a yes/no
 * dialog offering to donate to it. The language stored in Globals is applied again in
 * onCreateView, onCreate and onResume whenever it differs from the current locale. getRandomCauses
 * is the client callback: it hides the loader and shows either the dialog or a toast. The dialog's
 * yes button hands the cause to DonationManager with this activity as listener, and the donation
 * and permission callbacks then toast and close through endActivity. The shake-to-donate flag in
 * Globals is set back to ALLOW on the yes, no and permission paths.
 */
package org.ralvara.megakheir.views.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.sg.business.communication.webservices.client.WSClient;
import com.sg.business.communication.webservices.client.WSClient.Result;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.Managers.DonationManager;
import org.ralvara.megakheir.business.Managers.MegaSMSManager;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClient;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClientListener;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Achievement;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Donation;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.DonationHistory;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.News;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.utils.FontsOverride;

/**
@package Mobile
@class Shake
@brief Activity to handle shake functionality
 */
public class Shake extends FragmentActivity implements MegaKheirClientListener,Observer,DonationManager.Donator.DonatorListener, MegaSMSManager.MegaSMSManagerListener
{
    /**
     * Only on API level HONEYCOMB or above does this fetch objGlobals, apply the stored language
     * and delegate to the superclass. On lower levels it returns null without calling super.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
    {
        View view = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            objGlobals = Globals.sharedGlobals(this);
            // The saved language code is compared with the locale's toString form, for example
            // "ar" against "en_US", and any mismatch triggers changeAppLanguage.
            if(!objGlobals.getLanguage().equals(getResources().getConfiguration().locale.toString()))
            {
                // Changing application language.
                Globals.changeAppLanguage(getApplicationContext(), objGlobals.getLanguage());
            }

            view = super.onCreateView(parent, name, context, attrs);
        }
        return view;
    }
    
    @Override
    protected void onResume ()
    {
        // Relies on objGlobals having been set in onCreate. The check runs again here, before
        // super.onResume, so the stored language is applied each time the activity returns to the
        // foreground.
        if(! objGlobals.getLanguage().equals(getResources().getConfiguration().locale.toString()))
        {
            // Changing application language.
            Globals.changeAppLanguage(getApplicationContext(), objGlobals.getLanguage());
        }
        super.onResume();
    }

    @Override protected void onCreate(Bundle bundle)
    {
        FacebookSdk.sdkInitialize(this);
        
        objGlobals = Globals.sharedGlobals(this);
        // The language is switched before super.onCreate and setContentView, so the shake layout
        // is inflated with the stored language's resources.
        if(!objGlobals.getLanguage().equals(getResources().getConfiguration().locale.toString()))
        {
            // Changing application language.
            Globals.changeAppLanguage(getApplicationContext(), objGlobals.getLanguage());
        }
        
        super.onCreate(bundle);

        setContentView(R.layout.shake);
        
        // Initialize the views
        initializaView();
        
        // Set default font
        FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/arial.ttf");
    }

    /**
     * Shows the loading text and sends the random-cause request. The client is given this
     * activity, and its answer arrives in getRandomCauses, which is what hides these two views.
     */
    private void initializaView()
    {
        // Display loader
        shakeProgressBar = (ProgressBar) findViewById(R.id.shakeProgressBar);
        txtLoadStatus = (TextView) findViewById(R.id.txtShakeLoadStatus);
        
        txtLoadStatus.setText(getResources().getString(R.string.loading));

        // Call web service to get a random cause
        MegaKheirClient objClient = new MegaKheirClient(this);
        // This is the only request the activity issues, so getRandomCauses is the one client
        // callback here with a body.
        objClient.getRandomCauses( Globals.AndroidId );
    }
    
    // Donate implementation
    public void onDonationSuccess()
    {
        // Display toast
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.donation_done), Toast.LENGTH_SHORT).show();
        
        // Close the activity
        endActivity();
    }

    /**
     * Failure closes the activity just as success does; only the toast text differs.
     */
    public void onDonationFailure()
    {
        // Donation faild to display faild message and back to home
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.donation_faild), Toast.LENGTH_SHORT).show();

        endActivity();
    }

    /**
     * Only shows a toast; closing is left to onDonationSuccess or onDonationFailure.
     */
    public void onDonationStarted()
    {
        // Show message to user
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.dontaion_progress), Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancelling the permission dialog resets the shake flag to ALLOW exactly as
     * onPermissionDialogEnable does, then closes.
     */
    public void onPermissionDialogCancell()
    {
        // No permission
        objGlobals.setShakeToDonate(Globals.ALLOW);

        // Close the activity
        endActivity();
    }

    public void onPermissionDialogEnable()
    {
        objGlobals.setShakeToDonate(Globals.ALLOW);

        // Close the activity
        endActivity();
    }

    // RTE event method
    public void getRandomCauses(WSClient.Result result, ArrayList< Cause > causes)
    {
        // There are three outcomes. OK shows the dialog for the first cause, INTERNET_CONNECTION
        // shows a connection toast, and any other result shows a server-error toast. An OK result
        // with an empty list shows nothing, and the activity stays open with the loader hidden.
        if (result.equals(WSClient.Result.OK))
        {
            // Check retrieved casues
            if (causes.size() > 0)
            {
                // Only the first cause is used; it is kept in objCause so the dialog can donate to
                // it.
                objCause = causes.get(0);

                // Show donation alert
                showDonationAlert(objCause);
            }

        }
        else
            if (result.equals(WSClient.Result.INTERNET_CONNECTION))
            {
                // Reset controls and display error
                Toast.makeText(this, getResources().getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Reset controls and display error
                Toast.makeText(this, getResources().getString(R.string.serverError), Toast.LENGTH_SHORT).show();
            }
        
        // Runs for every result, so the loader disappears whether or not a dialog or toast
        // follows.
        shakeProgressBar.setVisibility(TextView.GONE);
        txtLoadStatus.setVisibility(TextView.GONE);
    }

    /**
     * Builds and shows the donation question for the given cause. It picks Name_AR when the stored
     * language is "ar" and Name_EN for any other value.
     */
    private void showDonationAlert(Cause objCause)
    {
        // Show the alert to ask for donation
        // Donation alert message
        String donationMessage1 = getResources().getString(R.string.donate_alert_body1);
        String donationMessage2 = getResources().getString(R.string.donate_alert_body2);
        String donationMessage3 = getResources().getString(R.string.donate_alert_body3);
        
        String yesButtonMsg     = getResources().getString(R.string.yes);
        String noButtonMsg      = getResources().getString(R.string.no);
        
        String causeName      = "";
        if (objGlobals.getLanguage().equals("ar"))
        {
            causeName = objCause.Name_AR;
        }
        else
        {
            causeName = objCause.Name_EN;
        }
        
        // Skips building when the activity is already finishing or a dialog is still showing, so
        // repeated results cannot stack dialogs or attach one to a closing activity.
        if(!isFinishing() &&
           ( objDialog == null || objDialog.isShowing() == false))
        {
            // Setup alert
            String message = donationMessage1 + " " + objCause.ShortCodePrice + " " + donationMessage2 + " " + causeName + donationMessage3;

            // The message joins body1, the price, body2 and the cause name with single spaces, and
            // body3 is appended with no space. With price 5 and name Water it reads body1 5 body2
            // Waterbody3.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);

            // Yes starts the donation with this activity as DonatorListener and the cause's
            // ShortCodePrice as the amount. It does not close the activity; the donation callbacks
            // do that.
            builder.setPositiveButton(yesButtonMsg, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Call donation
                    new DonationManager(getApplicationContext()).donate(Shake.this, objCause, objCause.ShortCodePrice , Constants.DonateProcessTypeEnum.Donation);

                    // Allow shake to donate again
                    objGlobals.setShakeToDonate(Globals.ALLOW);
                }
            });
            // No resets the shake flag and closes the activity, and endActivity also dismisses
            // this dialog.
            builder.setNegativeButton(noButtonMsg, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Close the activity
                    objGlobals.setShakeToDonate(Globals.ALLOW);

                    endActivity();
                }
            });
            
            // setCancelable(false) below stops the back key and outside touches from cancelling,
            // so this listener runs only if cancel is called on the dialog directly.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // Close the activity
                    endActivity();

                }
            });
            builder.setCancelable(false);

            // Kept in objDialog so the showing check above and endActivity can reach it.
            objDialog = builder.create();
            objDialog.show();

            // Update message font size
            TextView messageText = (TextView) objDialog.findViewById(android.R.id.message);
            // The message view exists only once the dialog is shown, so the size is set after
            // show. The 20 is in density-independent units.
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
    }

    /**
     * Dismisses any dialog before finishing so it is not left attached to the closing activity's
     * window.
     */
    private void endActivity()
    {
        if(objDialog != null)
        {
            objDialog.dismiss();
        }

        // Close the activity
        finish();
    }

    /**
     Call back method to be invoked on changed values
     @param observable value to be watched
     @param obj value for updates
     */

    public void update (Observable observable, Object obj)
    {
        // Enum constants are single instances, so == is enough here; every other notification is
        // ignored.
        if (obj == Constants.BindTriggersEnum.LANGUAGE_CHANGED)
        {
            // Activity should be recreated so close it
            finish();
        }
    }
    
    /**
     * Loader views from the shake layout; both are hidden once the cause request answers.
     */
    private TextView txtLoadStatus;
    private ProgressBar shakeProgressBar;
    /**
     * Last dialog built; null until the first one is shown.
     */
    private AlertDialog objDialog;

    private Globals objGlobals;

    /**
     * First cause from the last OK random-cause result.
     */
    private Cause objCause;

    /**
     * The remaining MegaKheirClientListener callbacks have empty bodies, since this activity sends
     * no request that would call them.
     */
    @Override
    public void addToFavoriteCauses(Result objResult, String strMessage)
    {
    }

    @Override
    public void addToSubscriptions(Result objResult, String strMessage)
    {
    }

    @Override
    public void removeFromFavoriteCauses(Result objResult, String strMessage)
    {
    }

    @Override
    public void getUserFavoriteCauses(Result objResult,
            ArrayList<Cause> arrCauses)
    {
    }

    @Override
    public void getUserRecentDonations(Result objResult,
            ArrayList<Cause> arrCauses)
    {
    }

    @Override
    public void getCauses(Result objResult, ArrayList<Cause> arrCauses)
    {
    }

    @Override
    public void getCauseById(Result objResult,
            ArrayList<Cause> arrCauses)
    {
    }

    @Override
    public void getAllCauses(Result objResult,
            ArrayList<Cause> arrCauses)
    {
    }

    @Override
    public void getUserDonations(Result objResult,
            ArrayList<Donation> arrUserDonations)
    {
    }

    @Override
    public void getUserDonationHistory(Result objResult,
            ArrayList<DonationHistory> arrUserDonationsHistory)
    {
    }

    @Override
    public void getActiveAndInactiveNGOs(Result objResult,ArrayList<Ngo> activeAndInactiveNgo)
    {
    }

    @Override
    public void getAllNGOs(Result objResult, ArrayList<Ngo> arrNgos)
    {
    }

    @Override
    public void addToUserFavoriteNGOs(Result objResult, String strMessage)
    {
    }

    @Override
    public void removeFromFavoriteNGOs(Result objResult, String strMessage)
    {
    }

    @Override
    public void getUserFavoriteNGOs(Result objResult, ArrayList<Ngo> favNGOs)
    {
    }

    @Override
    public void updateSubscriptions(Result objResult, String strMessage)
    {
    }

    @Override
    public void removeFromSubscriptions(Result objResult, String strMessage)
    {
    }

    @Override
    public void getUserSubscriptions(Result objResult, ArrayList<Cause> arrCauses)
    {
    }

    @Override
    public void getAllNews(Result objResult, ArrayList<News> news)
    {
    }

    @Override
    public void getAchievements(Result objResult,
            ArrayList<Achievement> achievements)
    {
    }

    @Override
    public void getAllAchievements(Result objResult,
            ArrayList<Achievement> achievements)
    {
    }

    @Override
    public void getNewsAndAchievementCounter(Result objResult,
            int newsCounter, int achievementCounter)
    {
    }

    @Override
    public void sendUserFeedback(Result objResult, String strMessage)
    {
    }

    @Override
    public void getAllNGOsByID(Result objResult,
            ArrayList<Ngo> arrNgos)
    {
    }

    @Override
    public void removeFromFavoriteNGO(Result objResult, String strMessage)
    {
    }

    @Override
    public void getNews(Result objResult, ArrayList<News> arrNews)
    {
    }
}
