/*
 * Runs the contribution screen, which places one of four contribution fragments into the
 * container. The contribution categories are loaded from the database into a spinner, and a
 * category's detail view type (or table name) picks the fragment. If the intent supplies a table
 * name, that category opens directly and the spinner is hidden; a config flag can force the place
 * fragment instead. Static fields shared with the fragments (warnOnExit, recording, recorder)
 * decide whether leaving asks for confirmation and whether an audio recording must be stopped
 * first. Permission and activity results reach the activity and are forwarded to a fragment by
 * request code, using selectedType for the codes more than one fragment shares.
 */
package com.seltavik.ed.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.seltavik.ed.contribute.CelebrityFragment;
import com.seltavik.ed.contribute.ContributeLanguageFragment;
import com.seltavik.ed.contribute.ContributeRecipeFragment;
import com.seltavik.ed.contribute.PlaceFragment;
import com.seltavik.ed.config.AppConfig;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.model.CategoryItem;

import java.util.ArrayList;

public class ContributionActivity extends BaseActivity {

    /**
     * Kept in the same order as the spinner's adapter entries, so a selected position indexes
     * straight into this list to get its table name and detail view type.
     */
    private ArrayList<CategoryItem> contributionItems;
    private PlaceFragment placeFragment;
    private CelebrityFragment celebrityFragment;
    private ContributeLanguageFragment languageFragment;
    private ContributeRecipeFragment recipeFragment;
    private FragmentTransaction fragmentTransaction;
    private View spinnerLayoutView;
    private Spinner contributionTypeSpinner;
    /**
     * Filled from the intent extras; a non-null, non-empty value skips the spinner and opens that
     * category directly.
     */
    private String tableName = "";
    private String detailViewType = "";
    private String titleText;
    private Toolbar toolbar;
    /**
     * Chooses which fragment gets permission results for the shared request codes 601 and 101: 1
     * place, 2 celebrity, 3 language, 4 recipe; 0 or any other value forwards nothing.
     */
    private int selectedType = 0;
    public static boolean audioPermissionGranted = false;
    /**
     * When true, the back press shows the exit dialog instead of leaving; every fragment switch
     * here resets it to false.
     */
    public static boolean warnOnExit = false;
    public static boolean uploadInProgress = false;
    /**
     * Whenever this is true, leaving the screen calls stop and release on recorder and then nulls
     * it, so recorder must be non-null while recording is true.
     */
    public static boolean recording = false;
    public static MediaRecorder recorder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribution);
        drawerToggleEnabled = false;

        // set up toolbar
        toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        setupToolbar(true, toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        contributionTypeSpinner = (Spinner) findViewById(R.id.contributiontype);
        spinnerLayoutView = findViewById(R.id.spinnerLayout);
        setupBannerAd();

        tableName = getIntent().getStringExtra("table_name");
        detailViewType = getIntent().getStringExtra("detail_view_type");

        // The names array is filled index by index, so spinner position i shows
        // contributionItems.get(i).
        contributionItems = DatabaseHelper.getInstance().getContributionCategories();
        String[] array = new String[contributionItems.size()];

        for (int i = 0; i < contributionItems.size(); i++) {
            array[i] = contributionItems.get(i).getName();
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_textview_item, R.id.text1, array);
        contributionTypeSpinner.setAdapter(spinnerAdapter);
        setToolbarTitle(getResources().getString(R.string.contribute));

        flyerEnabled = false;
        showDrawerMenu = false;

        // Any exception from the fragment switch is caught and printed, so a bad category row does
        // not crash the screen.
        contributionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // On selecting a spinner item
                try {
                    showDetailFragment(contributionItems.get(position).getTableName(), contributionItems.get(position).getDetailViewType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        System.out.println("Detail view type"+detailViewType);
        System.out.println("Detail view type"+tableName);

        // A null or empty table name falls through to the visible spinner with the generic title;
        // otherwise the title is looked up from the table name.
        if (tableName != null && !tableName.equalsIgnoreCase("")) {

            System.out.println("Detail view type"+detailViewType);
            System.out.println("Detail view type"+tableName);
            showDetailFragment(tableName, detailViewType);
            spinnerLayoutView.setVisibility(View.GONE);
            titleText = DatabaseHelper.getInstance().getCategoryName(tableName);
        } else {

            spinnerLayoutView.setVisibility(View.VISIBLE);
            titleText = getResources().getString(R.string.contribute);
        }

        // Checked after both branches, so it replaces whatever fragment was just shown with a
        // place fragment that has no table name, and hides the spinner; the title from above is
        // still applied.
        if (AppConfig.placeContributionOnly) {
            showPlaceFragment();
            spinnerLayoutView.setVisibility(View.GONE);
        }

        setToolbarTitle(titleText);


    }

    /**
     * Passes an empty Bundle, so the fragment gets no tableName argument; unlike
     * showDetailFragment, an IllegalStateException from commit is not caught here.
     */
    private void showPlaceFragment() {
        warnOnExit = false;
        Bundle bundlePlace = new Bundle();
        placeFragment = new PlaceFragment();
        placeFragment.setArguments(bundlePlace);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, placeFragment, "place frag");
        fragmentTransaction.commit();
    }

    /**
     * Continue only dismisses the dialog. Exit stops and releases an active recording before
     * finishing. setCancelable(false) stops the dialog from being dismissed by the back key.
     */
    private void showExitDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView title = new TextView(this);
        title.setText("Hang On!");
        title.setPadding(10, 10, 10,
                10);
        title.setGravity(Gravity.CENTER);

        title.setBackgroundColor(getResources().getColor(R.color.title_bg));

        title.setTextColor(Color.WHITE);
        title.setTextSize(20);

        builder.setCustomTitle(title);
        builder.setMessage(getString(R.string.leave_contribution_message)).setCancelable(false)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (recording) {
                            recording = false;
                            recorder.stop();
                            recorder.release();
                            recorder = null;
                        }
                        finish();
                    }
                });
        // builder.show() creates and shows the dialog, so its buttons exist only after this call
        // and can be looked up.
        AlertDialog alert = builder.show();
        Button dialogButton = (Button) alert.findViewById(android.R.id.button1);
        // Clearing the transformation method removes the theme's all-caps styling, so the buttons
        // read exactly "Continue" and "Exit".
        dialogButton.setTransformationMethod(null);
        dialogButton = (Button) alert.findViewById(android.R.id.button2);
        dialogButton.setTransformationMethod(null);
        alert.show();
    }

    /**
     * The branches are tested in order: map_view gives place, list_view gives celebrity, table
     * ld_word gives language, food_view gives recipe, all case-insensitive. For example, ld_word
     * with map_view gets the place fragment, because the view type is tested first. With no match,
     * the current fragment stays. Each fragment gets the table name under the "tableName"
     * argument.
     */
    public void showDetailFragment(String tableName, String detailViewType) {
        warnOnExit = false;
        Bundle b = new Bundle();
        if (detailViewType.equalsIgnoreCase("map_view")) {
            b.putString("tableName", tableName);
            placeFragment = new PlaceFragment();
            placeFragment.setArguments(b);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, placeFragment, "place frag");

            try {
                // commit throws IllegalStateException after the activity's state has been saved;
                // it is caught and printed, and the fragment is then not shown.
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        } else if (detailViewType.equalsIgnoreCase("list_view")) {
            b.putString("tableName", tableName);
            celebrityFragment = new CelebrityFragment();
            celebrityFragment.setArguments(b);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, celebrityFragment, "celeb frag");

            try {
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        } else if (tableName.equalsIgnoreCase("ld_word")) {
            b.putString("tableName", tableName);
            languageFragment = new ContributeLanguageFragment();
            languageFragment.setArguments(b);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, languageFragment, "lang frag");

            try {
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        } else if (detailViewType.equalsIgnoreCase("food_view")) {
            b.putString("tableName", tableName);
            recipeFragment = new ContributeRecipeFragment();
            recipeFragment.setArguments(b);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, recipeFragment, "recipe frag");

            try {
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Does nothing until a recipe fragment has been shown through showDetailFragment.
     */
    public void selectRecipeItem(int position) {
        if (recipeFragment != null)
            recipeFragment.selectItem(position);
    }

    public void deselectRecipeItem(int position) {
        if (recipeFragment != null)
            recipeFragment.deselectItem(position);
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 505 is forwarded, and only to the place fragment; other results stop
        // at the superclass.
        if (requestCode == 505) {
            placeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Without the warning flag, any active recording is stopped and released before the normal
        // back handling closes the screen.
        if (warnOnExit) {
            showExitDialog();
        } else {
            if (recording) {
                recording = false;
                recorder.stop();
                recorder.release();
                recorder = null;
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking failures are caught and printed, so analytics cannot stop the screen from
        // starting.
        try {
            AppUtils.getInstance(this).startTracking(getApplicationContext());
            AppUtils.getInstance(this).trackScreenStart("Contribution Page","Contribution");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            // Ends the screen tracking before stopping tracking, the reverse of the order in
            // onStart, and before super.onStop.
            AppUtils.getInstance(this).trackScreenEnd("Contribution Page");
            AppUtils.getInstance(this).stopTracking(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("Contribute update : activity");
        if(requestCode==505)
        {
            System.out.println("Permission Contribution : activity : Map location : place");
            placeFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
        if(requestCode==6)
        {
            System.out.println("Permission Contribution : activity : record audio : language");
            languageFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
        if(requestCode==601)
        {
            System.out.println("Permission Contribution : activity : account permission");
            switch (selectedType)
            {
                case 1: System.out.println("Permission Contribution : activity : account permission : place");
                    placeFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);break;
                case 2: System.out.println("Permission Contribution : activity : account permission : celebrity");
                    celebrityFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);break;
                case 3: System.out.println("Permission Contribution : activity : account permission : language");
                    languageFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);break;
                case 4: System.out.println("Permission Contribution : activity : account permission : recipe");
                    recipeFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);break;
            }
        }
        if(requestCode==101)
        {
            System.out.println("Contribute update : activity : external storage");
            switch (selectedType)
            {
                case 1: System.out.println("Contribute update : activity : external storage : place");
                    placeFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);break;
                case 2: System.out.println("Contribute update : activity : external storage : celebrity");
                    celebrityFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);break;
                case 3: System.out.println("Contribute update : activity : external storage : language");
                    languageFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);break;
                case 4: System.out.println("Contribute update : activity : external storage : recipe");
                    recipeFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);break;
            }
        }
    }
}
