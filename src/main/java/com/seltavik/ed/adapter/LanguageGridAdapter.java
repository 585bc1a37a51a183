/*
 * Binds word-list categories to grid tiles, each as tall as the column width passed in. The tile
 * name is looked up in the database for the base language lang, falls back to the category's
 * stored name, and is title-cased. The picture is loaded from assets, and a tap reports the tile's
 * current adapter position to the shared category listener.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.LanguageCategory;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The tiles of the word-list categories: each a square of the column's width with the
 * category's picture (assets/language/) and its name in the base language lang.
 */
public class LanguageGridAdapter extends RecyclerView.Adapter<LanguageGridAdapter.TileHolder> {

    private final ArrayList<LanguageCategory> categories;
    private final String lang;
    private final Activity activity;
    private final CategoryAdapterFactory.ItemClickListener listener;
    private final int columnWidth;

    public LanguageGridAdapter(ArrayList<LanguageCategory> categories, String lang, Activity activity,
                               CategoryAdapterFactory.ItemClickListener listener, int columnWidth, int spanCount) {
        this.categories = categories;
        this.lang = lang;
        this.activity = activity;
        this.listener = listener;
        this.columnWidth = columnWidth;
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View tile = LayoutInflater.from(activity).inflate(R.layout.item_language_grid, parent, false);
        // Setting the height to the column width makes the tile square when it fills its column; a
        // columnWidth of 240 gives tiles 240 pixels tall.
        tile.getLayoutParams().height = columnWidth;
        return new TileHolder(tile);
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {
        LanguageCategory category = categories.get(position);
        // With no localized name for lang, the lookup returns null, and the category's own name is
        // used instead.
        String name = DatabaseHelper.getInstance().getLocalizedCategoryName(lang, category.getName());
        holder.name.setText(AppUtils.toTitleCase(name != null ? name : category.getName()));
        // A missing picture clears the image, so a recycled tile does not keep an old picture.
        try (InputStream in = activity.getAssets().open("language/" + category.getImageFile())) {
            holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            holder.image.setImageDrawable(null);
        }
        // The position is read when the tap happens, so it stays correct after the list changes.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        TileHolder(View tile) {
            super(tile);
            image = tile.findViewById(R.id.category_image);
            name = tile.findViewById(R.id.category_name);
        }
    }
}
