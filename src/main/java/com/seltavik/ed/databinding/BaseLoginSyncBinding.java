/*
 * Keeps final references to the buttons, progress indicators, icons and texts of the login and
 * sync screen. A concrete subclass hands them in once through the protected constructor, and the
 * fields stay fixed afterwards. This class sets no listeners and no progress values.
 */
package com.seltavik.ed.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/** Views of the login and sync layout, login_sync; the root stays with the child. */
public abstract class BaseLoginSyncBinding extends ViewDataBinding {

    /**
     * Two separate Buttons. A click handler set on one does not reach the other.
     */
    public final android.widget.Button buttonGuestLogin;
    public final android.widget.Button buttonLoginNow;
    public final ImageView ivEdubankSynced;
    public final ImageView ivLoginIcon;
    public final ImageView ivReviewsSynced;
    public final LinearLayout llGuestLoginSync;
    public final LinearLayout llSyncLayout;
    /**
     * pbEdubank, pbGuestLoginSync and pbReviews are plain ProgressBars, set through setProgress or
     * setVisibility.
     */
    public final ProgressBar pbEdubank;
    public final ProgressBar pbGuestLoginSync;
    public final ProgressBar pbReviews;
    /**
     * Material's CircularProgressIndicator is a ProgressBar subclass. Its show() and hide() honour
     * its configured show and hide delays, which setVisibility skips.
     */
    public final CircularProgressIndicator progressBar;
    public final TextView tvDummyText;
    public final TextView tvOr;
    public final TextView tvSyncEdubank;
    public final TextView tvSyncReview;
    public final TextView tvWelcomeNote;

    /**
     * Takes the root plus sixteen views in field order. Five are TextViews, and three are
     * ImageViews alongside three ProgressBars, so swapped same-typed arguments compile silently.
     */
    protected BaseLoginSyncBinding(Object bindingComponent, View root, int localFieldCount,
            android.widget.Button buttonGuestLogin,
            android.widget.Button buttonLoginNow,
            ImageView ivEdubankSynced,
            ImageView ivLoginIcon,
            ImageView ivReviewsSynced,
            LinearLayout llGuestLoginSync,
            LinearLayout llSyncLayout,
            ProgressBar pbEdubank,
            ProgressBar pbGuestLoginSync,
            ProgressBar pbReviews,
            CircularProgressIndicator progressBar,
            TextView tvDummyText,
            TextView tvOr,
            TextView tvSyncEdubank,
            TextView tvSyncReview,
            TextView tvWelcomeNote) {
        // Runs first so ViewDataBinding holds the root and its observed-field table before any
        // view field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.buttonGuestLogin = buttonGuestLogin;
        this.buttonLoginNow = buttonLoginNow;
        this.ivEdubankSynced = ivEdubankSynced;
        this.ivLoginIcon = ivLoginIcon;
        this.ivReviewsSynced = ivReviewsSynced;
        this.llGuestLoginSync = llGuestLoginSync;
        this.llSyncLayout = llSyncLayout;
        this.pbEdubank = pbEdubank;
        this.pbGuestLoginSync = pbGuestLoginSync;
        this.pbReviews = pbReviews;
        this.progressBar = progressBar;
        this.tvDummyText = tvDummyText;
        this.tvOr = tvOr;
        this.tvSyncEdubank = tvSyncEdubank;
        this.tvSyncReview = tvSyncReview;
        this.tvWelcomeNote = tvWelcomeNote;
    }
}
