// Stand-in for the Places SDK's AutocompleteSupportFragment (the Places SDK is not served here):
// an AndroidX fragment whose view is a plain EditText. When the user confirms the typed name (the
// keyboard's search or done action), the platform's Geocoder looks it up: its first address is
// reported to the listener, on the main looper, as the selected place (the typed name at the
// address's position), and no address, or a failed look-up, is reported through onError. The place fields and the
// selection listener it is given are kept in public fields so that a test can read them.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    public List<Place.Field> placeFields;
    public PlaceSelectionListener placeSelectionListener;
    /** The geocoder the search asks, made with the view. */
    public Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CharSequence text;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        input = new EditText(inflater.getContext());
        geocoder = new Geocoder(inflater.getContext());
        input.setText(text);
        input.setSingleLine();
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            search(view.getText().toString());
            return true;
        });
        return input;
    }

    private void search(final String name) {
        geocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(final List<Address> addresses) {
                main.post(() -> {
                    if (addresses.isEmpty()) {
                        placeSelectionListener.onError(new Status(CommonStatusCodes.ERROR, "No place found for " + name));
                    } else {
                        placeSelectionListener.onPlaceSelected(new Place(name,
                                new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude())));
                    }
                });
            }

            @Override
            public void onError(final String message) {
                main.post(() -> placeSelectionListener.onError(new Status(CommonStatusCodes.ERROR, message)));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        input = null;
    }

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
        return this;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.placeSelectionListener = listener;
    }

    public AutocompleteSupportFragment setText(CharSequence text) {
        this.text = text;
        if (input != null) {
            input.setText(text);
        }
        return this;
    }
}
