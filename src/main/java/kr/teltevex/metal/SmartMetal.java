/*
 * Main activity showing the magnetic sensor view. onCreate loads stored settings, probes the
 * device once to choose orientation, and shows first-launch dialogs. It then applies the color
 * style, wires MetalView to the sound player and sensor controller, and sets up the banner ad,
 * drawer and back handling. onStart reloads sound and alarm preferences and starts the sensor
 * controller, which onStop stops. Settings live in default shared preferences written through one
 * editor. Several fields are static so other package classes can read them. restartPending, set
 * when the running orientation differs from the chosen one, ends onCreate early and makes later
 * lifecycle methods skip work.
 */
package kr.teltevex.metal;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import app.graph.ConsentInfoLoader;
import app.graph.DeviceProbe;

public class SmartMetal extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	private static final int MENU_ALARM = 1;
	private static final int MENU_LANDSCAPE = 2;
	private static final int MENU_SETSTYLE = 3;

	/**
	 * Set in onCreateOptionsMenu and null until then, so onStart and the alarm toggle check it
	 * before swapping the alarm icon.
	 */
	protected static Menu optionsMenu;
	/**
	 * Sound-effect and vibration switches, reloaded from preferences in each onStart; static so
	 * other classes in the package can read them without an instance.
	 */
	protected static boolean effectEnabled=true, vibrateEnabled=true;
	protected static boolean useSensor30;
	protected static int beepLevel;
	/**
	 * Width reported by DeviceProbe and cached in the devicewidth preference; 0 means the device
	 * has not been probed yet.
	 */
	protected static float deviceWidth;
	static boolean alarmEnabled;
	protected static MetalThemeResources metalStyle;
	MetalView metalView;
	/**
	 * Style index from mystyle_metal_rgb; the value 4 selects the _w bottom bar drawables in
	 * updateBottomBar.
	 */
	int colorStyle = 0;
	/**
	 * When set, onDestroy posts delayed action 0 to run 100 ms later.
	 */
	boolean restartOnDestroy = false; 

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	private MagneticSensorController sensorController;
	SoundEffectPlayer beepPlayer = new SoundEffectPlayer(this);
	boolean hasMagnetic = true;

	/**
	 * Launch counter from smartcount; it gates the calibration popup (launches 4 to 13) and the
	 * consent refresh (launch 2 and up).
	 */
	int launchCount = 0;
	boolean landscape = false;
	/**
	 * Set in onCreate when the running orientation does not match the requested one.
	 */
	private boolean restartPending = false; 
	private int beepKind = 0;
	boolean introPending = false; 
	
	/*
	 * AdView
	 */
	AdView adView = null;
	private NavigationView navigationView;

	// runs the delayed action 1 half a second later
	static void scheduleDelayedAction(SmartMetal metal) {
		// Posting to the main looper runs the action on the UI thread whatever thread calls this.
		new Handler(Looper.getMainLooper()).postDelayed(new DelayedActionRunnable(metal, 1), 500L);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// One editor is reused for every preference write in this class, and each batch of writes
		// ends with apply, which saves asynchronously.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// get system orientation setting
		landscape = prefs.getBoolean("islandscape", false);
		
		// In multi-window mode the stored choice is replaced by the window's shape: a window wider
		// than it is tall counts as landscape.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && this.isInMultiWindowMode()) {
			// only height is smaller than width
			landscape = (getResources().getDisplayMetrics().heightPixels<getResources().getDisplayMetrics().widthPixels);
		}

		// set Screen orientation
		int ori = getResources().getConfiguration().orientation % 2;
		if (landscape) {
			if (ori==1) restartPending = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			landscape = true;
		} else {
			if (ori==0)   restartPending = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		//Get sensor information
		useSensor30 = prefs.getBoolean("issensor30", false);
		// parseFloat throws NumberFormatException on non-numeric stored text; the default "0"
		// sends a first launch into the probe below.
		deviceWidth = Float.parseFloat( prefs.getString("devicewidth", "0"));
		// The probe runs only while no width is stored, so its results, including hasMagnetic, are
		// cached in preferences for later launches.
		if (deviceWidth == 0) {
			DeviceProbe deviceProbe = new DeviceProbe(this);
			deviceWidth = deviceProbe.getDeviceWidth();
			useSensor30 = deviceProbe.isSensor30();
			hasMagnetic = deviceProbe.hasMagneticSensor();

			// Example: width 160 stays portrait unless useSensor30 is set, in which case it
			// switches to landscape; width 180 goes landscape either way, as does any negative
			// width with useSensor30.
			if ( deviceWidth>170 || (useSensor30 && (deviceWidth>150 || deviceWidth<0) )){
				landscape = true;
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
				restartPending = true;
			}

			// Stored as text, so 165.0f becomes "165.0", which parseFloat above reads back.
			prefsEditor.putString("devicewidth", deviceWidth+"");
			prefsEditor.putBoolean("issensor30", useSensor30);
			prefsEditor.putBoolean("islandscape", landscape);
			prefsEditor.putBoolean( "ismagnetic", hasMagnetic);
			prefsEditor.apply();
		}
		
		// get and set launch number
		launchCount = prefs.getInt("smartcount", 0);
		// Counted only when savedInstanceState is null, so recreation after a rotation or a
		// process restore does not add a launch.
		if(savedInstanceState == null) {
			launchCount++;
			prefsEditor.putInt("smartcount", launchCount);
			prefsEditor.apply();
		}

		// The rest of setup is skipped for this instance, leaving metalView and sensorController
		// null. For that reason onStart, onStop, onResume, onDestroy and onAttachedToWindow check
		// the same flag.
		if(restartPending) return;
		
		//popup the instruction if the compass need calibration. 
		hasMagnetic = prefs.getBoolean( "ismagnetic", true);
		if ( savedInstanceState == null) {
			if (hasMagnetic) {
				if (launchCount >= 4 && launchCount <= 13) { //shown from the 4th to the 13th launch
					SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
					// Once the popup's negative button stores visitcompass as false through
					// CompassDialogListener mode 1, the popup is not shown again.
					boolean visitCompass = mySharedPreferences.getBoolean("visitcompass", true);
					if ( visitCompass) {
						int currentTheme =  R.style.MyTheme_TRANSPARENT_d;
						// AlertDialog.Builder(this) takes its dialog theme from the activity
						// theme, so the light theme is set before building, and
						// MyTheme_TRANSPARENT_d is set after the dialog is shown.
						setTheme(R.style.MyTheme_LIGHT); 
						ScrollView scrollView = new ScrollView(this);
						LinearLayout linearLayout = new LinearLayout(this);
						scrollView.addView(linearLayout);
						linearLayout.setOrientation(LinearLayout.VERTICAL);
						linearLayout.setPadding(40, 10, 20, 10);
						AlertDialog.Builder  builder = new AlertDialog.Builder(this);
						builder.setView(scrollView);
						ImageView imageView = new ImageView(this);
						imageView.setImageResource(R.drawable.compass_8motion);
						linearLayout.addView(imageView);
						TextView textView = new TextView(this);
						textView.setTextSize(5.0f);
						textView.setText("\n");
						textView.setContentDescription("void");
						linearLayout.addView(textView);
						textView = new TextView(this);
						textView.setTextSize(15.0f);
						textView.setText(R.string.info_msg_calibrate1);
						linearLayout.addView(textView);
						builder.setPositiveButton(R.string.close, new DismissClickListener(1) );
				        builder.setNegativeButton(R.string.noshow_msg, new CompassDialogListener(SmartMetal.this, 1));
						AlertDialog dialog = builder.create();
						dialog.show();
						setTheme(currentTheme);
					}
				}
			} else {   //if doesnt have a magnetic sensor
				// Without a magnetic sensor, an error naming the device model is shown. OK closes
				// it, and the exit button uses CompassDialogListener mode 2, whose default branch
				// opens this app's uninstall screen and exits the process.
				ScrollView scrollView = new ScrollView(this);
				LinearLayout linearLayout = new LinearLayout(this);
				scrollView.addView(linearLayout);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setPadding(20, 10, 20, 10);
				AlertDialog.Builder  builder = new AlertDialog.Builder(this, R.style.MyDialog_LIGHT);
				builder.setView(scrollView);
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(R.drawable.compass_magnet);
				linearLayout.addView(imageView);
				TextView textView = new TextView(this);
				textView.setTextSize(5.0f);
				textView.setText("\n");
				linearLayout.addView(textView);
				textView = new TextView(this);
				textView.setTextAppearance(SmartMetal.this,  android.R.style.TextAppearance_Medium_Inverse);
				textView.setText(getString(R.string.no_magnetic_error) + " (" + Build.MODEL + ")");
				textView.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
				linearLayout.addView(textView);
				builder.setPositiveButton(R.string.ok, new DismissClickListener(2) );
				builder.setNegativeButton(R.string.menu_exit, new CompassDialogListener(SmartMetal.this, 2));
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}

		//set user interface, current style and interface
		colorStyle =  prefs.getInt("mystyle_metal_rgb", 0);
		//migrate the old style preference
		int oldStyle =  prefs.getInt("mystyle_metal", 0);
		// Old style values are remapped once into the new key and the old key is removed, so this
		// runs only on the first start after an old value was stored. Example: old 3 becomes 2,
		// old 2 becomes 3, 1 stays 1, and any other nonzero value becomes 0.
		if ( oldStyle != 0) {
			prefsEditor.remove("mystyle_metal");
			switch (oldStyle) {
				case 3:
					oldStyle = 2;
					break;
				case 2:
					oldStyle = 3;
					break;
				case 1:
					oldStyle = 1;
					break;
				default:
					oldStyle = 0;
					break;
			}
			prefsEditor.putInt("mystyle_metal_rgb", oldStyle);
			prefsEditor.apply();

			colorStyle = oldStyle;
		}

		metalStyle = new MetalThemeResources(SmartMetal.this, colorStyle, landscape);
		setContentView(R.layout.drawer_metal);

		//for the magnetic sensor screen view
		metalView = findViewById(R.id.custom_view);
		// MetalView reports to the sound player; the controller gets the application context and
		// is attached to the view in onStart.
		metalView.setListener(beepPlayer);
		sensorController = new MagneticSensorController(this.getApplicationContext());

		metalView.setBackgroundResource(metalStyle.getBackgroundResource());   //to set the background resource for metal main

		createBannerAd();

        //set bottom layout
		LinearLayout adLayout = findViewById(R.id.st_bottom);

		//adjust height
		int bannerHeight =  AppUtils.getAdaptiveAdSize(this, 100f).getHeightInPixels(this);
		if(!landscape) {
			RelativeLayout.LayoutParams paramAd = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
			paramAd.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adLayout.setLayoutParams(paramAd);
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics ();
			display.getMetrics(outMetrics);
			// The landscape bar spans 53.5 % of the screen width, the factor createBannerAd passes
			// for the landscape ad; for example, 2000 px wide gives 1070 px.
			int widthBanner = (int) (outMetrics.widthPixels * 53.5f / 100);
			RelativeLayout.LayoutParams paramAd = new RelativeLayout.LayoutParams( widthBanner, bannerHeight);
			paramAd.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paramAd.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adLayout.setLayoutParams(paramAd);
		}
		// In review mode updateBottomBar is not called here, so the bar keeps whatever background
		// the layout gives it.
		if(!AppUtils.isReviewMode(this)) {
			updateBottomBar(this);
		}

        //navigation drawer
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new DrawerToggleListener(this, this, drawer, toolbar);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.drawer_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The version label is filled in only when both the header text view and the package info
        // exist; a NameNotFoundException is only logged.
        View headerLayout = navigationView.getHeaderView(0);
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			TextView drawerTextView = headerLayout.findViewById(R.id.drawer_text);
			if (drawerTextView != null  &&  packageInfo != null) {
				drawerTextView.setText(getString(R.string.navigation_version).concat(packageInfo.versionName));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		findViewById(R.id.appBar).setOutlineProvider(null);   //remove elevation
		
		// show a notice once a year has passed since the release date
		if (System.currentTimeMillis() > AppUtils.releaseDate.getTimeInMillis() + (1000l * 60 * 60 * 24 * 365 * 1) ) {
			AlertDialog.Builder expireDialog = new AlertDialog.Builder(this);
			expireDialog.setTitle("Notification");
			expireDialog.setIcon(R.mipmap.icon);
			expireDialog.setMessage(R.string.expire_error);
			expireDialog.setPositiveButton(R.string.ok, new ExpireDialogListener(this, 1));
			expireDialog.setNegativeButton(R.string.rate_later, new CustomDialogDismissListener(1));

			expireDialog.show();
		}

		// Consent status is refreshed from the second launch on, so the first launch skips it.
		if(launchCount >= 2) {
			ConsentInfoLoader consentLoader = new ConsentInfoLoader(this);
			consentLoader.requestConsentUpdate();
		}

		// Registered with this activity as lifecycle owner, so the dispatcher drops the callback
		// once the activity is destroyed.
		MainBackPressCallback backPressCallback = new MainBackPressCallback(SmartMetal.this, this);
		getOnBackPressedDispatcher().addCallback(this, backPressCallback);
		// Hardware volume keys then adjust the media stream rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	/*
	 * set Ad mode (banner) 
	 */
	final void createBannerAd() {
		// Any exception while creating or loading the ad is only logged, so a failing ad does not
		// stop onCreate.
		try {
			adView = new AdView(this);
			// Landscape uses its own ad unit and the 53.5 width factor, matching the narrowed
			// bottom bar set up in onCreate.
			if(landscape) {
				adView.setAdUnitId(getString(R.string.banner_adaptive_id_land));
				adView.setAdSize(AppUtils.getAdaptiveAdSize(this, 53.5f));
			} else {
				adView.setAdUnitId(getString(R.string.banner_adaptive_id));
				adView.setAdSize(AppUtils.getAdaptiveAdSize(this, 100f));
			}
			LinearLayout layout = findViewById(R.id.ad_container);
			// Clearing the container first keeps a single AdView in it if this method runs again.
			layout.removeAllViews();
			layout.addView(adView); //Add Ad to the view.

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new MainAdListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The next Back finishes. */
	final void onRateDialogShown() {
		introPending = true;
	}

	final void updateBottomBar(Context context) {
		// background of the bottom bar depends on the style, orientation and screen size
		LinearLayout bottomLinear = findViewById(R.id.st_bottom);
		int bottomResource;
		// colorStyle 4 takes the _w drawables and other styles the _b set. Landscape uses 55;
		// otherwise a screen size class of 3 or more (large or extra large) uses 50 and smaller
		// screens 60. Example: a normal-size phone in portrait with style 0 gets st_port60_b.
		if(colorStyle == 4) {
			bottomResource = landscape?R.drawable.st_port55_w:(((context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK) >= 3)?R.drawable.st_port50_w:R.drawable.st_port60_w);
		} else {
			bottomResource = landscape?R.drawable.st_port55_b:(((context.getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK) >= 3)?R.drawable.st_port50_b:R.drawable.st_port60_b);
		}
		bottomLinear.setBackgroundResource(bottomResource);

		if (AppUtils.isReviewMode(context)) {
			bottomLinear.setOnClickListener(new ViewActionClickListener(SmartMetal.this, 1));
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {

		// Added first so it sits at index 0, where the alarm toggle and onStart look it up to swap
		// its icon.
		MenuItem menuItem = menu.add(Menu.NONE, MENU_ALARM, Menu.NONE, R.string.menu_alarm)
				.setIcon(alarmEnabled?R.drawable.action_sound_on:R.drawable.action_sound_off);
		MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS );

		// Item 1, whose title onPrepareOptionsMenu switches to name the orientation it will change
		// to.
		menu.add(Menu.NONE, MENU_LANDSCAPE, Menu.NONE, R.string.menu_landscape)
				.setIcon(R.drawable.drawer_mode);

		menu.add(Menu.NONE, MENU_SETSTYLE, Menu.NONE, R.string.menu_style)
				.setIcon(R.drawable.drawer_style);

		optionsMenu = menu;

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch(id) {
			case MENU_ALARM:
				// Each menu action plays a click sound only when effects are enabled and the
				// player exists.
				if ( effectEnabled && beepPlayer!=null) {
					beepPlayer.playSound(0);
				}
				// The new state is persisted to alarm_metal, which onStart reads back.
				alarmEnabled = ! alarmEnabled;
				if ( optionsMenu != null) {  // can be null on the first launch
					MenuItem drawerItem = optionsMenu.getItem(0);
					drawerItem.setIcon(alarmEnabled?R.drawable.action_sound_on:R.drawable.action_sound_off);
				}
				prefsEditor.putBoolean("alarm_metal", alarmEnabled);
				prefsEditor.apply();
				break;
			case MENU_LANDSCAPE:
				if ( effectEnabled && beepPlayer!=null) {
					beepPlayer.playSound(1);
				}
				// Flips and stores the orientation so the next onCreate applies it, then requests
				// it now; returns true without passing the item to the superclass.
				landscape = !(landscape);
				prefsEditor.putBoolean("islandscape", landscape);
				prefsEditor.apply();
				this.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			case MENU_SETSTYLE:
				if ( effectEnabled && beepPlayer!=null) {
					beepPlayer.playSound(0);
				}
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					// Style choices from the list go to ExpireDialogListener mode 2; a
					// BadTokenException, raised when the window cannot host a dialog, is only
					// logged.
					builder.setItems(R.array.entries_style_metal, new ExpireDialogListener(this,2));
					builder.show();
				} catch (WindowManager.BadTokenException e) {  //in rare case, show dialog does not show
					e.printStackTrace();
				}
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		// Relies on the landscape item being at index 1, as added in onCreateOptionsMenu.
		MenuItem drawerItem = menu.getItem(1);
		drawerItem.setTitle(landscape?R.string.menu_portrait:R.string.menu_landscape);
        return true;
    }

	@Override
	public final boolean onNavigationItemSelected(MenuItem item) {

		Intent intent;
		// Any failure, such as no app able to handle an intent, is logged; the drawer is still
		// closed and true is returned, so the item counts as handled.
		try {
			switch (item.getItemId()) {
				case R.id.drawer_calibrate:
					AlertDialog compassDialog = CalibrationDialog.create(this);
					compassDialog.show();
					break;
					
				case R.id.drawer_settings:
					intent = new Intent(this, PrefActivity.class);
					startActivity(intent);
					break;
				case R.id.drawer_getpro:
					// Without a magnetic sensor, the pro version link is replaced by the error
					// message.
					if (! hasMagnetic) {
						AppUtils.showMessage(this, getString(R.string.no_magnetic_error));
						break;
					}
					intent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.app_pro_ver)));
					startActivity(intent);
					break;
				case R.id.drawer_feedback:
					intent = new Intent(Intent.ACTION_SEND);
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					String countryISO = telephonyManager.getNetworkCountryIso();

					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.my_email)});
					// Subject is the version label and device model, then the network country
					// code. With comma format that is ", xx", or a space when the code is empty;
					// otherwise ". xx" or a period. Example: code "xx" with comma format gives
					// "[label] MODEL, xx".
					intent.putExtra(Intent.EXTRA_SUBJECT, "[" + getString(R.string.app_metal_ver) + "] " + Build.MODEL +
							(AppUtils.useCommaFormat(this)?(countryISO.length()>0?", "+countryISO:" "):(countryISO.length()>0?". "+countryISO:".")));
					intent.putExtra(Intent.EXTRA_TEXT, "");
					startActivity(intent);
					break;
				case R.id.drawer_moreapps:
					AppUtils.openMoreApps(this);
					break;
				case R.id.drawer_share:
					intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("text/*");
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
					// The shared text ends with the store listing link built from this app's
					// package name.
					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + "\n\nhttps://play.google.com/store/apps/details?id="+ getPackageName() + "\n");
					startActivity(Intent.createChooser(intent, getString(R.string.menu_sharevia)));
					break;
				case R.id.drawer_youtube:
					AppUtils.openYoutube(this, getString(R.string.my_youtube_metal), "");
					break;
				case R.id.drawer_blog:
					intent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.my_homepage_metal)));
					startActivity(intent);
					break;
				default:
					break;
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	protected final void onStart() {
	    super.onStart();

	    // Skipped while a restart is pending, because sensorController was never created in
	    // onCreate.
	    if(restartPending) return;
		
		effectEnabled = prefs.getBoolean("iseffectcompass", true);
		vibrateEnabled = prefs.getBoolean("isvibratecompass", true);		
		alarmEnabled = prefs.getBoolean("alarm_metal", false);
		// Levels are stored as strings, so parseInt throws on non-numeric text; a stored -1 is
		// rewritten as 0 and saved.
		beepLevel =  Integer.parseInt( prefs.getString("beeplevel_metal", "0") );
		if (beepLevel == -1) {
			beepLevel = 0;
			prefsEditor.putString("beeplevel_metal", "0");
			prefsEditor.apply();
		}
		beepKind =  Integer.parseInt( prefs.getString("beepkind_metal", "0") );
		if(optionsMenu != null) {  // can be null on the first launch
			MenuItem menuItem = optionsMenu.getItem(0);
			menuItem.setIcon(alarmEnabled?R.drawable.action_sound_on:R.drawable.action_sound_off);
		}

		// Attached and started here and stopped in onStop, so sensing runs only while the activity
		// is visible.
		sensorController.setView(metalView);
		sensorController.start();

		// The sound pool is set up on each start with the beep kind chosen in preferences.
		beepPlayer.initSoundPool(beepKind);

		// If more than an hour (3,600,000 ms) has passed since app_start_time, or the key is
		// missing and reads 0, Intro is started and this activity finishes with a fade.
		if (System.currentTimeMillis() >  prefs.getLong("app_start_time", 0l) + (1000l * 60 * 60) ) {   //duration 1 hour
			Intent intent = new Intent(getApplicationContext(), Intro.class);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}

		// The same delayed action 1 that scheduleDelayedAction posts, run 500 ms later while
		// Intro.adOpened is set.
		if (Intro.adOpened) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new DelayedActionRunnable(this, 1), 500);
		}
	}

	@Override
	protected final void onStop() {
		super.onStop(); 
		
		if(restartPending) return;  
		
		// stop the sensor controller
		sensorController.stop();
	}
	
	@Override
	protected final void onResume() {
		//resume the banner
		super.onResume();  // Always call the superclass method first
		
		if(restartPending) return;

		if (adView != null) adView.resume();
	}
	
	@Override
	protected final void onPause() {
		// No restart check is needed here because adView is still null on that path, so the null
		// test covers it.
		if (adView != null) adView.pause();

		super.onPause();
	}
	
	@Override
	protected final void onDestroy() {
		// The ad is destroyed before super.onDestroy and the field cleared, so later calls see
		// null.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		super.onDestroy();
		
		if(restartPending) return;
		
		if (beepPlayer!=null) {
				new Handler(Looper.getMainLooper()).postDelayed(new SoundReleaseRunnable(beepPlayer), 100);
		}
		// Delayed action 0 runs on the main looper 100 ms after destruction, as does the sound
		// player release posted just above.
		if(restartOnDestroy) {
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new DelayedActionRunnable(this, 0), 100);
		}
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Display.getCutout needs API 29, which this version check guarantees.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();

			DisplayCutout displayCutout = getWindowManager().getDefaultDisplay().getCutout();
			// show the status bar in portrait mode when the display has a cutout
			if (insets != null && (insets.getDisplayCutout() != null || displayCutout != null)) {

				// Only in portrait with no restart pending: API 31 and up shows the status bars
				// through the insets controller, while older versions clear the fullscreen flag.
				if (!landscape && !restartPending) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						WindowInsetsController windowInsetsController = getWindow().getInsetsController();
						if (windowInsetsController != null) {
							windowInsetsController.show(WindowInsets.Type.statusBars());
						}
					} else {
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}

				}
			}

		}
	}
}
