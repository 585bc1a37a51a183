/*
 * Hosts a ViewPager with one page per category name from DatabaseHelper, titled from the "catName"
 * extra, and occasionally shows a fact to non-premium users. onCreate reads the "is_premium_ad"
 * flag and a launch counter from the "myPref" preferences. Each launch below factInterval only
 * increments the counter; the launch that reaches it calls showFact, which runs FetchFactTask, and
 * resets the counter to 0. recordFactUsage turns a FactData into a FactRecord, removes the fact by
 * id and then writes the usage record. Lifecycle hooks report the start and end of the screen to
 * AppUtils tracking.
 */
package com.seltavik.ed.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.seltavik.ed.adapter.OutlookPagerAdapter;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.FactData;
import com.seltavik.ed.model.FactRecord;

import java.util.ArrayList;

public class OutlookActivity extends BaseActivity {

	private ArrayList<String> categoryNames;
	private ViewPager viewPager;
	private OutlookPagerAdapter pagerAdapter;
	private Toolbar toolbar;
	private SharedPreferences prefs;
	RelativeLayout factLayout;
	private SharedPreferences.Editor prefsEditor;
	ImageView factImage;
	private boolean isPremium = false;

	/**
	 * Shows a fact on the outlook screen.
	 */
	private void showFact() {
		new FetchFactTask(this).execute();
	}

	/**
	 * Records that the fact was used and updates the database.
	 *
	 * @param factData The fact data object.
	 */
	final void recordFactUsage(FactData factData) {
		// A null factData is ignored, and database exceptions are caught and printed instead of
		// being passed on; the removal by id runs before the update, each through its own
		// DatabaseHelper instance.
		if(factData != null) {
			try {
				FactRecord factRecord = new FactRecord();
				factRecord.setId(factData.getId());
				factRecord.setName(factData.getName());
				factRecord.setGifName(factData.getGifName());
				new DatabaseHelper(true).removeFact(factRecord.getId());
				// Update fact usage record into database.
				new DatabaseHelper(true).updateFactRecord(factRecord);
				System.out.println("Fact gif used & updated db for:" + factRecord.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outlook_view);
		drawerToggleEnabled = false;
		toolbar = findViewById(R.id.custom_toolbar);
		setupToolbar(true, toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		flyerEnabled = false;
		setupBannerAd();
		// prefs is assigned inline and its editor kept for the counter writes below; apply() saves
		// asynchronously.
		prefsEditor = (prefs = getSharedPreferences("myPref",
				Context.MODE_PRIVATE)).edit();
		isPremium = prefs.getBoolean("is_premium_ad", false);
		setToolbarTitle(getIntent().getStringExtra("catName"));
		categoryNames = DatabaseHelper.getInstance().getCategoryNames();
		viewPager = null;
		pagerAdapter = new OutlookPagerAdapter(categoryNames);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.title);
		factLayout=(RelativeLayout)findViewById(R.id.fact_layout);
		factLayout.setVisibility(View.GONE);
		factImage=(ImageView)findViewById(R.id.fact_image);
		if (!isPremium) {
			int sp_app_fact_counter=prefs.getInt("sp_app_fact_counter",0);
			// With factInterval 3, the counter goes 0→1, 1→2 and 2→3 on three launches with no
			// fact; the fourth launch shows a fact and resets it to 0, so a fact appears once
			// every factInterval + 1 launches.
			if(sp_app_fact_counter<factInterval){
				System.out.println("Fact interval below");
				sp_app_fact_counter = sp_app_fact_counter+1;
				prefsEditor.putInt("sp_app_fact_counter",sp_app_fact_counter ).apply();
			}else{
				// The counter is reset only when the fact layout exists, which keeps a fact
				// pending until one can be shown.
				if(factLayout!=null){
					showFact();
					prefsEditor.putInt("sp_app_fact_counter",0).apply();
				}
			}
		}

		// Tabs are shown only when there is more than one category; a null or single-entry list
		// hides the strip.
		if(categoryNames != null && categoryNames.size() > 1) {
			pagerTabStrip.setVisibility(View.VISIBLE);
		} else {
			pagerTabStrip.setVisibility(View.GONE);
		}
	}    

	@Override
	protected void onStart() {

		// Unlike onStop, super is called first here, and tracking is given the application context
		// rather than the activity.
		super.onStart();
		try {
			AppUtils.getInstance(this).startTracking(getApplicationContext());
			AppUtils.getInstance(this).trackScreenStart("Outlook Page");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStop() {
		try {
			AppUtils.getInstance(this).trackScreenEnd("Outlook Page");
			AppUtils.getInstance(this).stopTracking(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onStop();
	}
}
