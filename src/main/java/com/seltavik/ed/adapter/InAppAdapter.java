/*
 * Binds purchasable packages to tiles in a RecyclerView, showing each package's title, description
 * and price. Tile width is given by the caller and overrides the layout's own width. A tap on a
 * tile reports the tile's current adapter position to the caller's listener.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.InAppPackage;

import java.util.ArrayList;

/** The premium screen's tiles: each item's title, description and price; a tap picks the item. */
public class InAppAdapter extends RecyclerView.Adapter<InAppAdapter.Holder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Activity activity;
    private final ArrayList<InAppPackage> items;
    private final ItemClickListener listener;
    private final int itemWidth;

    public InAppAdapter(Activity activity, ArrayList<InAppPackage> items, ItemClickListener listener, int itemWidth) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.itemWidth = itemWidth;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_inapp, parent, false);
        // The inflated layout params are overwritten, so an itemWidth of 300 gives 300-pixel tiles
        // whatever the XML says.
        view.getLayoutParams().width = itemWidth;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        InAppPackage item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());
        holder.price.setText(item.getPrice());
        // The position is read when the tap happens, not at bind time, so it stays correct after
        // items move; it can be NO_POSITION (-1) while a tile is being removed.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * The holder looks up the three views once, so binds only set their text.
         */
        final TextView title, description, price;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.inapp_title);
            description = itemView.findViewById(R.id.inapp_description);
            price = itemView.findViewById(R.id.inapp_price);
        }
    }
}
