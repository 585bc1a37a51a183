package androidx.databinding;

import android.view.View;

import com.seltavik.ed.databinding.MainActivityBinding;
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
        return null;
    }
}
