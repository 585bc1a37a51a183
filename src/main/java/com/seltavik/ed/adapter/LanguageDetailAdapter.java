/*
 * Binds word items to rows, loading each picture from assets and playing a word's clip with one
 * MediaPlayer. Only one clip plays at a time: play releases any current player first, and
 * playingPosition marks the row whose button shows pause. setAudioPlaying(false) is the single
 * stop path, used by a second tap, by clip completion, by a failed start and by the host screen.
 * Locked words hide the rendering and phonetic and show a lock in place of the audio button,
 * unless the list is unlocked.
 */
package com.seltavik.ed.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.model.DetailItem;

import java.io.InputStream;
import java.util.List;

/**
 * The rows of the word list: picture, word in the base language, Hindi rendering, phonetic
 * spelling and a button that plays the word's clip (assets/language/audio/). A locked word shows
 * only its picture and word until a video unlocked the list or the user bought the words.
 */
public class LanguageDetailAdapter extends RecyclerView.Adapter<LanguageDetailAdapter.WordHolder> {

    private final Activity activity;
    private final List<DetailItem> items;
    private final boolean unlocked;
    private MediaPlayer player;
    /**
     * -1 means no clip is playing; otherwise it is the row position compared against in bind to
     * choose the pause icon.
     */
    private int playingPosition = -1;

    public LanguageDetailAdapter(Activity activity, List<DetailItem> items, String category, String baseLang, boolean videoUnlocked) {
        this.activity = activity;
        this.items = items;
        SharedPreferences prefs = activity.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // The unlock state is read once here, so a purchase made later shows only in a newly built
        // adapter.
        unlocked = videoUnlocked || prefs.getBoolean("is_premium_all", false)
                || prefs.getBoolean("is_premium_language", false);
    }

    /** Audio stops when set to false (the screen was left). */
    public void setAudioPlaying(boolean playing) {
        // Passing true does nothing, and stopping when no player exists is a no-op.
        if (!playing && player != null) {
            player.release();
            player = null;
            playingPosition = -1;
            // Rebinding turns the pause icon back into play.
            notifyDataSetChanged();
        }
    }

    private void play(int position) {
        // Any clip already playing is released before the new one opens.
        setAudioPlaying(false);
        // try-with-resources closes the descriptor after setDataSource; the offset and length pick
        // out the clip inside the packed asset.
        try (AssetFileDescriptor clip = activity.getAssets().openFd("language/audio/" + items.get(position).getAudioName())) {
            player = new MediaPlayer();
            player.setDataSource(clip.getFileDescriptor(), clip.getStartOffset(), clip.getLength());
            // A finished clip goes through the same stop path, so its player is released and its
            // icon reset.
            player.setOnCompletionListener(mp -> setAudioPlaying(false));
            player.prepare();
            player.start();
            // The position is recorded only after start succeeds.
            playingPosition = position;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure, such as a missing clip, releases any player built before the error and
            // clears playingPosition.
            setAudioPlaying(false);
        }
        // Rebinding shows the pause icon on the new row, or play again after a failure.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public WordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WordHolder(LayoutInflater.from(activity).inflate(R.layout.item_language_word, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WordHolder holder, int position) {
        DetailItem item = items.get(position);
        holder.word.setText(item.getWord());
        // A missing or unreadable picture clears the image, so a recycled row does not keep
        // another word's picture.
        try (InputStream in = activity.getAssets().open("language/" + item.getImageName())) {
            holder.image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            holder.image.setImageDrawable(null);
        }
        // A word shows in full when the whole list is unlocked or when the word itself is not
        // locked.
        boolean open = unlocked || !item.isLocked();
        holder.rendering.setText(open ? item.getRendering() : "");
        holder.phonetic.setText(open ? item.getPhonetic() : "");
        if (!open) {
            holder.audio.setImageResource(R.drawable.ld_lock);
            // The old listener is removed, so a recycled row cannot play a locked word.
            holder.audio.setOnClickListener(null);
        } else {
            holder.audio.setImageResource(position == playingPosition ? R.drawable.ld_audio_pause : R.drawable.ld_audio_play);
            holder.audio.setOnClickListener(v -> {
                // A tap on the playing row stops it; a tap on any other row starts that row's
                // clip, which stops the current one.
                if (holder.getAdapterPosition() == playingPosition) {
                    setAudioPlaying(false);
                } else {
                    play(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class WordHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView word;
        final TextView rendering;
        final TextView phonetic;
        final ImageView audio;

        WordHolder(View row) {
            super(row);
            image = row.findViewById(R.id.word_image);
            word = row.findViewById(R.id.word_text);
            rendering = row.findViewById(R.id.word_rendering);
            phonetic = row.findViewById(R.id.word_phonetic);
            audio = row.findViewById(R.id.word_audio);
        }
    }
}
