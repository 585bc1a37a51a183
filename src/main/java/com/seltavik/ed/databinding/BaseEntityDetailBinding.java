/*
 * Keeps final references to the views of the entity detail screen. A concrete subclass passes them
 * once, with the root, through the protected constructor, and no field changes afterwards. No
 * listener, adapter or content is set here, so the map buttons, the share views and the term list
 * do nothing until the holder wires them.
 */
package com.seltavik.ed.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

/** Views of the entity detail layout, activity_entity_detail. */
public abstract class BaseEntityDetailBinding extends ViewDataBinding {

    /**
     * AdView stays empty until loadAd is called on it. This class never calls it.
     */
    public final com.google.android.gms.ads.AdView adView;
    public final LinearLayout adViewLayout;
    /**
     * btnGotoMap (a Button) and gotoGoogleMap (a CircleButton) are two distinct views of different
     * types. Setting a handler on one leaves the other untouched.
     */
    public final android.widget.Button btnGotoMap;
    public final CardView cardEntityNameImage;
    public final ImageView createEt;
    public final androidx.appcompat.widget.Toolbar customToolbar;
    public final RelativeLayout detailLayout;
    public final ImageView factImage;
    public final RelativeLayout factLayout;
    public final com.seltavik.ed.widgets.CircleButton gotoGoogleMap;
    public final ImageView ivEduBank;
    public final ImageView ivEntityImage;
    /**
     * This RelativeLayout is passed separately from the root View given to super. The shown code
     * does not make them the same object, so do not assume rootLayout == getRoot().
     */
    public final RelativeLayout rootLayout;
    public final RelativeLayout mapLayout;
    public final RelativeLayout rrCardEntityNameImage;
    public final RelativeLayout rrEntityName;
    public final RelativeLayout rrEntityNameImage;
    public final RelativeLayout rrShareEdubank;
    public final ImageView shareImageView;
    public final LinearLayout shareLayout;
    public final TextView shareText;
    /**
     * An ExpandableListView shows rows only after an ExpandableListAdapter is set on it. Groups
     * are expanded by group position.
     */
    public final android.widget.ExpandableListView termDetaillist;
    public final TextView toolbarTitle;
    public final TextView tvEntityName;
    public final ImageView writeReview;

    /**
     * Takes the root plus twenty-five views in field order. Eight are RelativeLayouts and six are
     * ImageViews, so same-typed arguments swapped by a caller still compile and land in the wrong
     * fields.
     */
    protected BaseEntityDetailBinding(Object bindingComponent, View root, int localFieldCount,
            com.google.android.gms.ads.AdView adView,
            LinearLayout adViewLayout,
            android.widget.Button btnGotoMap,
            CardView cardEntityNameImage,
            ImageView createEt,
            androidx.appcompat.widget.Toolbar customToolbar,
            RelativeLayout detailLayout,
            ImageView factImage,
            RelativeLayout factLayout,
            com.seltavik.ed.widgets.CircleButton gotoGoogleMap,
            ImageView ivEduBank,
            ImageView ivEntityImage,
            RelativeLayout rootLayout,
            RelativeLayout mapLayout,
            RelativeLayout rrCardEntityNameImage,
            RelativeLayout rrEntityName,
            RelativeLayout rrEntityNameImage,
            RelativeLayout rrShareEdubank,
            ImageView shareImageView,
            LinearLayout shareLayout,
            TextView shareText,
            android.widget.ExpandableListView termDetaillist,
            TextView toolbarTitle,
            TextView tvEntityName,
            ImageView writeReview) {
        // The super call must come first. It stores the binding component, the root and
        // localFieldCount, the size of the observed-field table.
        super(bindingComponent, root, localFieldCount);
        // Views are stored as passed, without null checks, and the fields are final.
        this.adView = adView;
        this.adViewLayout = adViewLayout;
        this.btnGotoMap = btnGotoMap;
        this.cardEntityNameImage = cardEntityNameImage;
        this.createEt = createEt;
        this.customToolbar = customToolbar;
        this.detailLayout = detailLayout;
        this.factImage = factImage;
        this.factLayout = factLayout;
        this.gotoGoogleMap = gotoGoogleMap;
        this.ivEduBank = ivEduBank;
        this.ivEntityImage = ivEntityImage;
        this.rootLayout = rootLayout;
        this.mapLayout = mapLayout;
        this.rrCardEntityNameImage = rrCardEntityNameImage;
        this.rrEntityName = rrEntityName;
        this.rrEntityNameImage = rrEntityNameImage;
        this.rrShareEdubank = rrShareEdubank;
        this.shareImageView = shareImageView;
        this.shareLayout = shareLayout;
        this.shareText = shareText;
        this.termDetaillist = termDetaillist;
        this.toolbarTitle = toolbarTitle;
        this.tvEntityName = tvEntityName;
        this.writeReview = writeReview;
    }
}
