package androidx.databinding;

import android.view.View;

import com.seltavik.ed.databinding.EntityDetailBinding;
import com.seltavik.ed.databinding.LoginSyncBinding;
import com.seltavik.ed.databinding.MainActivityBinding;
import com.seltavik.ed.databinding.RecipeDetailBinding;
import com.seltavik.ed.databinding.RecyclerListBinding;
import com.seltavik.ed.databinding.SearchCategoryBinding;
import com.seltavik.ed.databinding.UserListBinding;
import com.seltavik.ed.historic.building.R;

/**
 * The app's map from each layout to its binding class, as the data-binding compiler would
 * generate it. A layout that no binding class binds gives null.
 */
public class DataBinderMapperImpl {

    public static ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        if (layoutId == R.layout.activity_home) {
            return new MainActivityBinding(component, root);
        }
        if (layoutId == R.layout.activity_premium_new) {
            return new RecyclerListBinding(component, root);
        }
        if (layoutId == R.layout.activity_entity_detail) {
            return new EntityDetailBinding(component, root);
        }
        if (layoutId == R.layout.login_sync) {
            return new LoginSyncBinding(component, root);
        }
        if (layoutId == R.layout.recipe_detail) {
            return new RecipeDetailBinding(component, root);
        }
        if (layoutId == R.layout.search_category) {
            return new SearchCategoryBinding(component, root);
        }
        if (layoutId == R.layout.user_list) {
            return new UserListBinding(component, root);
        }
        return null;
    }
}
