/*
 * Runs a recipe contribution form. The user names a recipe, adds ingredients and preparation steps
 * in two tabs, may attach a photo from the camera or the gallery, and then submits.
 * onActivityCreated looks up the views, wires every listener and fills the shared
 * contributionRequest with fixed metadata; collectFormData copies the rest of the form into it at
 * submit time. Submission goes straight to uploadContribution when a Firebase user exists;
 * otherwise a login dialog leads to email or anonymous sign-in, and each successful sign-in ends
 * by calling uploadContribution. The attached photo lives in an app-owned file named by imagePath,
 * which is previewed and is uploaded to storage only after the save service reports completion.
 */
package com.seltavik.ed.contribute;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltavik.ed.activity.AutoCompleteInput;
import com.seltavik.ed.activity.ContributionActivity;
import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.adapter.IngredientListAdapter;
import com.seltavik.ed.adapter.MethodStepListAdapter;
import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.config.AppConfig;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.database.DatabaseManager;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.listener.ProgressListener;
import com.seltavik.ed.listener.SyncCallback;
import com.seltavik.ed.model.ContributionForm;
import com.seltavik.ed.model.ContributionRecord;
import com.seltavik.ed.model.Ingredient;
import com.seltavik.ed.model.IngredientUnit;
import com.seltavik.ed.model.PreparationStep;
import com.seltavik.ed.model.UserProfile;
import com.seltavik.ed.service.SaveContributionToFirebaseService;
import com.seltavik.ed.storage.FileStorage;
import com.seltavik.ed.storage.ImageFileProvider;
import com.seltavik.ed.storage.ModernImageFileProvider;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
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
import java.util.List;
import java.util.Map;

public class ContributeRecipeFragment extends Fragment {

    /**
     * Request code for the camera capture. onActivityResult saves the small bitmap the camera
     * returns in its extras.
     */
    public static final int REQUEST_TAKE_PHOTO = 224;
    /**
     * Request code for a gallery pick. onActivityResult copies the chosen image into the app's
     * cache and scales that copy.
     */
    public static final int REQ_PHOTO = 532;
    /**
     * Request code for the sign-in screen started by startLoginFlow. A successful result stores
     * the user's details and then submits the contribution.
     */
    private static final int LOGIN_ACTIVITY = 990;  // Firebase
    /**
     * Filled with eight category names in onActivityCreated.
     */
    ArrayList<String> categories = new ArrayList<>();
    /**
     * The form object handed to the save service. It is created in onActivityCreated with fixed
     * metadata. The recipe name is updated on each text change, and collectFormData adds servings,
     * time, ingredients and methods just before the upload, so it must exist before any listener
     * can fire.
     */
    ContributionForm contributionRequest;
    /**
     * Editor for the private "myPref" preferences. It stores the signed-in email and uid, the
     * login flag and the permission deny count.
     */
    SharedPreferences.Editor prefsEditor;
    FirebaseAuth firebaseAuth;
    /**
     * Captured once in the constructor and possibly null. getCurrentUserId and the sign-in result
     * fill it in later.
     */
    FirebaseUser firebaseUser;
    /**
     * Both adapters are created only when the first item of their list is added. removeMethodStep
     * and removeIngredient rely on them existing.
     */
    public MethodStepListAdapter methodAdapter;
    public IngredientListAdapter ingredientAdapter;
    /**
     * Chosen in onActivityCreated; createImageDirectory asks it for the album folder of camera
     * photos.
     */
    public ImageFileProvider imageFileProvider;
    /**
     * Top-level Firestore collection under which the sign-in result writes the user's app record
     * and profile.
     */
    private String userCollection;
    /**
     * Read after a successful sign-in: when true, the photo chooser opens and the flag is cleared.
     */
    private boolean pendingSignIn;
    private ProgressBar _progressbar;
    private ImageView contributeImage;
    private LinearLayout _ingredients, _method;
    private EditText _recipeName, _cookingTime;
    private AutoCompleteInput _servings;
    private TextView descriptionText;
    private Button ingredientTabButton, preparationTabButton, addIngredientButton, addStepButton, contributeButton;
    private RelativeLayout ingredientUnderline, preparationUnderline;
    private ListView ingredientListView, methodListView;
    private AutoCompleteInput ingredientNameInput, ingredientQuantityInput, ingredientUnitInput;
    /**
     * Pipe-joined step descriptions, built up as steps are added. collectFormData builds its own
     * joined string from methodSteps.
     */
    public String methodsText = "";
    /**
     * Milliseconds taken once in onActivityCreated. It names both the cached image copy and the
     * uploaded photo, so every pick and upload in one form session uses the same stem.
     */
    private long timestamp;
    /**
     * Both lists are created in onActivityCreated. The list views show them, and collectFormData
     * reads them at submit time.
     */
    public List<Ingredient> ingredients;
    public List<PreparationStep> methodSteps;
    /**
     * Absolute path of the app's copy of the attached photo; it is empty until a photo is chosen.
     * The upload code attaches a photo only if a file exists at this path.
     */
    private String imagePath = "";
    private int fileCounter;
    /**
     * Builds the digits-and-underscore stamp in the prefix of camera temp files.
     */
    private SimpleDateFormat timestampFormat;
    /**
     * The camera's thumbnail. While it is non-null, both save methods write it directly instead of
     * decoding the file; a gallery pick resets it to null so the file on disk is used.
     */
    private Bitmap photoBitmap = null;
    private SharedPreferences pref;
    /**
     * Filled on a background thread by IngredientLoadTask and read in its onPostExecute on the UI
     * thread.
     */
    private List<String> ingredientNames;
    /**
     * Taken from the fragment arguments. It is set on the request and passed to showDetailFragment
     * after a submission.
     */
    private String tableName;
    private String userId;


    /**
     * Reads the auth instance and the current user once. A user who signs in later is picked up
     * through getCurrentUserId or the sign-in result.
     */
    public ContributeRecipeFragment() {
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    }

    /*
     * Function to send data for contribution to server
     * */
    private void uploadContribution() {
        // Must run before the request is handed to the service, so that servings, cooking time,
        // ingredients and methods are on it.
        collectFormData();  //to collect form data
        System.out.println("Contribute FireStore : contribute to fireStore");
        // A signed-in user's name comes from AppUtils; otherwise the guest label from resources is
        // sent as the contributor.
        if (firebaseAuth.getCurrentUser() != null) {
            contributionRequest.setContributorName(AppUtils.getUserName(getActivity()));
        } else {
            contributionRequest.setContributorName(getContext().getResources().getString(R.string.sign_in_guest_text));
        }
        // A null path leaves file null. An empty path makes a File that does not exist, so no
        // photo is attached in either case.
        File file = null;
        try {
            if (imagePath != null) {
                file = new File(imagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Records the photo's name stem, userId_counter_timestamp with no extension, and its local
        // path. uploadPhotoToStorage later stores the file under the same stem plus ".jpg".
        if (file != null && file.exists()) {
            String filename = buildFileName(true, false);
            contributionRequest.setPhotoName(filename);
            contributionRequest.setPhotoPath(imagePath);
        }
        try {
            System.out.println("EduBank check : Home Activity : syncFavouriteCall");
            // The service receives the request, this form's timestamp and the collection name for
            // "food". Each callback posts its UI work through runOnUiThread, so the views are
            // touched only on the main thread.
            Intent i = new Intent(getContext(), SaveContributionToFirebaseService.class);
            SaveContributionToFirebaseService.saveContribution(getActivity(), timestamp, AppUtils.getCollectionName("food"), i, new SyncCallback() {
                @Override
                public void onStart() {
                    // Shows the spinner when the save starts; the failure and completion callbacks
                    // hide it again.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (_progressbar != null) {
                                _progressbar.setVisibility(View.VISIBLE);
                            }
                            System.out.println("Progress check : syncFavouriteCall clicked : Start : Visibility : visible");
                        }
                    });
                }

                @Override
                public void onFailure() {
                    // A failed save hides the spinner, shows the same submitted toast as success,
                    // and switches the activity to the detail view instead of closing it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (_progressbar != null) {
                                _progressbar.setVisibility(View.GONE);
                            }
                            // This Handler is created inside the UI-thread runnable, so it binds
                            // to the main looper and the delayed toast and view switch run there
                            // too.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSubmittedToast();
                                    ((ContributionActivity) getContext()).showDetailFragment(tableName, "food_view");
                                    System.out.println("Progress check : syncFavouriteCall clicked : Failed : Visibility : Gone");
                                }
                            }, 200);
                            // Makes onResume switch to the detail view once more if the user comes
                            // back to this fragment.
                            refreshOnResume = true;
                        }
                    });
                }

                @Override
                public void onComplete() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The photo upload starts only after the record was saved and only
                            // when a connection check passes; offline, the photo is not uploaded
                            // from here.
                            if (AppUtils.checkConnection(getContext(), false, "")) {
                                uploadPhotoToStorage();
                            }
                            if (_progressbar != null) {
                                _progressbar.setVisibility(View.GONE);
                            }
                            // After a 200 ms delay the toast is shown and the activity is
                            // finished, closing the form.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showSubmittedToast();
                                    ((ContributionActivity) getContext()).finish();
                                    System.out.println("Progress check : syncFavouriteCall clicked : Complete : Visibility : Gone");
                                }
                            }, 200);
                            refreshOnResume = true;

                        }
                    });
                }
            }, contributionRequest);
        } catch (Exception e) {
            // If starting the service throws, the outcome matches a failed save: spinner hidden,
            // submitted toast, detail view.
            e.printStackTrace();
            _progressbar.setVisibility(View.GONE);
            showSubmittedToast();
            ((ContributionActivity) getContext()).showDetailFragment(tableName, "food_view");
            System.out.println("Progress check : syncFavouriteCall clicked : Catch : Visibility : Gone");
        }


    }


    private void collectFormData() {
        // Each ingredient becomes one "name|quantity|unit" string; for example flour, 200 and g
        // give "flour|200|g".
        List<String> ingredientList = new ArrayList<>();

        String methods = "";

        try {
            String servings = String.valueOf(_servings.getText());
            String cookingTime = String.valueOf(_cookingTime.getText());
            // At most nine digits always fits in an int: 999999999 is below 2147483647, so "12"
            // gives 12 and parseInt cannot overflow here.
            if (servings.matches("\\d{1,9}")) {
                // Servings are sent only as a whole number that fits an int. Other text, such as
                // a range, leaves them unset like an empty field, and the ingredients and methods
                // below are still set.
                contributionRequest.setServings(Integer.parseInt(servings));
            }
            // The cooking time is sent as free text, unchanged, and only when the field is not
            // empty.
            if (!cookingTime.equalsIgnoreCase("")) {
                contributionRequest.setCookingTime(String.valueOf(_cookingTime.getText()));
            }

            // The ingredient fields are trimmed again here, although the add button already stored
            // them trimmed.
            if (ingredients.size() > 0) {
                for (int i = 0; i < ingredients.size(); i++) {
                    ingredientList.add(ingredients.get(i).getName().toString().trim() + "|" + ingredients.get(i).getQuantity().toString().trim() + "|" + ingredients.get(i).getUnit().toString().trim());
                }
            }
            if (ingredientList.size() > 0) {
                contributionRequest.setIngredients(ingredientList);
            }

            // Steps are joined with "|": three steps a, b and c give "a|b|c", and a single step
            // gives its text alone. The add button rejects blank steps, so no empty parts appear.
            if (methodSteps.size() > 0) {
                for (int i = 0; i < methodSteps.size(); i++) {
                    if (methods.equalsIgnoreCase("")) {
                        methods = (methodSteps.get(i).getDescription());
                    } else {
                        methods = methods + "|" + (methodSteps.get(i).getDescription());
                    }
                }
            }
            // With no ingredients or no steps, those fields stay unset instead of being sent as
            // empty values.
            if (!methods.equalsIgnoreCase("")) {
                contributionRequest.setMethods(methods);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the save callbacks and consumed once by onResume.
     */
    private boolean refreshOnResume = false;


    /**
     * The flag chooses the wording: photo requests ask for file and camera access, otherwise
     * microphone access. The message is HTML, so Html.fromHtml renders the bold tags and the
     * escaped ampersand.
     */
    private void showPermissionDialog(boolean isForPhoto) {
        String permissionMessage = "";
        if (isForPhoto) {
            permissionMessage = "Please give permission to access media and camera of your device by allowing <b>Files and media</b> &amp; <b>Camera</b> permissions";
        } else {
            permissionMessage = "Please give permission to record audio on your device by allowing <b>Microphone</b> permission";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        TextView title = new TextView(getContext());
        title.setText("Permission required");
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(getResources().getColor(R.color.title_bg));
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        // The dialog cannot be cancelled by tapping outside; only Open Settings, which goes to
        // openAppSettings, or Cancel closes it.
        builder
                .setCancelable(false)
                .setCustomTitle(title)
                .setMessage(Html.fromHtml(permissionMessage))
                .setPositiveButton("Open Settings", (dialog, which) -> openAppSettings(dialog, which))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        // The button and message views exist only once the dialog is shown, so the lookups come
        // after show.
        AlertDialog dialog = builder.show();
        Button positiveButton = (Button) dialog.findViewById(android.R.id.button1);
        // Removing the transformation method stops the buttons from showing their labels in all
        // capitals.
        positiveButton.setTransformationMethod(null);
        Button negativeButton = (Button) dialog.findViewById(android.R.id.button2);
        negativeButton.setTransformationMethod(null);
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Writes the photo as a JPEG to path. On the camera path photoBitmap is set, so the thumbnail
     * is written as returned, without scaling.
     */
    private void compressAndSavePhoto(String path) {

        try {
            Bitmap compressedImage;
            if (photoBitmap != null) {
                compressedImage = photoBitmap;
            } else {
                // Without a camera bitmap, the file is decoded in RGB_565, which takes two bytes a
                // pixel instead of four.
                Bitmap imageBitmap = null;
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                if (!path.equalsIgnoreCase("")) {
                    try {
                        if (contributeImage != null) {
                            contributeImage.destroyDrawingCache();
                        }
                        imageBitmap = BitmapFactory.decodeFile(path, bitmapOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // If the direct decode yields nothing, the BitmapUtils decode bounded to 320 by
                // 320 is tried instead.
                if (imageBitmap == null) {
                    imageBitmap = com.seltavik.ed.utils.BitmapUtils.decodeScaledBitmap(path, 320, 320, com.seltavik.ed.utils.BitmapUtils.ScaleMode.FIT);
                }

                // Height for a 320-pixel width with the aspect ratio kept: a 1600x1200 image gives
                // 1200*320/1600 = 240.
                int newHeight = imageBitmap.getHeight() * 320 / imageBitmap.getWidth();

                compressedImage = scaleBitmap(imageBitmap, newHeight, 320);
                if (imageBitmap != null) {
                    imageBitmap.recycle();
                }
            }

            // A bitmap that was already recycled cannot be compressed, so nothing is written.
            if (compressedImage.isRecycled()) return;

            File myFile = new File(path);
            try {

                FileOutputStream fos = new FileOutputStream(myFile);
                // The JPEG at quality 95 replaces the file's contents.
                compressedImage.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On the camera path compressedImage is photoBitmap itself, so that bitmap is recycled
            // here; loadPreviewImage reads the file, not the bitmap.
            if (!compressedImage.isRecycled()) {
                compressedImage.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Scales width and height separately, so the aspect ratio is kept only when the caller passes
     * matching sizes. A 640x480 bitmap with height 240 and width 320 is halved both ways, while
     * loadPreviewImage's 100 by 100 squares any image. Filtering is off, so pixels are sampled,
     * not smoothed.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {

        // Both source sizes must be non-zero, because they are divisors in the scale factors.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bitmap
        matrix.postScale((float) wantedWidth / width, (float) wantedHeight / height);

        // recreate the new Bitmap and set it back
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Only an empty list is guarded; position must be a valid index, and methodAdapter exists as
     * soon as one step has been added.
     */
    public void removeMethodStep(int position) {
        if (methodSteps.size() > 0) {
            methodSteps.remove(position);
            methodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callers split a full path at its last slash, so rootPath ends with "/" and rootPath +
     * imageName is the original path. The file there is rewritten as a 320-pixel-wide JPEG unless
     * a camera bitmap is pending.
     */
    private void saveScaledBitmap(String rootPath, String imageName) {
        Bitmap compressedImage;
        try {
            Bitmap orgImage = null;
            if (photoBitmap != null) {
                compressedImage = photoBitmap;
            } else {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                // The check joins both parts, so it is skipped only when both are empty.
                if (!(rootPath + imageName).equalsIgnoreCase("")) {
                    try {
                        if (contributeImage != null) {
                            contributeImage.destroyDrawingCache();
                        }

                        orgImage = BitmapFactory.decodeFile(rootPath + imageName, bitmapOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (orgImage == null) {
                    orgImage = com.seltavik.ed.utils.BitmapUtils.decodeScaledBitmap(rootPath + imageName, 320, 320, com.seltavik.ed.utils.BitmapUtils.ScaleMode.FIT);
                }

                // Same 320-wide rule as the camera path: a 3000x4000 photo gives 4000*320/3000 =
                // 426 pixels high.
                int newHeight = orgImage.getHeight() * 320 / orgImage.getWidth();

                compressedImage = scaleBitmap(orgImage, newHeight, 320);
            }

            // The folder is created if it is missing, so the output stream can open the file.
            File file = new File(rootPath);
            if (!file.exists())
                file.mkdirs();

            File myFile = new File(file.getAbsolutePath(), imageName);

            try {

                FileOutputStream fos = new FileOutputStream(myFile);
                // The file is replaced in place by the scaled JPEG. Callers pass the app's own
                // copy of the picked image, so later reads of imagePath see the 320-wide version.
                compressedImage.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both bitmaps are released once written. On the gallery path photoBitmap is null, so
            // only these two bitmaps are recycled.
            if (orgImage != null) {
                orgImage.recycle();
            }
            // On the camera path compressedImage is photoBitmap, so that bitmap is recycled here.
            compressedImage.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps a file path returned by downloadImageFile.
     */
    public static class PathResult {
        public final String path;

        public PathResult(String path, String modifiedToken) {
            this.path = path;
        }
    }

    /**
     * Copies a content URI from a com.google.android provider off the UI thread, then scales and
     * previews it on the UI thread. A non-cancelable progress dialog covers the copy.
     */
    private class DownloadImageTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private Intent intent;

        private DownloadImageTask(Intent intent) {
            this.intent = intent;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (this.intent != null) {
                // imagePath changes to the cached copy, so the scale and preview steps below and
                // any later upload use the copy.
                imagePath = new PathResult(downloadImageFile(URI.create(this.intent.getDataString())), "0").path;
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void params) {
            super.onPostExecute(params);
            // Splits at the last slash: "/a/b/x.jpg" gives rootPath "/a/b/" and imageName "x.jpg".
            String rootPath = imagePath.substring(0, imagePath.lastIndexOf("/") + 1);
            String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
            saveScaledBitmap(rootPath, imageName);
            loadPreviewImage();
            // The dialog is closed only after the scaled image is saved and previewed.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cannot be cancelled, so the form stays covered until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage(getString(R.string.loading_data));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Copies the data at a URI into the app's cache and returns the copy's path. The external
     * cache is used when storage is mounted, the internal one otherwise.
     */
    private String downloadImageFile(URI path) {
        File lastSavedFile = null;
        File dir = null;
        InputStream is = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(getContext().getExternalCacheDir().getAbsolutePath());
        } else {
            dir = getContext().getCacheDir();
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Named from the app name without spaces plus this form's timestamp, so each pick in the
        // same session overwrites the same file.
        lastSavedFile = new File(dir, getString(R.string.app_name).replace(" ", "") + "_" + timestamp + ".jpg");

        try {
            // URIs from these providers are read through the content resolver; any other URI, such
            // as a file URI, is opened as a URL stream.
            if (path.toString().startsWith("content://com.google.android")) {
                is = getContext().getContentResolver().openInputStream(Uri.parse(path.toString()));
            } else {
                is = FirebasePerfUrlConnection.openStream(new URL(path.toString()));
            }
            OutputStream os = null;
            try {
                os = new FileOutputStream(lastSavedFile);
                // Copies in 256-byte chunks until read returns -1 at the end of the stream.
                byte[] b = new byte[256];
                int bytesRead = 0;
                while ((bytesRead = is.read(b)) != -1) {
                    os.write(b, 0, bytesRead);
                }
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            is.close();
            return lastSavedFile.getAbsolutePath();
        } catch (Exception e) {
            Log.d(getClass().getName(), "Exception: " + e.getMessage());
            e.printStackTrace();
        }
        // After a failed copy the destination path is returned anyway; callers that check for the
        // file find it only if something was written.
        try {
            return lastSavedFile.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only an empty list is guarded; position must be a valid index into ingredients.
     */
    public void removeIngredient(int position) {
        if (ingredients.size() > 0) {
            ingredients.remove(position);
            ingredientAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects a tab of the form as a tap on its button does: 0 the ingredients, 1 the
     * preparation steps.
     */
    public void selectItem(int position) {
        (position == 0 ? ingredientTabButton : preparationTabButton).performClick();
    }

    /** Leaves a tab by selecting the other one; one of the two is always shown. */
    public void deselectItem(int position) {
        selectItem(position == 0 ? 1 : 0);
    }

    /**
     * Runs only when a connection check passes. On success it records the user id, submits the
     * form and asks NavigationActivity to link and sync the account.
     */
    private void signInAnonymously() {
        if (AppUtils.checkConnection(getContext(), true, null)) {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            auth.signInAnonymously().addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        // The cached firebaseUser may still be null here, so getCurrentUserId
                        // reads the now-signed-in user from FirebaseAuth.
                        userId = getCurrentUserId();// get current user id

                        System.out.println("AnonymousLogin succeded-- Uid: " + task.getResult().getUser().getUid());

                        // With an anonymous user now signed in, uploadContribution takes the
                        // signed-in branch for the contributor name.
                        uploadContribution();
                        ((NavigationActivity) getActivity()).linkAndSyncAccount(true, true);
                    } else {
                        System.out.println("--AnonymousLogin failed--: " + task.getException());
                        // Only a failed sign-in gives the button back; while it is pending the
                        // button stays disabled, so no second dialog or submission can start.
                        contributeButton.setEnabled(true);
                    }

                }
            });

        }
    }

    /**
     * Shown only while no user is signed in. Each of the three choices dismisses the dialog and
     * either starts a sign-in or gives the contribute button back.
     */
    private void showLoginDialog() {
        String message = getContext().getResources().getString(R.string.contribute_recipe_login_dialog_message);
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Dialog loginDialog = new Dialog(new ContextThemeWrapper(getContext(), R.style.MyCustomDialogThemeWithParentWidth));
            loginDialog.setContentView(R.layout.dialog_firebase_login);
            final TextView loginTitle = ((TextView)
                    loginDialog.findViewById(R.id.login_title));
            loginTitle.setText(R.string.user_login_text);

            final TextView loginMsg = ((TextView) loginDialog.findViewById(R.id.login_msg));
            // A null resource message falls back to the general sign-in advantage text.
            loginMsg.setText(message == null ? getString(R.string.edubank_login_advantage_alert) : message);

            LinearLayout linearLayoutLoginEmail = ((LinearLayout) loginDialog.findViewById(R.id.ll_login_email));
            final TextView loginEmail = ((TextView) loginDialog.findViewById(R.id.login_email));
            loginEmail.setText(R.string.sign_in);

            LinearLayout linearLayoutLoginGuest = ((LinearLayout) loginDialog.findViewById(R.id.ll_login_guest));
            final TextView loginGuest = ((TextView) loginDialog.findViewById(R.id.login_guest));
            loginGuest.setText(R.string.sign_in_guest_login_text);

            LinearLayout linearLayoutLoginLater = ((LinearLayout) loginDialog.findViewById(R.id.ll_later));
            final TextView loginLater = ((TextView) loginDialog.findViewById(R.id.login_later));
            loginLater.setText(getString(R.string.later));
            // Email sign-in, guest sign-in and "later" map to the three handlers below.
            linearLayoutLoginEmail.setOnClickListener(view -> {
                onEmailLoginClicked(loginDialog, view);
            });
            linearLayoutLoginGuest.setOnClickListener(view -> {
                onGuestLoginClicked(loginDialog, view);
            });
            linearLayoutLoginLater.setOnClickListener(view -> {
                onLaterClicked(loginDialog, view);
            });
            // Not cancelable, so the button, which was disabled on tap, comes back only through
            // one of the three choices.
            loginDialog.setCancelable(false);
            loginDialog.show();
        }
    }

    /**
     * Offers email sign-in only, using the app logo and theme, with terms and privacy links.
     */
    public void startLoginFlow() {
        List<AuthUI.IdpConfig> authProviders = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build()
        );

        try {
            AuthUI.SignInIntentBuilder builder = AuthUI.getInstance()
                    .createSignInIntentBuilder();
            builder.setAvailableProviders(authProviders);
            builder.setTosAndPrivacyPolicyUrls("http://www.appmaker.example/terms.php", "http://www.appmaker.example/privacy.php");
            builder.setLogo(R.drawable.logo);
            builder.setTheme(R.style.AppTheme);
            // The result comes back to onActivityResult under LOGIN_ACTIVITY.
            startActivityForResult(
                    builder.build(), LOGIN_ACTIVITY
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no one is signed in. Once a user is cached, that uid keeps being returned
     * without asking FirebaseAuth again.
     */
    public String getCurrentUserId() {
        if (firebaseUser == null) {
            if (firebaseAuth.getCurrentUser() != null) {
                firebaseUser = firebaseAuth.getCurrentUser();
                return firebaseUser.getUid();
            } else {
                return null;
            }
        }
        // Reached when the user was already cached from an earlier call.
        return firebaseUser.getUid();
    }

    /**
     * Needs the view from onCreateView and a "tableName" argument, because both are read here
     * without a check.
     */
    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // FROYO is API level 8, so every device at that level or above gets
        // ModernImageFileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            imageFileProvider = new ModernImageFileProvider();
        } else {
            imageFileProvider = new FileStorage();
        }

        // A new form starts with no pending switch to the detail view.
        refreshOnResume = false;

        categories.add("places");
        categories.add("food");
        categories.add("movie");
        categories.add("animal");
        categories.add("flora");
        categories.add("language");
        categories.add("people");
        categories.add("route");
        userCollection = "user_detail";

        // Reads the same "myPref" file used by the sign-in and permission code.
        pref = getActivity().getSharedPreferences("myPref", getActivity().MODE_PRIVATE);
        prefsEditor = pref.edit();

        // Fixed for the life of this fragment; see the timestamp field.
        timestamp = System.currentTimeMillis();
        userId = getCurrentUserId();
        contributionRequest = new ContributionForm();

        _progressbar = (ProgressBar) getView().findViewById(R.id.progress);
        _progressbar.setVisibility(View.GONE);
        contributeImage = (ImageView) getView().findViewById(R.id.contribute_image);
        _ingredients = (LinearLayout) getView().findViewById(R.id.ingredients_layout);
        _method = (LinearLayout) getView().findViewById(R.id.method_layout);
        _recipeName = (EditText) getView().findViewById(R.id.recipe_name);
        _servings = (AutoCompleteInput) getView().findViewById(R.id.servings);
        _cookingTime = (EditText) getView().findViewById(R.id.cooking_time);
        descriptionText = (TextView) getView().findViewById(R.id.description);
        ingredientTabButton = (Button) getView().findViewById(R.id.ingredient);
        preparationTabButton = (Button) getView().findViewById(R.id.preparation);
        addIngredientButton = (Button) getView().findViewById(R.id.add_ingredient_button);
        addStepButton = (Button) getView().findViewById(R.id.add_preparation_step_button);
        contributeButton = (Button) getView().findViewById(R.id.contribute);

        // The same table name is used both as the target table and as the source table of the
        // request.
        tableName = getArguments().getString("tableName");
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = dateFormat.format(new Date());

        contributionRequest.setTableName(tableName);
        contributionRequest.setTimestamp(dateTime);
        contributionRequest.setAppName("Buildings");
        contributionRequest.setAppId("487");
        contributionRequest.setSourceTable(tableName);
        // The app's configuration decides whether the label fills the primary or the secondary
        // source field.
        if (AppConfig.is_primarycat) {
            contributionRequest.setPrimarySource("Buildings");
        } else {
            contributionRequest.setSecondarySource("Buildings");
        }
        // Disabled and greyed out until the recipe name holds a non-blank character.
        contributeButton.setEnabled(false);
        contributeButton.setTextColor(getContext().getResources().getColor(R.color.color_contribute_disable));
        _recipeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-blank trimmed name enables submit, turns on the exit warning and stores
                // the name. Clearing the field disables submit but leaves the last name on the
                // request.
                if (_recipeName.getText().toString().trim().length() > 0) {
                    contributeButton.setEnabled(true);
                    contributeButton.setTextColor(getContext().getResources().getColor(R.color.text_color_black_white));
                    ContributionActivity.warnOnExit = true;
                    contributionRequest.setName(_recipeName.getText().toString().trim());
                } else {
                    contributeButton.setEnabled(false);
                    contributeButton.setTextColor(getContext().getResources().getColor(R.color.color_contribute_disable));
                    ContributionActivity.warnOnExit = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contributeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start another submission; only paths
                // that abandon the submission enable it again.
                contributeButton.setEnabled(false);
                pref = getActivity().getSharedPreferences("myPref", getActivity().MODE_PRIVATE);
                // Signed in: submit now. Signed out and online: ask how to sign in. Offline: give
                // the button back.
                if (firebaseAuth.getCurrentUser() != null) {
                    uploadContribution();
                } else if (AppUtils.checkConnection(getContext(), true, null)) {
                    showLoginDialog();
                } else {
                    contributeButton.setEnabled(true);
                }
                return;
            }
        });
        ingredientNameInput = (AutoCompleteInput) getView().findViewById(R.id.ingredient_name);
        // Ingredient names load on the thread pool on API 11 and later, and serially on older
        // versions.
        IngredientLoadTask ingredientLoadTask = new IngredientLoadTask(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ingredientLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            ingredientLoadTask.execute();
        }
        ingredientQuantityInput = (AutoCompleteInput) getView().findViewById(R.id.ingredient_quantity);
        ingredientUnitInput = (AutoCompleteInput) getView().findViewById(R.id.ingredient_unit);
        // The servings suggestions are 2, 4, 6 and 8; the field still accepts typed values, which
        // collectFormData checks.
        List<String> quantityList = new ArrayList<String>();
        quantityList.add("2");
        quantityList.add("4");
        quantityList.add("6");
        quantityList.add("8");
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(), R.layout.one_item_unit, quantityList.toArray());
        _servings.setAdapter(adapter);
        _servings.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // The dropdown is shown or hidden 50 ms after the focus change, using hasFocus as
                // it was at the callback.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFocus) {
                            _servings.showDropDown();
                        } else {
                            _servings.dismissDropDown();
                        }
                    }
                }, 50);

            }
        });
        // The unit suggestions come from the IngredientUnit singleton, in the order it returns
        // them.
        List<String> unitNames = new ArrayList<String>();
        List<IngredientUnit> units = IngredientUnit.getInstance(getActivity()).getUnits();
        for (IngredientUnit unit : units) {
            unitNames.add(unit.getName());
        }

        ArrayAdapter<Object> arrayAdapter = new ArrayAdapter<Object>(getActivity(), R.layout.one_item_unit, unitNames.toArray());
        ingredientUnitInput.setAdapter(arrayAdapter);
        addIngredientButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Name, quantity and unit must all be non-blank after trimming, or a toast asks
                // for all values.
                if (ingredientNameInput.getText().toString().trim().equalsIgnoreCase("") == false &&
                        ingredientQuantityInput.getText().toString().trim().equalsIgnoreCase("") == false &&
                        ingredientUnitInput.getText().toString().trim().equalsIgnoreCase("") == false) {
                    // Duplicates are judged by name only, case-insensitively after trimming, so
                    // "Salt" and " salt " clash whatever their quantities.
                    if (containsIngredient(ingredients, ingredientNameInput.getText().toString().trim()) == false) {
                        Ingredient ingredient = new Ingredient(0, ingredientNameInput.getText().toString().trim(), "", ingredientQuantityInput.getText().toString().trim(), ingredientUnitInput.getText().toString().trim(), null, 0, 0f);
                        ingredients.add(ingredient);
                        // The adapter is built when the list reaches one item; otherwise the same
                        // list object is only refreshed. Emptying the list and adding again builds
                        // a new adapter.
                        if (ingredients.size() == 1)  //sets adapter to listview only once
                        {
                            ingredientAdapter = new IngredientListAdapter(getActivity(), ingredients);
                            ingredientListView.setAdapter(ingredientAdapter);
                        } else {
                            ingredientAdapter.notifyDataSetChanged();
                        }
                        ingredientNameInput.setText("");
                        ingredientQuantityInput.setText("");
                        ingredientUnitInput.setText("");
                        ingredientNameInput.requestFocus();
                    } else {
                        AppUtils.showToast(getActivity(), getActivity().getString(R.string.can_t_add_duplicate_ingredients), Toast.LENGTH_LONG);
                    }
                } else {
                    AppUtils.showToast(getActivity(), getActivity().getString(R.string.enter_all_ingredient_values), Toast.LENGTH_LONG);
                }

            }

            private boolean containsIngredient(List<Ingredient>
                                                       ingredients, String name) {
                Boolean isContain = false;
                for (Ingredient ing : ingredients) {
                    // The stored name is trimmed and compared ignoring case.
                    if (ing.getName().trim().equalsIgnoreCase(name)) {
                        isContain = true;
                        break;
                    }
                }
                return isContain;
            }
        });
        addStepButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank description is rejected with a toast; otherwise the trimmed text becomes
                // a step.
                if (descriptionText.getText().toString().trim().equalsIgnoreCase("") == false) {
                    PreparationStep preparationStep = new PreparationStep(descriptionText.getText().toString().trim(), "");
                    // Joins like collectFormData: the first step alone, later ones after a "|".
                    if (methodsText.equalsIgnoreCase("")) {
                        methodsText = preparationStep.getDescription();
                    } else {
                        methodsText = methodsText + "|" + preparationStep.getDescription();
                    }
                    methodSteps.add(preparationStep);
                    // Same one-time adapter setup as for ingredients.
                    if (methodSteps.size() == 1)  //sets adapter to listview only once
                    {
                        methodAdapter = new MethodStepListAdapter(getActivity(), methodSteps);
                        methodListView.setAdapter(methodAdapter);
                    } else {
                        methodAdapter.notifyDataSetChanged();
                    }
                    descriptionText.setText("");
                } else {
                    AppUtils.showToast(getActivity(), getActivity().getString(R.string.enter_all_preparation_step_values), Toast.LENGTH_LONG);
                }
            }
        });

        ingredientUnderline = (RelativeLayout) getView().findViewById(R.id.underline_ingredient);
        preparationUnderline = (RelativeLayout) getView().findViewById(R.id.underline_preparation);
        ingredientListView = (ListView) getView().findViewById(R.id.list_ingredients);
        methodListView = (ListView) getView().findViewById(R.id.list_method);
        // The header goes on the step list before the list is given its adapter with the first
        // step.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_preparation_steps_contribution_listview, null);
        methodListView.addHeaderView(headerView);
        ingredientTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ingredientNameInput.requestFocus();
                _ingredients.setVisibility(View.VISIBLE);
                _method.setVisibility(View.GONE);
                ingredientUnderline.setVisibility(View.VISIBLE);
                preparationUnderline.setVisibility(View.INVISIBLE);

            }
        });
        preparationTabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionText.requestFocus();
                _ingredients.setVisibility(View.GONE);
                _method.setVisibility(View.VISIBLE);
                ingredientUnderline.setVisibility(View.INVISIBLE);
                preparationUnderline.setVisibility(View.VISIBLE);
            }
        });
        // On API 23 and later, the storage and camera permissions are checked before the chooser
        // opens.
        contributeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int writeExternalStoragePermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int readExternalStoragePermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    int cameraPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                    // Any one denial stops here: the activity is told selected type 4, permissions
                    // are requested with code 101, which onRequestPermissionsResult below handles,
                    // and the chooser is not shown.
                    if (writeExternalStoragePermissionCheck == PERMISSION_DENIED
                            || readExternalStoragePermissionCheck == PERMISSION_DENIED
                            || cameraPermissionCheck == PERMISSION_DENIED) {
                        ((ContributionActivity) getActivity()).setSelectedType(4);
                        // Four permissions are requested, but only the first three are checked in
                        // the result.
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_MEDIA_LOCATION},
                                101);
                        return;
                    }
                }
                showMediaChooser(true);
            }
        });
        // Created here and replaced nowhere else, so adapters built later keep working on these
        // same list objects.
        ingredients = new ArrayList<>();
        methodSteps = new ArrayList<>();

        ingredientUnitInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFocus) {
                            ingredientUnitInput.showDropDown();
                        } else {
                            ingredientUnitInput.dismissDropDown();
                        }
                    }
                }, 50);

            }
        });

        ingredientNameInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // This field waits 200 ms, longer than the others, before toggling its dropdown.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFocus) {
                            ingredientNameInput.showDropDown();
                        } else {
                            ingredientNameInput.dismissDropDown();
                        }
                    }
                }, 200);
            }
        });
    }


    /**
     * No output file is passed, so the camera returns only a small bitmap in the "data" extra,
     * which the REQUEST_TAKE_PHOTO branch reads.
     */
    private void startCameraCapture(int requestCode) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contribute_recipe, container, false);
    }


    /**
     * Handles three request codes: sign-in, gallery pick and camera capture. Other codes, such as
     * the video ones, fall through without action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_ACTIVITY) {      // Firebase
            if (resultCode == Activity.RESULT_OK) {
                // Successfully signed in
                IdpResponse response = IdpResponse.fromResultIntent(data);
                // The response's error is read but not used.
                if (response != null) {
                    response.getError();
                }
                if (firebaseAuth != null) {
                    // Fills the cached user if the constructor found none.
                    if (firebaseUser == null) {
                        firebaseUser = firebaseAuth.getCurrentUser();
                    }
                    if (firebaseUser != null) {
                        userId = getCurrentUserId();// get current user id
                        ((NavigationActivity) getActivity()).linkAndSyncAccount(true, true);

                        if (pendingSignIn) {
                            showMediaChooser(true);
                            pendingSignIn = false;
                        }

                        // Stores the email and uid in preferences; each put is applied on its own.
                        prefsEditor.putString("userEmailId", firebaseUser.getEmail());
                        prefsEditor.apply();
                        prefsEditor.putString("firebase_user_id", firebaseUser.getUid()).apply();
                        ContributionRecord contributionRecord = new ContributionRecord("80", "Buildings", "com.seltavik.ed.historic.building", null);
                        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                        // Two documents under user_detail/uid are written in one batch: the app
                        // record in app_collection and the profile in profile/login_info. Both
                        // succeed or fail together.
                        WriteBatch writeBatch = firestore.batch();
                        Map<String, Object> firebaseDocumentAsMap = contributionRecord.toMap();
                        writeBatch.set(firestore.collection(userCollection).document(firebaseUser.getUid()).collection("app_collection").document("487"), firebaseDocumentAsMap);
                        UserProfile userProfile = new UserProfile(firebaseUser.getUid(), firebaseUser.getDisplayName(), firebaseUser.getEmail(), String.valueOf(firebaseUser.getPhotoUrl()));
                        Map<String, Object> firebaseDocumentAsMapUser = userProfile.toMap();
                        writeBatch.set(firestore.collection(userCollection).document(firebaseUser.getUid()).collection("profile").document("login_info"), firebaseDocumentAsMapUser);
                        try {
                            writeBatch.commit().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // The preference flag mirrors whether the batch commit
                                    // succeeded.
                                    if (task.isSuccessful()) {
                                        prefsEditor.putBoolean("is_firebase_login", true).apply();
                                        System.out.println("onActivityResult User Detail saved Data saved ");
                                    } else {
                                        prefsEditor.putBoolean("is_firebase_login", false).apply();
                                        System.out.println("onActivityResult Data not saved :" + task.getException());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs without waiting for the batch commit, so the contribution is sent
                        // even if saving the profile fails.
                        uploadContribution();
                        return;
                    }
                }
            } else {
                // A cancelled or failed sign-in gives the button back only when a recipe name is
                // still present.
                if (_recipeName.getText().toString().trim().length() > 0) {
                    contributeButton.setEnabled(true);
                }
            }
        } else if (requestCode == REQ_PHOTO) {
            try {
                // Cleared so the save methods decode the picked file, not an old camera bitmap.
                photoBitmap = null;
                Uri selectedImageUri = data.getData();
                if (selectedImageUri.getScheme().equalsIgnoreCase("content")) {
                    // These URIs are copied by DownloadImageTask, which previews in its
                    // onPostExecute, so this method returns without calling loadPreviewImage.
                    if (data.getDataString().startsWith("content://com.google.android")) {
                        new DownloadImageTask(data).execute();
                        return;
                    } else {
                        // Resolves the MediaStore file path; a missing path skips the copy and
                        // scaling, and the preview below then uses that path as it is.
                        imagePath = getFilePathFromUri(selectedImageUri, getActivity());
                        if (imagePath != null && imagePath.equalsIgnoreCase("") == false) {
                            // The picked photo is copied into the app's cache, and only the copy
                            // is scaled; the user's original is left as it is.
                            imagePath = downloadImageFile(new File(imagePath).toURI());
                            String rootPath = imagePath.substring(0, imagePath.lastIndexOf("/") + 1);
                            String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                            saveScaledBitmap(rootPath, imageName);
                        }
                    }
                } else if (selectedImageUri.getScheme().equalsIgnoreCase("file")) {
                    // A picked file is copied into the app's cache as well.
                    imagePath = downloadImageFile(URI.create(data.getDataString()));
                    if (imagePath != null && imagePath.equalsIgnoreCase("") == false) {
                        String rootPath = imagePath.substring(0, imagePath.lastIndexOf("/") + 1);
                        String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                        saveScaledBitmap(rootPath, imageName);
                    }
                } else {
                    // Schemes other than content and file are ignored, and the previous photo
                    // stays.
                    return;
                }

                loadPreviewImage();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO) {

            try {
                if (data != null && data.getExtras() != null) {
                    Bundle myExtras = data.getExtras();
                    // createTempFile adds a unique number after this prefix and then ".jpg", so
                    // captures do not overwrite each other.
                    String timestamp = "IMG_" + timestampFormat.format(new Date()) + "_";
                    // May be null. With a null folder, File.createTempFile uses the system temp
                    // directory.
                    File albumF = createImageDirectory();
                    File imageF = null;

                    try {
                        imageF = File.createTempFile(timestamp, ".jpg", albumF);
                        imagePath = imageF.getAbsolutePath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The thumbnail from the camera's extras is written by compressAndSavePhoto as
                    // returned.
                    photoBitmap = (Bitmap) myExtras.get("data");
                    compressAndSavePhoto(imagePath);
                    loadPreviewImage();
                    // Asks the media scanner to index the new file so it appears in gallery apps.
                    scanMediaFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Broadcasts a scan request for the file at imagePath.
     */
    private void scanMediaFile() {
        Intent scanMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        scanMediaIntent.setData(contentUri);
        getContext().sendBroadcast(scanMediaIntent);
    }

    /**
     * Returns the album folder when external storage is mounted, and null when it is not mounted
     * or the folder cannot be created.
     */
    private File createImageDirectory() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {

            storageDir = imageFileProvider
                    .getAlbumStorageDir(getAppName());

            if (storageDir != null) {
                // mkdirs also returns false when the folder already exists, so existence is
                // checked before failing.
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        Log.d("Camera app_name",
                                "failed to create directory");
                        return null;
                    }
                }
            }

        } else {
            Log.v(getString(R.string.app_name),
                    "External storage is not mounted READ/WRITE.");
        }
        return storageDir;
    }

    private String getAppName() {
        return getString(R.string.app_name);
    }

    /**
     * Reads the DATA column of the first row for the URI. The query throws when the column is
     * absent, and the caller's catch handles that.
     */
    private String getFilePathFromUri(Uri uri, Activity activity) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    /**
     * Storage folder for uploads: "user_contribution/user_photo/" for photos,
     * "user_contribution/user_video/" otherwise.
     */
    public static String getUserContributionPath(boolean isPhoto) {
        return "user_contribution/" + (isPhoto ? "user_photo" : "user_video") + "/";
    }

    /**
     * Joins user id, counter and timestamp: uid "abc", counter 0 and timestamp 12345 give
     * "abc_0_12345", and "abc_0_12345.jpg" when the file type is included.
     */
    private String buildFileName(boolean isPhoto, boolean includeFileType) {
        userId = getCurrentUserId();
        String fileName = userId + "_" + fileCounter + "_" + timestamp;
        String extension = isPhoto ? ".jpg" : ".mp4";
        if (includeFileType) {
            fileName = fileName.concat(extension);
        }
        return fileName;
    }

    /**
     * Opens this app's system details screen, where the user can grant the permissions.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        startActivity(intent);
    }

    /**
     * Offline, no sign-in starts and the button is given back; the dialog closes either way.
     */
    private void onEmailLoginClicked(Dialog loginDialog, View view) {
        if (AppUtils.checkConnection(getContext(), true, null)) {
            startLoginFlow();

        } else {
            contributeButton.setEnabled(true);
        }

        loginDialog.dismiss();
    }

    /**
     * Guest sign-in goes through signInAnonymously, which checks the connection again.
     */
    private void onGuestLoginClicked(Dialog loginDialog, View view) {
        if (AppUtils.checkConnection(getContext(), true, null)) {
            signInAnonymously();

        } else {
            contributeButton.setEnabled(true);
        }
        loginDialog.dismiss();
    }

    /**
     * Postpones signing in: nothing is submitted and the button is usable again.
     */
    private void onLaterClicked(Dialog loginDialog, View view) {
        contributeButton.setEnabled(true);
        loginDialog.dismiss();
    }

    /**
     * Options are matched by their label text, so these strings must match those built in
     * showMediaChooser.
     */
    private void onMediaOptionSelected(CharSequence options[], boolean isPhoto, DialogInterface dialog, int item) {
        // Photo capture uses REQUEST_TAKE_PHOTO; video capture starts only when some app can
        // handle the intent, with code 225.
        if (options[item].equals(getString(isPhoto ? R.string.take_photo : R.string.capture_video))) {
            if (isPhoto) {
                startCameraCapture(REQUEST_TAKE_PHOTO);
            } else {
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (takeVideoIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivityForResult(takeVideoIntent, 225);
                }
            }
        } else if (options[item].equals(getString(R.string.choose_from_library))) {
            Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            gallery.setType(isPhoto ? "image/*" : "video/*");
            Intent intent = Intent.createChooser(gallery, getString(R.string.select_file_msg));
            // Gallery photos come back as REQ_PHOTO, videos as 533.
            startActivityForResult(intent, isPhoto ? REQ_PHOTO : 533);
        } else if (options[item].equals(getString(R.string.cancel_title_case))) {
            dialog.dismiss();
        }
    }

    /**
     * Lists capture, library and cancel; the title and the capture label depend on isPhoto.
     */
    private void showMediaChooser(boolean isPhoto) {
        CharSequence[] options = new CharSequence[]{
                getString(isPhoto ? R.string.take_photo : R.string.capture_video),
                getString(R.string.choose_from_library),
                getString(R.string.cancel_title_case)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(isPhoto ? R.string.add_photo_msg : R.string.add_video_msg));
        builder.setItems(options, (dialog, item) -> {
            onMediaOptionSelected(options, isPhoto, dialog, item);
        });
        builder.show();
    }


    /**
     * Shows imagePath as a 100 by 100 preview, decoding no larger than the image view needs.
     */
    private void loadPreviewImage() {
        int targetW = contributeImage.getWidth();
        int targetH = contributeImage.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read and no pixels are allocated.
        BitmapFactory.decodeFile(imagePath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = 1;

        if (targetW > 0 && targetH > 0) {
            // Integer division. For example, a 1280x960 photo shown in a 300x200 view gives min(4,
            // 4) = 4, so the image is decoded at a quarter of its size.
            scaleFactor = Math.min(photoW / targetW, photoH / targetH);
        }

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        // inPurgeable allows the decoded pixels to be released under memory pressure on older
        // platforms; newer ones ignore it.
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
        File tempFile = new File(imagePath);
        if (tempFile.exists()) {
            try {
                contributeImage.destroyDrawingCache();
                contributeImage.setImageResource(0);
                // The sampled bitmap is squeezed to 100 by 100, whatever its aspect ratio.
                // Out-of-memory errors are caught, so a failed preview leaves the form usable.
                contributeImage.setImageBitmap(scaleBitmap(bitmap, 100, 100));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showSubmittedToast() {
        AppUtils.showToast(getContext(), getContext().getResources().getString(R.string.contribution_submitted), Toast.LENGTH_SHORT);
    }

    /**
     * Handles code 101 from the image-tap request; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // Index 0 to 2 are read, write and camera, in request order; the fourth permission
                // is not checked.
                if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED && grantResults[1] == PERMISSION_GRANTED && grantResults[2] == PERMISSION_GRANTED) {
                    showMediaChooser(true);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Android 10 and later each denial is counted in preferences across
                        // sessions; from the second denial on, a dialog points the user to the
                        // settings screen.
                        int permission_deny_count = pref.getInt("permission_deny_count", 0) + 1;
                        prefsEditor.putInt("permission_deny_count", permission_deny_count).apply();
                        System.out.println("Contribute update : fragment : place : denied");

                        if (permission_deny_count >= 2) {
                            showPermissionDialog(true);
                        }
                    }
                }
                break;
        }
    }

    /**
     * If a save callback set refreshOnResume, the flag is cleared first so the detail view is
     * shown only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            refreshOnResume = false;
            ((ContributionActivity) getContext()).showDetailFragment(tableName, "food_view");
        }
    }

    /**
     * Uploads the file at imagePath, if there is one, through AppUtils.
     */
    private void uploadPhotoToStorage() {
        File file = null;
        try {
            if (imagePath != null) {
                file = new File(imagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (file != null && file.exists()) {
            String filename = buildFileName(true, true);
            // For example "user_contribution/user_photo/abc_0_12345.jpg".
            String storagePath = getUserContributionPath(true) + filename;

            AppUtils.uploadFile(GlobalApplication.getAppContext(), true, storagePath, file, new ProgressListener() {
                @Override
                public void onSuccess() {
                    // Sets the same extension-less name that uploadContribution already put on the
                    // request.
                    String filename = buildFileName(true, false);
                    contributionRequest.setPhotoName(filename);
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
     * Loads every ingredient name from DatabaseManager off the UI thread, then gives the name
     * field its suggestions on the UI thread.
     */
    class IngredientLoadTask extends AsyncTask<Void, Void, String> {
        private Context context;

        public IngredientLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Writes the fragment's field directly; onPostExecute reads it after this returns.
            ingredientNames = DatabaseManager.getInstance(context).getIngredientNames();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            List<String> stringList = new ArrayList<String>();
            for (String name : ingredientNames) {
                stringList.add(name);
            }
            // Each suggestion row uses the one_item_ingredient_add layout, with its text in the
            // text1 view.
            ArrayAdapter<Object> arrayAdapter = new ArrayAdapter<Object>(getActivity(), R.layout.one_item_ingredient_add, R.id.text1, stringList.toArray());
            ingredientNameInput.setAdapter(arrayAdapter);
        }
    }
}
