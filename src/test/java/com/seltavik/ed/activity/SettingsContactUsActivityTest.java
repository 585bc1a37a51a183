/*
 * Robolectric tests of the settings screen: the daily term-of-the-day notification time and
 * switch, the FAQ page, and the privacy link. openSettings opens the screen from Home's menu and
 * is also used by PremiumActivityTest. The notification test reads AlarmManager through its shadow
 * and reads the activity's prefs field to confirm that the switch cancels the alarm and then
 * schedules it again at the picked time.
 */
package com.seltavik.ed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.seltavik.ed.historic.building.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsContactUsActivityTest {

    /** Settings as the home screen's menu_settings opens it. */
    static SettingsContactUsActivity openSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_settings).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Checking the component here makes a wrong menu target fail in the helper rather than
        // later in a test.
        assertEquals(SettingsContactUsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsContactUsActivity.class, next).setup().get();
    }

    @Test
    public void termOfTheDaySwitchSchedulesAtChosenTimeAndCancels() {
        SettingsContactUsActivity settings = openSettings();
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);

        settings.findViewById(R.id.tv_time_notification).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 15:05 is given in 24-hour form; the label then shows it in 12-hour form with a leading
        // zero, "03:05 PM".
        picker.updateTime(15, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("03:05 PM", ((TextView) settings.findViewById(R.id.tv_time_notification)).getText().toString());

        View notificationSwitch = settings.findViewById(R.id.switch_notification);
        // The switch starts on, so the first click turns it off: no alarm remains and the
        // preference is stored as false.
        notificationSwitch.performClick();
        assertTrue(shadowAlarms.getScheduledAlarms().isEmpty());
        assertFalse(settings.prefs.getBoolean("show_term_of_the_day_notification", true));

        // The second click turns the switch back on and schedules one alarm at the time picked
        // above.
        notificationSwitch.performClick();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowAlarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(scheduled.get(0).getTriggerAtMs());
        assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The trigger must lie in the future, so if 15:05 has already passed today the alarm falls
        // on the next day; the next assertion requires it to repeat each day.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());
    }

    @Test
    public void faqOpensTheShippedPage() throws Exception {
        SettingsContactUsActivity settings = openSettings();
        settings.findViewById(R.id.contactus_faq).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals("file:///android_asset/faq.html", next.getStringExtra("url"));

        // Opening the page with Settings' own intent checks that ExternalPagesActivity loads the
        // url extra and titles its toolbar "FAQ".
        ExternalPagesActivity page = Robolectric.buildActivity(ExternalPagesActivity.class, next).setup().get();
        assertEquals("file:///android_asset/faq.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("FAQ", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        // Opening the asset throws if faq.html is not among the app's assets, so the test fails
        // when the page is not packaged.
        RuntimeEnvironment.getApplication().getAssets().open("faq.html").close();
    }

    @Test
    public void privacyOpensInACustomTab() {
        SettingsContactUsActivity settings = openSettings();
        settings.findViewById(R.id.contactus_privacy).performClick();
        Intent tab = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("http://www.publisher.example/privacy.php", tab.getDataString());
        // The session extra marks the view intent as a custom tab. The title and toolbar extras
        // must match SHOW_PAGE_TITLE and the app's title_bg colour.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(CustomTabsIntent.SHOW_PAGE_TITLE, tab.getIntExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, 0));
        assertEquals(settings.getColor(R.color.title_bg), tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
    }
}
