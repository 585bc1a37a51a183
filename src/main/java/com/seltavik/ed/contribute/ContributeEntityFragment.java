/*
 * Collects a name, details, an optional photo and, in the place variant, a "latitude,longitude"
 * location, then saves them as a contribution. onViewCreated wires the view. The photo picker
 * answers in onActivityResult, which copies and shrinks the image into the cache and keeps it in
 * photoFile. The location button fills its field at once or after the permission result. submit
 * checks the name and the sign-in, save builds a ContributionForm for
 * SaveContributionToFirebaseService, and its callback runs finishSubmit on the UI thread, which
 * copies the photo under the form's photo name and opens the detail fragment. startTime names the
 * cached photo and the photo name and is handed to the service with the form.
 */
package com.seltavik.ed.contribute;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.ed.activity.ContributionActivity;
import com.seltavik.ed.activity.NavigationActivity;
import com.seltavik.ed.application.GlobalApplication;
import com.seltavik.ed.config.AppConfig;
import com.seltavik.ed.database.AppUtils;
import com.seltavik.ed.historic.building.R;
import com.seltavik.ed.listener.ProgressListener;
import com.seltavik.ed.listener.SyncCallback;
import com.seltavik.ed.model.ContributionForm;
import com.seltavik.ed.service.SaveContributionToFirebaseService;
import com.seltavik.ed.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The short contribution form of a place or a person: a name, details, a photo and, for a place,
 * where it is. It is saved as the language and recipe forms are: the user signs in first, the
 * form goes through SaveContributionToFirebaseService, and the photo is uploaded once the form is
 * written.
 */
public abstract class ContributeEntityFragment extends Fragment {

    /**
     * Request codes that let this fragment pick out the photo picker's result and the location
     * permission result from other requests of its host.
     */
    private static final int REQ_PHOTO = 532;
    private static final int REQ_LOCATION = 505;

    /**
     * Fixed by the subclass: true for PlaceFragment, false for CelebrityFragment. It chooses the
     * hint, whether the location row shows, the collection ("Places" or "people") and the view
     * type opened afterwards.
     */
    private final boolean isPlace;
    private EditText nameEdit;
    private EditText detailEdit;
    private EditText locationEdit;
    private ImageView photoImage;
    private ProgressBar progressBar;
    /**
     * The category table of the form, from the tableName argument; null when the fragment has no
     * arguments, and passed on as it is to the form and to showDetailFragment.
     */
    private String tableName;
    /**
     * Set each time the view is created, so a recreated view starts a new form; it is part of the
     * cache file name and the photo name, and is handed to the save service.
     */
    private long startTime;
    /**
     * The shrunk photo in the cache; null until a pick succeeds, and while null the form gets no
     * photo name or path and nothing is uploaded.
     */
    private File photoFile;

    ContributeEntityFragment(boolean isPlace) {
        this.isPlace = isPlace;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contribute_entity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tableName = getArguments() != null ? getArguments().getString("tableName") : null;
        startTime = System.currentTimeMillis();
        nameEdit = view.findViewById(R.id.entity_name);
        // The same field feeds setPlaceName for a place and setName for a person in save.
        nameEdit.setHint(isPlace ? R.string.place_name_hint : R.string.person_name_hint);
        detailEdit = view.findViewById(R.id.entity_detail);
        locationEdit = view.findViewById(R.id.entity_location);
        photoImage = view.findViewById(R.id.contribute_image);
        progressBar = view.findViewById(R.id.progress);
        // Only the place form shows the location row; a person's form never reads locationEdit.
        view.findViewById(R.id.location_layout).setVisibility(isPlace ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.use_location).setOnClickListener(v -> {
            // With fine location already granted the field is filled at once; otherwise the
            // request below answers through onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                fillLocation();
            } else {
                // the activity hands the result of code 505 to the place form
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, REQ_LOCATION);
            }
        });
        // The chooser lists the apps that can return image content; their answer arrives in
        // onActivityResult under REQ_PHOTO.
        photoImage.setOnClickListener(v -> startActivityForResult(Intent.createChooser(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), getString(R.string.select_file_msg)), REQ_PHOTO));
        view.findViewById(R.id.contribute).setOnClickListener(v -> submit());
    }

    private void fillLocation() {
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, then the network provider; both give only the last known fix with no
        // fresh request, so a device with neither shows the location_unknown toast. Example:
        // latitude 48.85 and longitude 2.35 fill the field as "48.85,2.35".
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            locationEdit.setText(location.getLatitude() + "," + location.getLongitude());
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.location_unknown), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a granted first permission counts; a denial or an empty result array leaves the
        // field as it was.
        if (requestCode == REQ_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fillLocation();
        }
    }

    /** A picked photo is copied into the cache as a JPEG 320 px wide at most. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests, a cancelled pick or a result without a content URI leave the
        // earlier photo in place.
        if (requestCode != REQ_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The file name depends only on startTime, so each pick during one view overwrites the
        // same cache file.
        File file = new File(getContext().getCacheDir(), "contribute_" + startTime + ".jpg");
        try (InputStream in = getContext().getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            // The raw bytes are copied first because decodeScaledBitmap takes a file path, not a
            // content URI.
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The copy is decoded at a size asked as 320 by 320 in FIT mode, then written back over
        // the same file as JPEG at quality 95; if decoding or writing fails, photoFile and the
        // preview keep their earlier values.
        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(file.getAbsolutePath(), 320, 320, BitmapUtils.ScaleMode.FIT);
        if (bitmap == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        photoFile = file;
        photoImage.setImageBitmap(bitmap);
    }

    private void submit() {
        // The name is trimmed, so a name of only spaces counts as empty and nothing is sent.
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            AppUtils.showToast(getActivity(), getString(R.string.enter_name_message), Toast.LENGTH_SHORT);
            return;
        }
        // A signed-out user gets the login dialog of the host, which must be a NavigationActivity
        // for the cast; the form stays filled meanwhile.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            save(name);
        } else {
            // the login dialog (e-mail, guest or later); once signed in, Contribute sends the form
            ((NavigationActivity) getActivity()).requireLogin(null, true,
                    getString(R.string.contribute_recipe_login_dialog_message), null, false, true);
        }
    }

    private void save(String name) {
        ContributionForm form = new ContributionForm();
        form.setTableName(tableName);
        // The timestamp is local time as year-month-day and a 24-hour clock, in the device's
        // default time zone and locale.
        form.setTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        form.setAppName("Buildings");
        form.setAppId("487");
        // AppConfig decides whether this app's name is recorded as the primary or the secondary
        // source; only one of the two is set.
        if (AppConfig.is_primarycat) {
            form.setPrimarySource("Buildings");
        } else {
            form.setSecondarySource("Buildings");
        }
        form.setContributorName(AppUtils.getUserName(getActivity()));
        if (isPlace) {
            form.setPlaceName(name);
            String location = locationEdit.getText().toString().trim();
            // An empty location is left unset rather than stored as an empty string.
            if (!location.isEmpty()) {
                form.setLocation(location);
            }
        } else {
            form.setName(name);
        }
        form.setDetail(detailEdit.getText().toString().trim());
        // the same naming as the other forms: {uid}_0_{startTime}, uploaded with ".jpg"
        final String photoName = FirebaseAuth.getInstance().getCurrentUser().getUid() + "_0_" + startTime;
        if (photoFile != null) {
            form.setPhotoName(photoName);
            form.setPhotoPath(photoFile.getAbsolutePath());
        }
        progressBar.setVisibility(View.VISIBLE);
        // The callbacks use this captured activity for runOnUiThread, toasts and strings, not
        // whatever getActivity returns when they run.
        final Activity activity = getActivity();
        // getCollectionName turns "Places" into user_contribution/places/contribution_collection
        // and "people" into user_contribution/people/contribution_collection.
        SaveContributionToFirebaseService.saveContribution(activity, startTime, AppUtils.getCollectionName(isPlace ? "Places" : "people"),
                new Intent(activity, SaveContributionToFirebaseService.class), new SyncCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure() {
                        // A failed save still ends the form: the null photo name skips the upload,
                        // while the toast and the fresh form follow as on success.
                        activity.runOnUiThread(() -> finishSubmit(activity, null));
                    }

                    @Override
                    public void onComplete() {
                        activity.runOnUiThread(() -> finishSubmit(activity, photoName));
                    }
                }, form);
    }

    /** After the save: uploads the photo of a written form, then opens a fresh form. */
    private void finishSubmit(final Activity activity, String photoName) {
        // Only a written form with a picked photo uploads it; uploadFile copies it to
        // user_contribution/user_photo/{photoName}.jpg inside the app's files folder.
        if (photoName != null && photoFile != null) {
            AppUtils.uploadFile(GlobalApplication.getAppContext(), true, "user_contribution/user_photo/" + photoName + ".jpg", photoFile, new ProgressListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(Exception exception) {
                    // A failed upload only shows a toast; the form is already written and the
                    // screen moves on either way.
                    AppUtils.showToast(activity, activity.getString(R.string.upload_photo_video_failed_text), Toast.LENGTH_SHORT);
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }
        progressBar.setVisibility(View.GONE);
        // The same toast shows after a failed save; then the host, which must be a
        // ContributionActivity for the cast, opens tableName as map_view for a place or list_view
        // for a person.
        AppUtils.showToast(activity, activity.getString(R.string.contribution_submitted), Toast.LENGTH_SHORT);
        ((ContributionActivity) activity).showDetailFragment(tableName, isPlace ? "map_view" : "list_view");
    }
}
