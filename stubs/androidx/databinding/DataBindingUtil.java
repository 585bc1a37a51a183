// Stand-in for androidx.databinding.DataBindingUtil (the data-binding runtime is not served here):
// sets the layout as the activity's content and binds it through the app's layout-to-binding map,
// DataBinderMapperImpl.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        return (T) DataBinderMapperImpl.getDataBinder(null, root, layoutId);
    }
}
