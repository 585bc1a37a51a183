/*
 * Collects one word contribution (the word, a category, a phonetic spelling, an optional photo and
 * an optional recorded audio clip) and hands it to SaveContributionToFirebaseService for saving.
 * onActivityCreated loads translated labels, wires every view listener and fills the
 * ContributionForm defaults. Typing a word enables the contribute button, and a tap on it stops
 * any running recording. If a user is signed in it submits at once; otherwise it offers email
 * sign-in (result code 990) or anonymous sign-in. Camera and gallery results come back through
 * onActivityResult and are re-encoded as JPEG files at photoPath, while recording state lives in
 * the static ContributionActivity.recording and ContributionActivity.recorder. After the service
 * reports success, SubmitCallback uploads the audio and photo files and switches the activity to
 * the detail view.
 */
package com.seltavik.ed.contribute;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltavik.ed.activity.ContributionActivity;
import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.config.AppConfig;
import com.seltavik.ed.database.AppState;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseHelper;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.listener.ProgressListener;
import com.seltavik.ed.model.ContributionForm;
import com.seltavik.ed.model.ContributionRecord;
import com.seltavik.ed.model.UserProfile;
import com.seltavik.ed.service.SaveContributionToFirebaseService;
import com.seltavik.ed.storage.FileStorage;
import com.seltavik.ed.storage.ImageFileProvider;
import com.seltavik.ed.storage.ModernImageFileProvider;
import com.seltavik.ed.utils.BitmapUtils;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most fields below are assigned in onActivityCreated, so no method other than the constructor and
 * onCreateView may run before it.
 */
public class ContributeLanguageFragment extends Fragment {
    private ImageView contributeImage;
    private EditText wordEdit;
    private TextView categoryText;
    private TextView phoneticText;
    private TextView audioText;
    private LinearLayout recordAudioLayout;
    private LinearLayout playAudioLayout;
    private ImageView recordAudioImage;
    private TextView recordAudioText;
    private ImageView playAudioImage;
    private TextView playAudioText;
    private Button contributeButton;
    private EditText phoneticEdit;
    private AutoCompleteTextView categoryEdit;
    /**
     * Stays null unless the stored base language needs a bundled font; setTypeface(null) then
     * keeps each view's default font.
     */
    private Typeface typeface;

    /**
     * These labels take the translated string when one exists and an English or resource fallback
     * otherwise; all of them are fixed once in onActivityCreated.
     */
    private String okLabel;
    private String categoryLabel;
    private String phoneticLabel;
    private String audioLabel;
    private String contributeLabel;
    private String recordLabel;
    private String playLabel;
    private String stopLabel;
    private String audioPermissionTitle;
    private String recordPermissionMessage;
    private String enterCategoryHint;
    private String enterPhoneticHint;
    private String enterWordHint;
    private String baseLanguage;
    /**
     * Hidden when the view is set up and again when submission throws; no shown code makes it
     * visible.
     */
    ProgressBar progressBar;

    /**
     * Read from the fragment arguments under "tableName"; it is the default category and the key
     * passed to showDetailFragment on every exit path.
     */
    String tableName;
    private String userId;
    /**
     * Set once per fragment setup, and part of every audio, cache-copy and upload name, so all
     * files from one session share it and overwrite each other rather than pile up.
     */
    private long startTime;
    /**
     * AppState.basePath followed by "contribute/"; the audio recording is written here.
     */
    private String contributeDir;
    /**
     * Holds the current photo file, either a camera temp file or a cache copy of a picked image,
     * and stays empty until one is chosen.
     */
    private String photoPath = "";
    /**
     * Set up front in onActivityCreated and again each time recording starts, using the same
     * pattern both times, so the play button and the uploader always look at one file.
     */
    private String audioPath;
    /**
     * Chosen in onActivityCreated from the SDK level; getPhotoDirectory asks it for the album
     * directory used by camera photos.
     */
    public ImageFileProvider storageStrategy;

    /**
     * Editor on the "myPref" preferences; it stores login details and the permission-denial
     * counters.
     */
    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    /**
     * Non-null only while a clip is loaded or playing; the play listener releases it on
     * completion, on stop and on prepare failure, and sets it back to null.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Keys looked up in the translation database; translations maps each key found to its
     * localized text.
     */
    private ArrayList<String> translationKeys;
    private HashMap<String, String> translations;
    /**
     * Camera thumbnail from the capture result; it is reset to null before a gallery pick so the
     * picked file is decoded instead.
     */
    private Bitmap photoBitmap = null;

    /**
     * Takes the signed-in user as it is at construction; getUserId fills firebaseUser later if it
     * was null here.
     */
    public ContributeLanguageFragment() {
        this.translationKeys = new ArrayList();
        this.translations = new HashMap();
        this.photoBitmap = null;
        this.timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        this.typeface = null;
        this.storageStrategy = null;
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        this.firebaseAuth = firebaseAuth;
        this.firebaseUser = firebaseAuth.getCurrentUser();
        this.audioStopped = false;
        this.resumeRedirect = false;
    }

    /**
     * No output URI is given, so the camera returns only a small thumbnail in the "data" extra,
     * which the request-code-224 branch of onActivityResult reads.
     */
    private void launchCamera(int requestCode) {
        startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), requestCode);
    }

    FirebaseAuth firebaseAuth;
    /**
     * Cached user, possibly null before sign-in; getUserId refreshes it lazily.
     */
    FirebaseUser firebaseUser;
    /**
     * Built fresh in onActivityCreated and filled step by step: defaults there, the word from the
     * text watcher, then category, phonetic and file data here at submit time.
     */
    private ContributionForm contributionForm;

    /**
     * Completes contributionForm from the inputs and files that exist, then starts the save
     * through the service, with SubmitCallback handling the success path.
     */
    private void submitContribution() {
        // Runs first so a typed category or phonetic replaces the defaults set in
        // onActivityCreated before the form is sent.
        saveFormInputs();
        System.out.println("Contribute FireStore : contribute to fireStore");

        // A signed-in user, anonymous ones included, is named through AppUtils.getUserName; with
        // no user, the guest label resource is used.
        if (firebaseAuth.getCurrentUser() != null) {
            contributionForm.setContributorName(AppUtils.getUserName(getActivity()));
        } else {
            contributionForm.setContributorName(getContext().getResources().getString(R.string.sign_in_guest_text));
        }
        File photoFile = null;
        try {
            photoFile = photoPath != null ? new File(photoPath) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The photo fields are set only for a file that exists. The stored name has no extension,
        // which matches the name uploadPhoto writes back after a successful upload.
        if (photoFile != null && photoFile.exists()) {
            contributionForm.setPhotoName(buildFileName(true, false));
            contributionForm.setPhotoPath(photoPath);
        }
        File audioFile = null;
        try {
            audioFile = audioPath != null ? new File(audioPath) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Same rule for audio: name and path go in only when the recording file exists on disk.
        if (audioFile != null && audioFile.exists()) {
            contributionForm.setAudioName(buildFileName(false, false));
            contributionForm.setAudioPath(audioPath);
        }

        try {
            System.out.println("EduBank check : Home Activity : syncFavouriteCall");
            Intent intent = new Intent(getContext(), SaveContributionToFirebaseService.class);

            // SubmitCallback gets audioStopped as it is at this moment. The contribute click stops
            // a running recording first, so a finished clip is always reflected here.
            SaveContributionToFirebaseService.saveContribution(getActivity(), startTime, AppUtils.getCollectionName("language"), intent, new SubmitCallback(this, audioStopped), contributionForm);

        } catch (Exception ex) {
            // On a failure to start the save, the user still gets the submitted toast and the
            // detail view, but SubmitCallback never runs, so no file upload happens.
            ex.printStackTrace();
            progressBar.setVisibility(View.GONE);
            showSubmittedToast();
            ((ContributionActivity) this.getContext()).showDetailFragment(tableName, "language_view");
            System.out.println("Progress check : syncFavouriteCall clicked : Catch : Visibility : Gone");
        }
    }

    /**
     * Copies category and phonetic into contributionForm only when they are non-empty, so the defaults
     * set earlier are not overwritten with blanks.
     */
    private void saveFormInputs() {
        try {
            String category = String.valueOf(this.categoryEdit.getText());
            String phonetics = String.valueOf(this.phoneticEdit.getText());
            if (!category.equalsIgnoreCase("")) {
                contributionForm.setCategory(category);
            }
            if (!phonetics.equalsIgnoreCase("")) {
                contributionForm.setPhonetic(phonetics);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shown from onRequestPermissionsResult after repeated denials; isImage picks the photo
     * wording, otherwise the microphone wording, and the HTML bold tags are rendered through
     * Html.fromHtml.
     */
    private void showPermissionDialog(boolean isImage) {
        String msg;
        if(isImage){
           msg = "Please give permission to access media and camera of your device by allowing <b>Files and media</b> &amp; <b>Camera</b> permissions";

        }else{
            msg = "Please give permission to record audio on your device by allowing <b>Microphone</b> permission";
        }
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        TextView title = new TextView(getContext());
        // You Can Customise your Title here
        title.setText("Permission required");
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(getResources().getColor(R.color.title_bg));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        // Not cancelable, so the user must pick "Open Settings" or "Cancel".
        alertDialog.setCancelable(false)
                .setCustomTitle(title)
                .setMessage(Html.fromHtml(msg))
                .setPositiveButton("Open Settings", (dialogInterface, which) -> {
                    openAppSettings(dialogInterface, which);
                })
                .setNegativeButton("Cancel", (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                });

        // The button and message views exist only after show(), so the lookups below must follow
        // it.
        AlertDialog dialog = alertDialog.show();

        Button btnPositive = dialog.findViewById(android.R.id.button1);
        // Clearing the transformation method stops the default all-caps styling of dialog buttons,
        // so the labels keep their written case.
        btnPositive.setTransformationMethod(null);

        Button btnNegative = dialog.findViewById(android.R.id.button2);
        btnNegative.setTransformationMethod(null);

        TextView messageText = dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);

        dialog.show();
    }

    /**
     * Used for camera captures: writes photoBitmap, or a decode of the file when it is null, into
     * photoPath as a JPEG at quality 95, replacing the file's content.
     */
    private void compressPhotoToFile(final String photoPath) {
        try {
            Bitmap scaledBitmap = photoBitmap;
            if (scaledBitmap == null) {
                Bitmap bmp = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory of the full-size
                // decode.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                if (!photoPath.equalsIgnoreCase("")) {
                    try {
                        if (contributeImage != null) {
                            // Drops the preview's cached drawing before a full-size decode.
                            contributeImage.destroyDrawingCache();
                        }
                        bmp = BitmapFactory.decodeFile(photoPath, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When the plain decode yields nothing, BitmapUtils decodes again, fitted into 320
                // by 320.
                if (bmp == null) {
                    bmp = BitmapUtils.decodeScaledBitmap(photoPath, 320, 320, BitmapUtils.ScaleMode.FIT);
                }
                int dstWidth = 320;
                // Keeps the aspect ratio at 320 px wide: a 640 by 480 image gives 480 * 320 / 640
                // = 240 px high.
                int dstHeight = (bmp.getHeight() * dstWidth) / bmp.getWidth();

                // create a scaled bitmap and compress
                scaledBitmap = scaleBitmap(bmp, dstHeight, dstWidth);
                if (bmp != null) {
                    bmp.recycle();
                }
            }
            // When scaledBitmap is photoBitmap and a previous call already recycled it, nothing is
            // written.
            if (!scaledBitmap.isRecycled()) {
                File file = new File(photoPath);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // After the write the bitmap is recycled, and when it is photoBitmap that field
                // now refers to a recycled bitmap.
                if (!scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used for picked images: decodes dirPath + fileName (or takes photoBitmap when set), scales
     * it to 320 px wide and writes it back as JPEG quality 95 under the same name, creating
     * dirPath if needed.
     */
    private void savePhotoCopy(String dirPath, String fileName) {
        try {
            Bitmap scaledBitmap = photoBitmap;
            Bitmap bmp = null;
            if (scaledBitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                if (!(dirPath + fileName).equalsIgnoreCase("")) {
                    try {
                        if (contributeImage != null) {
                            contributeImage.destroyDrawingCache();
                        }
                        bmp = BitmapFactory.decodeFile(dirPath + fileName, options);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (bmp == null) {
                    bmp = BitmapUtils.decodeScaledBitmap(dirPath + "" + fileName, 320, 320, BitmapUtils.ScaleMode.FIT);
                }

                int newWidth = 320;
                // Same aspect rule as the camera path: 1000 by 750 becomes 320 by 750 * 320 / 1000
                // = 240.
                int newHeight = ((bmp.getHeight() * newWidth) / bmp.getWidth());

                // create a scaled bitmap and compress
                scaledBitmap = scaleBitmap(bmp, newHeight, newWidth);

            }

            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(dirFile.getAbsolutePath(), fileName);

            try {
                FileOutputStream fos = new FileOutputStream(file);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Both the full decode and the scaled copy are released here, since neither is used
            // after the write.
            if (bmp != null) {
                bmp.recycle();
            }
            scaledBitmap.recycle();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies a picked file, a remote or a provider image into the external cache directory when
     * it is mounted, otherwise into the internal cache. The file name is the app name without
     * spaces plus "_" + startTime + ".jpg", so each new pick in this session overwrites the
     * previous copy.
     */
    private String copyUriToCache(URI uri) {
        File cacheDir = null;

        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED))
            cacheDir = new File(getContext().getExternalCacheDir().getAbsolutePath());
        else
            cacheDir = getContext().getCacheDir();
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        // Create the file.
        File cacheFile = new File(cacheDir, getString(R.string.app_name).replace(" ", "") + "_" + this.startTime + ".jpg");
        String filePath = null;
        try {
            // Copy the content.
            InputStream openInputStream = null;
            // Content URIs with this prefix are read through the content resolver. Every other
            // URI, including the file: URIs built from File.toURI, is opened as a URL stream
            // through the Firebase Performance wrapper.
            if (uri.toString().startsWith("content://com.google.android")) {
                openInputStream = getContext().getContentResolver().openInputStream(Uri.parse(uri.toString()));
            } else {
                openInputStream = FirebasePerfUrlConnection.openStream(new URL(uri.toString()));
            }
            try {
                OutputStream outputStream = new FileOutputStream(cacheFile);
                byte[] buffer = new byte[256];
                // Copies 256 bytes at a time until read returns -1 at end of stream.
                for (int read = openInputStream.read(buffer); read != -1; read = openInputStream.read(buffer)) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            openInputStream.close();
            filePath = cacheFile.getAbsolutePath();
            return filePath;
        } catch (Exception e) {
            Log.d(getClass().getName(), "Exception: " + e.getMessage());
            e.printStackTrace();

            try {
                filePath = cacheFile.getAbsolutePath();
            } catch (Exception ex) {
                return null;
            }
        }

        return filePath;
    }

    /**
     * Anonymous sign-in. On success it submits the contribution and links the account. Only a
     * failed sign-in re-enables the contribute button and the record control, so no second
     * dialog or submission can start while it is pending.
     */
    private void startGuestLogin() {
        // Without a connection nothing is started here, and the controls keep the state they had.
        if (AppUtils.checkConnection(this.getContext(), true, null)) {
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(getActivity(),
                    new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                userId = getUserId();
                                System.out.println("AnonymousLogin succeded-- Uid: " + task.getResult().getUser().getUid());
                                // The submission starts before linkAndSyncAccount is called, and
                                // both run only on a successful sign-in.
                                submitContribution();
                                ((NavigationActivity) getActivity()).linkAndSyncAccount(true, true);
                            } else {
                                System.out.println("--AnonymousLogin failed--: " + task.getException());
                                contributeButton.setEnabled(true);
                                recordAudioLayout.setEnabled(true);
                            }
                        }
                    });
        }
    }

    /**
     * Offers email sign-in, anonymous sign-in or later. It does nothing when a user is already
     * signed in, and each choice dismisses the dialog.
     */
    private void showLoginDialog() {
        String loginMsg = this.getContext().getResources().getString(R.string.contribute_recipe_login_dialog_message);

        if (FirebaseAuth.getInstance().getCurrentUser() == null) {

            // The themed wrapper gives the dialog the custom style declared for it.
            Dialog logInDialog = new Dialog(new ContextThemeWrapper(this.getContext(), R.style.MyCustomDialogThemeWithParentWidth));

            logInDialog.setContentView(R.layout.dialog_firebase_login);
            TextView login_title = (TextView) logInDialog.findViewById(R.id.login_title);
            login_title.setText(R.string.user_login_text);

            ((TextView) logInDialog.findViewById(R.id.login_msg)).setText(loginMsg == null ? getString(R.string.edubank_login_advantage_alert) : loginMsg);

            LinearLayout loginEmailLayout = (LinearLayout) logInDialog.findViewById(R.id.ll_login_email);
            TextView loginEmail = (TextView) logInDialog.findViewById(R.id.login_email);
            loginEmail.setText(R.string.sign_in);

            LinearLayout loginGuestLayout = (LinearLayout) logInDialog.findViewById(R.id.ll_login_guest);
            TextView loginGuest = (TextView) logInDialog.findViewById(R.id.login_guest);
            loginGuest.setText(R.string.sign_in_guest_login_text);

            LinearLayout loginLaterLayout = (LinearLayout) logInDialog.findViewById(R.id.ll_later);
            TextView loginLater = (TextView) logInDialog.findViewById(R.id.login_later);
            loginLater.setText(getString(R.string.later));

            loginEmailLayout.setOnClickListener(v -> {
                onLoginEmailClick(logInDialog, v);
            });
            loginGuestLayout.setOnClickListener(v -> {
                onGuestLoginClick(logInDialog, v);
            });
            loginLaterLayout.setOnClickListener(v -> {
                onLaterClick(logInDialog, v);
            });

            logInDialog.setCancelable(false);

            logInDialog.show();
        }

    }

    /**
     * Upload key for the audio file; uploadAudio rebuilds it from userId, fileCounter and
     * startTime before each upload.
     */
    private String fileKeyName;
    /**
     * Only read in this class, so every file name carries 0 in this slot.
     */
    private int fileCounter = 0;


    /**
     * Asks the media scanner to index the new camera photo so it shows up in the gallery.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.getContext().sendBroadcast(mediaScanIntent);
    }

    /**
     * Pattern for the camera temp-file prefix, giving names that start with "IMG_", then the
     * formatted time, then "_".
     */
    private SimpleDateFormat timestampFormat;

    /**
     * Returns the album directory from storageStrategy when external storage is mounted, or null
     * otherwise or when the directory can neither be created nor found.
     */
    private File getPhotoDirectory() {
        File imageRoot = null;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            imageRoot = this.storageStrategy.getAlbumStorageDir(getAppName());
            // mkdirs returns false when the directory already exists, so the exists check tells a
            // failure apart from a directory that is already there.
            if (imageRoot != null && !imageRoot.mkdirs() && !imageRoot.exists()) {
                Log.d("Camera app_name", "failed to create directory");
                return null;
            }
        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }
        return imageRoot;
    }

    private String getAppName() {
        return getString(R.string.app_name);
    }

    /**
     * Resolves a media content URI to a file path through the MediaStore DATA column of the first
     * row; managedQuery ties the cursor to the activity's lifecycle.
     */
    private String getRealPathFromUri(Uri contentUri, Activity context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null,
                null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Gives the storage folder for uploads, for example "user_contribution/user_photo/" for photos
     * and "user_contribution/user_audio/" for audio.
     */
    public static String getUploadFolder( boolean isPhoto){
        return "user_contribution/"+( isPhoto ? "user_photo" : "user_audio") +"/";
    }

    /**
     * Builds userId + "_" + fileCounter + "_" + startTime, for example "abc_0_12345", or
     * "abc_0_12345.jpg" with hasExtn for a photo. A null userId is concatenated as "null".
     */
    private String buildFileName(boolean isPhoto, boolean hasExtn) {
        userId = getUserId();
        String fileName = userId + "_" + fileCounter + "_" + startTime;
        // With hasExtn the name ends in ".jpg" for a photo or ".mpeg" for audio.
        if (hasExtn) {
            fileName = fileName.concat(isPhoto ? ".jpg" : ".mpeg");
        }
        return fileName;
    }

    /**
     * Top-level Firestore collection that the post-sign-in batch writes to, set to "user_detail"
     * in onActivityCreated.
     */
    private String userDetailTable;

    /**
     * Small value wrapper around a string result; nodeName is accepted but not stored.
     */
    public static class ResultHolder {

        public final String value;

        public ResultHolder(String value, String nodeName) {
            this.value = value;
        }
    }

    /**
     * Opens this app's page in system settings, where the user can grant the permissions that were
     * denied. NEW_TASK lets the settings screen start in its own task.
     */
    private void openAppSettings(DialogInterface dialogInterface, int which ) {
        dialogInterface.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Each login choice dismisses the dialog. Whenever no sign-in is started, the controls that
     * the contribute click disabled are turned back on.
     */
    private void onLoginEmailClick(Dialog dialog, View v){
        if (AppUtils.checkConnection(getContext(), true, null)) {
            startFirebaseLogin();
        } else {
            contributeButton.setEnabled(true);
            recordAudioLayout.setEnabled(true);
        }
        dialog.dismiss();
    }

    private void onGuestLoginClick(Dialog dialog, View v){
        if (AppUtils.checkConnection(getContext(), true, null)) {
            startGuestLogin();
        } else {
            contributeButton.setEnabled(true);
            recordAudioLayout.setEnabled(true);
        }
        dialog.dismiss();
    }

    private void onLaterClick(Dialog dialog, View v){
        contributeButton.setEnabled(true);
        recordAudioLayout.setEnabled(true);
        dialog.dismiss();
    }

    /**
     * Matches the tapped label against the same string resources used to build the list. Request
     * codes are 224 for a camera photo, 225 for video capture, 532 for an image pick and 533 for a
     * video pick, and onActivityResult acts on 224 and 532.
     */
    private void onMediaChoice(CharSequence[] items, boolean isImage, DialogInterface dialog, int which){
        if (items[which].equals(getString(isImage ? R.string.take_photo : R.string.capture_video))) {
            if (isImage) {
                launchCamera(224);
            } else {
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Video capture starts only when some app can handle the intent; otherwise the tap
                // does nothing.
                if (takeVideoIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivityForResult(takeVideoIntent, 225);
                }
            }
        } else if (items[which].equals(getString(R.string.choose_from_library))) {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The chooser wraps the pick intent so the user can select which gallery or file app
            // to use.
            intent.setType(isImage ? "image/*" : "video/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file_msg)), isImage ? 532 : 533);
        } else if (items[which].equals(getString(R.string.cancel_title_case))) {
            dialog.dismiss();
        }
    }

    /**
     * Starts recording when the shared ContributionActivity.recording flag is false and stops it
     * otherwise. The flag and recorder are static on the activity, so only one recording exists at
     * a time. showToast is false when the contribute button stops a recording.
     */
    private void toggleAudioRecording(boolean showToast) {
        if (!ContributionActivity.recording) {
            this.audioStopped = false;
            ContributionActivity.recording = true;
            try {
                String dir = this.contributeDir;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("ldAudio");
                stringBuilder.append(this.userId);
                stringBuilder.append(this.startTime);
                stringBuilder.append(".mpeg");
                // Gives contributeDir + "ldAudio" + userId + startTime + ".mpeg", for example
                // "/base/contribute/ldAudioabc12345.mpeg"; recording again in the same session
                // overwrites that file.
                this.audioPath = dir + stringBuilder.toString();
                ContributionActivity.recorder = new MediaRecorder();
                // These select the mic source, AAC ADTS output and the AAC encoder,
                // as the inline notes say.
                ContributionActivity.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//1 for mic
                ContributionActivity.recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);//6 for AAC ADTS
                ContributionActivity.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//3 for aac
                ContributionActivity.recorder.setOutputFile(this.audioPath);
                // MediaRecorder needs its source, format, encoder and output file set in this
                // order before prepare, and prepare before start.
                ContributionActivity.recorder.prepare();
                ContributionActivity.recorder.start();
                this.recordAudioImage.setImageResource(R.drawable.ic_audio_stop_record);
                this.recordAudioText.setText(this.stopLabel);
                // Playback stays disabled while recording so the file being written is not opened.
                this.playAudioLayout.setEnabled(false);
                String msgAudioStart = "Recording started";
                // The translated text is used only when the key maps to a non-null value:
                // containsValue on the looked-up value is true whenever that value is non-null,
                // and the null check rules out the rest.
                if (this.translations.containsValue(this.translations.get("msg_recordingstarted_lang")) && this.translations.get("msg_recordingstarted_lang") != null) {
                    msgAudioStart = this.translations.get("msg_recordingstarted_lang");
                }
                if (showToast) {
                    AppUtils.showToast(getActivity(), msgAudioStart, Toast.LENGTH_SHORT);
                }
            } catch (RuntimeException | IOException e) {
                // A busy microphone makes start fail with a RuntimeException. The recorder is
                // released and the flag cleared, so no later stop runs on a recorder that never
                // started.
                e.printStackTrace();
                ContributionActivity.recording = false;
                if (ContributionActivity.recorder != null) {
                    ContributionActivity.recorder.release();
                    ContributionActivity.recorder = null;
                }
            }
        } else {
            // Marks that a finished recording exists; submitContribution passes this value to
            // SubmitCallback, which uploads the audio only when it is true.
            this.audioStopped = true;
            ContributionActivity.recording = false;
            // Reached only while recording is set, which happens only after start succeeded, so
            // stop runs on a started recorder.
            ContributionActivity.recorder.stop();
            ContributionActivity.recorder.release();
            ContributionActivity.recorder = null;
            this.recordAudioImage.setImageResource(R.drawable.ic_audio_record);
            this.recordAudioText.setText(this.recordLabel);
            this.playAudioLayout.setEnabled(true);
            String msgAudioRecorded = "Audio recorded successfully";
            if (this.translations.containsValue(this.translations.get("msg_audiorecordedsuccessfully_lang")) && this.translations.get("msg_audiorecordedsuccessfully_lang") != null) {
                msgAudioRecorded = this.translations.get("msg_audiorecordedsuccessfully_lang");
            }
            if (showToast) {
                AppUtils.showToast(getActivity(), msgAudioRecorded, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Builds a three-item dialog (capture, choose from library, cancel) whose tap is handled by
     * onMediaChoice; isImage switches between the photo and video wording.
     */
    private void showPhotoPicker(boolean isImage) {
        CharSequence[] items = new CharSequence[]{getString(isImage ? R.string.take_photo : R.string.capture_video), getString(R.string.choose_from_library), getString(R.string.cancel_title_case)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(isImage ? R.string.add_photo_msg : R.string.add_video_msg));
        builder.setItems(items, (dialog, which) ->{
            onMediaChoice(items, isImage, dialog, which);
        });
        builder.show();
    }

    /**
     * Shows the current photo in the preview. It first reads only the image bounds, then decodes
     * with a sample size that fits the view, then scales to a 100 by 100 thumbnail.
     */
    private void loadPreviewImage() {
        int targetW = this.contributeImage.getWidth();
        int targetH = this.contributeImage.getHeight();
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.photoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        int scaleFactor = 1;
        if (targetW > 0 && targetH > 0) {
            // The smaller of the two ratios is used, for example a 320 by 240 photo in a 100 by
            // 100 view gives min(3, 2) = 2, so the decode is 160 by 120. Before layout the view
            // size is 0 and the factor stays 1.
            scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        }
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        Bitmap bmp = BitmapFactory.decodeFile(this.photoPath, bmOptions);
        // The preview changes only when the file exists; a decode that failed or ran out of memory
        // leaves the old image.
        if (new File(this.photoPath).exists()) {
            try {
                this.contributeImage.destroyDrawingCache();
                this.contributeImage.setImageResource(0);
                this.contributeImage.setImageBitmap(scaleBitmap(bmp, 100, 100));
            } catch (OutOfMemoryError oome) {
                oome.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    boolean audioStopped;
    /**
     * When true, the next onResume clears it and switches to the detail view.
     */
    boolean resumeRedirect;
    /**
     * Confirmation shown both on success and when starting the save throws.
     */
    final void showSubmittedToast() {
        AppUtils.showToast(getContext(), getContext().getResources().getString(R.string.contribution_submitted), Toast.LENGTH_SHORT);
    }


    /**
     * Called from SubmitCallback after the form is saved. It uploads the audio file when it exists
     * under getUploadFolder(false) plus the key, with no extension. A failed upload only shows a
     * toast.
     */
    final void uploadAudio() {
        File audioFile = null;
        try {
            audioFile = audioPath != null ? new File(audioPath) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (audioFile != null && audioFile.exists()) {
            userId = getUserId();
            // This key matches buildFileName's format, so the uploaded object name equals the
            // audio name recorded in contributionForm.
            fileKeyName = userId + "_" + fileCounter + "_" + startTime;
            AppUtils.uploadFile(GlobalApplication.getAppContext(), false, getUploadFolder(false)+fileKeyName, audioFile, new ProgressListener() {
                @Override
                public void onSuccess() {
                    // Writes back the same extension-less name submitContribution already put in
                    // the form.
                    contributionForm.setAudioName(buildFileName(false, false));
                }

                @Override
                public void onFailure(Exception exception) {
                    AppUtils.showToast(getContext(), getResources().getString(R.string.upload_photo_video_failed_text), Toast.LENGTH_SHORT);
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    /**
     * Called from SubmitCallback after the form is saved. It uploads an existing photo file under
     * the photo folder and shows a toast if the upload fails.
     */
    final void uploadPhoto() {
        File photoFile = null;
        try {
            photoFile = photoPath != null ? new File(photoPath) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (photoFile != null && photoFile.exists()) {

            // The upload path is the photo folder plus the name from buildFileName with its
            // ".jpg" extension; the photo name stored in contributionForm stays without it.
            String fileName = buildFileName(true, true);
            AppUtils.uploadFile(GlobalApplication.getAppContext(), true, getUploadFolder(true)+fileName, photoFile, new ProgressListener() {
                @Override
                public void onSuccess() {
                    // The form keeps the name without ".jpg", the same one submitContribution set.
                    contributionForm.setPhotoName(buildFileName(true, false));
                }

                @Override
                public void onFailure(Exception exception) {
                    AppUtils.showToast(getContext(), getResources().getString(R.string.upload_photo_video_failed_text), Toast.LENGTH_SHORT);
                }

                @Override
                public void onProgress(int progress) {

                }
            });


        }
    }

    /**
     * Starts FirebaseUI sign-in with the email provider only; the result returns to
     * onActivityResult under request code 990.
     */
    public void startFirebaseLogin() {

        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build()
        );

        try {

            // Create and launch sign-in intent
            startActivityForResult(
                    AuthUI.getInstance()
                            .createSignInIntentBuilder()
                            .setAvailableProviders(providers)
                            .setTosAndPrivacyPolicyUrls("http://www.publisher.example/terms.php","http://www.publisher.example/privacy.php")
                            .setLogo(R.drawable.logo)
                            .setTheme(R.style.AppTheme)
                            .build(),
                    990);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns the cached user's uid. When nothing is cached it tries the current FirebaseAuth user
     * and caches it, returning null when nobody is signed in.
     */
    public String getUserId() {
        if (firebaseUser == null) {
            if (firebaseAuth.getCurrentUser() != null) {
                firebaseUser = firebaseAuth.getCurrentUser();
                return firebaseUser.getUid();
            } else {
                return null;
            }
        } else {
            return firebaseUser.getUid();
        }
    }

    /**
     * Takes the target height before the width. It scales each axis on its own, so the aspect
     * ratio is kept only if the caller keeps it: 640 by 480 to width 320 and height 240 uses
     * factors 0.5 and 0.5. Filtering is off.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int height, int width) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / ((float) bitmapWidth), ((float) height) / ((float) bitmapHeight));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
    }

    /**
     * Sets up all fragment state: translations, preferences, the session start time, the form
     * defaults, the views, and the listeners for recording, playback, category entry, the word
     * field, the contribute button and the image.
     */
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Versions from FROYO onward use the modern provider; FileStorage covers older ones.
        storageStrategy = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ? new ModernImageFileProvider() : new FileStorage();
        this.resumeRedirect = false;
        this.categories.add("places");
        this.categories.add("food");
        this.categories.add("movie");
        this.categories.add("animal");
        this.categories.add("flora");
        this.categories.add("language");
        this.categories.add("people");
        this.categories.add("route");
        this.userDetailTable = "user_detail";
        this.translationKeys.add("msg_contribute_lang");
        this.translationKeys.add("msg_category_lang");
        this.translationKeys.add("msg_phonetic_lang");
        this.translationKeys.add("msg_audio_lang");
        this.translationKeys.add("msg_record_lang");
        this.translationKeys.add("msg_play_lang");
        this.translationKeys.add("msg_stop_lang");
        this.translationKeys.add("msg_recordingstarted_lang");
        this.translationKeys.add("msg_audiorecordedsuccessfully_lang");
        this.translationKeys.add("msg_ok_lang");
        this.translationKeys.add("msg_audiopermission_lang");
        this.translationKeys.add("msg_recordpermission_lang");
        this.translationKeys.add("msg_entercategory_lang");
        this.translationKeys.add("msg_enterphonetic_lang");
        this.translationKeys.add("msg_enterword_lang");
        this.translationKeys.add("msg_entername_lang");
        this.translationKeys.add("msg_permissiondenied_lang");
        this.translationKeys.add("msg_processing_lang");
        this.translationKeys.add("msg_addphoto_lang");
        this.translationKeys.add("msg_takephoto_lang");
        this.translationKeys.add("msg_choosefromlibrary_lang");
        this.translationKeys.add("msg_loading_lang");
        this.translationKeys.add("msg_hangon_lang");
        this.translationKeys.add("msg_later_lang");
        this.translationKeys.add("msg_trynow_lang");
        this.translationKeys.add("msg_internetturnonsubmit_lang");
        this.translationKeys.add("msg_cancel_lang");
        // Translations are loaded once for all keys above; any key missing from the result falls
        // back to its English or resource label below.
        this.translations = new DatabaseHelper(true).getTranslations(this.translationKeys);
        this.prefs = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        // Fixing startTime here makes all names built in this session (audio, cache copy and
        // upload keys) share one value.
        this.startTime = System.currentTimeMillis();
        // May be null before sign-in, in which case the audio file name below contains "null" in
        // place of an id.
        this.userId = getUserId();
        // The form is new each time the fragment is set up, so nothing carries over from an
        // earlier contribution.
        this.contributionForm = new ContributionForm();
        this.progressBar = (ProgressBar) getView().findViewById(R.id.progress);
        this.progressBar.setVisibility(View.GONE);
        // Punjabi uses the bulara font; Gujarati, Telugu, Malayalam and Tamil use shruti; any
        // other or missing language keeps the default font.
        this.baseLanguage = this.prefs.getString("base_lang_selected", null);
        if (this.baseLanguage != null) {
            String fontPath = "fonts/bulara_5.ttf";
            if (this.baseLanguage.equalsIgnoreCase("punjabi")) {
                this.typeface = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
            } else if (this.baseLanguage.equalsIgnoreCase("gujarati") || this.baseLanguage.equalsIgnoreCase("telugu") || this.baseLanguage.equalsIgnoreCase("malayalam") || this.baseLanguage.equalsIgnoreCase("tamil")) {
                this.typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/shruti.ttf");
            }
        }
        if (this.translations.containsValue(this.translations.get("msg_ok_lang")) && this.translations.get("msg_ok_lang") != null) {
            this.okLabel = this.translations.get("msg_ok_lang");
        } else {
            this.okLabel = "Ok";
        }
        if (this.translations.containsValue(this.translations.get("msg_category_lang")) && this.translations.get("msg_category_lang") != null) {
            this.categoryLabel = this.translations.get("msg_category_lang");
        } else {
            this.categoryLabel = "Category";
        }
        if (this.translations.containsValue(this.translations.get("msg_phonetic_lang")) && this.translations.get("msg_phonetic_lang") != null) {
            this.phoneticLabel = this.translations.get("msg_phonetic_lang");
        } else {
            this.phoneticLabel = "Phonetic";
        }
        if (this.translations.containsValue(this.translations.get("msg_audio_lang")) && this.translations.get("msg_audio_lang") != null) {
            this.audioLabel = this.translations.get("msg_audio_lang");
        } else {
            this.audioLabel = "Audio";
        }
        if (this.translations.containsValue(this.translations.get("msg_contribute_lang")) && this.translations.get("msg_contribute_lang") != null) {
            this.contributeLabel = this.translations.get("msg_contribute_lang");
        } else {
            this.contributeLabel = getResources().getString(R.string.contribute_button_text);
        }
        if (this.translations.containsValue(this.translations.get("msg_play_lang")) && this.translations.get("msg_play_lang") != null) {
            this.playLabel = this.translations.get("msg_play_lang");
        } else {
            this.playLabel = "Play";
        }
        if (this.translations.containsValue(this.translations.get("msg_record_lang")) && this.translations.get("msg_record_lang") != null) {
            this.recordLabel = this.translations.get("msg_record_lang");
        } else {
            this.recordLabel = "Record";
        }
        if (this.translations.containsValue(this.translations.get("msg_stop_lang")) && this.translations.get("msg_stop_lang") != null) {
            this.stopLabel = this.translations.get("msg_stop_lang");
        } else {
            this.stopLabel = "Stop";
        }
        if (this.translations.containsValue(this.translations.get("msg_audiopermission_lang")) && this.translations.get("msg_audiopermission_lang") != null) {
            this.audioPermissionTitle = this.translations.get("msg_audiopermission_lang");
        } else {
            this.audioPermissionTitle = "Audio Permission";
        }
        if (this.translations.containsValue(this.translations.get("msg_recordpermission_lang")) && this.translations.get("msg_recordpermission_lang") != null) {
            this.recordPermissionMessage = this.translations.get("msg_recordpermission_lang");
        } else {
            this.recordPermissionMessage = "The app needs to access record permission to record audio.";
        }
        if (this.translations.containsValue(this.translations.get("msg_entercategory_lang")) && this.translations.get("msg_entercategory_lang") != null) {
            this.enterCategoryHint = this.translations.get("msg_entercategory_lang");
        } else {
            this.enterCategoryHint = "Enter Category";
        }
        if (this.translations.containsValue(this.translations.get("msg_enterphonetic_lang")) && this.translations.get("msg_enterphonetic_lang") != null) {
            this.enterPhoneticHint = this.translations.get("msg_enterphonetic_lang");
        } else {
            this.enterPhoneticHint = "Enter Phonetic";
        }
        if (this.translations.containsValue(this.translations.get("msg_enterword_lang")) && this.translations.get("msg_enterword_lang") != null) {
            this.enterWordHint = this.translations.get("msg_enterword_lang");
        } else {
            this.enterWordHint = "Enter Word";
        }
        if (this.translations.containsValue(this.translations.get("msg_entername_lang")) && this.translations.get("msg_entername_lang") != null) {
            this.translations.get("msg_entername_lang");
        }
        if (this.translations.containsValue(this.translations.get("msg_permissiondenied_lang")) && this.translations.get("msg_permissiondenied_lang") != null) {
            this.translations.get("msg_permissiondenied_lang");
        }
        if (this.translations.containsValue(this.translations.get("msg_processing_lang")) && this.translations.get("msg_processing_lang") != null) {
            this.translations.get("msg_processing_lang");
        }
        if (this.translations.containsValue(this.translations.get("msg_addphoto_lang")) && this.translations.get("msg_addphoto_lang") != null) {
            this.translations.get("msg_addphoto_lang");
        }
        if (this.translations.containsValue(this.translations.get("msg_takephoto_lang")) && this.translations.get("msg_takephoto_lang") != null) {
            this.translations.get("msg_takephoto_lang");
        }
        if (this.translations.containsValue(this.translations.get("msg_choosefromlibrary_lang")) && this.translations.get("msg_choosefromlibrary_lang") != null) {
            this.translations.get("msg_choosefromlibrary_lang");
        }
        if (this.translations.containsValue(this.translations.get("msg_cancel_lang")) && this.translations.get("msg_cancel_lang") != null) {
            this.translations.get("msg_cancel_lang");
        }
        if (this.translations.containsValue(this.translations.get("msg_loading_lang")) && this.translations.get("msg_loading_lang") != null) {
            this.translations.get("msg_loading_lang");
        }
        if (this.translations.containsValue(this.translations.get("msg_hangon_lang")) && this.translations.get("msg_hangon_lang") != null) {
            this.translations.get("msg_hangon_lang");
        }
        if (this.translations.containsValue(this.translations.get("msg_later_lang")) && this.translations.get("msg_later_lang") != null) {
            this.translations.get("msg_later_lang");
        }
        if (this.translations.containsValue(this.translations.get("msg_trynow_lang")) && this.translations.get("msg_trynow_lang") != null) {
            this.translations.get("msg_trynow_lang");
        }
        if (this.translations.containsValue(this.translations.get("msg_internetturnonsubmit_lang"))) {
            if (this.translations.get("msg_internetturnonsubmit_lang") != null) {
                this.translations.get("msg_internetturnonsubmit_lang");
            }
        }
        this.contributeImage = (ImageView) getView().findViewById(R.id.contribute_image);
        this.wordEdit = (EditText) getView().findViewById(R.id.recipe_name);
        this.categoryText = (TextView) getView().findViewById(R.id.tv_category);
        this.phoneticText = (TextView) getView().findViewById(R.id.tv_phonetic);
        this.audioText = (TextView) getView().findViewById(R.id.tv_audio);
        this.recordAudioLayout = (LinearLayout) getView().findViewById(R.id.recordAudio);
        this.recordAudioLayout.setEnabled(true);
        this.recordAudioLayout.setClickable(true);
        this.playAudioLayout = (LinearLayout) getView().findViewById(R.id.playAudio);
        this.recordAudioImage = (ImageView) getView().findViewById(R.id.recordaudioImage);
        this.recordAudioText = (TextView) getView().findViewById(R.id.recordAudioText);
        this.playAudioImage = (ImageView) getView().findViewById(R.id.playaudioImage);
        this.playAudioText = (TextView) getView().findViewById(R.id.playaudioText);
        this.contributeButton = (Button) getView().findViewById(R.id.contribute);
        this.phoneticEdit = (EditText) getView().findViewById(R.id.phoneticEditText);
        this.categoryEdit = (AutoCompleteTextView) getView().findViewById(R.id.catEdittext);
        this.categoryText.setTypeface(this.typeface);
        this.categoryText.setText(this.categoryLabel);
        this.phoneticText.setTypeface(this.typeface);
        this.phoneticText.setText(this.phoneticLabel);
        this.audioText.setTypeface(this.typeface);
        this.audioText.setText(this.audioLabel);
        this.contributeButton.setTypeface(this.typeface);
        this.contributeButton.setText(this.contributeLabel);
        // Initial upload key; uploadAudio rebuilds it with the current userId before using it.
        fileKeyName = userId + "_" + fileCounter + "_" + startTime;
        String basePath = AppState.basePath;
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(basePath);
        pathBuilder.append("contribute/");
        this.contributeDir = pathBuilder.toString();
        pathBuilder = new StringBuilder();
        pathBuilder.append(this.contributeDir);
        pathBuilder.append("ldAudio");
        pathBuilder.append(this.userId);
        pathBuilder.append(this.startTime);
        pathBuilder.append(".mpeg");
        // Preset so playback and submission find the file under the same name that
        // toggleAudioRecording writes.
        this.audioPath = pathBuilder.toString();
        // The contribute directory must exist before MediaRecorder can create its output file
        // there.
        new File(this.contributeDir).mkdirs();
        this.recordAudioLayout.setEnabled(true);
        this.playAudioText.setTypeface(this.typeface);
        this.playAudioText.setText(this.playLabel);
        this.playAudioImage.setImageResource(R.drawable.ic_audio_play);
        // Playback stays off until a recording has been stopped.
        this.playAudioLayout.setEnabled(false);
        this.recordAudioImage.setImageResource(R.drawable.ic_audio_record);
        this.recordAudioText.setTypeface(this.typeface);
        this.recordAudioText.setText(this.recordLabel);
        tableName = getArguments().getString("tableName");
        // The form's timestamp is the moment of setup, not of submission.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        contributionForm.setTableName(tableName);
        contributionForm.setTimestamp(date);
        contributionForm.setAppName("Buildings");
        contributionForm.setAppId("487");
        // AppConfig.is_primarycat decides whether the same source value goes into the primary or
        // the secondary source field.
        if (AppConfig.is_primarycat) {
            contributionForm.setPrimarySource("Buildings");
        } else {
            contributionForm.setSecondarySource("Buildings");
        }
        // The table name is the default category, and saveFormInputs replaces it only when the
        // user typed one.
        contributionForm.setCategory(tableName);
        // Records when the microphone permission is held. Otherwise it shows a rationale dialog
        // first, if the system asks for one, and then requests the permission with code 6;
        // onRequestPermissionsResult starts recording once it is granted.
        this.recordAudioLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (ContextCompat.checkSelfPermission(ContributeLanguageFragment.this.getActivity(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                        ContributeLanguageFragment.this.toggleAudioRecording(true);
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(ContributeLanguageFragment.this.getActivity(), "android.permission.RECORD_AUDIO")) {
                        new AlertDialog.Builder(ContributeLanguageFragment.this.getActivity()).setTitle(ContributeLanguageFragment.this.audioPermissionTitle).setMessage(ContributeLanguageFragment.this.recordPermissionMessage).setPositiveButton(ContributeLanguageFragment.this.okLabel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                ActivityCompat.requestPermissions(ContributeLanguageFragment.this.getActivity(), new String[]{"android.permission.RECORD_AUDIO"}, 6);
                            }
                        }).show();
                    } else {
                        ActivityCompat.requestPermissions(ContributeLanguageFragment.this.getActivity(), new String[]{"android.permission.RECORD_AUDIO"}, 6);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Toggles playback of the recording: a tap with no active playback creates a new player
        // and starts it, and a tap during playback stops and releases it.
        playAudioLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens without an audio path, and the path is always set once setup has
                // run.
                if (audioPath != null && !audioPath.equalsIgnoreCase("")) {
                    if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(audioPath);
                           mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // A finished player is released; the next tap creates a new one.
                                    mp.release();
                                    // Clearing the field makes the next tap start a new playback
                                    // instead of trying to stop this one.
                                    mediaPlayer = null;
                                    recordAudioLayout.setEnabled(true);
                                    playAudioText.setText(playLabel);
                                    playAudioImage.setImageResource(R.drawable.ic_audio_play);
                                }
                            });
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                            recordAudioLayout.setEnabled(true);
                            playAudioText.setText(playLabel);
                            playAudioImage.setImageResource(R.drawable.ic_audio_play);
                        }
                        try {
                            mediaPlayer.prepare();
                        } catch (IOException | IllegalStateException e) {
                            // An unreadable file fails here, or already in setDataSource, which
                            // leaves the player unable to prepare; it is released, not started.
                            e.printStackTrace();
                            recordAudioLayout.setEnabled(true);
                            playAudioText.setText(playLabel);
                            playAudioImage.setImageResource(R.drawable.ic_audio_play);
                            mediaPlayer.release();
                            mediaPlayer = null;
                            return;
                        }
                        mediaPlayer.start();
                        // Recording is disabled during playback so the file is not overwritten
                        // while it is read.
                        recordAudioLayout.setEnabled(false);
                        playAudioText.setText(stopLabel);
                        playAudioImage.setImageResource(R.drawable.ic_audio_pause);
                        return;
                    }
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        recordAudioLayout.setEnabled(true);
                        playAudioText.setText(playLabel);
                        playAudioImage.setImageResource(R.drawable.ic_audio_play);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        categoryEdit.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
        categoryEdit.setTypeface(typeface);
        categoryEdit.setHint(enterCategoryHint);
        wordEdit.setTypeface(typeface);
        wordEdit.setHint(enterWordHint);
        phoneticEdit.setTypeface(typeface);
        phoneticEdit.setHint(enterPhoneticHint);

        // Suggestions come from the category table for the base language, defaulting to "english"
        // when none is stored.
        List<String> allEntries = DatabaseHelper.getInstance().getCategories("ld_word_category", prefs.getString("base_lang_selected", "english"));
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getActivity(), R.layout.one_item_ingredient_add, R.id.text1, allEntries.toArray());
        categoryEdit.setAdapter(adapter);

        categoryEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // The drop-down is shown or hidden 50 ms after the focus change instead of inside
                // the callback, so the full list appears on focus without typing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFocus) {
                            categoryEdit.showDropDown();
                        } else {
                            categoryEdit.dismissDropDown();
                        }
                    }
                }, 50);
            }
        });
        // Contribute stays disabled until the word field holds non-blank text.
        contributeButton.setEnabled(false);
        contributeButton.setTextColor(getContext().getResources().getColor(R.color.color_contribute_disable));

        wordEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only trimmed text counts, so spaces alone keep the button off. Each non-blank
                // change stores the trimmed word in the form; clearing the field leaves the last
                // word there but disables the button.
                if (wordEdit.getText().toString().trim().length() > 0) {
                    contributeButton.setEnabled(true);
                    contributeButton.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
                    // Tells the activity whether leaving now would drop entered text.
                    ContributionActivity.warnOnExit = true;
                    contributionForm.setWord(wordEdit.getText().toString().trim());
                    return;
                }
                contributeButton.setEnabled(false);
                contributeButton.setTextColor(getContext().getResources().getColor(R.color.color_contribute_disable));
                ContributionActivity.warnOnExit = false;
            }
        });

        contributeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both controls are disabled first so a second tap or a new recording cannot start
                // while submission or sign-in is pending; every path that does not submit turns
                // them back on.
                contributeButton.setEnabled(false);
                recordAudioLayout.setEnabled(false);
                prefs = getActivity().getSharedPreferences("myPref", getActivity().MODE_PRIVATE);
                // A running recording is stopped without a toast so the finished file can go with
                // the submission.
                if (ContributionActivity.recording) {
                    toggleAudioRecording(false);
                }
                if (firebaseAuth.getCurrentUser() != null) {
                    submitContribution();
                } else if (AppUtils.checkConnection(getContext(), true, null)) {
                    showLoginDialog();
                } else {
                    contributeButton.setEnabled(true);
                    recordAudioLayout.setEnabled(true);
                }
            }


        });

        // On Android M and later, any missing storage or camera permission triggers a request with
        // code 101, and the picker opens from onRequestPermissionsResult once the first three are
        // granted.
        contributeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasWriteExternalStorePermission = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int hasExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA);

                    if (hasWriteExternalStorePermission == PackageManager.PERMISSION_DENIED||
                            hasExternalStoragePermission == PackageManager.PERMISSION_DENIED ||
                            hasCameraPermission == PackageManager.PERMISSION_DENIED) {
                        ((ContributionActivity) getActivity()).setSelectedType(3);
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.ACCESS_MEDIA_LOCATION}, 101);
                        return;
                    }
                }
                showPhotoPicker(true);


            }

        });

    }

    /**
     * When true, a successful email sign-in opens the photo picker and clears the flag.
     */
    private boolean pendingPhotoPrompt = false;

    ArrayList<String> categories = new ArrayList();

    /**
     * Handles three request codes: 224 (camera thumbnail) in the final else branch, 532 (gallery
     * pick) in the middle one, and 990 (FirebaseUI sign-in) innermost; any other code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 224) {
            if (requestCode != 532) {
                if (requestCode == 990) {
                    if (resultCode == Activity.RESULT_OK) {
                        // Successfully signed in
                        IdpResponse.fromResultIntent(intent);
                        if (firebaseAuth != null) {
                            // The cached user may still be null from construction, so it is taken
                            // from FirebaseAuth now that sign-in succeeded.
                            if (firebaseUser == null) {
                                firebaseUser = firebaseAuth.getCurrentUser();
                            }
                            if (firebaseUser != null) {
                                userId = getUserId();
                                ((NavigationActivity) getActivity()).linkAndSyncAccount(true, true);

                                if (pendingPhotoPrompt) {
                                    showPhotoPicker(true);
                                    pendingPhotoPrompt = false;
                                }

                                // Email and uid are kept in preferences for other screens; each
                                // put is applied on its own.
                                prefsEditor.putString("userEmailId", firebaseUser.getEmail());
                                prefsEditor.apply();
                                prefsEditor.putString("firebase_user_id", firebaseUser.getUid()).apply();

                                FirebaseFirestore firestore;
                                Map userInfo;
                                WriteBatch writeBatch;
                                // Both documents go in one batch under userDetailTable/{uid}: the
                                // app entry in "app_collection" and the login profile in
                                // "profile/login_info". Either both are written or neither is.
                                ContributionRecord contributionRecord = new ContributionRecord("80", "Buildings", "com.seltavik.ed.historic.building", null);
                                firestore = FirebaseFirestore.getInstance();
                                writeBatch = firestore.batch();
                                Map<String, Object> dataCollectionMap = contributionRecord.toMap();

                                // The document id here is the same id string set as the form's app
                                // id in onActivityCreated.
                                writeBatch.set(firestore.collection(userDetailTable).document(firebaseUser.getUid()).collection("app_collection").document("487"), dataCollectionMap);
                                UserProfile userProfile = new UserProfile(firebaseUser.getUid(), firebaseUser.getDisplayName(), firebaseUser.getEmail(), String.valueOf(firebaseUser.getPhotoUrl()));
                                userInfo = userProfile.toMap();

                                writeBatch.set(firestore.collection(userDetailTable).document(firebaseUser.getUid()).collection("profile").document("login_info"), userInfo);

                                try {
                                    // The outcome only sets the "is_firebase_login" preference;
                                    // the batch commit does not block the submission below.
                                    writeBatch.commit().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                prefsEditor.putBoolean("is_firebase_login", true).apply();
                                                System.out.println("onActivityResult User Detail saved " + "Data saved ");
                                            } else {
                                                prefsEditor.putBoolean("is_firebase_login", false).apply();
                                                System.out.println("onActivityResult " + "Data not saved :" + task.getException());
                                            }
                                        }
                                    });

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // The contribution is sent right after the batch is started,
                                // without waiting for the commit to finish.
                                submitContribution();
                            }
                        }

                    } else {
                        // A cancelled or failed sign-in restores the controls only when a word is
                        // present, which matches the text watcher's rule for the contribute
                        // button.
                        if (wordEdit.getText().toString().trim().length() > 0) {
                            contributeButton.setEnabled(true);
                            recordAudioLayout.setEnabled(true);
                        }
                    }
                }
            } else {
                try {
                    // Cleared so savePhotoCopy decodes the picked file instead of reusing a
                    // previous camera thumbnail.
                    photoBitmap = null;
                    Uri selectedImage = intent.getData();
                    if (selectedImage.getScheme().equalsIgnoreCase("content")) {
                        // These provider URIs may need a slow stream, so the copy runs off the
                        // main thread in CopyUriTask. The method returns here because that task
                        // re-encodes and shows the preview itself.
                        if (intent.getDataString().startsWith("content://com.google.android")) {
                            new CopyUriTask(intent).execute();
                            return;
                        } else {
                            // Other content URIs are resolved to a file path through MediaStore,
                            // and that path is then copied into the cache.
                            photoPath = getRealPathFromUri(selectedImage, getActivity());
                            if (photoPath != null && !photoPath.equalsIgnoreCase("")) {
                                // The picked photo is copied into the app's cache first, so the
                                // user's original is left as it is.
                                photoPath = copyUriToCache(new File(photoPath).toURI());
                                // Splits the path after the last "/" into directory and file name.
                                // For example, "/a/b/c.jpg" gives "/a/b/" and "c.jpg". The copy
                                // is then re-encoded in place at 320 px wide.
                                savePhotoCopy(photoPath.substring(0, photoPath.lastIndexOf("/") + 1), photoPath.substring(photoPath.lastIndexOf("/") + 1));
                            }
                        }
                    } else if (selectedImage.getScheme().equalsIgnoreCase("file")) {
                        // A picked file is copied into the app's cache as well, and only the copy
                        // is re-encoded.
                        photoPath = copyUriToCache(URI.create(intent.getDataString()));
                        if (photoPath != null && !photoPath.equalsIgnoreCase("")) {
                            savePhotoCopy(photoPath.substring(0, photoPath.lastIndexOf("/") + 1), photoPath.substring(photoPath.lastIndexOf("/") + 1));
                        }
                    } else {
                        // Schemes other than content and file are ignored and the preview stays
                        // unchanged.
                        return;
                    }
                    // Shown after the re-encode so the preview reflects the 320 px copy.
                    loadPreviewImage();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            try {
                // Acts only when the camera returned extras, where the "data" extra holds the
                // thumbnail.
                if (intent != null && intent.getExtras() != null) {
                    String timeStamp = "IMG_" + this.timestampFormat.format(new Date()) + "_";
                    File storageDir = getPhotoDirectory();
                    try {
                        // createTempFile puts a unique number between the prefix and ".jpg"; a
                        // null directory from getPhotoDirectory means the default temp directory.
                        // If it throws, photoPath keeps its previous value.
                        photoPath = File.createTempFile(timeStamp, ".jpg", storageDir).getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    photoBitmap = (Bitmap) intent.getExtras().get("data");
                    // Order matters: the thumbnail must be written to photoPath before the preview
                    // reads that file and before the scanner indexes it.
                    compressPhotoToFile(photoPath);
                    loadPreviewImage();
                    scanMediaFile();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Inflates the layout whose view ids onActivityCreated looks up.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_contribute_language, viewGroup, false);
    }
    /**
     * Copies a provider image into the cache in the background behind a non-cancelable progress
     * dialog. It then re-encodes and previews the copy on the UI thread and dismisses the dialog.
     */
    private class CopyUriTask extends AsyncTask<Void, Void, Void>  {
        Intent intent;
        private ProgressDialog progressDialog;

        private CopyUriTask(Intent dataIntent){
            intent = dataIntent;
        }
        @Override
        protected Void doInBackground(Void... voids) {

            if(intent!=null) {
                // ResultHolder only wraps the copied path; the "0" argument is not kept.
                String filePath = new ContributeLanguageFragment.ResultHolder(copyUriToCache(URI.create(intent.getDataString())), "0").value;
                // Written from the background thread and read in onPostExecute, which runs after
                // doInBackground returns.
                photoPath = filePath;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            savePhotoCopy(photoPath.substring(0, photoPath.lastIndexOf("/") + 1), photoPath.substring(photoPath.lastIndexOf("/") + 1));
            loadPreviewImage();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the copy starts and dismissed only in onPostExecute, so the user cannot
            // act while the file is copied.
            progressDialog= new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage(getString(R.string.loading_data) );
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }
    /**
     * Code 6 is the microphone request and 101 the storage and camera request. A grant starts
     * recording or opens the picker, and on Android Q and later each denial adds to a counter
     * stored in preferences.
     */
    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestcode, permission, grantResults);
        switch (requestcode) {
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toggleAudioRecording(true);
                    return;
                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    int denyCount = prefs.getInt("audio_permission_deny_count", 0);
                    prefsEditor.putInt("audio_permission_deny_count", denyCount+1).apply();

                    System.out.println("Contribute update : fragment : place : denied");
                    // The counter is read before the increment, so the first denial goes from 0 to
                    // 1 with no dialog, and the second, from 1 to 2, opens the settings dialog;
                    // later denials show it as well.
                    if (denyCount+1 >= 2) {
                        showPermissionDialog(false);
                    }

                }
                return;
            case 101:
                // Indices 0 to 2 are read, write and camera in the order they were requested; the
                // media-location result is not checked.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    showPhotoPicker(true);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Photo denials use their own counter, separate from the audio one.
                    int denyCount = prefs.getInt("permission_deny_count", 0);
                    prefsEditor.putInt("permission_deny_count", denyCount+1).apply();

                    System.out.println("Contribute update : fragment : place : denied");
                    if (denyCount+1 >= 2) {
                        showPermissionDialog(true);
                    }

                }
                return;
            default:
                return;
        }
    }

    /**
     * When resumeRedirect is set, the flag is cleared first so the detail view is shown only once.
     */
    public void onResume() {
        super.onResume();
        if (this.resumeRedirect) {
            this.resumeRedirect = false;
            ((ContributionActivity) getContext()).showDetailFragment(tableName, "language_view");
        }
    }

    /**
     * Success handler for the save. It keeps a reference to the fragment and the audioStopped
     * value as it was at submit time, because the fragment's own flag may change afterwards.
     */
    private static class SubmitCallback implements OnSuccessListener<Void> {
        private final ContributeLanguageFragment contributeFragment;
        private boolean audioStopped;

        SubmitCallback(ContributeLanguageFragment contributeFragment, boolean audioStopped) {
            this.contributeFragment = contributeFragment;
            this.audioStopped = audioStopped;
        }

        @Override
        public void onSuccess( Void aVoid) {
            try {
                // Audio is uploaded only when a recording was finished before submitting;
                // uploadAudio checks on its own that the file exists.
                if (audioStopped) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        this.contributeFragment.contributionForm.setAudioPath(this.contributeFragment.audioPath);
                        this.contributeFragment.uploadAudio();
                    }
                }
                // A photo upload is tried whenever a path is set, and uploadPhoto skips paths
                // whose file does not exist.
                if(contributeFragment.photoPath != null) {
                    this.contributeFragment.contributionForm.setPhotoPath(this.contributeFragment.photoPath);
                    this.contributeFragment.uploadPhoto();
                }

                // The toast and the switch to the detail view happen at once; the uploads above
                // finish later and report only failures.
                this.contributeFragment.showSubmittedToast();

                ((ContributionActivity) this.contributeFragment.getContext()).showDetailFragment(contributeFragment.tableName, "language_view");
                System.out.println("Google Sign In : onSuccess Firebase Login : Data saved");
            } catch (Exception ex) {
                System.out.println("Google Sign In : onSuccess Firebase Login : Data catch");
                ex.printStackTrace();
            }
        }
    }


}
