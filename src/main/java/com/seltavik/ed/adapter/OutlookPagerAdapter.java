package com.seltavik.ed.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/** One page per category name; the names are also the tab titles. */
public class OutlookPagerAdapter extends PagerAdapter {

    private final ArrayList<String> categoryNames;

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
        TextView page = new TextView(container.getContext());
        page.setText(categoryNames.get(position));
        page.setTextSize(24);
        page.setGravity(Gravity.CENTER);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
