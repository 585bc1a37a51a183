/*
 * Shows the language categories as a grid of tiles whose column count follows the screen
 * orientation, and opens a detail or contribution screen when a tile is tapped. onCreate reads
 * preferences, loads translated dialog strings and may offer a purchase dialog, then calls
 * setupGridLayout. setupGridLayout measures the screen and hands off to setupAdapter, which loads
 * the categories from the database and binds the adapter. Each tap plays a short scale animation,
 * and when it ends the code either opens the category directly or goes through openCategoryWithAd.
 * A tap counter stored under the "detailInterstitial" preference is shared by these paths and by
 * onResume to space out interstitial ads for non-premium users.
 */
package com.seltavik.ed.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.adapter.CategoryAdapterFactory;
import com.seltavik.ed.adapter.LanguageGridAdapter;
import com.seltavik.ed.config.AppConfig;
import com.seltavik.ed.contribute.InAppDialogFragment;
import com.seltavik.ed.database.AppState;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.listener.DialogListener;
import com.seltavik.ed.model.InAppPackage;
import com.seltavik.ed.model.LanguageCategory;
import com.seltavik.ed.utils.FastScroller;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguagesGridViewActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private int spanCount;
    private int screenWidth;
    private int columnWidth;
    private int screenWidthPx;
    private Toolbar toolbar;
    private Bundle intentExtras;
    private InterstitialAd interstitialAd;
    /**
     * Cached copy of the "detailInterstitial" preference; the preference holds the real value and
     * is re-read before each change.
     */
    private int detailInterstitialCount;
    private SharedPreferences prefs;
    /**
     * Mirrors the "is_premium_ad" preference read in onCreate; when true, no interstitial is
     * requested or shown.
     */
    private boolean isPremium = false;
    /**
     * Set while a tile's tap animation runs, so further taps are ignored until the animation ends
     * or onResume clears it.
     */
    private boolean isAnimating = false;
    private HashMap<String, String> messages = new HashMap<>();
    private ArrayList<String> messageKeys = new ArrayList<>();
    private CategoryAdapterFactory.ItemClickListener itemClickListener;
    /**
     * Categories shown in the grid, reloaded by each setupAdapter call, with a trailing
     * "contribute" tile appended.
     */
    private ArrayList<LanguageCategory> categories;
    /**
     * Names in the selected base language, looked up by the same position as categories.
     */
    private ArrayList<LanguageCategory> localizedCategories;
    private FastScroller fastScroller;
    private int clickedPosition;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait uses one column fewer than the configured spanCount, landscape uses it as is;
        // onCreate applies the same rule, so both paths must be kept in step.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            spanCount = getResources().getInteger(R.integer.spanCount);
            spanCount -= 1;
        } else {
            spanCount = getResources().getInteger(R.integer.spanCount);
        }
        // Rebuilds the layout manager and adapter so column widths follow the new screen width.
        setupGridLayout();
    }

    /**
     * Splits the display width evenly over spanCount columns and installs a new grid layout
     * manager before rebuilding the adapter, so spanCount must already be set. Example: a width of
     * 1080 px with spanCount 2 gives a columnWidth of 540.
     */
    private void setupGridLayout() {
        Display display = getWindowManager().getDefaultDisplay();
        // getSize is only available from API 13; older devices fall back to the deprecated
        // getWidth.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            screenWidth = point.x;
        } else {
            screenWidth = display.getWidth();
        }

        // With COMPLEX_UNIT_PX the value comes back unchanged, so screenWidthPx equals
        // screenWidth.
        screenWidthPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, screenWidth, getResources()
                        .getDisplayMetrics());
        columnWidth = screenWidthPx / spanCount;
        layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // specify an adapter
        setupAdapter();
    }

    /**
     * Reloads both category lists from the database for the current base language, builds the tap
     * listener and binds a new LanguageGridAdapter sized by columnWidth and spanCount.
     */
    private void setupAdapter() {
        categories = DatabaseHelper.getInstance().getCategories();
        localizedCategories = DatabaseHelper.getInstance().getLocalizedCategories(prefs.getString("base_lang_selected", null));
        itemClickListener = new CategoryAdapterFactory.ItemClickListener() {

            @Override
            public void onItemClick(final View v, final int position) {
                // A tap that arrives while another tile is animating is dropped, so only one
                // screen is launched per animation.
                if (isAnimating) {
                    return;
                } else {
                    clickedPosition = position;

                    isAnimating = true;
                    // Read at tap time so that onAnimationEnd decides with the value stored when
                    // the tile was tapped.
                    detailInterstitialCount = prefs
                            .getInt("detailInterstitial",
                                    0);

                    // Each axis shrinks to 90% and returns to full size over 400 ms; navigation
                    // waits for this animation to end.
                    ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(v,
                            "scaleX", 1f, 0.9f, 1f);
                    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(v,
                            "scaleY", 1f, 0.9f, 1f);
                    AnimatorSet animSetXY = new AnimatorSet();
                    animSetXY.playTogether(scaleDownX, scaleDownY);
                    animSetXY.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            isAnimating = false;
                            Intent intent;
                            // The ad path is skipped when the device is offline, the user is
                            // premium, or fewer than five categories have been opened since the
                            // counter was last reset. Example: starting at 0, taps one to five
                            // open directly and leave the counter at 5, so the sixth tap made
                            // while online goes to openCategoryWithAd.
                            if (!AppUtils.isNetworkAvailable(LanguagesGridViewActivity.this)
                                    || isPremium
                                    || detailInterstitialCount < 5) {
                                // The appended contribute tile opens the contribution screen for a
                                // result with request code 7150; every other tile opens the detail
                                // view by category name.
                                if (categories.get(position).getName().equalsIgnoreCase("contribute")) {
                                    intent = new Intent(
                                            LanguagesGridViewActivity.this,
                                            ContributionActivity.class);

                                    intent.putExtra("table_name",
                                            "ld_word");
                                    intent.putExtra("detail_view_type",
                                            "ld_word");

                                    startActivityForResult(intent, 7150);
                                } else {
                                    intent = new Intent(
                                            LanguagesGridViewActivity.this,
                                            LanguagesDetailViewActivity.class);
                                    intent.putExtra(
                                            "catName",
                                            categories
                                                    .get(position)
                                                    .getName());
                                    // The localized list has no entry for the appended contribute
                                    // tile and may differ in length, so a failed lookup is logged
                                    // and the intent goes out without the localized name.
                                    try {
                                        intent.putExtra(
                                                "localizedCatName",
                                                localizedCategories
                                                        .get(position)
                                                        .getName());
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    intent.putExtra("table_name",
                                            "ld_word");
                                    startActivity(intent);
                                }

                                // The count is re-read, incremented from the stored value and
                                // written back with apply, which saves asynchronously.
                                detailInterstitialCount = prefs
                                        .getInt("detailInterstitial",
                                                0);

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("detailInterstitial",
                                        ++detailInterstitialCount);
                                editor.apply();
                            } else {
                                // isAnimating is cleared again here in case openCategoryWithAd
                                // changed it.
                                openCategoryWithAd(position);
                                isAnimating = false;
                                return;
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                    animSetXY.setDuration(400);
                    animSetXY.setInterpolator(new AccelerateInterpolator(1));
                    animSetXY.start();

                }
            }
        };

        // The fast scroller is bound to the category list before the contribute tile is appended.
        fastScroller = (FastScroller) findViewById(R.id.fastscroller);
        fastScroller.setRecyclerView(recyclerView, categories);

        // Added last so the contribute tile takes the final grid position; the tap handler
        // recognises it by the name "contribute".
        categories.add(new LanguageCategory("contribute", "contribution.png"));

        // Falls back to "english" when no base language is stored, whereas the localized lookup
        // above passes null.
        String language = prefs.getString("base_lang_selected", "english");
        adapter = new LanguageGridAdapter(categories, language, this, itemClickListener, columnWidth, spanCount);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Order matters here: prefs must be loaded before the premium, font and counter checks, and
     * spanCount must be set before setupGridLayout runs at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages_grid_view);
        showLanguageMenu = true;
        drawerToggleEnabled = true;
        toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setupToolbar(true, toolbar);
        setupDrawer(true);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        // All state read and written by this screen lives in the private "myPref" preferences
        // file.
        prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        String selectedLocale = prefs.getString("base_lang_selected", null);
        Typeface tfToUse = null;

        // Punjabi uses the bulara font asset, while Gujarati, Telugu, Malayalam and Tamil share
        // the shruti asset; any other language leaves tfToUse null.
        if (selectedLocale.equalsIgnoreCase("punjabi")) {
            tfToUse = Typeface.createFromAsset(
                    BaseActivity.currentActivity.getAssets(), "fonts/bulara_5.ttf");
        } else if (selectedLocale.equalsIgnoreCase("gujarati") ||
                selectedLocale.equalsIgnoreCase("telugu") ||
                selectedLocale.equalsIgnoreCase("malayalam") ||
                selectedLocale.equalsIgnoreCase("tamil")) {
            tfToUse = Typeface.createFromAsset(
                    BaseActivity.currentActivity.getAssets(), "fonts/shruti.ttf");
        }

        intentExtras = getIntent().getExtras();
        isPremium = prefs.getBoolean("is_premium_ad", false);
        // An interstitial is requested up front only for non-premium users; onResume also requests
        // one when none is held and the network is up.
        if (!prefs.getBoolean("is_premium_ad",
                false)) {
            interstitialAd = getInterstitialAd();
        }

        recyclerView.setHasFixedSize(true);

        String laterLocalized;
        String yesLocalized;
        String ridOfAdsLocalized;

        messageKeys.add("msg_later_lang");
        messageKeys.add("msg_yes_lang");
        messageKeys.add("msg_ridofads_lang");

        // Each dialog label below uses the database translation when its key maps to a non-null
        // value, and the string resource otherwise.
        messages = new DatabaseHelper(true).getTranslations(messageKeys);

        if (messages.containsValue(messages.get("msg_later_lang"))
                && messages.get("msg_later_lang") != null) {
            laterLocalized = messages.get("msg_later_lang");
        } else {
            laterLocalized = getResources().getString(R.string.later);
        }

        if (messages.containsValue(messages.get("msg_yes_lang"))
                && messages.get("msg_yes_lang") != null) {
            yesLocalized = messages.get("msg_yes_lang");
        } else {
            yesLocalized = getResources().getString(R.string.yes);
        }

        if (messages.containsValue(messages.get("msg_ridofads_lang"))
                && messages.get("msg_ridofads_lang") != null) {
            ridOfAdsLocalized = messages.get("msg_ridofads_lang");
        } else {
            ridOfAdsLocalized = getResources().getString(
                    R.string.inapp_dialog_msg_on_interstitial);
        }

        setupBannerAd();

        setToolbarTitle("Lingo Sense");

        // Counts the packages not yet purchased; subcatSize only echoes the running total to the
        // log.
        int oCounter = 0;
        int subcatSize;
        final ArrayList<InAppPackage> inAppPackageList = DatabaseHelper
                .getInstance().getInAppPackages();
        for (int i = 0; i < inAppPackageList.size(); i++) {
            if (!inAppPackageList.get(i).isPurchased()) {
                oCounter = oCounter + 1;
            }
            subcatSize = oCounter;
            System.out.println("subcat : inapppackagelist : " + subcatSize);
        }

        // The purchase dialog is offered only when the one-shot AppState flag is set and more than
        // one package is unpurchased. Example: with three packages and one bought, oCounter is 2,
        // so the dialog shows.
        if (AppState.shouldShowInAppDialog && oCounter > 1) {
            showInAppDialog();
        }

        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            spanCount = getResources().getInteger(R.integer.spanCount);

        } else {
            spanCount = getResources().getInteger(R.integer.spanCount);
            spanCount -= 1;
        }

        setupGridLayout();

    }

    /**
     * Clears isAnimating so taps work again after returning from a launched screen, refreshes the
     * counter and requests an interstitial when online and none is held.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isAnimating = false;
        setupDrawer(true);
        if (!isPremium) {
            detailInterstitialCount = prefs.getInt("detailInterstitial", 0);

            if (AppUtils.isNetworkAvailable(this)) {

                if (interstitialAd == null) {
                    interstitialAd = getInterstitialAd();
                }
                preloadAd();
            }
            System.out.println("Ad call, interstitialDetailCount: " + detailInterstitialCount);
        }

        // The flag is cleared before the grid is rebuilt, so a base language change triggers
        // exactly one reload with the new localized names.
        if (prefs.getBoolean("base_language_changed", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("base_language_changed", false);
            editor.apply();

            setupGridLayout();
        }
    }

    private void preloadAd() {
    }

    /**
     * Needs the launching intent's extras, which are reused as the dialog arguments with
     * isCallFromSetting forced to false.
     */
    private void showInAppDialog() {
        if (!AppConfig.inAppDialogDisabled && intentExtras != null) {
            // flyerEnabled stays false until dialogDismissListener sets it back when the dialog
            // closes.
            flyerEnabled = false;
            intentExtras.putBoolean("isCallFromSetting", false);
            InAppDialogFragment inappdiag = new InAppDialogFragment();
            inappdiag.setArguments(intentExtras);
            FragmentManager manager = getFragmentManager();
            inappdiag.show(manager, "showInappDialog");
            inappdiag.setDialogListener(dialogDismissListener);
            // Clearing the shared flag keeps the dialog from reappearing on later onCreate calls
            // until something sets the flag again.
            AppState.shouldShowInAppDialog = false;
        }
    }

    /**
     * Restores flyerEnabled on dismiss, pairing with the false set in showInAppDialog.
     */
    DialogListener dialogDismissListener = new DialogListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            flyerEnabled = true;
        }
    };

    // Shows an interstitial once five categories have been opened since the last one
    private void openCategoryWithAd(int position) {
        detailInterstitialCount = prefs.getInt("detailInterstitial", 0);
        // When the user is premium or the count is under five, the else branch acts like the
        // direct path: it counts up and opens the tile.
        if (!isPremium && detailInterstitialCount >= 5) {
            try {
                if (interstitialAd != null) {

                    // When an ad is held, it is shown and the stored counter goes back to 0, so
                    // the next five taps open directly.
                    interstitialAd.show();
                    detailInterstitialCount = 0;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("detailInterstitial", detailInterstitialCount);
                    editor.apply();
                } else {
                    // Without a loaded ad, a new one is requested and the tap is treated as a
                    // normal open, so the counter keeps growing past five until an ad is
                    // available.
                    interstitialAd = getInterstitialAd();
                    isAnimating = false;
                    detailInterstitialCount = prefs.getInt("detailInterstitial", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("detailInterstitial", ++detailInterstitialCount);
                    editor.apply();

                    Intent intent;
                    if (categories.get(position).getName().equalsIgnoreCase("contribute")) {
                        intent = new Intent(this, ContributionActivity.class);

                        intent.putExtra("table_name", "ld_word");
                        intent.putExtra("detail_view_type", "ld_word");
                        startActivityForResult(intent, 7150);
                    } else {
                        // Unlike the direct path, this intent carries no localizedCatName.
                        intent = new Intent(this, LanguagesDetailViewActivity.class);
                        intent.putExtra("catName", categories.get(position).getName());
                        intent.putExtra("table_name", "ld_word");
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                // Any failure while showing the ad or launching a screen is only logged, and the
                // tap then does nothing further.
                e.printStackTrace();
            }
        } else {
            detailInterstitialCount = prefs.getInt("detailInterstitial", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("detailInterstitial", ++detailInterstitialCount);
            editor.apply();

            Intent intent;
            if (categories.get(position).getName().equalsIgnoreCase("contribute")) {
                intent = new Intent(this, ContributionActivity.class);

                intent.putExtra("table_name", "ld_word");
                intent.putExtra("detail_view_type", "ld_word");

                startActivityForResult(intent, 7150);
            } else {
                intent = new Intent(this, LanguagesDetailViewActivity.class);
                intent.putExtra("catName", categories.get(position).getName());
                intent.putExtra("table_name", "ld_word");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Analytics session and page timing are paired with trackScreenEnd and stopTracking in
            // onStop; failures are only logged so they never block the screen.
            AppUtils.getInstance(this).startTracking(getApplicationContext());
            AppUtils.getInstance(this).trackScreenStart("Language Categories Page");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            // Page end is logged before stopTracking, mirroring the start order in onStart.
            AppUtils.getInstance(this).trackScreenEnd("Language Categories Page");
            AppUtils.getInstance(this).stopTracking(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
