/*
 * Robolectric tests of the premium screen's billing outcomes: the fallback list and a failed buy,
 * a delivered purchase, and an item that is already owned. Each test opens the screen with
 * openPremium, feeds results straight into onPurchasesUpdated using BillingResult objects from
 * result(), and checks the five premium flags with assertPaid. A granted purchase is followed
 * through the relaunch: PremiumActivity starts CheckSDCard with a flag and finishes, and
 * CheckSDCard then starts Home on a cleared task.
 */
package com.seltavik.ed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.seltavik.ed.database.AppState;
import com.seltavik.ed.historic.building.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    /** The premium screen after its delayed store query; from the app's start, Settings' premium link. */
    private PremiumActivity openPremium(boolean fromSettings) {
        // When not opened from Settings, the screen starts from an empty intent that carries no
        // caller extras.
        Intent next = new Intent();
        if (fromSettings) {
            SettingsContactUsActivity settings = SettingsContactUsActivityTest.openSettings();
            settings.findViewById(R.id.tv_premium).performClick();
            next = shadowOf(settings).getNextStartedActivity();
        }
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, next).setup().get();
        // A plain idle() would not run delayed posts, so idleFor advances the clock three seconds
        // to let them fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return premium;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void assertPaid(SharedPreferences prefs, boolean paid) {
        // Each flag name is passed as the assertion message, so a failure names which of the five
        // flags is wrong.
        for (String flag : new String[]{"is_premium_all", "is_premium_ad", "is_premium_place", "is_premium_recipe", "is_premium_language"}) {
            assertEquals(flag, paid, prefs.getBoolean(flag, false));
        }
    }

    @Test
    public void showsFallbackAdFreeItemAndBuyingEndsUnpaid() {
        PremiumActivity premium = openPremium(true);
        RecyclerView list = premium.findViewById(R.id.my_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls, getChildAt(0) below would find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("Ad free", ((TextView) list.getChildAt(0).findViewById(R.id.inapp_title)).getText().toString());
        assertEquals("$1.99", ((TextView) list.getChildAt(0).findViewById(R.id.inapp_price)).getText().toString());

        // Clicking the only item tries a purchase. The test expects the failure toast and no flag
        // set.
        list.getChildAt(0).performClick();
        assertEquals("Problem in purchase. Please try again later!", ShadowToast.getTextOfLatestToast());
        assertPaid(premium.getSharedPreferences("myPref", Context.MODE_PRIVATE), false);
    }

    @Test
    public void purchaseHandedInSetsFlagsAndRelaunchesThroughCheckSDCard() throws Exception {
        PremiumActivity premium = openPremium(false);
        // The JSON describes a purchased, acknowledged ad-free product only, yet the assertion
        // below expects all five flags set.
        Purchase purchase = new Purchase("{\"productId\":\"com.seltavik.ed.premium.adfree\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"test-token\",\"acknowledged\":true}", "test-signature");
        premium.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase));
        assertPaid(premium.getSharedPreferences("myPref", Context.MODE_PRIVATE), true);
        assertEquals("Enjoy Ad Free Version", ShadowToast.getTextOfLatestToast());

        // The grant ends with a relaunch: CheckSDCard is started with isAppLaunchAfterInapp true,
        // and the premium screen is finishing.
        Intent relaunch = shadowOf(premium).getNextStartedActivity();
        assertEquals(CheckSDCard.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.getBooleanExtra("isAppLaunchAfterInapp", false));
        assertTrue(premium.isFinishing());

        CheckSDCard launcher = Robolectric.buildActivity(CheckSDCard.class, relaunch).setup().get();
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on Home's intent drops the old back stack.
        // AppState.relaunchAfterPurchase reads false once the launcher has handled the relaunch.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AppState.relaunchAfterPurchase);
    }

    @Test
    public void alreadyOwnedOffersRestoreWhichGrants() {
        PremiumActivity premium = openPremium(false);
        // ITEM_ALREADY_OWNED with a null purchase list shows the restore dialog and grants nothing
        // yet.
        premium.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(premium.getString(R.string.already_purchased_msg), shadowOf(dialog).getMessage().toString());
        assertPaid(premium.getSharedPreferences("myPref", Context.MODE_PRIVATE), false);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the restore run before the flags are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertPaid(premium.getSharedPreferences("myPref", Context.MODE_PRIVATE), true);
        assertEquals(CheckSDCard.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
    }
}
