/*
 * Shows a settings screen whose switches, time label and links all read and write the private
 * "myPref" preferences through one shared editor. onCreate binds every view, sets each control
 * from the stored values and only then attaches listeners. Changing the daily notification switch
 * or its time writes the new values and then asks WordOfDayNotifier to schedule again. The FAQ and
 * disclaimer links open bundled HTML pages, chosen by night mode, in ExternalPagesActivity;
 * privacy and terms open a web page only when AppUtils reports the device online. onStart and
 * onStop open and close an analytics session for this screen.
 */
package com.seltavik.ed.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import androidx.browser.customtabs.CustomTabsIntent;

import com.seltavik.ed.config.AppConfig;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.notificationWod.WordOfDayNotifier;

import java.util.Calendar;

/**
 * onItemClick is required by AdapterView.OnItemClickListener, but its body is empty, so list
 * clicks do nothing here.
 */
public class SettingsContactUsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Nothing in this class assigns backStackCount, so it stays at its default of 0 unless other
     * code sets it; onOptionsItemSelected compares it with 0 and 1.
     */
    protected int backStackCount;
    /**
     * Assigned in onCreate, so onBackPressed and all listeners rely on onCreate having run first.
     */
    private SharedPreferences sharedPreferences;
    private SwitchCompat notificationSwitch, flyerSwitch;
    private TextView premiumText, privacyText, termsText, faqText, timeNotificationText;
    /**
     * One editor shared by every listener; each listener calls apply() after its puts, so changes
     * are written to the in-memory preferences at once.
     */
    private SharedPreferences.Editor prefsEditor;
    private TextView disclaimerText, notificationLabel, flyerLabel;
    private Toolbar toolbar;
    private ImageView premiumIcon, faqIcon;
    private LinearLayout flyerLayout, faqLayout;
    private Context context;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A stored screenWidth of 600 or more gets the scale-close animation, which matches the
        // scale-open animation set in onCreate; a missing key reads as 0 and keeps the default
        // transition.
        if (sharedPreferences.getInt("screenWidth", 0) >= 600) {
            overridePendingTransition(0, R.anim.dialog_close_scale);
        }
    }

    /**
     * Holds the AM/PM text from the most recent time pick; it is null until the user picks a time.
     */
    private String amPm = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate so the opening transition applies to this launch.
        overridePendingTransition(R.anim.dialog_open_scale, R.anim.disappear);
        setContentView(R.layout.contactus_layout);
        drawerToggleEnabled = false;
        context = this;
        toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setupToolbar(true, toolbar);
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setupBannerAd();
        flyerEnabled = false;
        // The preferences are only loaded here when unset, so the same object and editor are kept
        // for the life of the activity.
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
            prefsEditor = sharedPreferences.edit();
        }
        showDrawerMenu = false;
        setToolbarTitle("Settings");
        premiumText = (TextView) findViewById(R.id.tv_premium);
        privacyText = (TextView) findViewById(R.id.contactus_privacy);
        termsText = (TextView) findViewById(R.id.contactus_terms);
        disclaimerText = (TextView) findViewById(R.id.contactus_disclaimer);
        faqText = (TextView) findViewById(R.id.contactus_faq);
        notificationLabel = (TextView) findViewById(R.id.tv_notification);
        notificationSwitch = findViewById(R.id.switch_notification);
        timeNotificationText = (TextView) findViewById(R.id.tv_time_notification);
        flyerSwitch = findViewById(R.id.switch_flyer);
        flyerLabel = (TextView) findViewById(R.id.tv_flyer);
        premiumIcon = (ImageView) findViewById(R.id.premium_icon);
        faqIcon = (ImageView) findViewById(R.id.iv_faq);
        flyerLayout = (LinearLayout) findViewById(R.id.flyer_layout);
        faqLayout = (LinearLayout) findViewById(R.id.faq_layout);
        // hideFlyerOptions also hides the FAQ row, not only the flyer row and switch.
        if (AppConfig.hideFlyerOptions){
            flyerLayout.setVisibility(View.GONE);
            flyerSwitch.setVisibility(View.GONE);
            faqLayout.setVisibility(View.GONE);
        }
        if (AppConfig.hideFaqOption){
            faqText.setVisibility(View.GONE);
            // A NullPointerException is caught and printed, so a layout without the FAQ icon view
            // still finishes onCreate.
            try {
                faqIcon.setVisibility(View.GONE);
            }catch (NullPointerException e){
                e.printStackTrace();
            }

        }

        // The notification key defaults to true, so a fresh install shows the time row and a
        // checked switch.
        if (sharedPreferences.getBoolean("show_term_of_the_day_notification", true) == true) {

            timeNotificationText.setVisibility(View.VISIBLE);

        } else {

            timeNotificationText.setVisibility(View.GONE);
        }

        if (getIntent().getBooleanExtra("animatepremium_btn", false)) {

            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein_fade_out);
            premiumText.setAnimation(animation);
        }

        // Premium state is read from two sources, this activity's preferences and the inherited
        // prefs; either flag hides the premium text and icon.
        if (sharedPreferences.getBoolean("is_premium_all", false)
                || prefs.getBoolean("is_premium_ad", false)) {

            premiumText.setVisibility(View.GONE);
            premiumIcon.setVisibility(View.GONE);
        }

        // After a time is picked, select_time already holds "hh:mm", so only the AM/PM suffix is
        // added. Before that, select_time is normally missing and defaults to "7", which shows as
        // "7:00 AM".
        if (sharedPreferences.getBoolean("time_seted", false)) {

            timeNotificationText.setText(sharedPreferences.getString("select_time", "") + " "
                    + sharedPreferences.getString("wod_set_am_pm", "AM"));

        } else {

            timeNotificationText.setText(sharedPreferences.getString("select_time", "7") + ":00 " + sharedPreferences.getString("wod_set_am_pm", "AM"));

        }

        premiumText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent premiumIntent = new Intent(getApplicationContext(), PremiumActivity.class);
                startActivity(premiumIntent);
            }
        });

        // The switch is checked before its listener is attached, so this initial state does not
        // write preferences or reschedule the notification.
        if (sharedPreferences.getBoolean("show_term_of_the_day_notification", true) == true) {

            notificationSwitch.setChecked(true);

        } else {

            notificationSwitch.setChecked(false);
        }

        // Notification section

        notificationSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning the switch off only clears show_term_of_the_day_notification. Turning it
                // on also sets wod_call_for_first_time, which the time picker sets as well.
                if (!isChecked) {

                    timeNotificationText.setVisibility(View.GONE);

                    prefsEditor.putBoolean("show_term_of_the_day_notification", false).apply();


                } else if (isChecked) {

                    timeNotificationText.setVisibility(View.VISIBLE);
                    prefsEditor.putBoolean("wod_call_for_first_time", true)
                            .apply();
                    prefsEditor.putBoolean("show_term_of_the_day_notification", true)
                            .apply();

                    prefsEditor.apply();

                }

                // Runs for both on and off, after the preference has been written, so any read of
                // the flag during scheduling sees the new state.
                WordOfDayNotifier wordOfDayNotifier = new WordOfDayNotifier(SettingsContactUsActivity.this);
                wordOfDayNotifier.scheduleNotification();

            }
        });
        notificationLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // performClick toggles the switch, so tapping the label goes through the same
                // listener as tapping the switch.
                notificationSwitch.performClick();

            }
        });

        timeNotificationText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The picker opens at the current time; the final false argument selects a 12-hour
                // picker view.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);

                TimePickerDialog mTimePicker = new TimePickerDialog(
                        SettingsContactUsActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker timePicker,
                                                  int selectedHour, int selectedMinute) {

                                // The raw 24-hour hour and minute are stored before any
                                // conversion, while select_time below stores the 12-hour form. For
                                // example, picking 15:05 stores 15 and 5, and select_time becomes
                                // "03:05".
                                prefsEditor.putBoolean("time_seted", true);
                                prefsEditor.putInt("wod_set_time_in_hours",
                                        selectedHour);
                                prefsEditor.putInt("wod_set_time_in_min",
                                        selectedMinute);

                                // Convert the 24-hour value to a 12-hour clock with AM/PM
                                if (selectedHour <= 12) {

                                    // Hour 0 becomes 12 AM and hour 12 stays 12 PM; hours 1 to 11
                                    // keep their value with AM, and hours 13 to 23 lose 12 and get
                                    // PM. For example, 0:30 gives "12:30 AM" and 23:45 gives
                                    // "11:45 PM".
                                    if (selectedHour == 0) {

                                        selectedHour += 12;
                                        amPm = "AM";

                                    } else if (selectedHour == 12) {

                                        amPm = "PM";

                                    } else
                                        amPm = "AM";

                                } else {

                                    selectedHour -= 12;
                                    amPm = "PM";
                                }

                                System.out.println(amPm);

                                prefsEditor.putString("wod_set_am_pm",
                                        amPm).apply();



                                prefsEditor.putString("select_time",
                                        String.format("%02d:%02d", selectedHour, selectedMinute)).apply();
                                // Sets wod_call_for_first_time as the switch does when turned on,
                                // so both paths leave the same flag before rescheduling.
                                prefsEditor.putBoolean("wod_call_for_first_time", true)
                                        .apply();

                                prefsEditor.apply();

                                // The label reads the AM/PM text back from preferences just after
                                // it was applied, so it matches amPm.
                                timeNotificationText.setText(String.format("%02d:%02d", selectedHour, selectedMinute) + " "
                                        + sharedPreferences.getString("wod_set_am_pm", "AM"));
                                // Rescheduling runs only after all the new time values have been
                                // applied.
                                WordOfDayNotifier wordOfDayNotifier = new WordOfDayNotifier(SettingsContactUsActivity.this);
                                wordOfDayNotifier.scheduleNotification();

                            }
                        }, hour, minute, false);
                mTimePicker.show();

            }
        });
        flyerLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                flyerSwitch.performClick();

            }
        });

        // stop_flyer defaults to true, and the switch is set before its listener is attached so
        // this initial state is not written back.
        if (sharedPreferences.getBoolean("stop_flyer", true) == true) {

            flyerSwitch.setChecked(true);

        } else {

            flyerSwitch.setChecked(false);
        }

        //Flyer section
        flyerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flyer switch only stores its checked state under stop_flyer; nothing else on
                // this screen reacts to it.
                if (isChecked) {

                    prefsEditor.putBoolean("stop_flyer", true);

                } else if (!isChecked) {

                    prefsEditor.putBoolean("stop_flyer", false);
                }
                prefsEditor.apply();


            }
        });

        faqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingsContactUsActivity.this, ExternalPagesActivity.class);
                // uiMode is masked to its night bits; only UI_MODE_NIGHT_YES chooses the dark
                // page, so "not night" and "undefined" both use the light page.
                int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                String url;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        url= "file:///android_asset/faq_dark.html";
                        break;

                    default:
                        url = "file:///android_asset/faq.html";
                        break;
                }
                // ExternalPagesActivity receives the asset path as "url" and the heading as
                // "title"; these pages are bundled, so no online check is made.
                intent.putExtra("url", url);
                intent.putExtra("title", "FAQ");
                startActivity(intent);
            }
        });

        //Go to Privacy page section
        privacyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The online check comes first; when offline, the internet dialog is shown and no
                // page is opened.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {

                    // The builder gets the title_bg color twice plus a true flag, and the built
                    // object is then given this activity and the page address.
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(SettingsContactUsActivity.this, R.color.title_bg));
                    builder.setSecondaryToolbarColor(ContextCompat.getColor(SettingsContactUsActivity.this, R.color.title_bg));
                    builder.setShowTitle(true);
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(SettingsContactUsActivity.this,
                            Uri.parse("http://www.publisher.example/privacy.php"));

                } else {

                    AppUtils.checkConnection(SettingsContactUsActivity.this, true, null);
                }

            }
        });

        //Go to Terms and conditions page section
        termsText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flow as the privacy link, with only the page address changed.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(SettingsContactUsActivity.this, R.color.title_bg));
                    builder.setSecondaryToolbarColor(ContextCompat.getColor(SettingsContactUsActivity.this, R.color.title_bg));
                    builder.setShowTitle(true);
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(SettingsContactUsActivity.this,
                            Uri.parse("http://www.publisher.example/terms.php"));

                } else {

                    AppUtils.checkConnection(SettingsContactUsActivity.this, true, null);
                }

            }
        });

        //Go to Disclaimer page section
        disclaimerText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsContactUsActivity.this, ExternalPagesActivity.class);
                // Same night-mode choice as the FAQ link, between the dark and light disclaimer
                // assets.
                int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                String url;
                switch (nightModeFlags) {
                    case Configuration.UI_MODE_NIGHT_YES:
                        url= "file:///android_asset/disclaimer_dark.html";
                        break;

                    default:
                        url = "file:///android_asset/disclaimer.html";
                        break;
                }
                intent.putExtra("url", url);
                intent.putExtra("title", "Disclaimer");
                startActivity(intent);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The return value of super is ignored; the result depends only on the checks below.
        super.onOptionsItemSelected(item);

        // Home with popBackStackImmediate() true and backStackCount below 1 is reported as handled without finishing.
        // Otherwise home with backStackCount 0 finishes the activity, and every path that does not
        // return true returns false.
        if (item.getItemId() == android.R.id.home
                && getSupportFragmentManager().popBackStackImmediate()
                && backStackCount < 1) {
            return true;
        } else if (item.getItemId() == android.R.id.home && backStackCount == 0) {
            finish();
        }

        return false;
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    protected void onStart() {

        super.onStart();
        // Analytics errors are printed and swallowed, so a failure there never stops the screen
        // from starting.
        try {

            AppUtils.getInstance(SettingsContactUsActivity.this).startTracking(getApplicationContext());
            AppUtils.getInstance(SettingsContactUsActivity.this).trackScreenStart("Settings Page");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {

        try {

            // The screen is ended before the session and before super.onStop, the reverse of the
            // order used in onStart.
            AppUtils.getInstance(SettingsContactUsActivity.this).trackScreenEnd("Settings Page");
            AppUtils.getInstance(SettingsContactUsActivity.this).stopTracking(getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }
}
