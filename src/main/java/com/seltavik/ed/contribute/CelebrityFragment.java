package com.seltavik.ed.contribute;

/** The contribution form of a person: name, details and a photo. */
public class CelebrityFragment extends ContributeEntityFragment {

    public CelebrityFragment() {
        super(false);
    }
}
