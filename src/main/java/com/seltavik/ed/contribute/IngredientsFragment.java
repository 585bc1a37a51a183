/*
 * Lists a recipe's ingredients from the local database by the recipeId argument and opens
 * NutrientValues for a tapped row. The click handler reads the same list the adapter shows, so a
 * row's position picks its ingredient, and it passes that ingredient's base id, gram quantity and
 * position with the recipe's id and image.
 */
package com.seltavik.ed.contribute;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.seltavik.ed.activity.NutrientValues;
import com.seltavik.ed.adapter.IngredientListAdapter;
import com.seltavik.ed.database.DatabaseManager;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.Ingredient;

import java.util.List;

/**
 * The Ingredients tab of a recipe (args recipeId, recipeName). A tap on an ingredient shows the
 * nutrition of its amount.
 */
public class IngredientsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recipe_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getInt gives 0 when recipeId is absent; getArguments itself must not be null.
        final int recipeId = getArguments().getInt("recipeId");
        final List<Ingredient> ingredients = DatabaseManager.getInstance(getActivity()).getRecipeIngredients(recipeId);
        ListView listView = view.findViewById(R.id.recipe_tab_list);
        listView.setAdapter(new IngredientListAdapter(getActivity(), ingredients));
        // position indexes ingredients directly, which holds because the adapter was given this
        // same list.
        listView.setOnItemClickListener((parent, row, position, id) -> {
            Ingredient ingredient = ingredients.get(position);
            Intent intent = new Intent(getActivity(), NutrientValues.class);
            intent.putExtra("recipeId", recipeId);
            // The extra named recipeName carries the ingredient's name, not the recipe's.
            intent.putExtra("recipeName", ingredient.getName());
            // The image comes from the first row of getRecipeInfo, read again on each tap, so that
            // call must return at least one row.
            intent.putExtra("recipeImage", DatabaseManager.getInstance(getActivity()).getRecipeInfo(recipeId).get(0).getImageName());
            intent.putExtra("isRecipeImageClick", false);
            intent.putExtra("selected_ingredient_pos", position);
            intent.putExtra("baseingredientid", ingredient.getBaseIngredientId());
            intent.putExtra("GramEquavalentQuantity", ingredient.getGramQuantity());
            startActivity(intent);
        });
    }
}
