/*
 * Shows a list of nutrient values for a recipe screen, either for one selected ingredient or added
 * up across all of the recipe's ingredients. onCreate reads the recipe id, name, image and
 * selection from the intent extras and loads the ingredients through DatabaseManager. It then
 * branches on isRecipeImageClick. The whole-recipe path runs NutrientLoadTask off the main thread;
 * the task merges each ingredient's nutrients into nutrientItems and reports the ingredients that
 * added nothing. The single-ingredient path fetches that ingredient's nutrients on the spot and
 * stores them on it. Both paths sort, bind an IngredientAdapter to the ListView and then dismiss
 * the progress dialog shown at the start.
 */
package com.seltavik.ed.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seltavik.ed.adapter.IngredientAdapter;
import com.seltavik.ed.database.AppState;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseManager;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.Ingredient;
import com.seltavik.ed.model.Nutrient;
import com.seltavik.ed.model.Recipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NutrientValues extends BaseActivity{

    private float gramEquivalentQuantity;
    private Toolbar toolbar;
    private String ingredientImageName;
    private ImageView ingredientImageView;
    private String screenName;
    private TextView ingredientTextView;
    private ListView listView; 
	private IngredientAdapter adapter;
	Bundle extras;
	private List<Nutrient> nutrientItems;
	private boolean isRecipeImageClick;
	private List<Integer> baseIngredientIds;
	private ArrayList<Float> gramQuantities;
	private TextView quantityTitleView;
	private TextView driTextView;
	private Recipe recipe;
	private int baseIngredientId;
	private int selectedIngredientPos;
	private int recipeId;

	private ProgressDialog progressDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog cannot be cancelled by the user; each branch below cancels it only after the
        // list adapter is set.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.setCancelable(false);
        progressDialog.show();
		screenName = "Nutrition";
		extras = getIntent().getExtras();
		recipe = new Recipe();
		// The extras are used without a null check, so this screen must be started with an intent
		// that carries these keys.
		recipeId = extras.getInt("recipeId");
		recipe.setIngredients(DatabaseManager.getInstance(this).getRecipeIngredients(recipeId));
		recipe.setName(extras.getString("recipeName"));
		recipe.setImageName(extras.getString("recipeImage"));
		selectedIngredientPos = extras.getInt("selected_ingredient_pos");
        setContentView(R.layout.nutrition_footer_layout);
		drawerToggleEnabled = false;
		toolbar = findViewById(R.id.custom_toolbar);
		setupToolbar(true, toolbar);
		setToolbarTitle("Nutritional Value");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		setupBannerAd();
        ingredientImageView=(ImageView)findViewById(R.id.ingredient_image_textview);
        ingredientTextView=(TextView)findViewById(R.id.ingredient_textview);
		driTextView=(TextView)findViewById(R.id.textview_dri);
        listView=(ListView)findViewById(android.R.id.list);
        // The touch event is always passed on to the list itself and reported as consumed,
        // whatever the action.
        listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// Disallow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				// Handle ListView touch events.
				v.onTouchEvent(event);
				return true;
			}
		});
        quantityTitleView=(TextView)findViewById(R.id.quantity_title);
      	baseIngredientIds = new ArrayList<Integer>();
      	gramQuantities = new ArrayList<Float>();
      	nutrientItems = new ArrayList<Nutrient>();
      	baseIngredientId = extras.getInt("baseingredientid");
      	gramEquivalentQuantity = extras.getFloat("GramEquavalentQuantity");
      	isRecipeImageClick = extras.getBoolean("isRecipeImageClick");
      	if(isRecipeImageClick){
			quantityTitleView.setText(R.string.qty);
			TextView tvDri = (TextView)this.findViewById(R.id.tv_dri);
			tvDri.setText(R.string.dri_title_forRecipe_Nutiriton);
			// Loading and merging every ingredient's nutrients runs in the background task; on API
			// 11 and later it goes to the thread pool instead of the serial default executor.
			AsyncTask<Void, Void, String> task = new NutrientLoadTask();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				task.execute();
		}else{
			// The id and gram quantity go into one-element lists, and getNutrients below reads
			// them at index 0.
			baseIngredientIds.add(baseIngredientId);
			gramQuantities.add(gramEquivalentQuantity);
			// Nutrients are fetched only when the selected ingredient has none yet, and are stored
			// back on it so the sort below works on that same list; selectedIngredientPos must be
			// a valid index into the ingredients.
			if(recipe.getIngredients().get(selectedIngredientPos).getNutrients()==null||recipe.getIngredients().get(selectedIngredientPos).getNutrients().size()==0){
				recipe.getIngredients().get(selectedIngredientPos).setNutrients(DatabaseManager.getInstance(getApplicationContext()).getNutrients(baseIngredientIds.get(0), gramQuantities.get(0), false));
			}
			Collections.sort(recipe.getIngredients().get(selectedIngredientPos).getNutrients(), new Comparator<Nutrient>() {
				@Override
				public int compare(Nutrient lhs, Nutrient rhs) {
					return lhs.getName().compareToIgnoreCase(rhs.getName());
				}
			});
			// An ascending sort followed by a reverse gives descending name order, e.g. "Zinc" is
			// listed before "Calcium".
			Collections.reverse(recipe.getIngredients().get(selectedIngredientPos).getNutrients());
		 adapter = new IngredientAdapter(this, NutrientValues.this, recipe.getIngredients().get(selectedIngredientPos).getNutrients());
		 listView.setAdapter(adapter);
		 progressDialog.cancel();
		}
        
        ingredientTextView.setText(AppUtils.toTitleCase(recipe.getName()," "));
        // toLowerCase means the "recipeImage" extra must be present; the lowercase name is also
        // used to build the full local path handed to loadImageFromFileOrUrl.
        ingredientImageName = recipe.getImageName().toLowerCase();
        String imageFullPath = AppState.basePath + getString(R.string.imageSaveLocationPart) + ingredientImageName ;
        loadImageFromFileOrUrl(this, ingredientImageView,ingredientImageName, imageFullPath, true);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem itemClicked) {
		super.onOptionsItemSelected(itemClicked);
		int id = itemClicked.getItemId();
		// This is how we know it's the "up" button
		if (id == android.R.id.home) {
			NutrientValues.this.finish();
			return true;
		}
		// Only the up button is handled here; any other item returns false after the base class
		// has seen it.
		return false;
	}

    @Override
    protected void onStart() {
    	// Tracking failures are caught and printed so they cannot stop the lifecycle; here
    	// tracking starts before super.onStart.
    	try {
			AppUtils.getInstance(this).startTracking(NutrientValues.this);
			AppUtils.getInstance(this).trackScreenStart(screenName + " page");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStart();
	}
    @Override
    protected void onStop() {
    	try {
			AppUtils.getInstance(this).trackScreenEnd(screenName+" page");
			AppUtils.getInstance(this).stopTracking(NutrientValues.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	super.onStop();
    }
    
    /**
     * Inner task that reads the outer recipe and writes the outer nutrientItems; doInBackground
     * runs on a worker thread and onPostExecute runs on the UI thread, where the views are
     * touched.
     */
    class NutrientLoadTask extends AsyncTask<Void, Void, String> {
    	
		List<Ingredient> unusedIngredients = new ArrayList<>();
		List<Nutrient> nutrients = new ArrayList<>();
		String missingNames = new String();

		@Override
		protected String doInBackground(Void... params) {
			for(int i=0;i<recipe.getIngredients().size();i++){
				// Each ingredient is queried with its own gram quantity.
				nutrients = DatabaseManager.getInstance(NutrientValues.this).getNutrients(recipe.getIngredients().get(i).getBaseIngredientId(), recipe.getIngredients().get(i).getGramQuantity(), true);
				// An ingredient with zero grams or no nutrient rows is recorded as unused, yet
				// whatever nutrients it returned are still merged on the next line.
				if(recipe.getIngredients().get(i).getGramQuantity()==0 || nutrients == null || nutrients.size()==0){
					unusedIngredients.add(recipe.getIngredients().get(i));
				}
				// The first ingredient's list becomes nutrientItems directly; each later list is
				// combined into it with Nutrient.merge.
				nutrientItems = i == 0 ? nutrients:Nutrient.merge(nutrientItems, nutrients);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String data) {
			// Joins the names as a sentence: no separator before the first name, " and " before
			// the last, ", " between the others, e.g. Salt, Sugar, Oil becomes "Salt, Sugar and
			// Oil", and two names become "Salt and Sugar".
			for(int i=0;i<unusedIngredients.size();i++){
				if(i==0){
					missingNames += "";
				}else if(i==unusedIngredients.size()-1){
					missingNames += " and ";
				}else{
					missingNames += ", ";
				}
				missingNames += AppUtils.toTitleCase(unusedIngredients.get(i).getName()," ");
			}
			// One unused ingredient gets the msg2 ending and several get the msg3 ending; with
			// none, the message view is collapsed to zero height.
			if(unusedIngredients.size() == 1){
				driTextView.setText(getString(R.string.nutrition_not_used_msg1)+" "+missingNames+" "+getString(R.string.nutrition_not_used_msg2));
			}else if(unusedIngredients.size()>1){
				driTextView.setText(getString(R.string.nutrition_not_used_msg1)+" "+missingNames+" "+getString(R.string.nutrition_not_used_msg3));
			}else{
				driTextView.setHeight(0);
			}
			quantityTitleView.setText(R.string.qty);
			// Named nutrients sort before unnamed ones (-1 and 1), and pairs containing a null
			// element compare as equal; after the reverse, unnamed entries end up at the top.
			Collections.sort(nutrientItems, new Comparator<Nutrient>() {
				@Override
				public int compare(Nutrient lhs, Nutrient rhs) {
					if(lhs != null && rhs != null && lhs.getName()!=null && rhs.getName()!=null){
						return lhs.getName().compareToIgnoreCase(rhs.getName());
					}else if(lhs != null && rhs != null && lhs.getName()!=null && rhs.getName()==null){
						return -1;
					}else if(lhs != null && rhs != null && lhs.getName()==null && rhs.getName()!=null){
						return 1;
					}
					return 0;
				}
			});
			Collections.reverse(nutrientItems);
			adapter = new IngredientAdapter(NutrientValues.this, NutrientValues.this, nutrientItems);
			listView.setAdapter(adapter);
			progressDialog.cancel();
			super.onPostExecute(data);

		}

	}


}
