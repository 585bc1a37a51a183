/*
 * Builds one ListView page per position for a ViewPager. Tab titles come from categoryNames, while
 * a page's rows come from the category at the same index in the list loaded from the database, so
 * both lists are expected in the same order. Pages are built when requested and removed from the
 * container when destroyed. A row tap hands the category and the chosen term to the hosting
 * NavigationActivity's openTerm.
 */
package com.seltavik.ed.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.model.CategoryItem;
import com.seltavik.ed.model.CategoryItem2;

import java.util.ArrayList;

/**
 * One page per category name; the names are also the tab titles. A page lists the category's
 * terms (the language category's word categories), and a tap opens one as home does.
 */
public class OutlookPagerAdapter extends PagerAdapter {

    private final ArrayList<String> categoryNames;
    /**
     * The categories are loaded once, when the adapter is created.
     */
    private final ArrayList<CategoryItem> categories = DatabaseHelper.getInstance().getAllCategories();

    public OutlookPagerAdapter(ArrayList<String> categoryNames) {
        this.categoryNames = categoryNames;
    }

    @Override
    public int getCount() {
        return categoryNames == null ? 0 : categoryNames.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryNames.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CategoryItem category = categories.get(position);
        // A category whose table is "ld_word" (case ignored) lists its word categories; every
        // other category lists its terms.
        ArrayList<CategoryItem2> terms = category.getTableName().equalsIgnoreCase("ld_word")
                ? DatabaseHelper.getInstance().getCategories(category.getTableName())
                : DatabaseHelper.getInstance().getTerms(category.getTableName());
        ArrayList<String> names = new ArrayList<>();
        for (CategoryItem2 term : terms) {
            names.add(term.getName());
        }
        // A fresh ListView is built each time a page is requested; nothing is cached between
        // calls.
        ListView page = new ListView(container.getContext());
        page.setAdapter(new ArrayAdapter<>(container.getContext(), android.R.layout.simple_list_item_1, names));
        page.setOnItemClickListener((parent, view, i, id) ->
                ((NavigationActivity) container.getContext()).openTerm(category, terms.get(i)));
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page object is the view itself, so destroying a page just removes that view.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view as its key, so an identity check is enough.
        return view == object;
    }
}
