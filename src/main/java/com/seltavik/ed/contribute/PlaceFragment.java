package com.seltavik.ed.contribute;

/** The contribution form of a place: name, details, where it is, and a photo. */
public class PlaceFragment extends ContributeEntityFragment {

    public PlaceFragment() {
        super(true);
    }
}
