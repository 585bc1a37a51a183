/*
 * Shows a grid of in-app purchase items and runs the store billing flow that unlocks premium flags
 * kept in shared preferences. onCreate opens preferences and starts a billing connection, inflates
 * the layout, and schedules onDelayedStart three seconds later; that step queries details for the
 * "inapp" SKU list. The response either rebuilds the item list from store details or falls back to
 * a locally built item, and either way installs a new InAppAdapter. Tapping an item records the
 * selected SKU, product id and SkuDetails and launches the billing flow. onPurchasesUpdated
 * acknowledges purchases, writes the premium flags through prefsEditor4, and restarts CheckSDCard.
 */
package com.seltavik.ed.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.seltavik.ed.adapter.InAppAdapter;
import com.seltavik.ed.config.AppConfig;
import com.seltavik.ed.database.AppState;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.databinding.ActivityPremiumBinding;
import com.seltavik.ed.model.InAppPackage;
import com.seltavik.ed.historic.building.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PremiumActivity extends NavigationActivity implements PurchasesUpdatedListener {


    /**
     * SKU ids per product type, read by getSkus; the "inapp" key holds a single id, the same
     * ad-free id that loadPremiumItems and buildPremiumItems use for their item.
     */
    final private static HashMap<String, List<String>> inAppSkus = new HashMap<>();
    final private static HashMap<String, List<String>> testInAppSkus;

    static {
        inAppSkus.put("inapp", Collections.singletonList("com.seltavik.ed.premium.adfree"));
        testInAppSkus = new HashMap<>();
        testInAppSkus.put("inapp", Collections.singletonList("android.test.purchased"));
    }

    /**
     * Created in setupGrid and handed to every InAppAdapter built later, so it exists before the
     * delayed query creates any adapter.
     */
    private InAppAdapter.ItemClickListener itemClickListener;
    /**
     * Replaced as a whole by loadPremiumItems and buildPremiumItems. onPremiumItemClick indexes it
     * by adapter position, and onPurchaseSuccess reads index 0 when nothing has been selected.
     */
    private ArrayList<InAppPackage> premiumItems;
    /**
     * The "myPref" store holding screenWidth and the is_premium_* flags; opened in
     * setupPreferencesAndAnimation, before setupGrid and loadPremiumItems read it.
     */
    private SharedPreferences prefs8;
    private SharedPreferences.Editor prefsEditor4;
    private InAppAdapter adapter;
    private SkuDetailsResponseListener skuDetailsListener;
    /**
     * spanCount is the grid's column count; itemWidth is the pixel width handed to the adapter for
     * each item.
     */
    private int spanCount, itemWidth;
    private BillingClient billingClient;
    private AcknowledgePurchaseResponseListener acknowledgeListener;
    private ActivityPremiumBinding binding;

    /**
     * Stays null until an item is tapped; onPurchaseSuccess then falls back to the first item's
     * SKU, as happens when Restore is used before any tap.
     */
    private String selectedSku = null;
    private SkuDetails selectedSkuDetails;
    /**
     * Starts as "" rather than null, so the equalsIgnoreCase checks in onPurchaseSuccess cannot
     * throw before a tap.
     */
    private String selectedProductId = "";
    private int finishCount;

    /**
     * Set by onBackPressed so that showPurchaseError stays silent for billing callbacks that
     * arrive after the user leaves.
     */
    private boolean backPressed = false;

    /**
     * Schedules the SKU query, sets up the toolbar, and picks the column count from the display
     * rotation. At ROTATION_90 or ROTATION_270 the count is spanCountPremium; otherwise it is one
     * less, so with spanCountPremium of 3 the other rotations get 2 columns. It ends by building
     * the grid.
     */
    public void setupViews() {
        // The Handler is bound to the looper of the calling thread, the main thread from onCreate,
        // so onDelayedStart touches the views on the UI thread. The query made there never checks
        // billingClient.isReady(), so it relies on the connection started in
        // setupPreferencesAndAnimation having finished within the 3000 ms delay.
        Handler  handler=new Handler();
        handler.postDelayed(this::onDelayedStart, 3000);

        setupToolbar(true, binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);

        drawerToggleEnabled = false;
        flyerEnabled = false;
        showDrawerMenu = false;
        setToolbarTitle("BePro");
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int mDisplayRotation = wm.getDefaultDisplay().getRotation();
        if (mDisplayRotation == Surface.ROTATION_90 || mDisplayRotation == Surface.ROTATION_270) {
            spanCount = getResources().getInteger(R.integer.spanCountPremium);
        } else {
            spanCount = getResources().getInteger(R.integer.spanCountPremium) - 1;
        }

        // setupGrid reads prefs8 and binding, which is why onCreate runs
        // setupPreferencesAndAnimation and initBinding before this method.
        setupGrid();
    }

    /**
     * Fires once, 3000 ms after setupViews, and starts the SKU query through onManagerReady.
     */
    private void onDelayedStart() {
        Log.d("Handler","Running Handler");
        onManagerReady();
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Inflates the layout through data binding and shows the loading views;
     * handleManagerAndUIReady hides them again once the query is sent.
     */
    public void initBinding()
    {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_premium_new);
        binding.loadingIndicator.setVisibility(View.VISIBLE);
        binding.loadingContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Opens prefs8 and its editor and starts the billing connection before any view work. A stored
     * screenWidth below 600, including the default 0 when the key is missing, counts as a phone:
     * the phone transition is used and the screen is locked to portrait.
     */
    public void setupPreferencesAndAnimation() {
        prefs8 = getSharedPreferences("myPref", MODE_PRIVATE);
        prefsEditor4 = prefs8.edit();
        prefsEditor4.apply();
        initBillingClient();

        if (prefs8.getInt("screenWidth", 0) < 600) {
            overridePendingTransition(R.anim.phone_activity_push_left_in, R.anim.disappear);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            overridePendingTransition(R.anim.tab_activity_push_left_in, R.anim.disappear);
        }
    }

    /**
     * Shown when the store reports ITEM_ALREADY_OWNED. The dialog cannot be cancelled, so the user
     * must choose: Restore grants the flags for the current selection through onPurchaseSuccess
     * without a new purchase, and Cancel only dismisses.
     */
    public void showAlreadyPurchasedDialog() {
        TextView title = new TextView(this);
        title.setText(getString(R.string.favItemEmptyTitle));
        title.setBackgroundColor(getResources().getColor(R.color.title_bg));
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        AlertDialog.Builder dialogBox = new AlertDialog.Builder(this);

        dialogBox
                .setCancelable(false)
                .setCustomTitle(title)
                .setMessage(getString(R.string.already_purchased_msg))
                .setPositiveButton(R.string.restore, (dialog, whichButton) -> onRestoreClick(dialog, whichButton))
                .setNegativeButton(R.string.cancel_title_case, (dialog, whichButton) -> dialog.dismiss());

        // The button and message views exist only after show(), so they are looked up afterwards.
        // A null transformation method keeps the button labels in their written case. Any
        // exception, such as a missing view, is printed, and the dialog stays up as shown.
        try {
            AlertDialog alert = dialogBox.show();
            Button positiveButton = alert.findViewById(android.R.id.button1);
            positiveButton.setTransformationMethod(null);

            Button negativeButton = alert.findViewById(android.R.id.button2);
            negativeButton.setTransformationMethod(null);

            TextView message = alert.findViewById(android.R.id.message);
            message.setGravity(Gravity.CENTER);

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses first, then grants the flags; onPurchaseSuccess finishes this activity and opens
     * CheckSDCard.
     */
    private void onRestoreClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        onPurchaseSuccess();
    }


    /**
     * Calls through to the normal finish; the only added step is printing finishCount.
     */
    @Override
    public void finish() {
        System.out.println(finishCount);
        super.finish();
    }

    /**
     * Bridges the billing callback to skuDetailsListener. handleManagerAndUIReady assigns that
     * listener before querySkuDetails sends the request, so it is set by the time this runs.
     */
    private void onSkuDetailsResult(BillingResult billingResult, List skuDetailsList) {
        System.out.println("PremiumActivity : onSkuDetailsResponse : Billing Result " + billingResult);
        skuDetailsListener.onSkuDetailsResponse(billingResult, skuDetailsList);
    }

    /**
     * Computes itemWidth as the display width divided by spanCountEntity, then scales it by 1.3 on
     * phones (screenWidth < 600) or by 0.8 otherwise. For example, a width of 1080 with
     * spanCountEntity 3 gives 360, which becomes 468 on a phone. It also installs a layout manager
     * with the current spanCount and reloads premiumItems, and it runs again from
     * onConfigurationChanged.
     */
    private void setupGrid() {
        Point wSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(wSize);
        // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so itemWidth starts as
        // the display width in pixels.
        itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, wSize.x, getResources().getDisplayMetrics());
        itemWidth = itemWidth / getResources().getInteger(R.integer.spanCountEntity);
        if (prefs8.getInt("screenWidth", 0) < 600) {
            itemWidth = (int) (itemWidth * 1.3);
        } else
            itemWidth = (int) (itemWidth * 0.8);

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        binding.recyclerView.setLayoutManager(layoutManager);
        loadPremiumItems();
        System.out.println("PremiumActivity : InApp Billing : inAppPackageList : " + premiumItems.size());

        // Both listeners are created here, before the delayed query builds an adapter or any
        // purchase is acknowledged.
        itemClickListener = (v, position) -> onPremiumItemClick(v, position);
        acknowledgeListener = billingResult -> showPurchaseSuccessToast(billingResult);

    }

    /**
     * Used as the acknowledge callback. The billing result is not inspected, so the same success
     * toast appears for every acknowledgement. If the toast has no view or no message view, the
     * NullPointerException is caught and the toast shows with default styling.
     */
    private void showPurchaseSuccessToast(BillingResult billingResult) {
        Toast toast = Toast.makeText(NavigationActivity.currentActivity, "Purchase Successful!", Toast.LENGTH_LONG);
        int customErrortextColour = getResources().getColor(R.color.text_color_black_white);
        int customToastColour = getResources().getColor(R.color.bg_color_white_darkGrey);
        View toastView = toast.getView();
        try {
            toastView.getBackground().setColorFilter(customToastColour, PorterDuff.Mode.SRC_IN);
            TextView txt = (toastView.findViewById(android.R.id.message));
            txt.setTextColor(customErrortextColour);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        toast.show();
    }

    /**
     * Copies the SKU, product id and SkuDetails of the tapped item into the selection fields,
     * which buyClick, callInApp and onPurchaseSuccess read later.
     */
    private void onPremiumItemClick(View v, int position) {
        selectedSku = premiumItems.get(position).getSku();
        selectedProductId = premiumItems.get(position).getProductId();
        selectedSkuDetails = premiumItems.get(position).getSkuDetails();
        buyClick(selectedSku);
    }


    /**
     * Installs a grid layout manager only while no adapter is set, then sends the SKU query. It
     * also runs again from the catch block in handleSkuDetailsResponse.
     */
    private void onManagerReady() {
        System.out.println("PremiumActivity : onManagerReady");
        RecyclerView gridLayout = binding.recyclerView;
        if (null != gridLayout) {
            if (null == gridLayout.getAdapter()) {
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(NavigationActivity.currentActivity, spanCount);
                binding.recyclerView.setLayoutManager(layoutManager);
            }
            handleManagerAndUIReady();
        }
    }


    /**
     * The billing library may deliver this callback off the main thread, so all view work is
     * posted to the main looper. On OK with a list, the items are rebuilt from store details, so
     * each one carries a real price and SkuDetails. Otherwise the loading views are hidden and the
     * local fallback item is used; its SkuDetails is null, so buyClick will refuse to buy it.
     */
    public void handleSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        System.out.println("PremiumActivity : SkuDetailListener : BillingResult ResponseCode : " + billingResult.getResponseCode());
        System.out.println("PremiumActivity : SkuDetailListener : BillingResult DebugMessage : " + billingResult.getDebugMessage());
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        buildPremiumItems(skuDetailsList);
                        adapter = new InAppAdapter(PremiumActivity.this, premiumItems, itemClickListener, itemWidth);
                        binding.recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                });

            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        binding.loadingIndicator.setVisibility(View.GONE);
                        binding.loadingContainer.setVisibility(View.GONE);
                        System.out.println("PremiumActivity : InApp Billing : didn't get inApp response");
                        loadPremiumItems();
                        System.out.println("PremiumActivity : InApp Billing : inAppPackageList : " + premiumItems.size());
                        adapter = new InAppAdapter(PremiumActivity.this, premiumItems, itemClickListener, itemWidth);
                        binding.recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                });

            }

        } catch (Exception e) {
            // Only code that runs before the posting, such as reading the result or logging, can
            // land here, because the posted runnables run later outside this try. The whole query
            // is then sent again.
            onManagerReady();
            System.out.println("PremiumActivity : SkuDetailListener : Exception : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the query for the given type and SKU ids and sends it asynchronously; the reply goes
     * through onSkuDetailsResult to skuDetailsListener. Exceptions raised while building or
     * sending are printed and no reply follows.
     */
    private void querySkuDetails(final String itemType, final List<String> skuList) {
        try {

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList);
            params.setType(itemType);

            System.out.println("PremiumActivity : querySkuDetailsAsync : ResponseListener : " + skuDetailsListener);
            System.out.println("PremiumActivity : InApp Billing : send request for inApp detail from google play store ");
            billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> onSkuDetailsResult(billingResult, skuDetailsList));

        } catch (Exception e) {
            System.out.println("PremiumActivity :InApp Billing : Error in listener for getting inApp data ");
            e.printStackTrace();
        }
    }

    /**
     * Returns null for any type other than "inapp".
     */
    private List<String> getSkus(final String type) {
        return inAppSkus.get(type);
    }

    /**
     * Assigns the listener before the asynchronous query so the reply has a target. The loading
     * views are hidden at once, before the reply arrives.
     */
    private void handleManagerAndUIReady() {
        try {
            skuDetailsListener = this::handleSkuDetailsResponse;
            List skuList = getSkus("inapp");
            System.out.println("PremiumActivity : handleManagerAndUIReady : sku : " + skuList);
            binding.loadingIndicator.setVisibility(View.GONE);
            binding.loadingContainer.setVisibility(View.GONE);
            querySkuDetails("inapp", skuList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On OK, any purchases are handled; ITEM_ALREADY_OWNED opens the restore dialog;
     * SERVICE_DISCONNECTED builds a new client and then falls through to the error toast; the
     * other listed failures show the error toast. Codes not listed, such as USER_CANCELED, leave
     * the switch with no action.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        System.out.println("PremiumActivity : onPurchasesUpdated");
        System.out.println("PremiumActivity : onPurchasesUpdated : Response Code : " + billingResult.getResponseCode());

        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases != null)
                    handlePurchases(purchases);
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                showAlreadyPurchasedDialog();
                break;

            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                System.out.println("Service Disconnected.");
                initBillingClient();
                //noinspection fallthrough
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                showPurchaseError();
                break;

        }

    }

    /**
     * Goes ahead only when AppUtils reports a network. The purchase itself is driven by
     * selectedSkuDetails inside callInApp, not by the sku string passed along.
     */
    private void startPurchase(String sku) {

        if (AppUtils.isNetworkAvailable(getApplicationContext()))
            callInApp(sku);
    }

    /**
     * Sets backPressed before finishing so that later billing errors produce no toast.
     */
    @Override
    public void onBackPressed() {
        this.backPressed = true;
        finish();
    }


    /**
     * The client's readiness is only logged; the flow is launched either way. The outcome arrives
     * later through onPurchasesUpdated. Null details show the error toast instead.
     */
    private void launchPurchaseFlow(SkuDetails skuDetail) {

        System.out.println("PremiumActivity : Call for purchase.");
        if (skuDetail != null) {

            if (billingClient.isReady())
                System.out.println("PremiumActivity : startPurchaseFlow : If : Service Connected " + billingClient.isReady());
            else
                System.out.println("PremiumActivity : startPurchaseFlow : Else : Service Connected " + billingClient.isReady());

            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(skuDetail);
            BillingFlowParams flowParams = builder.build();
            if (flowParams != null)
                billingClient.launchBillingFlow(this, flowParams);
        } else {
            showPurchaseError();
        }


    }


    /**
     * Portrait gets one column fewer than spanCountPremium, matching the rule in setupViews, and
     * the grid is then rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            spanCount = getResources().getInteger(R.integer.spanCountPremium) - 1;
        } else {
            spanCount = getResources().getInteger(R.integer.spanCountPremium);
        }
        setupGrid();
    }

    /**
     * Builds the local fallback list: one ad-free item priced from a string resource with null
     * SkuDetails. The list is left empty once is_premium_ad is set.
     */
    private void loadPremiumItems() {
        this.premiumItems = new ArrayList<>();
        //show AdFreeItem only if ad is not purchased
        if (!prefs8.getBoolean("is_premium_ad", false)) {
            this.premiumItems.add(new InAppPackage("com.seltavik.ed.premium.adfree", "com.seltavik.ed.premium.adfree", "AdFree Purchase", getString(R.string.inapp_ad_title), getString(R.string.inapp_ad_description), getString(R.string.inapp_ad_price), null));
        }
    }

    /**
     * Each PURCHASED entry is acknowledged if it has not been already, and then granted. Any other
     * state, such as pending, shows the error toast. Every purchased entry calls
     * onPurchaseSuccess, which starts CheckSDCard and finishes.
     */
    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {

                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                    builder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
                    // The acknowledgement is asynchronous; onPurchaseSuccess runs without waiting
                    // for it, and the result reaches showPurchaseSuccessToast.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                }
                onPurchaseSuccess();
            } else showPurchaseError();
        }

    }


    /**
     * Chooses which flags to set from selectedSku, or from selectedProductId when the SKU is
     * "android.test.purchased". For example, a selected SKU of "com.seltavik.ed.premium.adfree"
     * sets is_premium_ad, _all, _place, _recipe and _language and shows "Enjoy Ad Free Version".
     * When the id matches no branch, no flag is written.
     */
    private void onPurchaseSuccess() {
        String msg = "";
        if (selectedSku == null) {
            // Needs premiumItems to be non-empty. That fails when is_premium_ad was already set at
            // load, or when the store list held no matching SKU.
            selectedSku = premiumItems.get(0).getSku();
        }

        if (selectedSku.equalsIgnoreCase("android.test.purchased")) {
            if (selectedProductId.equalsIgnoreCase("com.seltavik.ed.premium")) {
                prefsEditor4.putBoolean("is_premium_all", true);
                prefsEditor4.putBoolean("is_premium_ad", true).apply();
                prefsEditor4.putBoolean("is_premium_place", true).apply();
                prefsEditor4.putBoolean("is_premium_recipe", true).apply();
                prefsEditor4.putBoolean("is_premium_language", true).apply();
                msg = "Enjoy Premium Version";
            } else if (selectedProductId.equalsIgnoreCase("com.seltavik.cg.premium.place")) {
                prefsEditor4.putBoolean("is_premium_place", true).apply();
                msg = "Enjoy Premium Places";
            } else if (selectedProductId.equalsIgnoreCase("com.seltavik.cg.premium.language")) {
                prefsEditor4.putBoolean("is_premium_language", true);
                msg = "Enjoy Premium Language words";
            } else if (selectedProductId.equalsIgnoreCase("com.seltavik.cg.premium.recipe")) {
                prefsEditor4.putBoolean("is_premium_recipe", true);
                msg = "Enjoy Premium Recipe";
            } else if (selectedProductId.equalsIgnoreCase("com.seltavik.ed.premium.adfree")) {
                prefsEditor4.putBoolean("is_premium_ad", true);
                prefsEditor4.putBoolean("is_premium_all", true);
                prefsEditor4.putBoolean("is_premium_place", true);
                prefsEditor4.putBoolean("is_premium_recipe", true);
                prefsEditor4.putBoolean("is_premium_language", true);
                msg = "Enjoy Ad Free Version";
            }
        } else {
            if (selectedSku.equalsIgnoreCase("com.seltavik.ed.premium")) {
                prefsEditor4.putBoolean("is_premium_all", true).apply();
                prefsEditor4.putBoolean("is_premium_ad", true).apply();
                prefsEditor4.putBoolean("is_premium_place", true).apply();
                prefsEditor4.putBoolean("is_premium_recipe", true).apply();
                prefsEditor4.putBoolean("is_premium_language", true).apply();
                msg = "Enjoy Premium Version";
            } else if (selectedSku.equalsIgnoreCase("com.seltavik.cg.premium.place")) {
                prefsEditor4.putBoolean("is_premium_place", true).apply();
                msg = "Enjoy Premium Places";
            } else if (selectedSku.equalsIgnoreCase("com.seltavik.cg.premium.language")) {
                prefsEditor4.putBoolean("is_premium_language", true).apply();
                msg = "Enjoy Premium Language words";
            } else if (selectedSku.equalsIgnoreCase("com.seltavik.cg.premium.recipe")) {
                prefsEditor4.putBoolean("is_premium_recipe", true).apply();
                msg = "Enjoy Premium Recipe";
            } else if (selectedSku.equalsIgnoreCase("com.seltavik.ed.premium.adfree")) {
                prefsEditor4.putBoolean("is_premium_ad", true).apply();
                prefsEditor4.putBoolean("is_premium_all", true).apply();
                prefsEditor4.putBoolean("is_premium_place", true).apply();
                prefsEditor4.putBoolean("is_premium_recipe", true).apply();
                prefsEditor4.putBoolean("is_premium_language", true).apply();
                msg = "Enjoy Ad Free Version";
            }
        }

        // The puts in the branches above that had no apply of their own are written by this apply.
        prefsEditor4.apply();

        AppUtils.showToast(this, msg, Toast.LENGTH_SHORT);
        prefsEditor4.putBoolean("appirater_show_after_inapp", true);
        prefsEditor4.apply();

        // CLEAR_TOP with NEW_TASK brings CheckSDCard forward and clears the activities above it.
        // The extra tells it the launch follows a purchase, and AppState.relaunchAfterPurchase is
        // set only when AppConfig.keepAppState is false.
        Intent i = new Intent(getApplicationContext(), CheckSDCard.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putBoolean("isAppLaunchAfterInapp", true);
        if(!AppConfig.keepAppState)
            AppState.relaunchAfterPurchase=true;
        i.putExtras(b);

        startActivity(i);

        finish();
    }

    /**
     * The message is suppressed after onBackPressed, so callbacks that arrive late do not toast on
     * a closing screen.
     */
    void showPurchaseError() {
        if (!backPressed)
            AppUtils.showToast(this, "Problem in purchase. Please try again later!", Toast.LENGTH_LONG);
    }

    /**
     * The order matters: prefs8 and billingClient must exist before initBinding and setupViews,
     * because setupGrid reads prefs8 and binding.
     */
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setupPreferencesAndAnimation();
        initBinding();
        setupViews();
    }

    /**
     * Tracking failures are printed and never block the lifecycle; super.onStart runs after
     * tracking starts.
     */
    @Override
    protected void onStart() {
        try {
            AppUtils.getInstance(this).startTracking(this);
            AppUtils.getInstance(this).trackScreenStart("InApp Purchase Page");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    /**
     * Ends screen tracking before stopping it, then calls super.onStop; failures are printed.
     */
    @Override
    protected void onStop() {
        try {
            AppUtils.getInstance(this).trackScreenEnd("InApp Purchase Page");
            AppUtils.getInstance(this).stopTracking(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Refuses when there is no network or no SkuDetails for the selection. Items from the local
     * fallback list always have null details, so only store-backed items can be bought.
     */
    private void buyClick(String sku) {
        if (!AppUtils.isNetworkAvailable(PremiumActivity.this) || selectedSkuDetails == null) {
            AppUtils.showToast(this, "Problem in purchase. Please try again later!", Toast.LENGTH_SHORT);
            return;
        }

        if (billingClient.isReady())
            System.out.println("PremiumActivity : buyClick : Service Connected " + billingClient.isReady());

        // the test SKU stands in for the selected product id
        String id = sku.equals("android.test.purchased") ? selectedProductId : sku;
        // startPurchase checks the network a second time before handing off to callInApp.
        startPurchase(id);
    }

    /**
     * Launches the flow only when SkuDetails exist and AppUtils.checkConnection returns true. Any
     * exception is printed and shown as a toast.
     */
    private void callInApp(String sku) {
        try {

            if (billingClient.isReady())
                System.out.println("PremiumActivity : callInApp : If : Service Connected " + billingClient.isReady());
            else
                System.out.println("PremiumActivity : callInApp : Else : Service Connected " + billingClient.isReady());

            if (selectedSkuDetails != null && AppUtils.checkConnection(this, Boolean.TRUE, "Problem in purchase. Please try again later!"))
                launchPurchaseFlow(selectedSkuDetails);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("PremiumActivity : Exception : " + e);
            AppUtils.showToast(this, "Problem in purchase. Please try again later", Toast.LENGTH_LONG);
        }
    }

    /**
     * Each store entry whose SKU is the ad-free id or "android.test.purchased" becomes an ad-free
     * item with the store price and its SkuDetails. An entry with a null SKU also becomes one, and
     * other ids are dropped. For example, a reply holding only the ad-free SKU yields one item.
     */
    private void buildPremiumItems(List<SkuDetails> skuDetails) {
        premiumItems = new ArrayList<>();

        for (SkuDetails skuDetail : skuDetails) {
            Log.i("InApp", "Found sku : " + skuDetail);
            String sku = skuDetail.getSku();
            System.out.println("Sku : " + sku);

            if (sku != null) {

                if ("com.seltavik.ed.premium.adfree".equalsIgnoreCase(sku) || "android.test.purchased".equalsIgnoreCase(sku)) {
                    premiumItems.add(new InAppPackage("com.seltavik.ed.premium.adfree", "com.seltavik.ed.premium.adfree", "AdFree Purchase", getString(R.string.inapp_ad_title), getString(R.string.inapp_ad_description), skuDetail.getPrice(), skuDetail));
                }
            } else {
                premiumItems.add(new InAppPackage("com.seltavik.ed.premium.adfree", "com.seltavik.ed.premium.adfree", "AdFree Purchase", getString(R.string.inapp_ad_title), getString(R.string.inapp_ad_description), skuDetail.getPrice(), skuDetail));
            }

        }

        System.out.println("Premium Activity : Size of InApp detail list : " + premiumItems.size());
    }

    /**
     * Each call builds a new client, with this activity as the purchase listener and pending
     * purchases enabled, and connects it. The setup result is only logged. A disconnect calls this
     * method again to build and connect a fresh client; onPurchasesUpdated does the same on
     * SERVICE_DISCONNECTED.
     */
    private void initBillingClient() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    System.out.println("Premium Activity : InApp Billing V3 : User initialized with google billing without error");
                    Log.i("InApp", "onBillingSetupFinished() response : " + billingResult.getResponseCode());
                } else {
                    System.out.println("Premium Activity : InApp Billing V3 : User initialized with google billing with error");
                    Log.i("InApp", "onBillingSetupFinished() error code : " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                System.out.println("Premium Activity : InApp Billing V3 : User not initialized with google billing");
                initBillingClient();
            }
        });
    }


}
