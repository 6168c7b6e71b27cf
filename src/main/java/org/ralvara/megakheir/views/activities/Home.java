/*
 * Runs the app's main screen. A header, a slide-out menu list and one content container per menu
 * section are stacked in a RelativeLayout, and the chosen section's container is brought to the
 * front. navigatorMap maps each section number to the fragment now shown in it, and each
 * fragment's parent link drives Back handling and the header's menu or back icon. At creation the
 * activity applies the stored language, sets up the image loader and chains two web-service calls,
 * NGOs then user subscriptions. An overdue subscription leads to a confirmation that builds
 * numbered SMS bodies and sends them one at a time through the messaging app, and each return in
 * onActivityResult triggers the next. While started, the activity binds NotificationsService and
 * watches Globals for news and achievement counter changes.
 */
package org.ralvara.megakheir.views.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.sg.business.communication.webservices.client.WSClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.ralvara.megakheir.R;
import org.ralvara.megakheir.business.Managers.DonationManager;
import org.ralvara.megakheir.business.Services.NotificationsService;
import org.ralvara.megakheir.business.Services.ServiceCallbacks;
import org.ralvara.megakheir.business.Services.ShakeService;
import org.ralvara.megakheir.business.communication.webservice.client.DataClientListener;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClient;
import org.ralvara.megakheir.business.communication.webservice.client.MegaKheirClientListener;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Achievement;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Cause;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.ConfigurationResponse;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Donation;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.DonationHistory;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.News;
import org.ralvara.megakheir.business.communication.webservice.proxyclasses.Ngo;
import org.ralvara.megakheir.business.globals.Constants;
import org.ralvara.megakheir.business.globals.Constants.AnimationTypeEnum;
import org.ralvara.megakheir.business.globals.Constants.BindTriggersEnum;
import org.ralvara.megakheir.business.globals.Constants.DonateProcessTypeEnum;
import org.ralvara.megakheir.business.globals.Constants.FragmentTypeEnum;
import org.ralvara.megakheir.business.globals.Constants.HeaderButtonTypeEnum;
import org.ralvara.megakheir.business.globals.Constants.MessageStatusEnum;
import org.ralvara.megakheir.business.globals.Globals;
import org.ralvara.megakheir.sqlite.helper.DatabaseHelper;
import org.ralvara.megakheir.sqlite.model.AdministrationMessage;
import org.ralvara.megakheir.sqlite.model.UserDevice;
import org.ralvara.megakheir.utils.FontsOverride;
import org.ralvara.megakheir.views.fragments.AboutFragment;
import org.ralvara.megakheir.views.fragments.AchievementFragment;
import org.ralvara.megakheir.views.fragments.BaseFragment;
import org.ralvara.megakheir.views.fragments.CharitesFragment;
import org.ralvara.megakheir.views.fragments.FacebookLoginFragment;
import org.ralvara.megakheir.views.fragments.FeedbackFragment;
import org.ralvara.megakheir.views.fragments.HeaderFragment;
import org.ralvara.megakheir.views.fragments.ListFragment;
import org.ralvara.megakheir.views.fragments.MyFavoritesFragment;
import org.ralvara.megakheir.views.fragments.MyKheirMeterFragment;
import org.ralvara.megakheir.views.fragments.MyPaymentsHistoryFragment;
import org.ralvara.megakheir.views.fragments.MySubscriptionsFragment;
import org.ralvara.megakheir.views.fragments.NewsFragment;
import org.ralvara.megakheir.views.fragments.OfferFragment;
import org.ralvara.megakheir.views.fragments.OrganizationCausesFragment;
import org.ralvara.megakheir.views.fragments.OrganizationDetailsFragment;
import org.ralvara.megakheir.views.fragments.SettingsFragment;

/**
 * The activity receives web-service results, notification-service callbacks, Globals change
 * notices and donation events through the interfaces it implements. Only a few of those callbacks
 * do any work; many of the web-service callbacks near the end of the class have empty bodies.
 */
public class Home extends FragmentActivity implements MegaKheirClientListener, DataClientListener, Observer, ServiceCallbacks, DonationManager.Donator.DonatorListener {

	RelativeLayout objRelativeLayout;
	RelativeLayout objRelativeLayoutAppContainer;
	public LinearLayout slidOutList;
	/**
	 * Fraction of the window width that the app container slides aside to uncover the menu. For
	 * example, on a 1080-pixel-wide screen, 0.8 moves it 864 pixels.
	 */
	float displacementRatio = 0.8f;
	private Globals objGlobals;
	/**
	 * Begun in initializeView and reassigned by the subscription, payment and meter add methods
	 * before each detach, so no method relies on an earlier transaction held here.
	 */
	private FragmentTransaction objFragmentTransaction;
	public HeaderFragment objHeaderFragment;
	ListFragment objListFragment;
	private BaseFragment objCharitesFragment;
	private OrganizationCausesFragment objOrganizationCausesFragment;
	private BaseFragment objNewsFragment;
	private BaseFragment objAchievementFragment;
	private BaseFragment objMyFavoritesFragment;
	private BaseFragment objMySubscriptionsFragment;
	private BaseFragment objMyPaymentsHistoryFragment;
	private BaseFragment objMyKhierMeterFragment;
	private BaseFragment objSettingsFragment;
	private BaseFragment objFeedbackFragment;
	private BaseFragment objAboutFragment;
	private BaseFragment objFacebookLoginFragment;
	private BaseFragment objOfferFragment;
	private MegaKheirClient objMegaKhierClient;
	private AlertDialog objDialog;
	private TextView txtNewsCounter;
	private TextView txtAchievementCounter;
	private String currentDate;
	private DatabaseHelper objDatabaseHelper;
	/**
	 * Cause whose ShortCode donateSImple sends to. getUserSubscriptions sets it for each overdue
	 * cause, and the confirmation handler sets it again to the cause the user accepted.
	 */
	public Cause Cause;
	/**
	 * ParentFragment and ChildFragment record the parent and the fragment from the last
	 * addFragment(f, parent, container) or addFragmentOnce call. The two-argument addFragment
	 * leaves them unchanged.
	 */
	public BaseFragment ParentFragment;
	public BaseFragment ChildFragment;
	/**
	 * Read from the launching intent's extras, which are dereferenced without a check, so the
	 * activity must be started with extras present.
	 */
	public Boolean isAuthorised ;
	/**
	 * Key is a section number from FragmentTypeEnum and value is the fragment now showing in that
	 * section. Going back replaces the entry with that fragment's parent, so the map always points
	 * at the top of each section's stack.
	 */
	private Map<Integer, BaseFragment> navigatorMap = new HashMap<>();
	/**
	 * Section that was current before the last menu click. Comparing it with lastSelectedFragment
	 * lets rebuild-on-visit sections skip work when the same item is tapped again, and limits
	 * header icon changes to real section switches.
	 */
	private int previousSelectedFragment = 0;
	private int lastSelectedFragment;
	private NotificationsService objNotificationsService;
	/**
	 * True only between onServiceConnected and either onStop or onServiceDisconnected, so onStop
	 * unbinds only a connection that exists.
	 */
	private boolean bound = false;
	/**
	 * Root fragment of the current section. The two-argument addFragment uses it as the parent of
	 * each pushed fragment, so Back returns to this root. It is null for My Subscriptions and My
	 * Kheir.
	 */
	private BaseFragment parentFragment;
	/**
	 * Index in DonationMessagesList of the next SMS body to send. It keeps growing across
	 * donations because the list is only appended to, so it stays aligned with the newest
	 * donation's first message.
	 */
	int CounterODfSMS = 0;
	/**
	 * SMS bodies in send order. donate appends them and donateSImple reads them by CounterODfSMS.
	 */
	public List<String> DonationMessagesList = new ArrayList<>();
	/**
	 * Messages of the current donation still to be sent. donate sets it, each send attempt lowers
	 * it by one, and onActivityResult keeps sending while it is above zero.
	 */
	int totalDonationMessagesCount = 0;
	private int successfulSMSCounter;
	private int failureSMSCounter;



	/**
	 * Applies the stored language before each view is inflated whenever the configuration locale
	 * differs. This four-argument factory method exists on the platform only from Honeycomb on, so
	 * older releases return null, which leaves view creation to the inflater's default path.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			objGlobals = Globals.sharedGlobals(this);
			String newLang = objGlobals.getLanguage();
			// Locale.toString can add a country part, as in "ar_EG", so the exact string
			// comparison with a plain code such as "ar" counts those as different and changes the
			// language again.
			String currentLang = getResources().getConfiguration().locale.toString();
			if (!newLang.equals(currentLang)) {
				Globals.changeAppLanguage(getApplicationContext(), objGlobals.getLanguage());
			}

			return super.onCreateView(parent, name, context, attrs);
		}
		else
			return null;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Facebook SDK setup runs first so that the login fragment and any other SDK use later in
		// this activity find it ready.
		FacebookSdk.sdkInitialize(this);
		objGlobals = Globals.sharedGlobals(this);
		String newLang = objGlobals.getLanguage();
		String currentLang = getResources().getConfiguration().locale.toString();
		// The language is switched before setContentView so the home layout inflates with the
		// stored language's strings and layout direction.
		if (!newLang.equals(currentLang)) {
			Globals.changeAppLanguage(getApplicationContext(), objGlobals.getLanguage());
		}
		setContentView(R.layout.home);
		objDatabaseHelper = new DatabaseHelper(this);
		Calendar c = Calendar.getInstance();

		// Day, abbreviated month name and 24-hour time, with the month name following the default
		// locale. The value is captured once and reused as creation and modification date for the
		// device record and for messages marked as seen.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
		currentDate = sdf.format(c.getTime());
		FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/arial.ttf");
		isAuthorised = getIntent().getExtras().getBoolean("isAuthorised");
		// initializeView must follow setContentView so findViewById finds the layout's views.
		// startApplication runs after super.onCreate so its fragment lookups by tag and id can see
		// fragments restored from saved state.
		initializeView();
		super.onCreate(savedInstanceState);
		startApplication();

	}


	@Override
	protected void onStart() {
		super.onStart();
		// Binding here pairs with unbinding in onStop. BIND_AUTO_CREATE creates the service if it
		// is not already running, and the connection result arrives in serviceConnection.
		Intent intent = new Intent(this, NotificationsService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onBackPressed() {
		// A section fragment with no parent is a root, so Back asks whether to leave the app.
		// Otherwise it pops one level. The map must hold an entry for the current section, or the
		// lookup returns null and the dereference fails.
		if (navigatorMap.get(lastSelectedFragment).parent == null) {
			showExitConfirmationMessage();
		} else {
			removeFragment(null);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Globals.objGlobals = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Callbacks are cleared before unbinding so the service holds no reference to a stopped
		// activity and makes no calls into it.
		if (bound) {
			//The communication should no longer exist between the service and the activity
			objNotificationsService.setCallbacks(null);
			unbindService(serviceConnection);
			bound = false;
		}
	}

	/**
	 * Forces the configuration locale to the stored language on every resume without first
	 * comparing it, so a language chosen on another screen takes effect when this activity
	 * returns.
	 */
	private void onResumeLocalizationCheck() {
		Resources resources = getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = new Locale(objGlobals.getLanguage());
		resources.updateConfiguration(configuration, displayMetrics);
		Locale.getDefault();
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume so fragments that resume afterwards read resources in the
		// updated locale.
		onResumeLocalizationCheck();
		super.onResume();
	}

	/**
	 * The cast to NotificationsService.LocalBinder works only because the service runs in the same
	 * process and returns that binder. Once connected, the activity registers itself as the
	 * service's callbacks.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
									   IBinder service) {
			NotificationsService.LocalBinder objBinder = (NotificationsService.LocalBinder) service;
			objNotificationsService = objBinder.getService();
			bound = true;
			objNotificationsService.setCallbacks(Home.this); // register
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only the flag is reset; the callbacks set in onServiceConnected stay registered on
			// the service object.
			bound = false;
		}
	};

	/**
	 * Caches view references, subscribes to Globals changes, configures the shared image loader
	 * and starts the NGO and subscription request chain.
	 */
	private void initializeView() {
		objRelativeLayout = (RelativeLayout) findViewById(R.id.relative_layout_root);
		objRelativeLayoutAppContainer = (RelativeLayout) findViewById(R.id.relative_layout_app_container);
		slidOutList = (LinearLayout) findViewById(R.id.slid_out_list);
		txtNewsCounter = (TextView) findViewById(R.id.txtNewsCounter);
		txtAchievementCounter = (TextView) findViewById(R.id.txtAchievementCounter);
		// Globals is the Observable this activity watches. Its notifications reach update(), which
		// refreshes the news and achievement badges.
		Globals.sharedGlobals(this).addObserver(this);

		// Shows a transparent placeholder while loading and caches in memory but not on disk.
		// RGB_565 takes two bytes per pixel against four for ARGB_8888, halving bitmap memory at
		// the cost of alpha.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.transparent).cacheInMemory(true).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

		// Disk-cached images are capped at 480 by 320, the decoder is built with logging on, and
		// the memory cache is an LRU bounded by Globals.MAXIMUM_CACH_SIZE.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions)
				.diskCacheExtraOptions(480, 320, null).imageDecoder(new BaseImageDecoder(true)).memoryCache(new LRULimitedMemoryCache(Globals.MAXIMUM_CACH_SIZE))
				.build();
		// The loader is a process-wide singleton. The library keeps its first configuration and
		// ignores a later init unless destroy is called first.
		ImageLoader.getInstance().init(config);

		objFragmentTransaction = getSupportFragmentManager().beginTransaction();
		objMegaKhierClient = new MegaKheirClient(this);
		// First request of a chain. Its response arrives in getActiveAndInactiveNGOs, which then
		// asks for the user's subscriptions.
		objMegaKhierClient.getActiveAndInactiveNGOs(Globals.AndroidId);
	}

	/**
	 * Reads the flag again from the intent: false starts the main screen directly, true shows the
	 * Facebook login fragment instead.
	 */
	public void checkApplicationLogin() {

		isAuthorised = getIntent().getExtras().getBoolean("isAuthorised");
		if(!isAuthorised)
		{
			startApplication();
		}
		else
		{
			addFacebookLoginFragment();
		}

	}

	/**
	 * The login fragment goes in its own container, raised above the others, and is registered
	 * under the FacebookLogin section with no parent, so Back from it offers to exit.
	 */
	private void addFacebookLoginFragment() {
		objFacebookLoginFragment = new FacebookLoginFragment();
		lastSelectedFragment = FragmentTypeEnum.FacebookLogin.toInt();
		addFragment(objFacebookLoginFragment, null, R.id.facebool_login_container);
		findViewById(R.id.facebool_login_container).bringToFront();
	}

	/**
	 * The offer appears only when the configurator, its splash offer and its Id are all present.
	 * Otherwise nothing changes, and lastSelectedFragment keeps its value.
	 */
	public void addOfferFragment() {

		if (Globals.offerConfigurator != null && Globals.offerConfigurator.ObjSplashOffer != null
				&& Globals.offerConfigurator.Id != null) {
			objOfferFragment = new OfferFragment();
			lastSelectedFragment = FragmentTypeEnum.Offer.toInt();
			addFragment(objOfferFragment, null, R.id.offer_container);
			findViewById(R.id.offer_container).setVisibility(View.VISIBLE);
			findViewById(R.id.offer_container).bringToFront();
			findViewById(R.id.facebool_login_container).setVisibility(View.GONE);
		}

	}

	/**
	 * Adds the offer, header, menu list and charities fragments in that order. addCharitesFragment
	 * runs last and sets lastSelectedFragment to Charites, so Charities is the current section
	 * after startup even when the offer set Offer first.
	 */
	public void startApplication() {
		addOfferFragment();
		addHeaderFragment();
		addListFragment();
		addCharitesFragment();

		//region Check Deep Link
		if (getIntent().getExtras().size() > 1 && getIntent().getStringExtra("org_id") != null) {
			Ngo objNgo = new Ngo();
			objNgo.ID = Integer.parseInt(getIntent().getStringExtra("org_id"));
			OrganizationDetailsFragment orgFragment = new OrganizationDetailsFragment();
			orgFragment.objNgo = objNgo;

			orgFragment.selectedCause = new Cause();
			orgFragment.selectedCause.ID = Integer.parseInt(getIntent().getStringExtra("cause_id"));

			// The two-argument addFragment makes the charities root the details fragment's parent
			// and files it under the Charites section, so Back leaves the details and shows the
			// charities list again.
			addFragment(orgFragment, R.id.organizationDetails);
			findViewById(R.id.offer_container).setVisibility(View.GONE);

		}

		//endregion

		UserDevice objUserDevice = objDatabaseHelper.getUserDevice();
		// A first device record is stored only when the Facebook id, Facebook token, device id and
		// GCM token are all set. An existing record is overwritten when any of them differs.
		if (objUserDevice == null) {
			if (Globals.USER_FACEBOOK_ID != null && Globals.FACEBOOK_ACCESS_TOKEN != null && Globals.AndroidId != null
					&& Globals.GCM_ACCESS_TOKEN != null) {
				UserDevice objNewUserDevice = fillUserDevice();
				objDatabaseHelper.addUserDevice(objNewUserDevice);
			}
		} else {
			Boolean isChanged = checkIfUserDeviceChanged(objUserDevice);
			if (isChanged) {
				UserDevice objNewUserDevice = fillUserDevice();
				objDatabaseHelper.updateUserDevice(objNewUserDevice);
			}
		}

		// Each unseen administration message is marked seen with currentDate before its long toast
		// is shown, so no message is shown again on a later start.
		List<AdministrationMessage> administrationMessageList = objDatabaseHelper.getAllUnSeenAdministrationMessage();
		for (AdministrationMessage administrationMessage : administrationMessageList) {
			administrationMessage.setMessageStatusId(Constants.MessageStatusEnum.Seen.toInt());
			administrationMessage.setModificationDate(currentDate);
			objDatabaseHelper.updateAdministrationMessage(administrationMessage);
			CharSequence text = administrationMessage.getMessage();
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(getApplicationContext(), text, duration);
			toast.show();
		}

		// Starting the services keeps them running apart from this activity's binding. The
		// bindService call in onStart attaches to the same NotificationsService instance.
		startService(new Intent(getBaseContext(), NotificationsService.class));
		startService(new Intent(getBaseContext(), ShakeService.class));
	}

	//region User Device
	private Boolean checkIfUserDeviceChanged(UserDevice userDevice) {
		Boolean isChanged = false;
		if (!userDevice.getFacebookId().equals(Globals.USER_FACEBOOK_ID))
			isChanged = true;
		else if (Globals.FACEBOOK_ACCESS_TOKEN != null && !Globals.FACEBOOK_ACCESS_TOKEN.getToken().equals(userDevice.getFacebookAccessToken()))
			isChanged = true;
		else if (!userDevice.getGoogleAccessToken().equals(Globals.GCM_ACCESS_TOKEN))
			isChanged = true;
		else if (!userDevice.getUdid().equals(Globals.AndroidId))
			isChanged = true;
		return isChanged;
	}

	/**
	 * Every record built here gets id 1, so addUserDevice and updateUserDevice both work with the
	 * same single device id. The status is NewMessage, creator and modifier are recorded as -1,
	 * and both dates are currentDate.
	 */
	private UserDevice fillUserDevice() {
		UserDevice objModel = new UserDevice();
		objModel.setId(1);
		objModel.setMessageStatusId(MessageStatusEnum.NewMessage.toInt());
		objModel.setFacebookId(Globals.USER_FACEBOOK_ID);
		// Without a Facebook login the token stays unset.
		if (Globals.FACEBOOK_ACCESS_TOKEN != null)
			objModel.setFacebookAccessToken(Globals.FACEBOOK_ACCESS_TOKEN.getToken());
		objModel.setUdid(Globals.AndroidId);
		objModel.setGoogleAccessToken(Globals.GCM_ACCESS_TOKEN);
		objModel.setCreationDate(currentDate);
		objModel.setCreatedBy(-1);
		objModel.setModificationDate(currentDate);
		objModel.setModifiedBy(-1);
		objModel.setActive(1);
		return objModel;
	}
	//endregion

	private void addHeaderFragment() {
		// A header found by its tag is reused, for example after the activity is recreated.
		// Otherwise a new one is added under the Header number as its tag. commitAllowingStateLoss
		// does not throw if state was already saved, and the commit runs later, not at once.
		FragmentManager fm = getSupportFragmentManager();
		objHeaderFragment = (HeaderFragment) fm.findFragmentByTag(String.valueOf(FragmentTypeEnum.Header.toInt()));
		if (objHeaderFragment == null) {
			BaseFragment fragment = (BaseFragment) Fragment.instantiate(this, HeaderFragment.class.getName(), null);
			objHeaderFragment = (HeaderFragment) fragment;
			fm.beginTransaction().add(R.id.headerLayout, fragment, String.valueOf(FragmentTypeEnum.Header.toInt()))
					.commitAllowingStateLoss();
		}
	}

	/**
	 * Makes Charities the current section. A fragment found by its tag is only registered in
	 * navigatorMap. A new one goes through addFragmentOnce, which both registers and places it.
	 * Either way it becomes parentFragment, the root for fragments pushed from Charities.
	 */
	private void addCharitesFragment() {

		lastSelectedFragment = FragmentTypeEnum.Charites.toInt();
		FragmentManager fm = getSupportFragmentManager();
		objCharitesFragment = (CharitesFragment) fm.findFragmentByTag(String.valueOf(FragmentTypeEnum.Charites.toInt()));
		if (objCharitesFragment == null) {
			objCharitesFragment = (BaseFragment) Fragment.instantiate(this, CharitesFragment.class.getName(), null);
			addFragmentOnce(fm, objCharitesFragment, null, R.id.charitiesLayout,FragmentTypeEnum.Charites.toInt(),FragmentTypeEnum.Charites.toInt());

		} else {
			navigatorMap.put(FragmentTypeEnum.Charites.toInt(), objCharitesFragment);
		}
		findViewById(R.id.charitiesLayout).bringToFront();
		findViewById(R.id.facebool_login_container).setVisibility(View.GONE);

		updateHeader(getResources().getString(R.string.charites), getResources().getDrawable(R.drawable.charites_blue));
		parentFragment = objCharitesFragment;
	}

	/**
	 * replace, unlike add, leaves this fragment alone in the container. The commitKey string
	 * becomes the tag that later findFragmentByTag calls use, and navNo is the navigatorMap key.
	 */
	public void addFragmentOnce(FragmentManager fm, BaseFragment fragment, BaseFragment parent, int resId,
								final int navNo, int commitKey) {

		navigatorMap.put(navNo, fragment);

		fragment.parent = parent;
		fm.beginTransaction().replace(resId, fragment, String.valueOf(commitKey)).commitAllowingStateLoss();
		ChildFragment = fragment;
		ParentFragment = parent;

	}

	/**
	 * Menu item views carry their section number as a tag. The matching branch creates or
	 * refreshes that section's fragment, raises its container, sets the header title and icon, and
	 * records the section root. A view with no tag selects nothing, but the icon update and menu
	 * close below still run. A non-numeric tag makes parseInt throw.
	 */
	public void btnListItemClick(View objView) {

		if (objView.getTag() == null) {

		} else {
			objGlobals.setIsEditableHeader(Globals.ALLOW);
			int tag = Integer.parseInt(objView.getTag().toString());
			if (tag == FragmentTypeEnum.Charites.toInt()) {
				lastSelectedFragment = FragmentTypeEnum.Charites.toInt();
				findViewById(R.id.charitiesLayout).bringToFront();
				updateHeader(getResources().getString(R.string.charites),
						getResources().getDrawable(R.drawable.charites_blue));
				parentFragment = objCharitesFragment;
			} else if (tag == FragmentTypeEnum.News.toInt()) {
				lastSelectedFragment = FragmentTypeEnum.News.toInt();
				addNewsFragment();
				findViewById(R.id.newsLayout).bringToFront();
				updateHeader(getResources().getString(R.string.news), getResources().getDrawable(R.drawable.news_blue));
				parentFragment = objNewsFragment;
			} else if (tag == FragmentTypeEnum.Achievements.toInt()) {
				lastSelectedFragment = FragmentTypeEnum.Achievements.toInt();
				addAchievementFragment();
				findViewById(R.id.achievementLayout).bringToFront();
				updateHeader(getResources().getString(R.string.achievements),
						getResources().getDrawable(R.drawable.achievements_blue));
				parentFragment = objAchievementFragment;
			} else if (tag == FragmentTypeEnum.MyFavourite.toInt()) {
				lastSelectedFragment = FragmentTypeEnum.MyFavourite.toInt();
				addMyFavoritesFragment();
				findViewById(R.id.myFavLayout).bringToFront();
				updateHeader(getResources().getString(R.string.myFav), getResources().getDrawable(R.drawable.star_blue));
				parentFragment = objMyFavoritesFragment;
			} else if (tag == FragmentTypeEnum.MySubscriptions.toInt()) {
				lastSelectedFragment = FragmentTypeEnum.MySubscriptions.toInt();
				addMySubscriptionsFragment();
				findViewById(R.id.mySubsLayout).bringToFront();
				updateHeader(getResources().getString(R.string.mySubs), getResources().getDrawable(R.drawable.my_sub_blue));
				parentFragment = null;
			} else if (tag == FragmentTypeEnum.MyPayment.toInt()) {
				lastSelectedFragment = FragmentTypeEnum.MyPayment.toInt();
				addMyPaymentsHistoryFragment();
				findViewById(R.id.myPayLayout).bringToFront();
				updateHeader(getResources().getString(R.string.myPay), getResources().getDrawable(R.drawable.my_pay_blue));
				parentFragment = objMyPaymentsHistoryFragment;
			} else if (tag == FragmentTypeEnum.MyKheir.toInt()) {
				lastSelectedFragment = FragmentTypeEnum.MyKheir.toInt();
				addMyKhierMeterFragment();
				findViewById(R.id.myKhierLayout).bringToFront();
				updateHeader(getResources().getString(R.string.myKheir), getResources().getDrawable(R.drawable.my_kheir_blue));
				parentFragment = null;
			} else if (tag == FragmentTypeEnum.Settings.toInt()) {
				lastSelectedFragment = FragmentTypeEnum.Settings.toInt();
				addSettingsFragment();
				findViewById(R.id.settingsLayout).bringToFront();
				updateHeader(getResources().getString(R.string.settings), getResources().getDrawable(R.drawable.settings_blue));
				parentFragment = objSettingsFragment;
			} else if (tag == FragmentTypeEnum.Feedback.toInt()) {
				lastSelectedFragment = FragmentTypeEnum.Feedback.toInt();
				addFeedbackFragment();
				findViewById(R.id.feedbackLayout).bringToFront();
				updateHeader(getResources().getString(R.string.feedback), getResources().getDrawable(R.drawable.feedback_blue));
				parentFragment = objFeedbackFragment;
			} else if (tag == FragmentTypeEnum.AboutApp.toInt()) {
				lastSelectedFragment = FragmentTypeEnum.AboutApp.toInt();
				addAboutFragment();
				findViewById(R.id.aboutAppLayout).bringToFront();
				updateHeader(getResources().getString(R.string.about_app),
						getResources().getDrawable(R.drawable.about_blue));
				parentFragment = objAboutFragment;
			}

		}

		// The header icon changes only on a real section switch: a root fragment with no parent
		// gets the menu icon, a pushed fragment gets the back icon. For example, returning to
		// Charities while a details fragment is still on top shows the back icon.
		if (previousSelectedFragment != lastSelectedFragment) {
			if (navigatorMap.get(lastSelectedFragment).parent == null)
				objHeaderFragment.activeMenuIcon();
			else
				objHeaderFragment.activeBackIcon();
		}

		// Remembered so that tapping the same section again skips the rebuild in the sections that
		// are rebuilt on each visit.
		previousSelectedFragment = lastSelectedFragment;

		// English closes the menu with the left-to-right slide and also disables the app
		// container. Every other language uses the mirrored slide and leaves the container
		// enabled.
		if (objGlobals.getLanguage().equals("en")) {
			animateSlideOut(false, AnimationTypeEnum.LEFT_TO_RIGHT);
			objRelativeLayoutAppContainer.setEnabled(false);
		} else
			animateSlideOut(false, AnimationTypeEnum.RIGHT_TO_LIFT);

	}

	/**
	 * News is created on the first visit and kept. Later visits reload it only when its
	 * isInternetConnected flag is false.
	 */
	private void addNewsFragment() {
		if (objNewsFragment == null) {
			objNewsFragment = new NewsFragment();
			addFragment(objNewsFragment, null, R.id.newsLayout);
		} else {
			if (objNewsFragment.isInternetConnected == false)
				objNewsFragment.reloadFragment();
		}
	}

	/**
	 * Same pattern as News: created once, then reloaded only while its isInternetConnected flag is
	 * false.
	 */
	private void addAchievementFragment() {
		if (objAchievementFragment == null) {
			objAchievementFragment = new AchievementFragment();
			addFragment(objAchievementFragment, null, R.id.achievementLayout);
		} else {
			if (objAchievementFragment.isInternetConnected == false)
				objAchievementFragment.reloadFragment();
		}
	}

	/**
	 * Runs only when arriving from another section. A fragment found by tag is reused and its tabs
	 * are set up again; otherwise a new one replaces the container's contents through
	 * addFragmentOnce.
	 */
	private void addMyFavoritesFragment() {
		if (previousSelectedFragment != FragmentTypeEnum.MyFavourite.toInt()) {
			FragmentManager fm = getSupportFragmentManager();
			objMyFavoritesFragment = (MyFavoritesFragment) fm.findFragmentByTag(String.valueOf(FragmentTypeEnum.MyFavourite.toInt()));
			if (objMyFavoritesFragment == null) {
				objMyFavoritesFragment = (BaseFragment) Fragment.instantiate(this, MyFavoritesFragment.class.getName(), null);
				addFragmentOnce(fm, objMyFavoritesFragment, null, R.id.myFavLayout,FragmentTypeEnum.MyFavourite.toInt(),FragmentTypeEnum.MyFavourite.toInt());
			} else {
				((MyFavoritesFragment) objMyFavoritesFragment).initializeTabHost();
				navigatorMap.put(FragmentTypeEnum.MyFavourite.toInt(), objMyFavoritesFragment);
			}

		}
	}

	/**
	 * Each visit from another section detaches the previous instance and adds a fresh one, so the
	 * content is rebuilt. detach removes the old view, while the fragment itself stays attached to
	 * the fragment manager.
	 */
	private void addMySubscriptionsFragment() {
		if (previousSelectedFragment != FragmentTypeEnum.MySubscriptions.toInt()) {
			if (objMySubscriptionsFragment != null) {
				objFragmentTransaction = getSupportFragmentManager().beginTransaction();
				objFragmentTransaction.detach(objMySubscriptionsFragment);
				objFragmentTransaction.commitAllowingStateLoss();
			}
			objMySubscriptionsFragment = new MySubscriptionsFragment();
			addFragment(objMySubscriptionsFragment, null, R.id.mySubsLayout);
		}
	}

	/**
	 * Rebuilt on each visit from another section, like My Subscriptions: the old instance is
	 * detached and a new one is added to myPayLayout.
	 */
	private void addMyPaymentsHistoryFragment() {
		if (previousSelectedFragment != FragmentTypeEnum.MyPayment.toInt()) {
			if (objMyPaymentsHistoryFragment != null) {
				objFragmentTransaction = getSupportFragmentManager().beginTransaction();
				objFragmentTransaction.detach(objMyPaymentsHistoryFragment);
				objFragmentTransaction.commitAllowingStateLoss();
			}
			objMyPaymentsHistoryFragment = new MyPaymentsHistoryFragment();
			addFragment(objMyPaymentsHistoryFragment, null, R.id.myPayLayout);
		}
	}

	/**
	 * Rebuilt on each visit from another section: the old meter fragment is detached and a new one
	 * is added to myKhierLayout.
	 */
	private void addMyKhierMeterFragment() {
		if (previousSelectedFragment != FragmentTypeEnum.MyKheir.toInt()) {
			if (objMyKhierMeterFragment != null) {
				objFragmentTransaction = getSupportFragmentManager().beginTransaction();
				objFragmentTransaction.detach(objMyKhierMeterFragment);
				objFragmentTransaction.commitAllowingStateLoss();
			}
			objMyKhierMeterFragment = new MyKheirMeterFragment();
			addFragment(objMyKhierMeterFragment, null, R.id.myKhierLayout);
		}
	}

	/**
	 * Settings, Feedback and About are created on their first visit and then kept as they are,
	 * with no reload on later visits.
	 */
	private void addSettingsFragment() {
		if (objSettingsFragment == null) {
			objSettingsFragment = new SettingsFragment();
			addFragment(objSettingsFragment, null, R.id.settingsLayout);

		}
	}

	private void addFeedbackFragment() {
		if (objFeedbackFragment == null) {
			objFeedbackFragment = new FeedbackFragment();
			addFragment(objFeedbackFragment, null, R.id.feedbackLayout);
		}
	}

	private void addAboutFragment() {
		if (objAboutFragment == null) {
			objAboutFragment = new AboutFragment();
			addFragment(objAboutFragment, null, R.id.aboutAppLayout);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	/**
	 * Registers the fragment as the current section's top with an explicit parent and adds it to
	 * the container on top of what is already there, so earlier fragments remain beneath it. It
	 * also records ParentFragment and ChildFragment and sets the shared isNew flag.
	 */
	public void addFragment(BaseFragment f, BaseFragment parent, int container) {
		navigatorMap.put(lastSelectedFragment, f);
		f.parent = parent;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(container, f);
		transaction.commitAllowingStateLoss();
		ChildFragment = f;
		ParentFragment = parent;
		Globals.sharedGlobals(this).setIsNew(true);
	}

	/**
	 * Same as the three-argument form, but the parent is the current section's root
	 * (parentFragment) and the container is raised to the front. ParentFragment and ChildFragment
	 * are left as they were.
	 */
	public void addFragment(BaseFragment f, int container) {

		navigatorMap.put(lastSelectedFragment, f);
		f.parent = parentFragment;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(container, f);
		transaction.commitAllowingStateLoss();
		findViewById(container).bringToFront();
		Globals.sharedGlobals(this).setIsNew(true);

	}

	public void activeBackIcon() {
		objHeaderFragment.activeBackIcon();
	}

	/**
	 * Goes up one level in the current section. For example, from a details fragment above the
	 * Charities root, the map entry reverts to the root, the details fragment is detached, the
	 * header takes the root's title and icon, and the menu icon returns. Unlike the adds, this
	 * uses commit(), which throws if it runs after the activity has saved its state.
	 */
	public void removeFragment(View view) {

		BaseFragment fragment = navigatorMap.get(lastSelectedFragment);
		if (fragment.parent != null) {
			navigatorMap.put(lastSelectedFragment, fragment.parent);
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.detach(fragment);
			transaction.commit();
			updateHeader(fragment.parent.title, fragment.parent.icon);
			if (fragment.parent.parent == null)
				objHeaderFragment.activeMenuIcon();
		} else {
			showExitConfirmationMessage();

		}

	}

	private void showExitConfirmationMessage() {
		String title = getResources().getString(R.string.exit_confirmation);
		String message = getResources().getString(R.string.exit_message);
		String positiveButton = getResources().getString(R.string.yes);
		String negativeButton = getResources().getString(R.string.no);

		// A new dialog is built only when none is showing, so repeated Back presses do not stack
		// dialogs. A dismissed dialog is replaced on the next call.
		if (objDialog == null || (objDialog != null && !objDialog.isShowing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
			builder.setTitle(title);
			builder.setMessage(message);

			builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					finish();
				}
			});

			builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});
			// Not cancelable, so the user must choose Yes, which finishes the activity, or No,
			// which only closes the dialog.
			builder.setCancelable(false);
			objDialog = builder.create();
			objDialog.show();
		}

	}

	/**
	 * The header button's tag holds Menu or Back as a string. Menu opens the slide-out list, and
	 * any other tag goes back one level.
	 */
	public void btnListClick(View objView) {
		if (objView.getTag().toString().equals(HeaderButtonTypeEnum.Menu.toString()))
			updateSlideOutMenu();
		else
			removeFragment(null);

	}

	/**
	 * Highlights the current section in the menu: its icon uses the light blue drawable (star_blue
	 * for My Favourites) and its line is blue, while every other icon is gray and every other line
	 * black. Then the menu opens. When the current section has no menu entry, such as Offer or
	 * FacebookLogin, the icons keep their previous state.
	 */
	private void updateSlideOutMenu() {

		if (lastSelectedFragment == FragmentTypeEnum.Charites.toInt()) {
			findViewById(R.id.imgCharitesIcon).setBackgroundResource(
					R.drawable.charites_blue_light);
			findViewById(R.id.imgNewsIcon).setBackgroundResource(
					R.drawable.news_gray);
			findViewById(R.id.imgAchievementIcon).setBackgroundResource(
					R.drawable.achievements_gray);
			findViewById(R.id.imgMyFavIcon).setBackgroundResource(
					R.drawable.star_gray);
			findViewById(R.id.imgMySubIcon).setBackgroundResource(
					R.drawable.my_sub_gray);
			findViewById(R.id.imgMyPayIcon).setBackgroundResource(
					R.drawable.my_pay_gray);
			findViewById(R.id.imgMyKheirIcon).setBackgroundResource(
					R.drawable.my_kheir_gray);
			findViewById(R.id.imgSettingIcon).setBackgroundResource(
					R.drawable.settings_gray);
			findViewById(R.id.imgFeedbackIcon).setBackgroundResource(
					R.drawable.feedback_gray);
			findViewById(R.id.imgAboutAppIcon).setBackgroundResource(
					R.drawable.about_gray);

			findViewById(R.id.imgCharitesLine).setBackgroundResource(
					R.drawable.line_blue);
			findViewById(R.id.imgNewsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAchievementsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyFavLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMySubLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyPayLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyKheirLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgSettingsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgFeedbackLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAboutAppLine).setBackgroundResource(
					R.drawable.line_black);

		} else if (lastSelectedFragment == FragmentTypeEnum.News.toInt()) {
			findViewById(R.id.imgCharitesIcon).setBackgroundResource(
					R.drawable.charites_gray);
			findViewById(R.id.imgNewsIcon).setBackgroundResource(
					R.drawable.news_blue_light);
			findViewById(R.id.imgAchievementIcon).setBackgroundResource(
					R.drawable.achievements_gray);
			findViewById(R.id.imgMyFavIcon).setBackgroundResource(
					R.drawable.star_gray);
			findViewById(R.id.imgMySubIcon).setBackgroundResource(
					R.drawable.my_sub_gray);
			findViewById(R.id.imgMyPayIcon).setBackgroundResource(
					R.drawable.my_pay_gray);
			findViewById(R.id.imgMyKheirIcon).setBackgroundResource(
					R.drawable.my_kheir_gray);
			findViewById(R.id.imgSettingIcon).setBackgroundResource(
					R.drawable.settings_gray);
			findViewById(R.id.imgFeedbackIcon).setBackgroundResource(
					R.drawable.feedback_gray);
			findViewById(R.id.imgAboutAppIcon).setBackgroundResource(
					R.drawable.about_gray);

			findViewById(R.id.imgCharitesLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgNewsLine).setBackgroundResource(
					R.drawable.line_blue);
			findViewById(R.id.imgAchievementsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyFavLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMySubLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyPayLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyKheirLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgSettingsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgFeedbackLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAboutAppLine).setBackgroundResource(
					R.drawable.line_black);

		} else if (lastSelectedFragment == FragmentTypeEnum.Achievements
				.toInt()) {
			findViewById(R.id.imgCharitesIcon).setBackgroundResource(
					R.drawable.charites_gray);
			findViewById(R.id.imgNewsIcon).setBackgroundResource(
					R.drawable.news_gray);
			findViewById(R.id.imgAchievementIcon).setBackgroundResource(
					R.drawable.achievements_blue_light);
			findViewById(R.id.imgMyFavIcon).setBackgroundResource(
					R.drawable.star_gray);
			findViewById(R.id.imgMySubIcon).setBackgroundResource(
					R.drawable.my_sub_gray);
			findViewById(R.id.imgMyPayIcon).setBackgroundResource(
					R.drawable.my_pay_gray);
			findViewById(R.id.imgMyKheirIcon).setBackgroundResource(
					R.drawable.my_kheir_gray);
			findViewById(R.id.imgSettingIcon).setBackgroundResource(
					R.drawable.settings_gray);
			findViewById(R.id.imgFeedbackIcon).setBackgroundResource(
					R.drawable.feedback_gray);
			findViewById(R.id.imgAboutAppIcon).setBackgroundResource(
					R.drawable.about_gray);

			findViewById(R.id.imgCharitesLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgNewsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAchievementsLine).setBackgroundResource(
					R.drawable.line_blue);
			findViewById(R.id.imgMyFavLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMySubLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyPayLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyKheirLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgSettingsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgFeedbackLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAboutAppLine).setBackgroundResource(
					R.drawable.line_black);
		} else if (lastSelectedFragment == FragmentTypeEnum.MyFavourite.toInt()) {
			findViewById(R.id.imgCharitesIcon).setBackgroundResource(
					R.drawable.charites_gray);
			findViewById(R.id.imgNewsIcon).setBackgroundResource(
					R.drawable.news_gray);
			findViewById(R.id.imgAchievementIcon).setBackgroundResource(
					R.drawable.achievements_gray);
			findViewById(R.id.imgMyFavIcon).setBackgroundResource(
					R.drawable.star_blue);
			findViewById(R.id.imgMySubIcon).setBackgroundResource(
					R.drawable.my_sub_gray);
			findViewById(R.id.imgMyPayIcon).setBackgroundResource(
					R.drawable.my_pay_gray);
			findViewById(R.id.imgMyKheirIcon).setBackgroundResource(
					R.drawable.my_kheir_gray);
			findViewById(R.id.imgSettingIcon).setBackgroundResource(
					R.drawable.settings_gray);
			findViewById(R.id.imgFeedbackIcon).setBackgroundResource(
					R.drawable.feedback_gray);
			findViewById(R.id.imgAboutAppIcon).setBackgroundResource(
					R.drawable.about_gray);

			findViewById(R.id.imgCharitesLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgNewsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAchievementsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyFavLine).setBackgroundResource(
					R.drawable.line_blue);
			findViewById(R.id.imgMySubLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyPayLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyKheirLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgSettingsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgFeedbackLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAboutAppLine).setBackgroundResource(
					R.drawable.line_black);
		} else if (lastSelectedFragment == FragmentTypeEnum.MySubscriptions
				.toInt()) {
			findViewById(R.id.imgCharitesIcon).setBackgroundResource(
					R.drawable.charites_gray);
			findViewById(R.id.imgNewsIcon).setBackgroundResource(
					R.drawable.news_gray);
			findViewById(R.id.imgAchievementIcon).setBackgroundResource(
					R.drawable.achievements_gray);
			findViewById(R.id.imgMyFavIcon).setBackgroundResource(
					R.drawable.star_gray);
			findViewById(R.id.imgMySubIcon).setBackgroundResource(
					R.drawable.my_sub_blue_light);
			findViewById(R.id.imgMyPayIcon).setBackgroundResource(
					R.drawable.my_pay_gray);
			findViewById(R.id.imgMyKheirIcon).setBackgroundResource(
					R.drawable.my_kheir_gray);
			findViewById(R.id.imgSettingIcon).setBackgroundResource(
					R.drawable.settings_gray);
			findViewById(R.id.imgFeedbackIcon).setBackgroundResource(
					R.drawable.feedback_gray);
			findViewById(R.id.imgAboutAppIcon).setBackgroundResource(
					R.drawable.about_gray);

			findViewById(R.id.imgCharitesLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgNewsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAchievementsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyFavLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMySubLine).setBackgroundResource(
					R.drawable.line_blue);
			findViewById(R.id.imgMyPayLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyKheirLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgSettingsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgFeedbackLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAboutAppLine).setBackgroundResource(
					R.drawable.line_black);
		} else if (lastSelectedFragment == FragmentTypeEnum.MyPayment.toInt()) {
			findViewById(R.id.imgCharitesIcon).setBackgroundResource(
					R.drawable.charites_gray);
			findViewById(R.id.imgNewsIcon).setBackgroundResource(
					R.drawable.news_gray);
			findViewById(R.id.imgAchievementIcon).setBackgroundResource(
					R.drawable.achievements_gray);
			findViewById(R.id.imgMyFavIcon).setBackgroundResource(
					R.drawable.star_gray);
			findViewById(R.id.imgMySubIcon).setBackgroundResource(
					R.drawable.my_sub_gray);
			findViewById(R.id.imgMyPayIcon).setBackgroundResource(
					R.drawable.my_pay_blue_light);
			findViewById(R.id.imgMyKheirIcon).setBackgroundResource(
					R.drawable.my_kheir_gray);
			findViewById(R.id.imgSettingIcon).setBackgroundResource(
					R.drawable.settings_gray);
			findViewById(R.id.imgFeedbackIcon).setBackgroundResource(
					R.drawable.feedback_gray);
			findViewById(R.id.imgAboutAppIcon).setBackgroundResource(
					R.drawable.about_gray);

			findViewById(R.id.imgCharitesLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgNewsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAchievementsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyFavLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMySubLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyPayLine).setBackgroundResource(
					R.drawable.line_blue);
			findViewById(R.id.imgMyKheirLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgSettingsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgFeedbackLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAboutAppLine).setBackgroundResource(
					R.drawable.line_black);
		} else if (lastSelectedFragment == FragmentTypeEnum.MyKheir.toInt()) {
			findViewById(R.id.imgCharitesIcon).setBackgroundResource(
					R.drawable.charites_gray);
			findViewById(R.id.imgNewsIcon).setBackgroundResource(
					R.drawable.news_gray);
			findViewById(R.id.imgAchievementIcon).setBackgroundResource(
					R.drawable.achievements_gray);
			findViewById(R.id.imgMyFavIcon).setBackgroundResource(
					R.drawable.star_gray);
			findViewById(R.id.imgMySubIcon).setBackgroundResource(
					R.drawable.my_sub_gray);
			findViewById(R.id.imgMyPayIcon).setBackgroundResource(
					R.drawable.my_pay_gray);
			findViewById(R.id.imgMyKheirIcon).setBackgroundResource(
					R.drawable.my_kheir_blue_light);
			findViewById(R.id.imgSettingIcon).setBackgroundResource(
					R.drawable.settings_gray);
			findViewById(R.id.imgFeedbackIcon).setBackgroundResource(
					R.drawable.feedback_gray);
			findViewById(R.id.imgAboutAppIcon).setBackgroundResource(
					R.drawable.about_gray);

			findViewById(R.id.imgCharitesLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgNewsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAchievementsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyFavLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMySubLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyPayLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyKheirLine).setBackgroundResource(
					R.drawable.line_blue);
			findViewById(R.id.imgSettingsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgFeedbackLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAboutAppLine).setBackgroundResource(
					R.drawable.line_black);
		} else if (lastSelectedFragment == FragmentTypeEnum.Settings.toInt()) {
			findViewById(R.id.imgCharitesIcon).setBackgroundResource(
					R.drawable.charites_gray);
			findViewById(R.id.imgNewsIcon).setBackgroundResource(
					R.drawable.news_gray);
			findViewById(R.id.imgAchievementIcon).setBackgroundResource(
					R.drawable.achievements_gray);
			findViewById(R.id.imgMyFavIcon).setBackgroundResource(
					R.drawable.star_gray);
			findViewById(R.id.imgMySubIcon).setBackgroundResource(
					R.drawable.my_sub_gray);
			findViewById(R.id.imgMyPayIcon).setBackgroundResource(
					R.drawable.my_pay_gray);
			findViewById(R.id.imgMyKheirIcon).setBackgroundResource(
					R.drawable.my_kheir_gray);
			findViewById(R.id.imgSettingIcon).setBackgroundResource(
					R.drawable.settings_blue_light);
			findViewById(R.id.imgFeedbackIcon).setBackgroundResource(
					R.drawable.feedback_gray);
			findViewById(R.id.imgAboutAppIcon).setBackgroundResource(
					R.drawable.about_gray);

			findViewById(R.id.imgCharitesLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgNewsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAchievementsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyFavLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMySubLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyPayLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyKheirLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgSettingsLine).setBackgroundResource(
					R.drawable.line_blue);
			findViewById(R.id.imgFeedbackLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAboutAppLine).setBackgroundResource(
					R.drawable.line_black);
		} else if (lastSelectedFragment == FragmentTypeEnum.Feedback.toInt()) {
			findViewById(R.id.imgCharitesIcon).setBackgroundResource(
					R.drawable.charites_gray);
			findViewById(R.id.imgNewsIcon).setBackgroundResource(
					R.drawable.news_gray);
			findViewById(R.id.imgAchievementIcon).setBackgroundResource(
					R.drawable.achievements_gray);
			findViewById(R.id.imgMyFavIcon).setBackgroundResource(
					R.drawable.star_gray);
			findViewById(R.id.imgMySubIcon).setBackgroundResource(
					R.drawable.my_sub_gray);
			findViewById(R.id.imgMyPayIcon).setBackgroundResource(
					R.drawable.my_pay_gray);
			findViewById(R.id.imgMyKheirIcon).setBackgroundResource(
					R.drawable.my_kheir_gray);
			findViewById(R.id.imgSettingIcon).setBackgroundResource(
					R.drawable.settings_gray);
			findViewById(R.id.imgFeedbackIcon).setBackgroundResource(
					R.drawable.feedback_blue_light);
			findViewById(R.id.imgAboutAppIcon).setBackgroundResource(
					R.drawable.about_gray);

			findViewById(R.id.imgCharitesLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgNewsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAchievementsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyFavLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMySubLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyPayLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyKheirLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgSettingsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgFeedbackLine).setBackgroundResource(
					R.drawable.line_blue);
			findViewById(R.id.imgAboutAppLine).setBackgroundResource(
					R.drawable.line_black);
		} else if (lastSelectedFragment == FragmentTypeEnum.AboutApp.toInt()) {
			findViewById(R.id.imgCharitesIcon).setBackgroundResource(
					R.drawable.charites_gray);
			findViewById(R.id.imgNewsIcon).setBackgroundResource(
					R.drawable.news_gray);
			findViewById(R.id.imgAchievementIcon).setBackgroundResource(
					R.drawable.achievements_gray);
			findViewById(R.id.imgMyFavIcon).setBackgroundResource(
					R.drawable.star_gray);
			findViewById(R.id.imgMySubIcon).setBackgroundResource(
					R.drawable.my_sub_gray);
			findViewById(R.id.imgMyPayIcon).setBackgroundResource(
					R.drawable.my_pay_gray);
			findViewById(R.id.imgMyKheirIcon).setBackgroundResource(
					R.drawable.my_kheir_gray);
			findViewById(R.id.imgSettingIcon).setBackgroundResource(
					R.drawable.settings_gray);
			findViewById(R.id.imgFeedbackIcon).setBackgroundResource(
					R.drawable.feedback_gray);
			findViewById(R.id.imgAboutAppIcon).setBackgroundResource(
					R.drawable.about_blue_light);

			findViewById(R.id.imgCharitesLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgNewsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAchievementsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyFavLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMySubLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyPayLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgMyKheirLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgSettingsLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgFeedbackLine).setBackgroundResource(
					R.drawable.line_black);
			findViewById(R.id.imgAboutAppLine).setBackgroundResource(
					R.drawable.line_blue);
		}

		if (objGlobals.getLanguage().equals("en"))
			animateSlideOut(true, AnimationTypeEnum.LEFT_TO_RIGHT);
		else
			animateSlideOut(true, AnimationTypeEnum.RIGHT_TO_LIFT);

	}

	/**
	 * Looks the list fragment up by its container id, slid_out_list, so recreation does not add a
	 * second one on top.
	 */
	public void addListFragment() {
		// A restored activity keeps the list fragment it already holds.
		objListFragment = (ListFragment) getSupportFragmentManager().findFragmentById(R.id.slid_out_list);
		if (objListFragment != null)
			return;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		BaseFragment fragment = (BaseFragment) Fragment.instantiate(this, ListFragment.class.getName(), null);
		objListFragment = (ListFragment) fragment;
		transaction.add(R.id.slid_out_list, fragment, null);
		transaction.commitAllowingStateLoss();
	}

	public void animateSlideOut(Boolean showList, AnimationTypeEnum animationType) {

		// Worked example: on a 720-pixel-wide window, 720 × 0.8 gives 576. Left-to-right slides
		// use +576, and the mirrored direction uses −576, moving the container left.
		float translationDistance = getWindowWidth() * displacementRatio;

		if (animationType == AnimationTypeEnum.LEFT_TO_RIGHT) {
			if (showList) {
				startAnimation(translationDistance);
			} else {
				endAnimation(translationDistance);
			}
		} else {
			if (showList) {
				startAnimation(-translationDistance);
			} else {
				endAnimation(-translationDistance);
			}
		}
	}

	/**
	 * Closes the menu. The app container is raised and the menu items are disabled at once, so
	 * they cannot be tapped mid-slide. The container then slides from the given offset back to 0
	 * over 500 ms, and the list is hidden when the slide ends.
	 */
	private void endAnimation(float translationDistance) {
		objRelativeLayoutAppContainer.bringToFront();

		lockSlideOutMenu();

		objRelativeLayout.invalidate();
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator anim = ObjectAnimator.ofFloat(objRelativeLayoutAppContainer, "translationX",
				new float[]{translationDistance, 0});
		set.play(anim);
		set.setDuration(500);
		set.start();
		anim.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				slidOutList.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	/**
	 * Reaches the menu items by taking the first child eight levels deep under slidOutList, so it
	 * depends on the list fragment's exact layout nesting. Each level must be a ViewGroup with at
	 * least one child, or the cast or the call on a null child fails. Every item found is
	 * disabled.
	 */
	private void lockSlideOutMenu() {
		ViewGroup objViewGroup = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) slidOutList
				.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0);

		for (int index = 0; index < objViewGroup.getChildCount(); index++) {
			objViewGroup.getChildAt(index).setEnabled(false);

		}

	}

	/**
	 * Opens the menu. The list is made visible first so it is uncovered as the app container
	 * slides from 0 to the offset over 500 ms. When the slide ends, the items disabled by
	 * lockSlideOutMenu are enabled again.
	 */
	private void startAnimation(float translationDistance) {
		slidOutList.setVisibility(View.VISIBLE);
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator anim = ObjectAnimator.ofFloat(objRelativeLayoutAppContainer, "translationX",
				new float[]{0, translationDistance});
		set.play(anim);
		set.setDuration(500);
		set.start();
		anim.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// If the header switched to Back while the menu was opening, the menu is closed
				// again at once and its items stay disabled.
				if (objHeaderFragment.btnMenu.getTag().equals(HeaderButtonTypeEnum.Back.toString())) {
					endAnimation(translationDistance);
					return;
				}

				slidOutList.bringToFront();
				objRelativeLayout.invalidate();
				// Same eight-level path as lockSlideOutMenu, so both methods break together if the
				// menu layout nesting changes.
				ViewGroup objViewGroup = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) slidOutList
						.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0))
						.getChildAt(0);

				for (int index = 0; index < objViewGroup.getChildCount(); index++) {
					objViewGroup.getChildAt(index).setEnabled(true);

				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	/**
	 * Width in pixels of the default display, as reported by the window manager's display metrics.
	 */
	public int getWindowWidth() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.widthPixels;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings menu item is consumed here without any further action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void updateHeader(String Title, Drawable Icon) {
		// Does nothing until the header fragment's views exist. Header commits run later rather
		// than at once, so early calls such as the one from addCharitesFragment during startup can
		// arrive before the header's title and icon views are set.
		if (objHeaderFragment != null && objHeaderFragment.txtMenuTitle != null && objHeaderFragment.btnMenuIcon != null) {
			objHeaderFragment.txtMenuTitle.setText(Title);
			objHeaderFragment.btnMenuIcon.setImageDrawable(Icon);
		}

	}

	@Override
	public void getActiveAndInactiveNGOs(WSClient.Result result, ArrayList<Ngo> ngoList) {
		// Only an OK result stores the NGO list in Globals and moves on to request subscriptions
		// with a new client; any other result ends the chain here.
		if (result.equals(WSClient.Result.OK)) {
			objGlobals.setNgoList(ngoList);
			objMegaKhierClient = new MegaKheirClient(this);
			objMegaKhierClient.getUserSubscriptions(Globals.AndroidId);
		}
	}

	@Override
	public void getUserSubscriptions(WSClient.Result result, ArrayList<Cause> causeList) {

		if (result.equals(WSClient.Result.OK)) {

			// Each subscription whose NextDate is today or earlier gets its own confirmation
			// dialog, so several overdue causes produce several dialogs. Cause ends on the last
			// overdue one, and each Yes handler sets it back to its own cause.
			for (Cause objCause : causeList) {
				Boolean isExceed = checkDateExceedOrNot(objCause.NextDate);
				if (isExceed) {
					Cause = objCause;
					showAlert(objCause, DonateProcessTypeEnum.Subscription);
				}
			}

		}
	}

	/**
	 * Returns the integer part before the first dot: "50.00" gives 50. An Amount with no dot gives
	 * an index of −1, and substring then throws StringIndexOutOfBoundsException.
	 */
	private int getCauseAmount(Cause objCause) {
		int index = objCause.Amount.indexOf(".");
		String amount = objCause.Amount.substring(0, index);
		return Integer.parseInt(amount);
	}

	/**
	 * NextDate is parsed as midnight at the start of that day in local time, while today includes
	 * the current time. So a NextDate equal to today counts as reached, and a future date does
	 * not. An unparseable string counts as not reached.
	 */
	private Boolean checkDateExceedOrNot(String nextDate) {
		Boolean isExceed = false;
		Date today = new Date();
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date nextDateTime = parser.parse(nextDate);
			if (today.compareTo(nextDateTime) < 0)
				isExceed = false;
			else
				isExceed = true;
		} catch (ParseException e) {
			isExceed = false;
		}

		return isExceed;
	}

	/**
	 * Splits the amount into one SMS per ShortCodePrice with integer division: 30 at a price of 10
	 * gives 3 messages, while 25 gives 2 and the remainder is dropped. A price of zero throws
	 * ArithmeticException. Bodies are appended in sequence order without clearing earlier ones.
	 */
	public void donate(Cause objCause, int donationAmount, DonateProcessTypeEnum donationType) {
		totalDonationMessagesCount = donationAmount / objCause.ShortCodePrice;
		String message = getResources().getString(R.string.message);
		String language = objGlobals.getLanguage();
		String causeID = Integer.toString(objCause.ID);
		String type = "";
		// A plain donation ends with its type number and a semicolon. Any other type ends with its
		// number, "#" and the cause's SubscriptionType.
		if (donationType == DonateProcessTypeEnum.Donation)
			type = donationType.toInt() + ";";
		else
			type = donationType.toInt() + "#" + objCause.SubscriptionType;

		for (int counter = 0; counter < totalDonationMessagesCount; counter++) {
			int sequence = counter + 1;
			// Each body holds the message text, the sequence number, the device id, then cause id,
			// sequence, total, language and type separated by semicolons. For example, with 3
			// messages the second carries ";2;3;" after the cause id.
			String contentMessage = message + " " + sequence + " " + "UID:" + Globals.AndroidId + ";" + causeID + ";" + sequence + ";" + totalDonationMessagesCount + ";"
					+ language + ";" + type;
			DonationMessagesList.add(contentMessage);
		}

	}

	/**
	 * Builds the prompt from the cause's whole amount and its Arabic name when the language is
	 * "ar", otherwise its English name. On Yes the donation is always built as a Subscription,
	 * whatever processType holds, and then the first SMS is sent.
	 */
	public void showAlert(final Cause objCause, DonateProcessTypeEnum processType) {

		String body1 = getResources().getString(R.string.donate_alert_body1);
		String body2 = getResources().getString(R.string.donate_alert_body2);
		String body3 = getResources().getString(R.string.donate_alert_body3);
		int donationAmount = getCauseAmount(objCause);

		String language = objGlobals.getLanguage();
		String causeName = language.equals("ar") ? objCause.Name_AR : objCause.Name_EN;

		String message = body1 + " " + donationAmount + " " + body2 + " " + causeName + " " + body3;
		String title = getResources().getString(R.string.donate_alert_title);
		String yes = getResources().getString(R.string.yes);
		String no = getResources().getString(R.string.no);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// the short code used by donateSImple must belong to the confirmed cause
				Cause = objCause;
				donate(objCause, donationAmount, DonateProcessTypeEnum.Subscription);
				donateSImple();
				dialogInterface.dismiss();
			}
		});

		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();

			}
		});
		builder.show();
	}

	/**
	 * Opens the messaging app with the next stored body addressed to the cause's short code.
	 * Android KitKat and later use SENDTO with compose mode; older releases use VIEW. The
	 * exit_on_sent extra asks the messaging app to return after sending, and onActivityResult then
	 * sends the next message.
	 */
	public void donateSImple() {
		objGlobals = Globals.sharedGlobals(this);
		Uri uri = Uri.parse("sms:" + Integer.toString(Cause.ShortCode));
		Intent it = new Intent();
		it.setData(uri);
		// CounterODfSMS must be below the list size. donate appends the new bodies before this
		// runs, so the counter points at the new donation's first body.
		it.putExtra("sms_body", DonationMessagesList.get(CounterODfSMS));
		it.putExtra("address", Integer.toString(Cause.ShortCode));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			it.setAction(Intent.ACTION_SENDTO);
			it.putExtra("compose_mode", true);
			it.putExtra("exit_on_sent", true);
		}
		else
		{
			it.setAction(Intent.ACTION_VIEW);
			it.putExtra("exit_on_sent", true);
		}

		try {
			// The counters advance before the launch attempt. If no SMS activity is found, the
			// rest of this donation's messages are skipped, so a later donation starts at its own
			// first message, and the user is told the donation failed.
			CounterODfSMS++;
			totalDonationMessagesCount--;
			// Request code 111 marks the SMS launch, and onActivityResult matches the same number.
			startActivityForResult(it, 111);

		} catch (ActivityNotFoundException e1) {
			e1.printStackTrace();
			CounterODfSMS += totalDonationMessagesCount;
			totalDonationMessagesCount = 0;
			Toast.makeText(this, getResources().getString(R.string.donation_faild), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Any return from the messaging app, whatever its result code, sends the next message while
	 * some remain. For 3 messages: the first send leaves 2, then the returns send the second (1
	 * left) and the third (0 left), and the chain stops.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111) {

			if (totalDonationMessagesCount > 0) {
				donateSImple();
			}
		}
	}

	/**
	 * Stores only positive counts in Globals, where update() reads them back for the badges, and
	 * shows a short toast for each kind. The result code is not checked here.
	 */
	@Override
	public void getNewsAndAchievementCounter(WSClient.Result result, int newsCounter, int achievementsCounter) {
		if (newsCounter > 0) {
			objGlobals.setNEWS_COUNTER(newsCounter);
			int duration = Toast.LENGTH_SHORT;
			CharSequence text = getResources().getString(R.string.new_news_message);
			Toast toast = Toast.makeText(getApplicationContext(), text, duration);
			toast.show();

		}

		if (achievementsCounter > 0)
		{
			objGlobals.setACHIEVEMENT_COUNTER(achievementsCounter);
			int duration = Toast.LENGTH_SHORT;
			CharSequence text = getResources().getString(R.string.new_achievement_message);
			Toast toast = Toast.makeText(getApplicationContext(), text, duration);
			toast.show();

		}


	}

	@Override
	public void update(Observable object, Object data) {
		// Enum constants are compared by identity. Triggers other than the two counter changes are
		// ignored.
		if (data == BindTriggersEnum.NEWS_COUNTER_CHANGED)
		txtNewsCounter.setText(objGlobals.getNEWS_COUNTER() + "");
		else if(data == BindTriggersEnum.ACHIEVEMENT_COUNTER_CHANGED)
			txtAchievementCounter.setText(objGlobals.getACHIEVEMENT_COUNTER()+"");
	}

	public void enableHeader() {
		objHeaderFragment.enableHeader();

	}


	@Override
	public void donationDone(WSClient.Result result) {
		if(result.equals(WSClient.Result.OK))
		{

		}
	}

	/**
	 * Returns versionName from this app's own package info. If the lookup throws, info stays null
	 * and the final dereference fails.
	 */
	public String CurrentVersion()
	{
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			info  = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return info.versionName;
	}

	@Override
	public void onDonationStarted() {

	}

	/**
	 * Called by the donation manager listener when a donation succeeds; shows a short success
	 * toast.
	 */
	@Override
	public void onDonationSuccess() {

		CharSequence text = getResources().getString(R.string.donation_done);
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the same failure text that donateSImple shows when no messaging app is found.
	 */
	@Override
	public void onDonationFailure() {
		CharSequence text = getResources().getString(R.string.donation_faild);
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * This web-service callback and those after it have empty bodies. The activity acts only on
	 * the NGO list, the subscriptions and the news and achievement counters.
	 */
	@Override
	public void getCauses(WSClient.Result result, ArrayList<Cause> causeList) {

	}

	@Override
	public void getUserDonations(WSClient.Result result, ArrayList<Donation> donationList) {

	}

	@Override
	public void getAchievements(WSClient.Result result, ArrayList<Achievement> achievementList) {

	}

	@Override
	public void getRandomCauses(WSClient.Result result, ArrayList<Cause> causeList) {

	}

	@Override
	public void getNews(WSClient.Result result, ArrayList<News> newsList) {

	}

	@Override
	public void getUserDonationHistory(WSClient.Result result, ArrayList<DonationHistory> donationList) {

	}

	@Override
	public void getUserFavoriteCauses(WSClient.Result result, ArrayList<Cause> causeList) {

	}

	@Override
	public void getUserFavoriteNGOs(WSClient.Result result, ArrayList<Ngo> ngoList) {

	}

	@Override
	public void getAllCauses(WSClient.Result result, ArrayList<Cause> causeList) {

	}

	@Override
	public void getAllNews(WSClient.Result result, ArrayList<News> newsList) {

	}

	@Override
	public void getAllAchievements(WSClient.Result result, ArrayList<Achievement> achievementList) {

	}

	@Override
	public void getCauseById(WSClient.Result result, ArrayList<Cause> causeList) {

	}

	@Override
	public void getAllNGOs(WSClient.Result result, ArrayList<Ngo> ngoList) {

	}

	@Override
	public void getAllNGOsByID(WSClient.Result result, ArrayList<Ngo> ngoList) {

	}

	@Override
	public void UpdateDonationMessage(WSClient.Result result, String message) {

	}

	@Override
	public void UpdateConfigurationSettings(WSClient.Result result, ConfigurationResponse configurationResponse) {

	}

	@Override
	public void getUserRecentDonations(WSClient.Result result, ArrayList<Cause> causeList) {

	}

	@Override
	public void CreateUserFromMobileApp(WSClient.Result result, String resultCode) {

	}

	@Override
	public void addToFavoriteCauses(WSClient.Result result, String resultCode) {

	}

	@Override
	public void addToSubscriptions(WSClient.Result result, String resultCode) {

	}

	@Override
	public void addToUserFavoriteNGOs(WSClient.Result result, String resultCode) {

	}

	@Override
	public void removeFromFavoriteCauses(WSClient.Result result, String resultCode) {

	}

	@Override
	public void removeFromFavoriteNGO(WSClient.Result result, String resultCode) {

	}

	@Override
	public void removeFromFavoriteNGOs(WSClient.Result result, String resultCode) {

	}

	@Override
	public void removeFromSubscriptions(WSClient.Result result, String resultCode) {

	}

	@Override
	public void sendUserFeedback(WSClient.Result result, String resultCode) {

	}

	@Override
	public void updateSubscriptions(WSClient.Result result, String resultCode) {

	}
}
