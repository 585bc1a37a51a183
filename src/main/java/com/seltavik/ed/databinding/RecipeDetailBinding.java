/*
 * Maps 46 id-bearing views of an inflated layout, plus its RelativeLayout root, into an array and
 * passes them, each cast to its widget type, to BaseRecipeDetailBinding's constructor. Most of
 * these views are TextViews and LinearLayouts; they also include an AppBarLayout, a
 * CollapsingToolbarLayout, a RecyclerView and two RatingBars. After the superclass receives the
 * views, the constructor clears the root's tag, stores this binding on the root view and requests
 * a first pass. One dirty flag, read and written under the instance lock, links invalidateAll,
 * hasPendingBindings and executeBindings. Because no values are bound, a pass only resets it.
 */
package com.seltavik.ed.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.historic.building.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class RecipeDetailBinding extends BaseRecipeDetailBinding {

    /**
     * Null means mapBindings has no included layouts to expand; every view must appear in
     * sViewsWithIds or be the root.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * -1 sets every bit, so hasPendingBindings is true from construction until the first pass.
     */
    private long mDirtyFlags = -1L;
        
    /**
     * Each id maps to a fixed slot. Slot 0 is reserved for the root, so 46 ids need an array of
     * 47.
     */
    @NonNull
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The CoordinatorLayout takes slot 1, and the RelativeLayout root takes slot 0.
        sViewsWithIds.put(R.id.main_coordinator_layout, 1);
        sViewsWithIds.put(R.id.appBar, 2);
        sViewsWithIds.put(R.id.collapsing_toolbar, 3);
        sViewsWithIds.put(R.id.custom_toolbar, 4);
        sViewsWithIds.put(R.id.toolbar_title, 5);
        sViewsWithIds.put(R.id.share_layout, 6);
        sViewsWithIds.put(R.id.share_image_view, 7);
        sViewsWithIds.put(R.id.share_text, 8);
        sViewsWithIds.put(R.id.recipe_image, 9);
        sViewsWithIds.put(R.id.recipe_name_layout, 10);
        sViewsWithIds.put(R.id.recipe_name, 11);
        sViewsWithIds.put(R.id.recipe_rating, 12);
        sViewsWithIds.put(R.id.nutrition, 13);
        sViewsWithIds.put(R.id.eduBank, 14);
        sViewsWithIds.put(R.id.serving_image, 15);
        sViewsWithIds.put(R.id.title_serving, 16);
        sViewsWithIds.put(R.id.serving_count, 17);
        sViewsWithIds.put(R.id.time_image, 18);
        sViewsWithIds.put(R.id.title_time, 19);
        sViewsWithIds.put(R.id.total_time, 20);
        sViewsWithIds.put(R.id.time_unit, 21);
        sViewsWithIds.put(R.id.ingredients_recycler_view, 22);
        sViewsWithIds.put(R.id.method_title, 23);
        sViewsWithIds.put(R.id.method_text, 24);
        sViewsWithIds.put(R.id.tv_review_heading, 25);
        sViewsWithIds.put(R.id.user_review_detail_layout, 26);
        sViewsWithIds.put(R.id.review_user_image_layout, 27);
        sViewsWithIds.put(R.id.iv_review_user_image, 28);
        sViewsWithIds.put(R.id.review_detail_user_layout, 29);
        sViewsWithIds.put(R.id.tv_review_user_name, 30);
        sViewsWithIds.put(R.id.tv_review_date, 31);
        sViewsWithIds.put(R.id.user_review_rating, 32);
        sViewsWithIds.put(R.id.description_layout_main, 33);
        sViewsWithIds.put(R.id.review_description_layout, 34);
        sViewsWithIds.put(R.id.tv_review_description, 35);
        sViewsWithIds.put(R.id.view_all_reviews_layout, 36);
        sViewsWithIds.put(R.id.tv_view_all_reviews, 37);
        sViewsWithIds.put(R.id.write_review_layout_main, 38);
        sViewsWithIds.put(R.id.write_review_inner_layout, 39);
        sViewsWithIds.put(R.id.tv_write_review, 40);
        sViewsWithIds.put(R.id.login_for_review_layout_main, 41);
        sViewsWithIds.put(R.id.login_for_review_inner_layout, 42);
        sViewsWithIds.put(R.id.tv_login_for_review, 43);
        sViewsWithIds.put(R.id.bannerAdHeightLayout, 44);
        sViewsWithIds.put(R.id.adViewLayout, 45);
        sViewsWithIds.put(R.id.adView, 46);
    }


    public RecipeDetailBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 47 passed here is one more than the highest slot, 46, which holds the AdView.
        // Lowering it would leave no room for that slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds));
    }
    private RecipeDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, so slot numbers jump about. For
        // example, the AdView at slot 46 comes first and the CoordinatorLayout at slot 1 comes
        // thirteenth. Each cast must match the inflated widget, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.AdView) bindings[46]
            , (LinearLayout) bindings[45]
            , (AppBarLayout) bindings[2]
            , (LinearLayout) bindings[44]
            , (CollapsingToolbarLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (LinearLayout) bindings[33]
            , (com.seltavik.ed.widgets.CircleButton) bindings[14]
            , (RecyclerView) bindings[22]
            , (ImageView) bindings[28]
            , (LinearLayout) bindings[42]
            , (LinearLayout) bindings[41]
            , (CoordinatorLayout) bindings[1]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[24]
            , (TextView) bindings[23]
            , (ImageView) bindings[13]
            , (ImageView) bindings[9]
            , (TextView) bindings[11]
            , (LinearLayout) bindings[10]
            , (RatingBar) bindings[12]
            , (LinearLayout) bindings[34]
            , (LinearLayout) bindings[29]
            , (RelativeLayout) bindings[27]
            , (TextView) bindings[17]
            , (ImageView) bindings[15]
            , (ImageView) bindings[7]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[8]
            , (ImageView) bindings[18]
            , (TextView) bindings[21]
            , (TextView) bindings[16]
            , (TextView) bindings[19]
            , (TextView) bindings[5]
            , (TextView) bindings[20]
            , (TextView) bindings[43]
            , (TextView) bindings[31]
            , (TextView) bindings[35]
            , (TextView) bindings[25]
            , (TextView) bindings[30]
            , (TextView) bindings[37]
            , (TextView) bindings[40]
            , (LinearLayout) bindings[26]
            , (RatingBar) bindings[32]
            , (LinearLayout) bindings[36]
            , (LinearLayout) bindings[39]
            , (LinearLayout) bindings[38]
            );
        // Clears the tag on the root view, bindings[0], before this binding is attached to it.
        this.rootLayout.setTag(null);
        // setRootTag records this binding on the root, so the binding can be looked up from the
        // view.
        setRootTag(root);
        // Puts the flag into its single-bit dirty state and schedules the first pass.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // No view values depend on the flag, so the pass ends by zeroing it under the
                // lock.
                this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The check reads the flag inside the lock, so it sees the value written by the last
            // invalidateAll or executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is ever set here. It marks the whole binding dirty at once.
                mDirtyFlags = 0x1L;
        }
        // Runs after the lock is released, so the monitor is not held while the pass is scheduled.
        requestRebind();
    }
}
