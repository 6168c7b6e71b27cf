/*
 * Builds the feedback form, checks what the user typed and sends it through MegaKheirClient. A
 * click on the send button reads the four fields and checks them in a fixed order: name, mobile
 * number, email, then feedback. The first field that fails shows its own toast and stops the
 * check. When all four pass, the request goes out, the form is disabled and a progress bar is
 * shown. The reply comes back through the sendUserFeedback(Result, String) callback, which unlocks
 * the form. The fragment also observes Globals from view creation until onDestroyView and rebuilds
 * itself when the language changes.
 */
package org.ralvara.megakheir.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sg.business.communication.webservices.client.WSClient;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

import org.ralvara.megakheir.R;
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
import org.ralvara.megakheir.views.controls.EditTextBackEvent;
import org.ralvara.megakheir.views.listeners.EditTextBackEventListener;

public class FeedbackFragment extends BaseFragment implements MegaKheirClientListener, Observer {

    // Variables.
    private Activity objActivity;
    /**
     * The inflated feedback layout; each onCreateView call replaces it, including the one that
     * follows a language-change reattach.
     */
    private View objView;
    private EditTextBackEvent edUserName, edUserMobileNumber, edUserEmail, edUserFeedback;
    private Button btnSendFeedback;
    private InputMethodManager inputManager;
    /**
     * Copies of the field texts made on the last send click; only the click handler reads them.
     */
    private String userName, userMobileNumber, userEmail, userFeedback;
    private Pattern emailPattern;
    private ProgressBar feedbackProgressBar;
    /**
     * Bar shown while a field is focused or clicked and hidden when a field loses focus or the
     * back key is pressed in one.
     */
    private LinearLayout keywordLayoutFB;
    private Globals objGlobals;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cached so the reply callback, hideKeyboard and onDestroyView can all use the same
        // Activity.
        objActivity = getActivity();
        initializeView(inflater, container);
        return objView;
    }

    private void initializeView(LayoutInflater inflater, ViewGroup container) {
        objView = inflater.inflate(R.layout.feedback, container, false);
        // Held so update() can call setIsNew on the same shared instance this fragment registers
        // with below.
        objGlobals = Globals.sharedGlobals(objActivity);
        /* Register with Globals to be notified of app-wide triggers such as a language change. */
        Globals.sharedGlobals(objActivity).addObserver(this);
        btnSendFeedback = (Button) objView.findViewById(R.id.btnSendFeedback);
        edUserName = (EditTextBackEvent) objView.findViewById(R.id.edUserName);
        edUserMobileNumber = (EditTextBackEvent)objView.findViewById(R.id.edUserMobileNumber);
        edUserEmail = (EditTextBackEvent)objView.findViewById(R.id.edUserEmail);
        edUserFeedback = (EditTextBackEvent)objView.findViewById(R.id.edUserFeedback);
        feedbackProgressBar = (ProgressBar)objView.findViewById(R.id.feedbackProgressBar);
        keywordLayoutFB = (LinearLayout) objView.findViewById(R.id.keywordLayoutFB);



        emailPattern = Pattern.compile("[a-zA-Z0-9[!#$%&'()*+,/\\-_\\.\"]]+" +
                "@[a-zA-Z0-9[!#$%&'()*+,/\\-_\"]]+\\.[a-zA-Z0-9[!#$%&'()*+,/\\-_\"\\.]]+");

        btnSendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userName = edUserName.getText().toString();
                userMobileNumber = edUserMobileNumber.getText().toString();
                userEmail = edUserEmail.getText().toString();
                userFeedback = edUserFeedback.getText().toString();
                // Nested checks run in order, so when several fields are wrong only the first
                // one's message is shown, e.g. an empty name hides a bad email.
                if (validateUserName(userName)) {
                    if (validateUserMobileNumber(userMobileNumber)) {
                        if (validateUserEmail(userEmail)) {
                            if (validateUserFeedback(userFeedback)) {
                                // The controls are disabled right after the request starts, so a
                                // second tap cannot send a duplicate until sendUserFeedback
                                // re-enables them.
                                new MegaKheirClient(FeedbackFragment.this).sendUserFeedback(userName, userMobileNumber, userEmail, userFeedback);
                                disableControls();
                                feedbackProgressBar.setVisibility(View.VISIBLE);
                            }else {
                                showValidationMessage(Constants.ValidationTypeEnum.FEEDBACK);
                            }
                        }else {
                            showValidationMessage(Constants.ValidationTypeEnum.EMAIL);
                        }
                    }else {
                        showValidationMessage(Constants.ValidationTypeEnum.MOBILE_NUMBER);
                    }
                }else {
                    showValidationMessage(Constants.ValidationTypeEnum.USER_NAME);
                }
            }
        });

        // The same four listeners are set on each of the four fields below; the bar follows focus,
        // and leaving a field also closes the soft keyboard.
        edUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    keywordLayoutFB.setVisibility(View.VISIBLE);
                }else{
                    // v is the field that is losing focus; its window token tells the input
                    // manager which keyboard to close.
                    hideKeyboard(v);
                    keywordLayoutFB.setVisibility(View.GONE);
                }
            }
        });

        // The back key hides the bar without moving focus, and the field's text is ignored here.
        edUserName.setOnEditTextBackListener(new EditTextBackEventListener() {
            @Override
            public void onBackEvent(EditTextBackEvent editText, String text) {
                keywordLayoutFB.setVisibility(View.GONE);
            }
        });

        // After back hides the bar, the field still has focus, so tapping it fires no focus
        // change; this click listener is what shows the bar again.
        edUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordLayoutFB.setVisibility(View.VISIBLE);
            }
        });


        // Same focus, back and click handling as the name field.
        edUserMobileNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    keywordLayoutFB.setVisibility(View.VISIBLE);
                }else{
                    hideKeyboard(v);
                    keywordLayoutFB.setVisibility(View.GONE);
                }
            }
        });

        edUserMobileNumber.setOnEditTextBackListener(new EditTextBackEventListener() {
            @Override
            public void onBackEvent(EditTextBackEvent editText, String text) {
                keywordLayoutFB.setVisibility(View.GONE);
            }
        });

        edUserMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordLayoutFB.setVisibility(View.VISIBLE);
            }
        });


        // Same focus, back and click handling as the name field.
        edUserEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    keywordLayoutFB.setVisibility(View.VISIBLE);
                }else{
                    hideKeyboard(v);
                    keywordLayoutFB.setVisibility(View.GONE);
                }
            }
        });

        edUserEmail.setOnEditTextBackListener(new EditTextBackEventListener() {
            @Override
            public void onBackEvent(EditTextBackEvent editText, String text) {
                keywordLayoutFB.setVisibility(View.GONE);
            }
        });

        edUserEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordLayoutFB.setVisibility(View.VISIBLE);
            }
        });


        // Same focus, back and click handling as the name field.
        edUserFeedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    keywordLayoutFB.setVisibility(View.VISIBLE);
                }else{
                    hideKeyboard(v);
                    keywordLayoutFB.setVisibility(View.GONE);
                }
            }
        });

        edUserFeedback.setOnEditTextBackListener(new EditTextBackEventListener() {
            @Override
            public void onBackEvent(EditTextBackEvent editText, String text) {
                keywordLayoutFB.setVisibility(View.GONE);
            }
        });

        edUserFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordLayoutFB.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Half alpha dims each control so the locked state is visible while a request is pending.
     */
    private void disableControls(){
        edUserName.setEnabled(false);
        edUserName.setAlpha(0.5f);
        edUserEmail.setEnabled(false);
        edUserEmail.setAlpha(0.5f);
        edUserFeedback.setEnabled(false);
        edUserFeedback.setAlpha(0.5f);
        edUserMobileNumber.setEnabled(false);
        edUserMobileNumber.setAlpha(0.5f);
        btnSendFeedback.setEnabled(false);
        btnSendFeedback.setAlpha(0.5f);
    }

    private void enableControls(){
        edUserName.setEnabled(true);
        edUserName.setAlpha(1.0f);
        edUserEmail.setEnabled(true);
        edUserEmail.setAlpha(1.0f);
        edUserFeedback.setEnabled(true);
        edUserFeedback.setAlpha(1.0f);
        edUserMobileNumber.setEnabled(true);
        edUserMobileNumber.setAlpha(1.0f);
        btnSendFeedback.setEnabled(true);
        btnSendFeedback.setAlpha(1.0f);
    }

    /**
     * Empties the fields but re-enables only the button; the text fields rely on enableControls,
     * which sendUserFeedback calls just before this.
     */
    private void clearControls(){
        edUserName.setText("");
        edUserName.setAlpha(1.0f);
        edUserEmail.setText("");
        edUserEmail.setAlpha(1.0f);
        edUserFeedback.setText("");
        edUserFeedback.setAlpha(1.0f);
        edUserMobileNumber.setText("");
        edUserMobileNumber.setAlpha(1.0f);
        btnSendFeedback.setEnabled(true);
        btnSendFeedback.setAlpha(1.0f);
    }



    private void hideKeyboard(View currentView) {
        // HIDE_NOT_ALWAYS closes the keyboard unless it was opened with SHOW_FORCED.
        inputManager = (InputMethodManager)objActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addObserver in initializeView, so a destroyed view is not notified; a
        // reattach registers again in the next onCreateView.
        Globals.sharedGlobals(objActivity).deleteObserver(this);
    }

    // Validation.
    private Boolean validateUserName(String name) {
        // An empty regex matches only the empty string, so only "" is rejected; a name of spaces
        // passes.
        if (name.matches(""))
            return false;
        return true;
    }

    private Boolean validateUserMobileNumber(String mobileNumber) {
        // Rejects only the empty string; digits and format are not checked.
        if (mobileNumber.matches(""))
            return false;
        return true;
    }

    private Boolean validateUserEmail(String email) {
        // matches() requires the whole string to fit emailPattern; a valid address followed by a
        // trailing space fails.
        return emailPattern.matcher(email).matches();
    }

    private Boolean validateUserFeedback(String feedback) {
        // Rejects only the empty string, like the name check.
        if (feedback.matches(""))
            return false;
        return true;
    }

    // Show notification messages to the user.
    private void showValidationMessage(Constants.ValidationTypeEnum objType) {
        // Starts empty; any value not handled below leaves it empty, and the toast then shows no
        // text.
        String msg = "";
        switch (objType) {
            case USER_NAME:
                msg = objActivity.getResources().getString(R.string.user_name_invalid);
                break;
            case MOBILE_NUMBER:
                msg = objActivity.getResources().getString(R.string.mobile_number_invalid);
                break;
            case EMAIL:
                msg = objActivity.getResources().getString(R.string.email_invalid);
                break;
            case FEEDBACK:
                msg = objActivity.getResources().getString(R.string.feedback_invalid);
                break;
        }

        // A short toast is the only sign of which field failed; focus and field contents stay as
        // they are.
        Toast.makeText(objActivity, msg, Toast.LENGTH_SHORT).show();

    }


    /**
     * The only request this fragment makes is sendUserFeedback, so this and the other listener
     * callbacks are left empty.
     */
    @Override
    public void removeFromFavoriteCauses(WSClient.Result result, String response) {

    }

    @Override
    public void addToFavoriteCauses(WSClient.Result result, String response) {

    }

    @Override
    public void addToSubscriptions(WSClient.Result result, String response) {

    }

    @Override
    public void removeFromSubscriptions(WSClient.Result result, String response) {

    }

    @Override
    public void getUserSubscriptions(WSClient.Result result, ArrayList<Cause> subscriptions) {

    }

    @Override
    public void addToUserFavoriteNGOs(WSClient.Result result, String response) {

    }

    @Override
    public void removeFromFavoriteNGO(WSClient.Result result, String response) {

    }

    @Override
    public void removeFromFavoriteNGOs(WSClient.Result result, String response) {

    }

    @Override
    public void getNews(WSClient.Result result, ArrayList<News> news) {

    }

    @Override
    public void getAllNews(WSClient.Result result, ArrayList<News> allNews) {

    }

    @Override
    public void getAchievements(WSClient.Result result, ArrayList<Achievement> achievements) {

    }

    @Override
    public void getAllAchievements(WSClient.Result result, ArrayList<Achievement> allAchievements) {

    }

    @Override
    public void getUserDonationHistory(WSClient.Result result, ArrayList<DonationHistory> donationHistories) {

    }

    @Override
    public void getUserFavoriteNGOs(WSClient.Result result, ArrayList<Ngo> favoriteNGOs) {

    }

    @Override
    public void getUserRecentDonations(WSClient.Result result, ArrayList<Cause> userRecentDonations) {

    }

    @Override
    public void getNewsAndAchievementCounter(WSClient.Result result, int newsWeekCounter, int achievementWeekCounter) {

    }

    /**
     * Every outcome enables the form and hides the progress bar. Only a sent feedback clears the
     * form; after a failure the user's input stays, so it can be sent again.
     */
    @Override
    public void sendUserFeedback(WSClient.Result result, String response) {
        // Three outcomes: OK, no internet connection, and any other result, which gets the generic
        // server-error message.
        if (result.equals(WSClient.Result.OK)){
            // The success text gets one extra character appended, built from a code point by
            // getEmojiByUnicode.
            Toast.makeText(objActivity,objActivity.getResources().getString(R.string.feedback_success)+getEmojiByUnicode(0x2705),Toast.LENGTH_SHORT).show();
            enableControls();
            // enableControls must run first, because clearControls does not re-enable the text
            // fields.
            clearControls();
        }else if(result.equals(WSClient.Result.INTERNET_CONNECTION)){
            Toast.makeText(objActivity,objActivity.getResources().getString(R.string.connection_error),Toast.LENGTH_SHORT).show();
            enableControls();
        }else {
            Toast.makeText(objActivity,objActivity.getResources().getString(R.string.serverError),Toast.LENGTH_SHORT).show();
            enableControls();
        }
        // Runs after every branch, so the bar never stays visible once a reply arrives.
        hideProgressBar();
    }

    private void hideProgressBar(){
        feedbackProgressBar.setVisibility(View.GONE);
    }

    public String getEmojiByUnicode(int unicode)
{
    // Character.toChars gives one char for code points up to 0xFFFF and a surrogate pair above
    // that, so the String has length 1 or 2.
    return new String(Character.toChars(unicode));
}

    // Reload the fragment when the language changes.
    @Override
    public void update(Observable observable, Object data) {
        // The enum constant is compared by reference; any other notification is ignored.
        if (data == Constants.BindTriggersEnum.LANGUAGE_CHANGED) {
            // Set on the shared Globals before the rebuild starts.
            objGlobals.setIsNew(false);
            // Detaching and then attaching in one transaction destroys and recreates the view, so
            // onCreateView inflates again with the current language resources.
            FragmentTransaction objTransaction = ((FragmentActivity) objActivity).getSupportFragmentManager().beginTransaction();
            objTransaction.detach(this);
            objTransaction.attach(this);
            // Lets the commit go through even if the Activity has already saved its state, where a
            // plain commit would throw.
            objTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void reloadFragment() {

    }

    @Override
    public void getUserFavoriteCauses(WSClient.Result result, ArrayList<Cause> userFavoriteCauses) {

    }

    @Override
    public void getCauses(WSClient.Result result, ArrayList<Cause> causes) {

    }

    @Override
    public void getAllCauses(WSClient.Result result, ArrayList<Cause> allCauses) {

    }

    @Override
    public void getActiveAndInactiveNGOs(WSClient.Result result, ArrayList<Ngo> ngoList) {

    }

    @Override
    public void getAllNGOsByID(WSClient.Result result, ArrayList<Ngo> ngosByID) {

    }

    @Override
    public void getAllNGOs(WSClient.Result result, ArrayList<Ngo> allNGOs) {

    }

    @Override
    public void updateSubscriptions(WSClient.Result result, String response) {

    }

    @Override
    public void getRandomCauses(WSClient.Result result, ArrayList<Cause> causes) {

    }

    @Override
    public void getCauseById(WSClient.Result result, ArrayList<Cause> causes) {

    }

    @Override
    public void getUserDonations(WSClient.Result result, ArrayList<Donation> donations) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }


}
