package com.seltavik.ed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleExpandableListAdapter;

import androidx.databinding.DataBindingUtil;

import com.seltavik.ed.database.AppState;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.databinding.EntityDetailBinding;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.CategoryItem2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A place's detail screen (extras term_id, table_name, intentFromNearby): its name, image and
 * detail fields. The map button shows the place on the nearby map, or goes back to that map
 * when the screen was opened from it.
 */
public class MapViewDetailActivityNew extends BaseActivity {

    private EntityDetailBinding binding;
    private CategoryItem2 place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_entity_detail);
        setupToolbar(true, binding.customToolbar);
        binding.customToolbar.setNavigationOnClickListener(v -> onBackPressed());
        setupBannerAd();

        Bundle extras = getIntent().getExtras();
        place = DatabaseHelper.getInstance().getTermDetail(extras.getInt("term_id"), extras.getString("table_name"));
        setToolbarTitle(place.getName());
        binding.tvEntityName.setText(place.getName());
        loadImageFromFileOrUrl(this, binding.ivEntityImage, place.getImageName(),
                AppState.basePath + getString(R.string.imageSaveLocationPart) + place.getImageName(), true);

        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (int i = 0; i < place.getFieldNames().size(); i++) {
            groups.add(Collections.singletonMap("text", AppUtils.toTitleCase(place.getFieldNames().get(i).replace('_', ' '))));
            children.add(Collections.singletonList(Collections.singletonMap("text", place.getFieldValues().get(i))));
        }
        String[] from = {"text"};
        int[] to = {android.R.id.text1};
        binding.termDetaillist.setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, from, to,
                children, android.R.layout.simple_list_item_1, from, to));
        for (int i = 0; i < groups.size(); i++) {
            binding.termDetaillist.expandGroup(i);
        }

        binding.shareLayout.setVisibility(View.GONE);
        binding.createEt.setVisibility(View.GONE);
        binding.rrShareEdubank.setVisibility(View.GONE);
        binding.btnGotoMap.setOnClickListener(v -> showOnMap());
        binding.gotoGoogleMap.setOnClickListener(v -> showOnMap());
    }

    private void showOnMap() {
        if (getIntent().getBooleanExtra("intentFromNearby", false)) {
            finish();
            return;
        }
        Intent intent = new Intent(this, NearByActivity.class);
        intent.putExtra("term_lat_lng", place.getLatLng());
        intent.putExtra("term_name", place.getName());
        startActivity(intent);
    }
}
