/*
 * Robolectric tests of the language screens: the category grid reached from home, its toolbar
 * language menu, the interstitial counter kept in the myPref preferences, the hourly video gate on
 * locked words, and the audio pack offer. Each test sets base_lang_selected first, since category
 * names, labels and word texts follow the chosen language. Tiles are tapped through the
 * RecyclerView's holders, and the looper is advanced past their pulse before the started intent is
 * read.
 */
package com.seltavik.ed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.SubMenu;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.database.AppState;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * The screens read and write this same preferences file, so tests use it to set up state and
     * to check results.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }

    /**
     * The row must be laid out: findViewHolderForAdapterPosition returns null for a row that is
     * not attached, which would throw here.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps a tile of the grid and lets its 400 ms pulse end; returns the screen it opened or null. */
    private static Intent tap(LanguagesGridViewActivity grid, int position) {
        RecyclerView tiles = grid.findViewById(R.id.my_recycler_view);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        // 500 ms covers the 400 ms pulse; reading the intent any earlier would find nothing
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(grid).getNextStartedActivity();
    }

    private static LanguagesDetailViewActivity words(String category) {
        // Opens a word list directly, with the category key and table the grid would pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanguagesDetailViewActivity.class)
                .putExtra("catName", category).putExtra("table_name", "ld_word");
        return Robolectric.buildActivity(LanguagesDetailViewActivity.class, intent).setup().get();
    }

    @Test
    public void homeLanguageOpensLocalizedCategoriesAndATapListsTheirWords() {
        prefs().edit().putString("base_lang_selected", "french").commit();
        // The flag asks the grid to show the in-app offer on its next creation; the grid clears it
        // once shown.
        AppState.shouldShowInAppDialog = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.gridView_home)).performItemClick(null, 3, 3);
        // Position 3 of the home grid opens the language grid.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(LanguagesGridViewActivity.class.getName(), open.getComponent().getClassName());

        LanguagesGridViewActivity grid = Robolectric.buildActivity(LanguagesGridViewActivity.class, open).setup().get();
        // the in-app offer shows once: five packages unbought, launched with extras
        assertTrue(grid.getFragmentManager().findFragmentByTag("showInappDialog") != null);
        assertTrue(!AppState.shouldShowInAppDialog);
        RecyclerView tiles = grid.findViewById(R.id.my_recycler_view);
        // Four tiles, the last of which, at position 3, is Contribute.
        assertEquals(4, tiles.getAdapter().getItemCount());
        assertEquals("Nourriture", ((TextView) row(tiles, 0, R.id.category_name)).getText().toString());
        assertEquals("Salutations", ((TextView) row(tiles, 1, R.id.category_name)).getText().toString());
        assertEquals("Contribute", ((TextView) row(tiles, 3, R.id.category_name)).getText().toString());

        Intent detail = tap(grid, 1);
        assertEquals(LanguagesDetailViewActivity.class.getName(), detail.getComponent().getClassName());
        // The intent carries the category's English key and, separately, its localized name in
        // lower case.
        assertEquals("greetings", detail.getStringExtra("catName"));
        assertEquals("salutations", detail.getStringExtra("localizedCatName"));
        // Opening a category adds one to the interstitial count.
        assertEquals(1, prefs().getInt("detailInterstitial", 0));
        Intent contribute = tap(grid, 3);
        assertEquals(ContributionActivity.class.getName(), contribute.getComponent().getClassName());
        // The contribute tile opens the contribution screen for the same word table.
        assertEquals("ld_word", contribute.getStringExtra("table_name"));

        LanguagesDetailViewActivity list = Robolectric.buildActivity(LanguagesDetailViewActivity.class, detail).setup().get();
        assertEquals("Salutations", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Mot", ((TextView) list.findViewById(R.id.txtWord)).getText().toString());
        RecyclerView wordList = list.findViewById(R.id.lstView_Detail);
        assertEquals(3, wordList.getAdapter().getItemCount());
        assertEquals("bonjour", ((TextView) row(wordList, 0, R.id.word_text)).getText().toString());
        assertEquals("नमस्ते", ((TextView) row(wordList, 0, R.id.word_rendering)).getText().toString());
        assertEquals("namaste", ((TextView) row(wordList, 0, R.id.word_phonetic)).getText().toString());
        // the third word stays locked until a video is watched
        assertEquals("au revoir", ((TextView) row(wordList, 2, R.id.word_text)).getText().toString());
        // A locked word keeps its row but shows an empty rendering.
        assertEquals("", ((TextView) row(wordList, 2, R.id.word_rendering)).getText().toString());
    }

    @Test
    public void frenchChosenOnTheGridNamesItsCategoriesAndTheNextWordList() {
        prefs().edit().putString("base_lang_selected", "english").commit();
        ActivityController<LanguagesGridViewActivity> screen = Robolectric.buildActivity(LanguagesGridViewActivity.class).setup();
        SubMenu languages = ((Toolbar) screen.get().findViewById(R.id.custom_toolbar)).getMenu()
                .findItem(R.id.menu_base_language).getSubMenu();
        assertEquals("english", languages.getItem(0).getTitle().toString());
        assertEquals("french", languages.getItem(1).getTitle().toString());
        // Selecting the second menu item, French, relabels the tiles after the looper idles.
        screen.get().onOptionsItemSelected(languages.getItem(1));
        shadowOf(Looper.getMainLooper()).idle();

        LanguagesGridViewActivity grid = screen.get();
        RecyclerView tiles = grid.findViewById(R.id.my_recycler_view);
        assertEquals("Nourriture", ((TextView) row(tiles, 0, R.id.category_name)).getText().toString());
        assertEquals("Salutations", ((TextView) row(tiles, 1, R.id.category_name)).getText().toString());
        LanguagesDetailViewActivity list = Robolectric.buildActivity(LanguagesDetailViewActivity.class, tap(grid, 1)).setup().get();
        RecyclerView wordList = list.findViewById(R.id.lstView_Detail);
        assertEquals("bonjour", ((TextView) row(wordList, 0, R.id.word_text)).getText().toString());
    }

    @Test
    public void afterFiveOpensTheNextTapShowsTheAdButNotForPremium() {
        // punjabi: the grid also loads its bundled font
        prefs().edit().putString("base_lang_selected", "punjabi").commit();
        LanguagesGridViewActivity grid = Robolectric.buildActivity(LanguagesGridViewActivity.class).setup().get();
        // Taps one to five each open the list and raise the count to the tap's number.
        for (int i = 1; i <= 5; i++) {
            assertEquals(LanguagesDetailViewActivity.class.getName(), tap(grid, 0).getComponent().getClassName());
            assertEquals(i, prefs().getInt("detailInterstitial", 0));
        }
        // The sixth tap opens nothing and resets the count to 0.
        assertNull(tap(grid, 0));
        assertEquals(0, prefs().getInt("detailInterstitial", -1));

        // A premium user with the count already at 5 still gets the list, and the count grows to
        // 6.
        prefs().edit().putBoolean("is_premium_ad", true).putInt("detailInterstitial", 5).commit();
        LanguagesGridViewActivity premium = Robolectric.buildActivity(LanguagesGridViewActivity.class).setup().get();
        assertEquals(LanguagesDetailViewActivity.class.getName(), tap(premium, 0).getComponent().getClassName());
        assertEquals(6, prefs().getInt("detailInterstitial", 0));
    }

    @Test
    public void aVideoWatchedWithinTheHourHidesTheGateAndOpensTheLockedWords() {
        prefs().edit().putString("base_lang_selected", "english").commit();
        long now = System.currentTimeMillis();
        // 59 minutes ago, 3,540,000 ms, is inside the one-hour window, so the gate is hidden and
        // the third food word is readable; 61 minutes is outside it.
        new DatabaseHelper(true).setVideoUnlockTime("ld_word", String.valueOf(now - 59 * 60 * 1000));
        LanguagesDetailViewActivity unlocked = words("food");
        assertEquals(View.GONE, unlocked.findViewById(R.id.rewardedLayout).getVisibility());
        RecyclerView wordList = unlocked.findViewById(R.id.lstView_Detail);
        assertEquals("चावल", ((TextView) row(wordList, 2, R.id.word_rendering)).getText().toString());

        new DatabaseHelper(true).setVideoUnlockTime("ld_word", String.valueOf(now - 61 * 60 * 1000));
        LanguagesDetailViewActivity locked = words("food");
        assertEquals(View.VISIBLE, locked.findViewById(R.id.rewardedLayout).getVisibility());
        wordList = locked.findViewById(R.id.lstView_Detail);
        assertEquals("", ((TextView) row(wordList, 2, R.id.word_rendering)).getText().toString());
        // no video is available: the gate stays
        locked.findViewById(R.id.rewardedButton).performClick();
        assertEquals("No video is available right now. Please try again later.", ShadowToast.getTextOfLatestToast());
        // With no video available, the stored unlock time is unchanged.
        assertEquals(String.valueOf(now - 61 * 60 * 1000), new DatabaseHelper(true).getVideoUnlockTime("ld_word"));

        // The premium language flag hides the gate whatever the stored time.
        prefs().edit().putBoolean("is_premium_language", true).commit();
        assertEquals(View.GONE, words("food").findViewById(R.id.rewardedLayout).getVisibility());
    }

    @Test
    public void firstVisitOffersTheAudioPackAndTakingItMarksItDownloaded() {
        prefs().edit().putString("base_lang_selected", "english").commit();
        words("numbers");
        // The offer is posted with a delay; 250 ms lets it appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download the audio pack for a refined experience!", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the offer records the pack as downloaded in the preferences.
        assertTrue(prefs().getBoolean("audio_pack_downloaded", false));
    }
}
