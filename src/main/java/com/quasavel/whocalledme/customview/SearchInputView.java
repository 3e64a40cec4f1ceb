package com.quasavel.whocalledme.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of the app's forms (the manage-my-number screen's phone, name and email).
 */
public class SearchInputView extends AppCompatEditText {

    public SearchInputView(Context context) {
        super(context);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
