package com.seltavik.ed.activity;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/** A text field whose suggestions drop down even before anything is typed. */
public class AutoCompleteInput extends AppCompatAutoCompleteTextView {

    public AutoCompleteInput(Context context) {
        super(context);
    }

    public AutoCompleteInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
