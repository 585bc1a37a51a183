/*
 * Keeps final references to the forty-seven views of the recipe detail screen: header, ratings,
 * serving and time figures, method text, share and review sections, and the ad. A concrete
 * subclass supplies them once, with the root, through the protected constructor, and no field
 * changes afterwards. No listener, adapter, rating or text is set here, so every value shown comes
 * from whoever holds the binding.
 */
package com.seltavik.ed.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/** Views of the recipe detail layout, recipe_detail. */
public abstract class BaseRecipeDetailBinding extends ViewDataBinding {

    /**
     * Shows nothing until loadAd is called on it. This class does not call it.
     */
    public final com.google.android.gms.ads.AdView adView;
    public final LinearLayout adViewLayout;
    /**
     * AppBarLayout's scroll and collapse behaviours take effect only when it sits directly inside
     * a CoordinatorLayout, such as mainCoordinatorLayout, if the layout places it there.
     */
    public final AppBarLayout appBar;
    public final LinearLayout bannerAdHeightLayout;
    /**
     * CollapsingToolbarLayout draws its own title text unless setTitleEnabled(false) is called.
     * toolbarTitle is a separate TextView, so setting both can show two titles.
     */
    public final CollapsingToolbarLayout collapsingToolbar;
    public final androidx.appcompat.widget.Toolbar customToolbar;
    public final LinearLayout descriptionLayoutMain;
    public final com.seltavik.ed.widgets.CircleButton eduBank;
    /**
     * Lays out nothing until a LayoutManager and a RecyclerView.Adapter are attached. Neither is
     * attached here.
     */
    public final RecyclerView ingredientsRecyclerView;
    public final ImageView ivReviewUserImage;
    /**
     * If one Inner/Main layout contains the other, hiding the outer one hides the inner one on
     * screen. The inner one's own getVisibility value stays unchanged.
     */
    public final LinearLayout loginForReviewInnerLayout;
    public final LinearLayout loginForReviewLayoutMain;
    public final CoordinatorLayout mainCoordinatorLayout;
    /**
     * Passed separately from the root given to super. The shown code does not make the two
     * references the same object.
     */
    public final RelativeLayout rootLayout;
    public final TextView methodText;
    public final TextView methodTitle;
    public final ImageView nutrition;
    public final ImageView recipeImage;
    public final TextView recipeName;
    public final LinearLayout recipeNameLayout;
    /**
     * A RatingBar rounds the float it is given to its stepSize. For example, with stepSize 0.5 and
     * five stars, setRating(3.7f) gives progress round(3.7 × 2) = 7, shown as 3.5 stars. The same
     * holds for userReviewRating.
     */
    public final RatingBar recipeRating;
    public final LinearLayout reviewDescriptionLayout;
    public final LinearLayout reviewDetailUserLayout;
    public final RelativeLayout reviewUserImageLayout;
    /**
     * servingCount and totalTime are TextViews, and setText with an int looks up a string resource
     * by that id. A number must be turned into text first, for example String.valueOf(4).
     */
    public final TextView servingCount;
    public final ImageView servingImage;
    public final ImageView shareImageView;
    public final LinearLayout shareLayout;
    public final TextView shareText;
    public final ImageView timeImage;
    public final TextView timeUnit;
    public final TextView titleServing;
    public final TextView titleTime;
    public final TextView toolbarTitle;
    public final TextView totalTime;
    public final TextView tvLoginForReview;
    public final TextView tvReviewDate;
    public final TextView tvReviewDescription;
    public final TextView tvReviewHeading;
    public final TextView tvReviewUserName;
    public final TextView tvViewAllReviews;
    public final TextView tvWriteReview;
    public final LinearLayout userReviewDetailLayout;
    public final RatingBar userReviewRating;
    public final LinearLayout viewAllReviewsLayout;
    public final LinearLayout writeReviewInnerLayout;
    public final LinearLayout writeReviewLayoutMain;

    /**
     * Takes the root plus forty-seven views in field order. Seventeen are TextViews, thirteen
     * LinearLayouts, six ImageViews and two RatingBars, so two same-typed arguments swapped by a
     * caller compile and quietly put the wrong view in a field.
     */
    protected BaseRecipeDetailBinding(Object bindingComponent, View root, int localFieldCount,
            com.google.android.gms.ads.AdView adView,
            LinearLayout adViewLayout,
            AppBarLayout appBar,
            LinearLayout bannerAdHeightLayout,
            CollapsingToolbarLayout collapsingToolbar,
            androidx.appcompat.widget.Toolbar customToolbar,
            LinearLayout descriptionLayoutMain,
            com.seltavik.ed.widgets.CircleButton eduBank,
            RecyclerView ingredientsRecyclerView,
            ImageView ivReviewUserImage,
            LinearLayout loginForReviewInnerLayout,
            LinearLayout loginForReviewLayoutMain,
            CoordinatorLayout mainCoordinatorLayout,
            RelativeLayout rootLayout,
            TextView methodText,
            TextView methodTitle,
            ImageView nutrition,
            ImageView recipeImage,
            TextView recipeName,
            LinearLayout recipeNameLayout,
            RatingBar recipeRating,
            LinearLayout reviewDescriptionLayout,
            LinearLayout reviewDetailUserLayout,
            RelativeLayout reviewUserImageLayout,
            TextView servingCount,
            ImageView servingImage,
            ImageView shareImageView,
            LinearLayout shareLayout,
            TextView shareText,
            ImageView timeImage,
            TextView timeUnit,
            TextView titleServing,
            TextView titleTime,
            TextView toolbarTitle,
            TextView totalTime,
            TextView tvLoginForReview,
            TextView tvReviewDate,
            TextView tvReviewDescription,
            TextView tvReviewHeading,
            TextView tvReviewUserName,
            TextView tvViewAllReviews,
            TextView tvWriteReview,
            LinearLayout userReviewDetailLayout,
            RatingBar userReviewRating,
            LinearLayout viewAllReviewsLayout,
            LinearLayout writeReviewInnerLayout,
            LinearLayout writeReviewLayoutMain) {
        // Must precede the assignments. ViewDataBinding stores the binding component, the root and
        // localFieldCount, the size of its observed-field table.
        super(bindingComponent, root, localFieldCount);
        // Each view is stored as passed, without a null check, and stays in its final field for
        // the binding's lifetime.
        this.adView = adView;
        this.adViewLayout = adViewLayout;
        this.appBar = appBar;
        this.bannerAdHeightLayout = bannerAdHeightLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.customToolbar = customToolbar;
        this.descriptionLayoutMain = descriptionLayoutMain;
        this.eduBank = eduBank;
        this.ingredientsRecyclerView = ingredientsRecyclerView;
        this.ivReviewUserImage = ivReviewUserImage;
        this.loginForReviewInnerLayout = loginForReviewInnerLayout;
        this.loginForReviewLayoutMain = loginForReviewLayoutMain;
        this.mainCoordinatorLayout = mainCoordinatorLayout;
        this.rootLayout = rootLayout;
        this.methodText = methodText;
        this.methodTitle = methodTitle;
        this.nutrition = nutrition;
        this.recipeImage = recipeImage;
        this.recipeName = recipeName;
        this.recipeNameLayout = recipeNameLayout;
        this.recipeRating = recipeRating;
        this.reviewDescriptionLayout = reviewDescriptionLayout;
        this.reviewDetailUserLayout = reviewDetailUserLayout;
        this.reviewUserImageLayout = reviewUserImageLayout;
        this.servingCount = servingCount;
        this.servingImage = servingImage;
        this.shareImageView = shareImageView;
        this.shareLayout = shareLayout;
        this.shareText = shareText;
        this.timeImage = timeImage;
        this.timeUnit = timeUnit;
        this.titleServing = titleServing;
        this.titleTime = titleTime;
        this.toolbarTitle = toolbarTitle;
        this.totalTime = totalTime;
        this.tvLoginForReview = tvLoginForReview;
        this.tvReviewDate = tvReviewDate;
        this.tvReviewDescription = tvReviewDescription;
        this.tvReviewHeading = tvReviewHeading;
        this.tvReviewUserName = tvReviewUserName;
        this.tvViewAllReviews = tvViewAllReviews;
        this.tvWriteReview = tvWriteReview;
        this.userReviewDetailLayout = userReviewDetailLayout;
        this.userReviewRating = userReviewRating;
        this.viewAllReviewsLayout = viewAllReviewsLayout;
        this.writeReviewInnerLayout = writeReviewInnerLayout;
        this.writeReviewLayoutMain = writeReviewLayoutMain;
    }
}
