/*
 * Keeps final references to the views of the home screen, so callers reach them as fields rather
 * than looking each one up by id. A concrete subclass builds the views and passes them, with the
 * root, to the one protected constructor. After that no field changes. This class sets no
 * listener, adapter or content on any of the views; whoever holds the binding does all of that.
 */
package com.seltavik.ed.databinding;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Views of the home screen's layout, activity_home. */
public abstract class ActivityHomeBinding extends ViewDataBinding {

    /**
     * An AdView shows nothing until loadAd is called on it, and nothing in this class calls it.
     */
    public final com.google.android.gms.ads.AdView adView;
    public final LinearLayout adViewLayout;
    public final LinearLayout alphabetSortingLayout;
    /**
     * bottomNav and navView are Material navigation views built from a menu. Item taps reach code
     * only through a listener set on the view, and this class sets none.
     */
    public final com.google.android.material.bottomnavigation.BottomNavigationView bottomNav;
    public final RelativeLayout contentFrame;
    /**
     * An androidx Toolbar acts as the action bar only after an AppCompatActivity passes it to
     * setSupportActionBar. Until then it is just a view in the layout.
     */
    public final androidx.appcompat.widget.Toolbar customToolbar;
    /**
     * Opening and closing go through this DrawerLayout with the gravity of the drawer's edge, for
     * example openDrawer(GravityCompat.START) for a drawer on the start edge.
     */
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;
    /**
     * expandableListView, gridViewHome and homeRecyclerView are three separate list views, each
     * with its own adapter type: ExpandableListAdapter, ListAdapter and RecyclerView.Adapter. The
     * RecyclerView also lays out nothing until a LayoutManager is attached.
     */
    public final android.widget.ExpandableListView expandableListView;
    public final com.seltavik.ed.utils.FastScroller fastscroller;
    public final LinearLayout flyerFirstTime;
    public final LinearLayout flyerOrientation;
    public final GridView gridViewHome;
    public final RecyclerView homeRecyclerView;
    public final ImageView ivAlphabet;
    public final ImageView ivPopularity;
    public final TextView menuContribute;
    public final TextView menuMoreApps;
    public final TextView menuSettings;
    public final TextView menuUser;
    public final com.google.android.material.navigation.NavigationView navView;
    public final LinearLayout navigationLayout;
    public final com.seltavik.ed.widgets.CircleButton nearby;
    public final LinearLayout optionsMenu;
    public final LinearLayout popularitySortingLayout;
    public final LinearLayout progressLayout;
    public final RelativeLayout recyclerLayout;
    public final RelativeLayout sortingLayout;
    public final TextView toolbarTitle;
    /**
     * Declared as a plain View, so without a cast only View methods such as setVisibility or
     * setOnClickListener apply.
     */
    public final View transparentView;
    public final TextView tvAlphabet;
    public final TextView tvPopularity;

    /**
     * Takes the root plus thirty-one views, in the same order as the fields. Eight parameters are
     * LinearLayouts and seven are TextViews, so two same-typed arguments swapped by a caller
     * compile without error. The mistake then shows only as the wrong view sitting in a field.
     */
    protected ActivityHomeBinding(Object bindingComponent, View root, int localFieldCount,
            com.google.android.gms.ads.AdView adView,
            LinearLayout adViewLayout,
            LinearLayout alphabetSortingLayout,
            com.google.android.material.bottomnavigation.BottomNavigationView bottomNav,
            RelativeLayout contentFrame,
            androidx.appcompat.widget.Toolbar customToolbar,
            androidx.drawerlayout.widget.DrawerLayout drawerLayout,
            android.widget.ExpandableListView expandableListView,
            com.seltavik.ed.utils.FastScroller fastscroller,
            LinearLayout flyerFirstTime,
            LinearLayout flyerOrientation,
            GridView gridViewHome,
            RecyclerView homeRecyclerView,
            ImageView ivAlphabet,
            ImageView ivPopularity,
            TextView menuContribute,
            TextView menuMoreApps,
            TextView menuSettings,
            TextView menuUser,
            com.google.android.material.navigation.NavigationView navView,
            LinearLayout navigationLayout,
            com.seltavik.ed.widgets.CircleButton nearby,
            LinearLayout optionsMenu,
            LinearLayout popularitySortingLayout,
            LinearLayout progressLayout,
            RelativeLayout recyclerLayout,
            RelativeLayout sortingLayout,
            TextView toolbarTitle,
            View transparentView,
            TextView tvAlphabet,
            TextView tvPopularity) {
        // Java requires the super call first. ViewDataBinding records the binding component, the
        // root and localFieldCount, which sizes its table of observed fields, before any view
        // field is set.
        super(bindingComponent, root, localFieldCount);
        // Each view is stored exactly as passed, with no null check. A null argument therefore
        // leaves that final field null for the binding's whole life.
        this.adView = adView;
        this.adViewLayout = adViewLayout;
        this.alphabetSortingLayout = alphabetSortingLayout;
        this.bottomNav = bottomNav;
        this.contentFrame = contentFrame;
        this.customToolbar = customToolbar;
        this.drawerLayout = drawerLayout;
        this.expandableListView = expandableListView;
        this.fastscroller = fastscroller;
        this.flyerFirstTime = flyerFirstTime;
        this.flyerOrientation = flyerOrientation;
        this.gridViewHome = gridViewHome;
        this.homeRecyclerView = homeRecyclerView;
        this.ivAlphabet = ivAlphabet;
        this.ivPopularity = ivPopularity;
        this.menuContribute = menuContribute;
        this.menuMoreApps = menuMoreApps;
        this.menuSettings = menuSettings;
        this.menuUser = menuUser;
        this.navView = navView;
        this.navigationLayout = navigationLayout;
        this.nearby = nearby;
        this.optionsMenu = optionsMenu;
        this.popularitySortingLayout = popularitySortingLayout;
        this.progressLayout = progressLayout;
        this.recyclerLayout = recyclerLayout;
        this.sortingLayout = sortingLayout;
        this.toolbarTitle = toolbarTitle;
        this.transparentView = transparentView;
        this.tvAlphabet = tvAlphabet;
        this.tvPopularity = tvPopularity;
    }
}
