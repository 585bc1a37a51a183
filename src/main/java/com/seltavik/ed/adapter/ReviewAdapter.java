/*
 * Binds reviews to rows showing the name, rating, time and text. Each row first shows the default
 * user image, then, when the review has a usable photo address, Picasso loads the photo into the
 * row's Holder, which acts as the load target. A loaded photo is passed to the host's
 * toCircleBitmap, and a failed load shows the default image again.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.activity.UserFeedbackActivity;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.ContributionItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/** Other users' reviews of a term: name, photo (as a circle, by the host), rating, time, text. */
public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.Holder> {

    private final Activity activity;
    private final ArrayList<ContributionItem> reviews;
    private final UserFeedbackActivity host;

    public ReviewAdapter(Activity activity, ArrayList<ContributionItem> reviews, UserFeedbackActivity host) {
        this.activity = activity;
        this.reviews = reviews;
        this.host = host;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_user_review, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ContributionItem review = reviews.get(position);
        holder.name.setText(review.getUserName());
        // The rating text is parsed as a float, so "4.5" fills four and a half stars and text that
        // is not a number throws NumberFormatException.
        holder.rating.setRating(Float.parseFloat(review.getRating()));
        holder.time.setText(review.getTimeStamp());
        holder.feedback.setText(review.getFeedback());
        // The default image is set first, so a recycled row never shows the previous reviewer's
        // photo while loading or when there is none.
        holder.image.setImageResource(R.drawable.user_default);
        Uri imageUrl = review.getUserImageUrl();
        // a user without a photo is stored as the text "null", which has no scheme
        if (imageUrl != null && imageUrl.getScheme() != null) {
            // Picasso keeps Target objects only weakly, so it is the RecyclerView that keeps this
            // holder, and the load, alive.
            Picasso.with(activity).load(imageUrl).into(holder);
        }
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    /** A row; also the target of its photo, which it keeps while the row lives. */
    class Holder extends RecyclerView.ViewHolder implements Target {

        /**
         * Holder is an inner class, not a static one, so onBitmapLoaded can reach host.
         */
        final ImageView image;
        final TextView name;
        final RatingBar rating;
        final TextView time;
        final TextView feedback;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.review_user_image);
            name = itemView.findViewById(R.id.review_user_name);
            rating = itemView.findViewById(R.id.review_rating);
            time = itemView.findViewById(R.id.review_time);
            feedback = itemView.findViewById(R.id.review_feedback);
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The loaded bitmap is passed to host.toCircleBitmap, and the result is shown in the
            // row.
            image.setImageBitmap(host.toCircleBitmap(bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed load puts back the default image set at bind time.
            image.setImageResource(R.drawable.user_default);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
