package com.seltavik.ed.database;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.android.gms.tasks.Tasks;
import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.model.ContributionItem;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.listener.ProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

/** Helpers shared by the screens, and the usage tracker (getInstance). */
public class AppUtils {

    private static final String TAG = "AppUtils";
    private static AppUtils instance;
    private final HashMap<String, Long> screenStarts = new HashMap<>();

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /** Ads show unless the user bought the ad-free pack. */
    public static boolean canShowAds(Context context) {
        return !context.getSharedPreferences("myPref", Context.MODE_PRIVATE).getBoolean("is_premium_ad", false);
    }

    /** Tells what is wrong with a field's input and puts the cursor in that field. */
    public static void showErrorAndFocus(Activity activity, String message, int duration, EditText field) {
        showToast(activity, message, duration);
        field.requestFocus();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the device is online. When it is not and showMsg is set, says so: with msg as a
     * toast, or, without one, with the default dialog.
     */
    public static boolean checkConnection(Context context, boolean showMsg, String msg) {
        if (isNetworkAvailable(context)) {
            return true;
        }
        if (showMsg) {
            if (msg != null || !(context instanceof Activity)) {
                showToast(context, msg != null ? msg : context.getString(R.string.no_internet_message), Toast.LENGTH_SHORT);
            } else {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.no_internet_title)
                        .setMessage(R.string.no_internet_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
        return false;
    }

    /**
     * Asks the user to rate the app. Each answer is kept under the keys the screens read before
     * asking again, and the time of the answer as appirater_launch_date.
     */
    public static void showRateDialog(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    prefs.edit().putBoolean("appirate_show_after_on_rate", true)
                            .putLong("appirater_launch_date", System.currentTimeMillis()).apply();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                })
                .setNeutralButton(R.string.rate_later, (dialog, which) ->
                        prefs.edit().putBoolean("appirater_show_after_remind_later", true)
                                .putLong("appirater_launch_date", System.currentTimeMillis()).apply())
                .setNegativeButton(R.string.rate_already, (dialog, which) ->
                        prefs.edit().putBoolean("appirater_show_after_already_rated", true).apply())
                .show();
    }

    /** The collection of the contribution forms of a category ("Places", "language", "food"). */
    public static String getCollectionName(String category) {
        return "user_contribution/" + category.toLowerCase(Locale.ROOT) + "/contribution_collection";
    }

    /**
     * Uploads a contribution's photo or audio file to remotePath. There is no cloud storage here:
     * the bytes are kept in the app's files folder under remotePath.
     */
    public static void uploadFile(Context context, boolean isPhoto, String remotePath, File file, ProgressListener listener) {
        File target = new File(context.getFilesDir(), remotePath);
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            listener.onFailure(e);
            return;
        }
        listener.onProgress(100);
        listener.onSuccess();
    }

    /** The signed-in user's display name; a user without one (a guest) is called by the guest label. */
    public static String getUserName(Context context) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && user.getDisplayName() != null && !user.getDisplayName().isEmpty()) {
            return user.getDisplayName();
        }
        return context.getString(R.string.sign_in_guest_text);
    }

    /**
     * The signed-in user's reviews as the server holds them, from the review collection of each
     * content category (user_contribution/{category}/user_collection/{uid}/review_collection).
     * Blocks: call it off the main thread. Null when nobody is signed in or a read fails.
     */
    public static ArrayList<ContributionItem> fetchUserFeedbackData() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        ArrayList<ContributionItem> contributions = new ArrayList<>();
        try {
            for (String category : DatabaseHelper.getInstance().getContentCategories()) {
                QuerySnapshot reviews = Tasks.await(FirebaseFirestore.getInstance().collection("user_contribution").document(category)
                        .collection("user_collection").document(user.getUid()).collection("review_collection").get());
                for (QueryDocumentSnapshot document : reviews) {
                    Map<String, Object> data = document.getData();
                    ContributionItem item = new ContributionItem();
                    item.setEntityId(Integer.parseInt(String.valueOf(data.get("entity_id"))));
                    item.setEntityName((String) data.get("entity_name"));
                    item.setTableName((String) data.get("table_name"));
                    item.setImageName((String) data.get("image_name"));
                    item.setRating(String.valueOf(data.get("entity_rating")));
                    item.setFeedback((String) data.get("entity_feedback"));
                    item.setTimeStamp((String) data.get("entity_rate_timeStamp"));
                    item.setUserId(user.getUid());
                    item.setUserName(getUserName(GlobalApplication.getAppContext()));
                    item.setSyncStatus(1);
                    contributions.add(item);
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            Log.w(TAG, "Cannot fetch the user's reviews", e);
            return null;
        }
        return contributions;
    }

    public static String toTitleCase(String text) {
        return toTitleCase(text, " ");
    }

    /** Upper-cases the first letter of each part of text between delimiters. */
    public static String toTitleCase(String text, String delimiter) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        String[] parts = text.split(Pattern.quote(delimiter), -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                result.append(delimiter);
            }
            if (!parts[i].isEmpty()) {
                result.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
            }
        }
        return result.toString();
    }

    public static synchronized AppUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    public void startTracking(Context context) {
        Log.d(TAG, "Session start: " + context.getClass().getSimpleName());
    }

    public void trackScreenStart(String screen) {
        screenStarts.put(screen, SystemClock.elapsedRealtime());
        Log.d(TAG, "Screen start: " + screen);
    }

    public void trackScreenStart(String screen, String detail) {
        screenStarts.put(screen, SystemClock.elapsedRealtime());
        Log.d(TAG, "Screen start: " + screen + " - " + detail);
    }

    public void trackScreenEnd(String screen) {
        Long start = screenStarts.remove(screen);
        Log.d(TAG, "Screen end: " + screen + (start == null ? "" : " after " + (SystemClock.elapsedRealtime() - start) + " ms"));
    }

    public void stopTracking(Context context) {
        Log.d(TAG, "Session end: " + context.getClass().getSimpleName());
    }

    public void trackEvent(String action, String category) {
        Log.d(TAG, "Event: " + category + " / " + action);
    }

    /**
     * Offers the audio pack of the language lang with the message msg. The clips ship with the
     * app, so taking the offer only marks the pack downloaded (audio_pack_downloaded).
     */
    public static void showAudioDownloadDialog(final Activity activity, final String lang, String msg, String positive, String negative) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(positive, (dialog, which) -> {
                    activity.getSharedPreferences("myPref", Context.MODE_PRIVATE).edit()
                            .putBoolean("audio_pack_downloaded", true).apply();
                    showToast(activity, activity.getString(R.string.audio_pack_ready, toTitleCase(lang)), Toast.LENGTH_SHORT);
                })
                .setNegativeButton(negative, null)
                .show();
    }
}
