/*
 * Shows a recipe's preparation steps as a list: the recipeMethod argument is cut at each bar,
 * every part trimmed, and the steps go to MethodStepListAdapter in the shared recipe tab layout.
 */
package com.seltavik.ed.contribute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.seltavik.ed.adapter.MethodStepListAdapter;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.PreparationStep;

import java.util.ArrayList;
import java.util.List;

/** The Directions tab of a recipe: the steps of arg recipeMethod, which separates them by "|". */
public class DirectionsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recipe_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<PreparationStep> steps = new ArrayList<>();
        // getArguments must not be null; a missing recipeMethod only leaves the list empty.
        String method = getArguments().getString("recipeMethod");
        if (method != null) {
            // The bar is escaped because split takes a regular expression. "Boil | Drain|" gives
            // "Boil" and "Drain", since split drops trailing empty parts, while an empty string
            // gives one empty step.
            for (String step : method.split("\\|")) {
                // Each step gets an empty string as its second value.
                steps.add(new PreparationStep(step.trim(), ""));
            }
        }
        ListView listView = view.findViewById(R.id.recipe_tab_list);
        listView.setAdapter(new MethodStepListAdapter(getActivity(), steps));
    }
}
