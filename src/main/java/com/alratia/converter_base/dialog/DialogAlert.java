package com.alratia.converter_base.dialog;

import com.alratia.converter_base.R;

/**
 * Same as DialogError but with the neutral alert layout, e.g. for success messages.
 */
public class DialogAlert extends DialogError {

    public static DialogAlert getInstance(String title, String message, String positiveButtonText) {
        DialogAlert dialog = new DialogAlert();
        dialog.setArguments(createArgs(title, message, positiveButtonText));
        return dialog;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_alert;
    }
}
