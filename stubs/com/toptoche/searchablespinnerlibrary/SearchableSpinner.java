/* Stand-in for SearchableSpinner (com.toptoche.searchablespinnerlibrary, on no registry): a Spinner
   whose choice dialog has a title and a positive button. It opens as a dialog-mode Spinner titled
   with setTitle's text; there is no search box. */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {
    private String positiveButtonText;

    public SearchableSpinner(Context context) {
        super(context, MODE_DIALOG);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, MODE_DIALOG);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }

    public void setPositiveButton(String text) {
        positiveButtonText = text;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }
}
