/*
 * Shows the word list of one category, or the favourite words, for the base language kept in
 * shared preferences, with localized column labels and a rewarded-video bar. onCreate reads the
 * intent extras and preferences, picks fonts and the toolbar title, and loads label translations
 * with fallbacks. It then may fetch a fact, wires the header taps and the audio-pack button, and
 * sets up the rewarded ad before calling loadWordList last. loadWordList decides from the stored
 * unlock time and premium flags whether the bar shows, queries the words and builds the adapter;
 * an earned reward stores a new unlock time and runs it again.
 */
package com.seltavik.ed.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.seltavik.ed.adapter.LanguageDetailAdapter;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.model.CategoryItem2;
import com.seltavik.ed.model.DetailItem;
import com.seltavik.ed.model.FactData;
import com.seltavik.ed.model.FactRecord;
import com.seltavik.ed.historic.building.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LanguagesDetailViewActivity extends BaseActivity {
    private RecyclerView wordList;
    private String categoryName;
    ImageView factImage;
    private RecyclerView.LayoutManager layoutManager;

    private String tableName;
    private boolean fromFavorites;
    private List<DetailItem> items;
    private String baseLanguage;
    private Typeface typeface;
    private TextView imageTextView, wordTextView, renderingTextView, phoneticTextView, audioTextView, rewardedTextView;
    private ImageView downloadAudioButton;
    private Toolbar toolbar;
    /**
     * Keys passed to getTranslations in onCreate; each has a matching label or prompt field that
     * takes its translation or a fallback.
     */
    private ArrayList<String> messageKeys = new ArrayList<String>();
    /**
     * Replaced in onCreate by the map returned from getTranslations; a key with a null value makes
     * the matching text fall back.
     */
    private HashMap<String, String> translations = new HashMap<String, String>();
    private String noLabel;
    private String laterLabel;
    private SharedPreferences preferences;
    private String audioDownloadPrompt;
    private String audioAgainPrompt;
    private String audioPackPrompt;
    private String downloadLabel;
    private String watchVideoLabel;
    private LanguageDetailAdapter adapter;
    private String imageLabel;
    private String wordLabel;
    private String renderingLabel;
    private String phoneticLabel;
    private String audioLabel;
    private String localizedCategory;
    RelativeLayout factLayout;

    /**
     * Read from is_premium_ad in onCreate; when true the fact counter is neither advanced nor
     * checked.
     */
    private boolean premiumAd = false;
    private RelativeLayout rewardedLayout;
    private Button rewardedButton;
    /**
     * Only ever set to true, inside loadWordList, when the stored unlock time is within the hour;
     * it hides the rewarded bar and is handed to the adapter.
     */
    private boolean videoUnlocked;

    private void startButtonAnimation() {
        // Grows the button from its current size to 15 px wider and 5 px taller; the sizes are
        // read when this runs, so an unmeasured button starts from zero. With a repeat count of 3
        // the 1600 ms animation plays four times in all.
        Animation grow = new GrowAnimation(rewardedButton, rewardedButton.getWidth(), rewardedButton.getHeight(), rewardedButton.getWidth() + 15, rewardedButton.getHeight() + 5);
        grow.setDuration(1600);
        grow.setRepeatCount(3);
        rewardedButton.startAnimation(grow);
    }

    private void loadWordList() {
        long currentTime = System.currentTimeMillis();
        // The unlock time is stored per table as a string of epoch milliseconds by the reward
        // callback in setupRewardedVideo; null means no reward has been stored for this table.
        String lastPlayedTime = new DatabaseHelper(true).getVideoUnlockTime(tableName);
        System.out.println("Current time video: " + currentTime + ":" + lastPlayedTime);
        // a watched video unlocks the words for an hour
        if (lastPlayedTime != null) {
            // Example: a stored 1000000 gives an expiry of 1000000 + 3600000 = 4600000, so a
            // current time of 4600000 still unlocks and 4600001 does not. parseLong throws if the
            // stored text is not a number.
            long expiryTime = Long.parseLong(lastPlayedTime) + 60 * 60 * 1000;
            if (currentTime <= expiryTime) {
                videoUnlocked = true;
            }
        }
        // Favourites mode, a live video unlock or either premium flag hides the rewarded layout,
        // button and text; otherwise all three are made visible again, which matters when this
        // method reruns after a reward.
        if (fromFavorites || videoUnlocked || preferences.getBoolean("is_premium_all", false)
                || preferences.getBoolean("is_premium_language", false)) {
            rewardedLayout.setVisibility(View.GONE);
            rewardedButton.setVisibility(View.GONE);
            rewardedTextView.setVisibility(View.GONE);
        } else {
            rewardedLayout.setVisibility(View.VISIBLE);
            rewardedButton.setVisibility(View.VISIBLE);
            rewardedTextView.setVisibility(View.VISIBLE);
        }
        // Tapping the prompt text acts as a tap on the rewarded button, whose listener is set in
        // setupRewardedVideo.
        rewardedTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardedButton.performClick();
            }
        });

        ArrayList<CategoryItem2> categories;
        DatabaseHelper dbHelper = new DatabaseHelper(true);

        categories = dbHelper.getCategories(tableName);
        ArrayList<Integer> categoryList = new ArrayList<Integer>();
        for (int i = 0; i < categories.size(); i++) {
            categoryList.add(categories.get(i).getCategoryId());
        }
        // Builds a bracket-free id list for the favourites query: ids 3 and 7 give "[3, 7]" and
        // then " 3, 7 "; a table with no categories gives two spaces.
        String catList = categoryList.toString().replace('[', ' ').replace(']', ' ');

        // isDefaultList is an inherited field kept in step with which query filled items.
        if (fromFavorites == true) {
            isDefaultList = false;
            items = DatabaseHelper.getInstance().getFavoriteWords(baseLanguage, catList);
        } else {
            isDefaultList = true;
            items = DatabaseHelper.getInstance().getCategoryWords(categoryName, baseLanguage, categoryList);
        }

        // A new adapter replaces the old one each time this method runs, carrying the current
        // videoUnlocked value.
        layoutManager = new GridLayoutManager(this, 1);
        wordList.setLayoutManager(layoutManager);
        adapter
                = new LanguageDetailAdapter(this, items,
                categoryName, baseLanguage, videoUnlocked);
        wordList.setAdapter(adapter);
        // The audio-pack prompt shows only while the pack is not downloaded and the count is below
        // 1; the count is raised at once, so this method will not show it again while the count
        // stays at 1 or more.
        int playAudioDownloadPromptCount = preferences.getInt("audio_pack_download_count", 0);
        if (!(preferences.getBoolean("audio_pack_downloaded", false)) && playAudioDownloadPromptCount < 1) {

            // The Handler binds to the looper of the calling thread and shows the dialog 200 ms
            // later; the count below is written before that.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    AppUtils.showAudioDownloadDialog(LanguagesDetailViewActivity.this, "hindi", audioPackPrompt, downloadLabel, laterLabel);
                }
            };
            handler.postDelayed(r, 200);
            prefsEditor.putInt("audio_pack_download_count", playAudioDownloadPromptCount + 1).apply();
        }
    }

    private void fetchFact() {


        // Starts FetchFactTask with this activity; onCreate calls this only when the fact counter
        // has reached the interval.
        new FetchFactTask(LanguagesDetailViewActivity.this).execute();
    }

    /**
     * Copies the id, name and gif name of a non-null fact into a FactRecord and writes it; a null
     * fact does nothing, and any exception is printed and swallowed so the caller carries on.
     */
    final void recordFactUsage(FactData currentFact) {

        try {

            if (currentFact != null) {
                FactRecord record = new FactRecord();
                record.setId(currentFact.getId());
                record.setName(currentFact.getName());
                record.setGifName(currentFact.getGifName());
                // The fact is removed by id first and the record written second, each through its
                // own DatabaseHelper.
                new DatabaseHelper(true).removeFact(record.getId());
                new DatabaseHelper(true).updateFactRecord(record);

                System.out.println("Fact gif used & updated db for:" + record.getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 990 goes on to linkAndSyncAccount(true, true) on RESULT_OK and clears
        // firebaseSignedIn otherwise; request 750 only replays the button animation.
        if (requestCode == 990) {
            if (resultCode == RESULT_OK) {
                linkAndSyncAccount(true, true);
            } else {
                firebaseSignedIn = false;
            }
        } else if (requestCode == 750) {
            startButtonAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_detail_activity);
        this.drawerToggleEnabled = false;
        toolbar = (Toolbar) findViewById(R.id.custom_toolbar);

        setupToolbar(true, toolbar);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setupBannerAd();


        // Opened before anything reads preferences or prefsEditor; the fact counter and
        // loadWordList both write through prefsEditor.
        preferences = getSharedPreferences("myPref", MODE_PRIVATE);
        prefsEditor = preferences.edit();
        premiumAd = preferences.getBoolean("is_premium_ad", false);
        // The intent must carry extras with catName and table_name; with no extras getExtras
        // returns null and the next read throws.
        extras = getIntent().getExtras();
        isDefaultList = true;
        flyerEnabled = false;
        categoryName = extras.getString("catName");

        tableName = extras.getString("table_name");

        // Defaults to none when no base language was stored, which matches no font branch below
        // and leaves typeface null.
        baseLanguage = preferences.getString("base_lang_selected", "none");
        // older Android versions need bundled fonts for these scripts
        if (baseLanguage.equalsIgnoreCase("punjabi") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/bulara_5.ttf");
        } else if ((baseLanguage.equalsIgnoreCase("gujarati") || baseLanguage.equalsIgnoreCase("telugu")
                || baseLanguage.equalsIgnoreCase("malayalam") || baseLanguage.equalsIgnoreCase("tamil"))
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/shruti.ttf");
        }

        // May return null, in which case the title falls back to the title-cased category name.
        localizedCategory = DatabaseHelper.getInstance().getLocalizedCategoryName(baseLanguage, categoryName);
        String title;
        // The assignment inside the condition sets fromFavorites. It must run before loadWordList
        // at the end of onCreate, which reads fromFavorites to pick the word query and to decide
        // whether the rewarded-video bar shows.
        if (fromFavorites = extras.getBoolean("fromfavorites", false)) {
            title = "Edubank";
        } else if (localizedCategory != null) {
            // Localized names in these scripts are used as they are. Only other languages go
            // through toTitleCase.
            if (baseLanguage.equalsIgnoreCase("punjabi") || baseLanguage.equalsIgnoreCase("gujarati")
                    || baseLanguage.equalsIgnoreCase("telugu") || baseLanguage.equalsIgnoreCase("malayalam")
                    || baseLanguage.equalsIgnoreCase("tamil") || baseLanguage.equalsIgnoreCase("arabic")) {
                title = localizedCategory;
            } else {
                title = AppUtils.toTitleCase(localizedCategory);
            }
        } else {
            title = AppUtils.toTitleCase(categoryName);
        }
        setToolbarTitle(title);

		wordList = (RecyclerView) findViewById(R.id.lstView_Detail);
		// Tells the RecyclerView its size does not change with its contents, so item changes do
		// not make it re-measure itself.
		wordList.setHasFixedSize(true);
		imageTextView = (TextView) findViewById(R.id.txtImage);

		wordTextView = (TextView) findViewById(R.id.txtWord);
		renderingTextView = (TextView) findViewById(R.id.txtRendering);
		phoneticTextView = (TextView) findViewById(R.id.txtPhonetic);
		audioTextView = (TextView) findViewById(R.id.txtAudio);
		downloadAudioButton = (ImageView) findViewById(R.id.download_audio);

		factLayout = (RelativeLayout) findViewById(R.id.fact_layout);
		// Hidden from the start; the fact fetch below is only reached when this layout was found.
		factLayout.setVisibility(View.GONE);
		factImage = (ImageView) findViewById(R.id.fact_image);

		rewardedTextView = (TextView) findViewById(R.id.rewardedTxt);
		rewardedButton = (Button) findViewById(R.id.rewardedButton);

		rewardedLayout = (RelativeLayout) findViewById(R.id.rewardedLayout);

		messageKeys.add("msg_download_lang");
		messageKeys.add("msg_later_lang");
		messageKeys.add("msg_no_lang");
		messageKeys.add("msg_audiodownload_lang");
		messageKeys.add("msg_audiodownloadagain_lang");
		messageKeys.add("msg_audiopack_lang");
		messageKeys.add("msg_videoonitsway_lang");
		messageKeys.add("msg_videonotloaded_lang");
		messageKeys.add("msg_image_lang");
		messageKeys.add("msg_word_lang");
		messageKeys.add("msg_rendering_lang");
		messageKeys.add("msg_phonetic_lang");
		messageKeys.add("msg_audio_lang");
		messageKeys.add("msg_watchvideounlock_lang");

		DatabaseHelper dbHelper = new DatabaseHelper(true);
		// Fetches every listed key in one call; each block below picks its text from this map or a
		// fallback.
		translations = dbHelper.getTranslations(messageKeys);

		// For a non-null value containsValue of that value is true, so the translation is used
		// exactly when the key maps to non-null text; otherwise the app string resource is used.
		// The prompts further down fall back to fixed English text instead.
		if (!translations.containsValue(translations.get("msg_later_lang")) || !(translations.get("msg_later_lang") != null)) {
			laterLabel = getResources().getString(R.string.later);
		} else {

			laterLabel = translations.get("msg_later_lang");
		}

		if (!translations.containsValue(translations.get("msg_download_lang")) || !(translations.get("msg_download_lang") != null)) {
			downloadLabel = getResources().getString(R.string.download);
		} else {
			downloadLabel = translations.get("msg_download_lang");
		}

		if (!translations.containsValue(translations.get("msg_no_lang")) || !(translations.get("msg_no_lang") != null)) {
			noLabel = getResources().getString(R.string.no);
		} else {
			noLabel = translations.get("msg_no_lang");
		}


		if (translations.containsValue(translations.get("msg_audiodownload_lang")) && (translations.get("msg_audiodownload_lang") != null)) {
			audioDownloadPrompt = translations.get("msg_audiodownload_lang");
		} else {
			audioDownloadPrompt = "Download the audio pack for a refined experience!";
		}

		if (translations.containsValue(translations.get("msg_audiodownloadagain_lang")) && (translations.get("msg_audiodownloadagain_lang") != null)) {
			audioAgainPrompt = translations.get("msg_audiodownloadagain_lang");
		} else {
			audioAgainPrompt = "You have already downloaded the audio! Would you like to download again?";
		}

		if (translations.containsValue(translations.get("msg_audiopack_lang")) && (translations.get("msg_audiopack_lang") != null)) {
			audioPackPrompt = translations.get("msg_audiopack_lang");
		} else {
			audioPackPrompt = "Download the audio pack for a refined experience!";
		}

		// The video-on-its-way text is not used; the not-loaded text answers a tap on the rewarded
		// button while no video is available.
		if (translations.containsValue(translations.get("msg_videoonitsway_lang")) && (translations.get("msg_videoonitsway_lang") != null)) {
			String videoOnitsWay = translations.get("msg_videoonitsway_lang");
		}

		if (translations.containsValue(translations.get("msg_videonotloaded_lang")) && (translations.get("msg_videonotloaded_lang") != null)) {
			// Overrides the English default given where the field is declared; that initializer
			// has already run when onCreate starts.
			videoNotLoadedText = translations.get("msg_videonotloaded_lang");
		}

		if (!translations.containsValue(translations.get("msg_image_lang")) || !(translations.get("msg_image_lang") != null)) {
			imageLabel = "Image";
		} else {
			imageLabel = translations.get("msg_image_lang");
		}

		if (!translations.containsValue(translations.get("msg_word_lang")) || !(translations.get("msg_word_lang") != null)) {
			wordLabel = "Word";
		} else {
			wordLabel = translations.get("msg_word_lang").toString();
		}

		if (!translations.containsValue(translations.get("msg_rendering_lang")) || !(translations.get("msg_rendering_lang") != null)) {
			renderingLabel = "Rendering";
		} else {
			renderingLabel = translations.get("msg_rendering_lang");
		}

		if (!translations.containsValue(translations.get("msg_phonetic_lang")) || !(translations.get("msg_phonetic_lang") != null)) {
			phoneticLabel = "Phonetic";
		} else {
			phoneticLabel = translations.get("msg_phonetic_lang");
		}

		if (!translations.containsValue(translations.get("msg_audio_lang")) || !(translations.get("msg_audio_lang") != null)) {
			audioLabel = "Audio";
		} else {
			audioLabel = translations.get("msg_audio_lang");
		}

		if (!translations.containsValue(translations.get("msg_watchvideounlock_lang")) || !(translations.get("msg_watchvideounlock_lang") != null)) {
			watchVideoLabel = "Watch video to unlock all words for an hour!";
		} else {
			watchVideoLabel = translations.get("msg_watchvideounlock_lang");
		}

		// typeface stays null unless one of the older-Android font branches above set it.
		imageTextView.setTypeface(typeface);
        wordTextView.setTypeface(typeface);
        renderingTextView.setTypeface(typeface);
        phoneticTextView.setTypeface(typeface);
        audioTextView.setTypeface(typeface);
		rewardedTextView.setTypeface(typeface);

		imageTextView.setText(imageLabel);
		wordTextView.setText(wordLabel);
		renderingTextView.setText(renderingLabel);
		phoneticTextView.setText(phoneticLabel);
		audioTextView.setText(audioLabel);
		rewardedTextView.setText(watchVideoLabel);

        // && binds tighter than ||, so each language is paired with its own SDK check; on such
        // devices the prompt text shrinks to 11 sp.
        if (baseLanguage.equalsIgnoreCase("punjabi") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                || baseLanguage.equalsIgnoreCase("gujarati") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                || baseLanguage.equalsIgnoreCase("telugu") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                || baseLanguage.equalsIgnoreCase("malayalam") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                || baseLanguage.equalsIgnoreCase("tamil") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                ) {
        	rewardedTextView.setTextSize(11f);
        }

		// a fact is shown once the visit counter reaches the interval
		if (!premiumAd) {
			// Example with an interval of 3: counters 0, 1 and 2 are raised to 1, 2 and 3 without
			// a fact; at 3 the visit fetches a fact and resets to 0, so every fourth visit shows
			// one.
			if (preferences.getInt("sp_app_fact_counter", 0) < BaseActivity.factInterval) {
				System.out.println("Fact interval below");
				prefsEditor.putInt("sp_app_fact_counter", preferences.getInt("sp_app_fact_counter", 0) + 1).apply();
			} else {
				if (factLayout != null) {


					fetchFact();

					// The reset happens only together with the fetch, so without a fact layout the
					// counter stays at the interval.
					prefsEditor.putInt("sp_app_fact_counter", 0).apply();
				}
			}
		}

		downloadAudioButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// With the pack downloaded the dialog offers a fresh download next to the no
				// label; otherwise it offers the download next to the later label. Both pass the
				// fixed language hindi.
				if (preferences.getBoolean("audio_pack_downloaded", false)) {
					AppUtils.showAudioDownloadDialog(LanguagesDetailViewActivity.this, "hindi", audioAgainPrompt, downloadLabel, noLabel);
				} else {
					AppUtils.showAudioDownloadDialog(LanguagesDetailViewActivity.this, "hindi", audioDownloadPrompt, downloadLabel, laterLabel);
				}
			}
		});

		wordTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Shows the base language and hindi, title-cased, joined by an arrow; the other
                // three headers reach this through performClick.
                AppUtils.showToast(LanguagesDetailViewActivity.this, AppUtils.toTitleCase(baseLanguage) + " --> " +
                        AppUtils.toTitleCase("hindi"), Toast.LENGTH_SHORT);
			}
		});

        renderingTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wordTextView.performClick();
            }
        });

        phoneticTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wordTextView.performClick();
            }
        });

        audioTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                wordTextView.performClick();
            }
        });

        // Sets the rewarded button listener that the prompt text's listener in loadWordList
        // forwards to.
        setupRewardedVideo();

        // Runs last because it reads preferences, prefsEditor, tableName, fromFavorites,
        // audioPackPrompt and the views found above.
        loadWordList();


    }

	@Override
	protected void onPause() {
		super.onPause();
		// adapter is created by loadWordList at the end of onCreate; this tells it audio is no
		// longer playing when the screen pauses.
		adapter.setAudioPlaying(false);
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracking start and screen start pair with the screen end and tracking stop in onStop;
        // exceptions are printed so the lifecycle call still completes.
        try {
            AppUtils.getInstance(this).startTracking(this.getApplicationContext());
            AppUtils.getInstance(this).trackScreenStart("Language Detail Page", this.categoryName);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            // Ends the screen before stopping tracking, the reverse order of onStart, and calls
            // super.onStop last.
            AppUtils.getInstance(this).trackScreenEnd("Language Detail Page");
            AppUtils.getInstance(this).stopTracking(this.getApplicationContext());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Created and loaded once by setupRewardedVideo in onCreate; isLoaded is checked again on each
     * tap.
     */
    private RewardedAd rewardedAd;
    private String videoNotLoadedText = "No video is available right now. Please try again later.";

    /**
     * The rewarded button shows a video when one is loaded; watching it to its reward unlocks
     * the words of the table for an hour. Without a video it says so.
     */
    private void setupRewardedVideo() {
        rewardedAd = new RewardedAd(this, getString(R.string.rewarded_ad_unit_id));
        // The load callback overrides nothing, so the only check is isLoaded at tap time; a tap
        // before loading finishes gets the not-loaded toast.
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback());
        rewardedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show(LanguagesDetailViewActivity.this, new RewardedAdCallback() {
                        @Override
                        public void onUserEarnedReward(RewardItem reward) {
                            // The reward time is stored for this table, then loadWordList rereads
                            // it, sets videoUnlocked, hides the bar and rebuilds the adapter with
                            // the words unlocked.
                            new DatabaseHelper(true).setVideoUnlockTime(tableName, String.valueOf(System.currentTimeMillis()));
                            loadWordList();
                        }
                    });
                } else {
                    AppUtils.showToast(LanguagesDetailViewActivity.this, videoNotLoadedText, Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
