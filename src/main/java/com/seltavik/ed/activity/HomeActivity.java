package com.seltavik.ed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.databinding.ActivityHomeBinding;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.CategoryItem;
import com.seltavik.ed.model.CategoryItem2;

import java.util.ArrayList;

/**
 * The home screen: the categories in a grid; a category's terms in a list; a term opens the
 * detail screen of its category's kind.
 */
public class HomeActivity extends NavigationActivity {

    private ActivityHomeBinding binding;
    private ArrayList<CategoryItem> categories;
    private CategoryItem selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        setupToolbar(false, binding.customToolbar);
        setToolbarTitle(getString(R.string.app_name));
        setupBannerAd();

        categories = DatabaseHelper.getInstance().getAllCategories();
        ArrayList<String> names = new ArrayList<>();
        for (CategoryItem category : categories) {
            names.add(category.getName());
        }
        binding.gridViewHome.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        binding.gridViewHome.setOnItemClickListener((parent, view, position, id) -> openCategory(categories.get(position)));
        binding.homeRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        binding.nearby.setOnClickListener(v -> startActivity(new Intent(this, NearByActivity.class)));
        binding.menuContribute.setOnClickListener(v -> startActivity(new Intent(this, ContributionActivity.class)));
        binding.menuSettings.setOnClickListener(v -> startActivity(new Intent(this, SettingsContactUsActivity.class)));
        binding.menuUser.setOnClickListener(v -> startActivity(new Intent(this, ContributionPendingActivity.class)));
        findViewById(R.id.menu_outlook).setOnClickListener(v -> startActivity(new Intent(this, OutlookActivity.class)
                .putExtra("catName", getString(R.string.menu_outlook))));
    }

    private void openCategory(CategoryItem category) {
        if (category.getTableName().equalsIgnoreCase("ld_word")) {
            openTerm(category, null);
            return;
        }
        selectedCategory = category;
        binding.homeRecyclerView.setAdapter(new TermAdapter(DatabaseHelper.getInstance().getTerms(category.getTableName())));
        binding.gridViewHome.setVisibility(View.GONE);
        binding.homeRecyclerView.setVisibility(View.VISIBLE);
        setToolbarTitle(category.getName());
    }

    @Override
    public void onBackPressed() {
        if (binding.homeRecyclerView.getVisibility() == View.VISIBLE) {
            binding.homeRecyclerView.setVisibility(View.GONE);
            binding.gridViewHome.setVisibility(View.VISIBLE);
            setToolbarTitle(getString(R.string.app_name));
        } else {
            super.onBackPressed();
        }
    }

    private class TermAdapter extends RecyclerView.Adapter<TermAdapter.Holder> {

        private final ArrayList<CategoryItem2> terms;

        TermAdapter(ArrayList<CategoryItem2> terms) {
            this.terms = terms;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            CategoryItem2 term = terms.get(position);
            ((TextView) holder.itemView).setText(term.getName());
            holder.itemView.setOnClickListener(v -> openTerm(selectedCategory, term));
        }

        @Override
        public int getItemCount() {
            return terms.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            Holder(View itemView) {
                super(itemView);
            }
        }
    }
}
