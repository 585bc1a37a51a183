// Stand-in for the Places SDK's AutocompleteSupportFragment (the Places SDK is not served here):
// an AndroidX fragment whose view is a plain EditText; it searches nothing. The place fields and
// the selection listener it is given are kept in public fields so that a test can read them or
// fire the listener.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    public List<Place.Field> placeFields;
    public PlaceSelectionListener placeSelectionListener;
    private CharSequence text;
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        input = new EditText(inflater.getContext());
        input.setText(text);
        return input;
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
