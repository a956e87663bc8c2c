/*
 * Registers the device for Google Cloud Messaging when Play services and a network are available,
 * then decides what to show. A launch from a notification stores the event's day, month and year
 * as the home date; otherwise the first creation in a process schedules a repeating alarm for
 * MyStartServiceReceiver, and the first launch or a new calendar month sends the user to
 * HomeActivity instead. If neither redirect happens, it inflates the SlidingLayout, wires the day,
 * month and year buttons to swap fragments in main_content_fragment, and shows the saved start
 * view, whose tab onResume highlights again.
 */
package com.altanor.droid.ecalapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.FensaLio.WebServices.cCalWebservice.cCalWebservice;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.altanor.droid.ReminderService.MyStartServiceReceiver;
import com.altanor.droid.common.ActionBarUtility;
import com.altanor.droid.common.Common;
import com.altanor.droid.common.SharedPreferenceUtil;
import com.altanor.droid.common.SlidingLayout;
import com.altanor.droid.common.TabBackground;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class ContentActivity extends ActionBarActivity {

    /**
     * Static, so it is reset only when the process starts again; the alarm and default start view
     * are set on the first onCreate of each process, not on each launch.
     */
    private static boolean isFirstRun = true;
    /**
     * 20 * 1 * 60 * 1000 = 1,200,000 ms, a 20-minute alarm interval.
     */
    private static final long REPEAT_TIME = 20*1 * 60 * 1000;
    private SlidingLayout sLayout;
    private ImageButton dailyLinkBtn;
    private ImageButton monthlyLinkBtn;
    private ImageButton yearlyLinkBtn;
    private DayFragment dayFragment;
    private MonthFragment monthFragment;
    private YearFragment yearFragment;
    GoogleCloudMessaging gcm;
    String regid;
    String SENDER_ID = "YOUR_SENDER_ID";

    public static final String EXTRA_MESSAGE = "message";
    /**
     * Keys in the GCM preferences file; the stored app version lets getRegistrationId discard an
     * id saved under another version code.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Request code passed with the Play services error dialog.
     */
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    AtomicInteger msgId = new AtomicInteger();
       @Override
       protected void onCreate(Bundle savedInstanceState) {

           super.onCreate(savedInstanceState);
           //checking GCM availability
           if(checkPlayServices())
           {
                // Registration needs both Play services and a connection; if either is missing,
                // onCreate goes on without an id and tries again on the next creation.
                if(Common.isConnectedToInternet(getApplicationContext()))
               {
               gcm = GoogleCloudMessaging.getInstance(this);
               regid = getRegistrationId(getApplicationContext());

               // An empty id means none is stored or it was saved under another app version, so a
               // new one is requested off the main thread.
               if (regid.isEmpty()) {
                     registerInBackground();
               }

           }
           }


           //there is possibilities that this activity launched from notification
           //hence if notification fired all the three view pref have to update to show the title accordingly
           Intent notIntent = getIntent();
           // A notification launch skips the first-run alarm setup and the month check below, and
           // opens whichever view was last saved as the start fragment.
           boolean fromNotification = notIntent.getBooleanExtra("fromNotification",false);


           if(fromNotification) {
               // Falls back to the current time when no timestamp was passed.
               long viewMilli = notIntent.getLongExtra("viewMilli", new Date().getTime());
               //start day fragment with the preferences of passed event
               Calendar calStartDate = Calendar.getInstance();
               calStartDate.setTimeInMillis(viewMilli);
               SharedPreferenceUtil.setHomeDayPref(getApplicationContext(), calStartDate.get(Calendar.DAY_OF_MONTH));
               // Calendar.MONTH is zero-based, so one is added: month index 0 is stored as 1.
               SharedPreferenceUtil.setHomeMonthPref(getApplicationContext(), calStartDate.get(Calendar.MONTH) + 1);
               SharedPreferenceUtil.setHomeYearPref(getApplicationContext(), calStartDate.get(Calendar.YEAR));

           }else {


               //checking  - for first time
               //setting first fragment as day
               //starting a broadcastReceiver to call a services in intervals
               if (isFirstRun) {
                   // The day view (1) becomes the default start view.
                   SharedPreferenceUtil.setStartFragmentNum(getApplicationContext(), 1);//default load daily
                   isFirstRun = false;
                   AlarmManager service = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                   Intent intent = new Intent(this, MyStartServiceReceiver.class); // create an Intent to start the MyStartServiceReceiver
                   // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this receiver so
                   // the alarm carries the fresh Intent.
                   PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT); // create a PendingIntent from the Intent

                   Calendar cal = Calendar.getInstance();
                   cal.add(Calendar.SECOND, 30);  //Delay of 30 seconds
                   // Fires first about 30 seconds from now, then every REPEAT_TIME.
                   service.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), REPEAT_TIME, pending);

                   // AlarmManager keeps one alarm per matching PendingIntent, so this exact
                   // repeating alarm replaces the inexact one set just above.
                   service.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), REPEAT_TIME, pending);

               }

               // The pattern gives the abbreviated month name and four-digit year in the default
               // locale; comparing these strings detects a new calendar month.
               SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM-yyyy");
               // On the very first launch the month is recorded, the month alert flag is set and
               // HomeActivity opens; finish and return stop the rest of setup, so no layout is
               // inflated here.
               if (SharedPreferenceUtil.getFirstTimePref(this)) {
                   SharedPreferenceUtil.setFirstTimePref(this, false);
                   SharedPreferenceUtil.setFirstTimeMonthYearPref(this, monthYearFormat.format(Calendar.getInstance().getTime()));

                   SharedPreferenceUtil.setMonthAlertMessage(this, true);

                   Intent homeInt = new Intent(getApplicationContext(), HomeActivity.class);
                   startActivity(homeInt);
                   finish();
                   return;

               } else if (!monthYearFormat.format(Calendar.getInstance().getTime()).equals(SharedPreferenceUtil.getFirstTimeMonthYearPref(this))) {
                   // When the stored month-year differs from now the same redirect happens, once
                   // per new month, since afterwards the stored value matches.
                   SharedPreferenceUtil.setFirstTimeMonthYearPref(this, monthYearFormat.format(Calendar.getInstance().getTime()));
                   SharedPreferenceUtil.setMonthAlertMessage(this, true);

                   Intent homeInt = new Intent(getApplicationContext(), HomeActivity.class);
                   startActivity(homeInt);
                   finish();
                   return;

               }


           }

           //customizing sliding layout
           sLayout = (SlidingLayout) getLayoutInflater().inflate(
                   R.layout.activity_content, null);
           // SlidingLayout reads its menu and content by child index, so this layout's root must
           // be a SlidingLayout with the menu first and the content second.
           setContentView(sLayout);



           //initializing fragment manager
           final FragmentManager fragmentManager = getSupportFragmentManager();

           //adding common activities.
           final ImageView btnMenu = ActionBarUtility.CommonActivities(getSupportActionBar(),sLayout,this,fragmentManager);

           //daily fragment
           dailyLinkBtn = (ImageButton) findViewById(R.id.dailyLinkBtn);

           // Each tab listener acts only when its fragment is not already showing and the menu is
           // not mid-animation; otherwise the click is ignored.
           dailyLinkBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(final View view) {

                   // replace removes the previous fragment, so only the current view's tag can be
                   // found; a non-null result means the day view is already shown.
                   if (fragmentManager.findFragmentByTag("dayFragment") == null && !sLayout.isMenuSliding()) {

                       // The saved number makes this the start view for the next creation and for
                       // onResume's tab highlight.
                       SharedPreferenceUtil.setStartFragmentNum(getApplicationContext(), 1);
                       SharedPreferenceUtil.setCurrentDatePref(getApplicationContext());
                       TabBackground.toggle(sLayout,1);
                       // Resets the menu icon that ActionBarUtility returned for the action bar.
                       btnMenu.setImageResource(R.drawable.menu);
                       // toggleMenu flips the menu: from SHOWN it slides closed, from HIDDEN it
                       // slides open.
                       sLayout.toggleMenu();

                       dayFragment = new DayFragment();
                       FragmentTransaction transaction = fragmentManager.beginTransaction();
                       transaction.replace(R.id.main_content_fragment, dayFragment,
                               "dayFragment");
                       transaction.commit();

                   }
               }
           });

           //Monthly Fragment
           monthlyLinkBtn = (ImageButton) findViewById(R.id.monthlyLinkBtn);

           monthlyLinkBtn.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View view) {
                   if (fragmentManager.findFragmentByTag("monthFragment") == null && !sLayout.isMenuSliding()) {

                       SharedPreferenceUtil.setStartFragmentNum(getApplicationContext(), 2);
                       SharedPreferenceUtil.setCurrentDatePref(getApplicationContext());
                       // Unlike the day tab, the month and year tabs also clear the today flag.
                       SharedPreferenceUtil.setIsFragmentToday(getApplicationContext(), false);
                       TabBackground.toggle(sLayout,2);
                       btnMenu.setImageResource(R.drawable.menu);
                       sLayout.toggleMenu();

                       monthFragment = new MonthFragment();
                       FragmentTransaction transaction = fragmentManager.beginTransaction();
                       transaction.replace(R.id.main_content_fragment, monthFragment,
                               "monthFragment");
                       transaction.commit();

                   }
               }
           });

           //Yearly Fragment
           yearlyLinkBtn = (ImageButton) findViewById(R.id.yearlyLinkBtn);
           yearlyLinkBtn.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View view) {
                   if (fragmentManager.findFragmentByTag("yearFragment") == null && !sLayout.isMenuSliding()) {
                       SharedPreferenceUtil.setStartFragmentNum(getApplicationContext(), 3);
                       SharedPreferenceUtil.setCurrentDatePref(getApplicationContext());
                       SharedPreferenceUtil.setIsFragmentToday(getApplicationContext(), false);
                       TabBackground.toggle(sLayout, 3);
                       btnMenu.setImageResource(R.drawable.menu);
                       sLayout.toggleMenu();

                       yearFragment = new YearFragment();
                       FragmentTransaction transaction = fragmentManager.beginTransaction();
                       transaction.replace(R.id.main_content_fragment, yearFragment,
                               "yearFragment");
                       transaction.commit();
                   }
               }
           });



           // Values 1 to 3 show the matching fragment and highlight its tab; any other value adds
           // no fragment.
           int startFragment = SharedPreferenceUtil.getStartFragmentNum(this);

           FragmentTransaction transaction = fragmentManager.beginTransaction();
           switch (startFragment) {
               case 1:
                   TabBackground.toggle(sLayout,1);
                   dayFragment = new DayFragment();
                   transaction.replace(R.id.main_content_fragment, dayFragment,
                           "dayFragment");
                   transaction.commit();
                   break;
               case 2:
                   TabBackground.toggle(sLayout, 2);
                   monthFragment = new MonthFragment();
                   transaction.replace(R.id.main_content_fragment, monthFragment,
                           "monthFragment");
                   transaction.commit();
                   break;

               case 3:
                   TabBackground.toggle(sLayout,3);
                   yearFragment = new YearFragment();
                   transaction.replace(R.id.main_content_fragment, yearFragment,
                           "yearFragment");
                   transaction.commit();
                   break;


           }

       }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the highlight from the saved number so it matches the view last chosen.
        TabBackground.toggle(sLayout,SharedPreferenceUtil.getStartFragmentNum(this));
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; a recoverable problem shows the Play
     * services resolution dialog, an unrecoverable one finishes the activity, and both return
     * false.
     */
    private boolean checkPlayServices() {
           int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
           boolean isGooglePlayServicesAvailable = true;
           if (resultCode != ConnectionResult.SUCCESS) {
               if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                   GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                           PLAY_SERVICES_RESOLUTION_REQUEST).show();
               } else {
                   finish();
               }
               isGooglePlayServicesAvailable = false;
           }
           return isGooglePlayServicesAvailable;
       }

       private void registerInBackground() {
           // Runs in an AsyncTask because gcm.register blocks on network I/O.
           new AsyncTask<Void, Void, String>() {
               @Override
               protected String doInBackground(Void... params) {
                   String msg = "";
                   try {
                       if (gcm == null) {
                           gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                       }
                       // The id is sent to the backend before it is stored; an IOException skips
                       // what follows, so nothing is saved and the next onCreate finds an empty id
                       // and retries.
                       regid = gcm.register(SENDER_ID);
                       msg = "Device registered, registration ID=" + regid;

                       sendRegistrationIdToBackend();

                       // Persist the regID - no need to register again.
                       storeRegistrationId(getApplicationContext(), regid);
                   } catch (IOException ex) {
                       msg = "Error :" + ex.getMessage();
                   }
                   return msg;
               }

           }.execute(null, null, null);
       }

       /**
        * Saves the id with the current version code so that a later app update invalidates it.
        */
       private void storeRegistrationId(Context context, String regId) {
           final SharedPreferences prefs = getGcmPreferences(context);
           int appVersion = getAppVersion(context);
           SharedPreferences.Editor editor = prefs.edit();
           editor.putString(PROPERTY_REG_ID, regId);
           editor.putInt(PROPERTY_APP_VERSION, appVersion);
           editor.commit();
       }

       //get Shared preference registeration ID
       private String getRegistrationId(Context context) {
           final SharedPreferences prefs = getGcmPreferences(context);
           String registrationId = prefs.getString(PROPERTY_REG_ID, "");
           if (registrationId.isEmpty()) {
               registrationId = "";
           } else {
               // Integer.MIN_VALUE as default means a missing version never equals a real version
               // code; e.g. stored 3 against current 4 returns "" and forces a new registration.
               int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
               int currentVersion = getAppVersion(context);
               if (registeredVersion != currentVersion) {
                   registrationId = "";
               }
           }
           return registrationId;
       }

       /**
        * @return Application's version code from the {@code PackageManager}.
        */
       private static int getAppVersion(Context context) {
           // Looks up the app's own package for its versionCode; a NameNotFoundException is
           // rethrown as an unchecked RuntimeException.
           try {
               PackageInfo packageInfo = context.getPackageManager()
                       .getPackageInfo(context.getPackageName(), 0);
               return packageInfo.versionCode;
           } catch (PackageManager.NameNotFoundException e) {
               // should never happen
               throw new RuntimeException("Could not get package name: " + e);
           }
       }

       /**
        * @return Application's {@code SharedPreferences}.
        */
       private SharedPreferences getGcmPreferences(Context context) {
           // The preferences file is named after the class's simple name, so renaming the class
           // points to a new, empty file and triggers a fresh registration.
           return getSharedPreferences(ContentActivity.class.getSimpleName(),
                   Context.MODE_PRIVATE);
       }

       private void sendRegistrationIdToBackend() {
           // Runs on the AsyncTask's background thread, so the web service call does not block the
           // UI; it reports the platform name and the current regid.
           cCalWebservice calWebservice = new cCalWebservice();
           calWebservice.setUrl(Common.WebServiceWsdlUrl);
           //updating webservice

           calWebservice.checkDevice("android", regid);
       }

   }
