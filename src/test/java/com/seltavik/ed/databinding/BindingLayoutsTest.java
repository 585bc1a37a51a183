/*
 * Checks that each listed layout, set as an activity's content through
 * DataBindingUtil.setContentView, yields the expected binding class, and that every public final
 * field of that class holds a view of the declared type matching the field's name. Fields are read
 * by reflection: a view without an id must be the binding root, a field in RENAMED must match the
 * id given there, and any other field must equal its view's id name in camel case.
 */
package com.seltavik.ed.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seltavik.ed.historic.building.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    /** Fields named otherwise than their view's id (ActivityPremiumBinding). */
    private static final Map<String, String> RENAMED = new HashMap<>();
    static {
        RENAMED.put("ActivityPremiumBinding.toolbar", "custom_toolbar");
        RENAMED.put("ActivityPremiumBinding.loadingContainer", "iv_transparent");
        RENAMED.put("ActivityPremiumBinding.recyclerView", "my_recycler_view");
        RENAMED.put("ActivityPremiumBinding.loadingIndicator", "progressBar");
    }

    @Test
    public void everyRegisteredLayoutBindsAllFieldsToViewsOfTheirIds() throws Exception {
        // LinkedHashMap keeps insertion order, so layouts are checked, and fail, in the order
        // listed.
        Map<Integer, Class<?>> registered = new LinkedHashMap<>();
        registered.put(R.layout.activity_home, MainActivityBinding.class);
        registered.put(R.layout.activity_premium_new, RecyclerListBinding.class);
        registered.put(R.layout.activity_entity_detail, EntityDetailBinding.class);
        registered.put(R.layout.login_sync, LoginSyncBinding.class);
        registered.put(R.layout.recipe_detail, RecipeDetailBinding.class);
        registered.put(R.layout.search_category, SearchCategoryBinding.class);
        registered.put(R.layout.user_list, UserListBinding.class);

        for (Map.Entry<Integer, Class<?>> entry : registered.entrySet()) {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            ViewDataBinding binding = DataBindingUtil.setContentView(activity, entry.getKey());
            // The entry name, such as activity_home, prefixes every assertion message so a failure
            // shows its layout.
            String layout = activity.getResources().getResourceEntryName(entry.getKey());
            assertNotNull(layout, binding);
            assertEquals(layout, entry.getValue(), binding.getClass());

            int checked = 0;
            for (Field field : binding.getClass().getFields()) {
                // Only final fields are taken as view fields; a public non-final field is skipped
                // and not counted.
                if (!Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                String where = layout + "." + field.getName();
                Object view = field.get(binding);
                assertNotNull(where, view);
                assertTrue(where, field.getType().isInstance(view));
                // The view in each field is the one its name stands for: the root for the root
                // fields, otherwise the view whose id gives the name.
                if (((View) view).getId() == View.NO_ID) {
                    assertSame(where, binding.getRoot(), view);
                } else {
                    String id = activity.getResources().getResourceEntryName(((View) view).getId());
                    // The key uses the class that declares the field, which can be a superclass of
                    // the binding class, since getFields also returns inherited public fields.
                    String renamed = RENAMED.get(field.getDeclaringClass().getSimpleName() + "." + field.getName());
                    if (renamed != null) {
                        assertEquals(where, renamed, id);
                    } else {
                        // For example, an id tv_title becomes tvTitle, so only a field named
                        // tvTitle passes.
                        assertEquals(where, field.getName(), camelCase(id));
                    }
                }
                checked++;
            }
            // A binding with no checked field fails, so a layout cannot pass without any view
            // being compared.
            assertTrue(layout, checked > 0);
        }
    }

    /**
     * Keeps the first underscore-separated part as is and upper-cases the first letter of each
     * later one, so login_sync_button gives loginSyncButton. A double underscore yields an empty
     * part, on which charAt(0) throws.
     */
    private static String camelCase(String id) {
        StringBuilder name = new StringBuilder();
        for (String part : id.split("_")) {
            name.append(name.length() == 0 ? part
                    : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return name.toString();
    }
}
