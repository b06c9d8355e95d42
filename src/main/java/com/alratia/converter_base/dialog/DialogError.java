/*
 * Builds a one-button dialog from its arguments bundle, with the layout chosen by getLayoutRes so
 * that subclasses can swap it while keeping the same view ids and behaviour. The three strings are
 * set in onCreateView, and the click path reports POSITIVE through issueEvent before closing.
 */
package com.alratia.converter_base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alratia.converter_base.R;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;

/**
 * Shows a title, a message and one button; the button sends POSITIVE and dismisses.
 */
public class DialogError extends AbstractDialog {

    /**
     * Argument keys shared by createArgs and onCreateView.
     */
    public static final String ARGS_TITLE = "title";
    public static final String ARGS_MESSAGE = "message";
    public static final String ARGS_POSITIVE_BUTTON = "posButton";

    public static DialogError getInstance(String title, String message, String positiveButtonText) {
        DialogError dialog = new DialogError();
        dialog.setArguments(createArgs(title, message, positiveButtonText));
        return dialog;
    }

    /**
     * Values go into arguments so they survive the fragment being recreated.
     */
    protected static Bundle createArgs(String title, String message, String positiveButtonText) {
        Bundle args = new Bundle();
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_MESSAGE, message);
        args.putString(ARGS_POSITIVE_BUTTON, positiveButtonText);
        return args;
    }

    /**
     * Any layout returned here must contain tvTitle, tvMessage and btnOk, since onCreateView looks
     * up those ids.
     */
    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.dialog_error;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        Button btnOk = view.findViewById(R.id.btnOk);
        // Bundle.getString falls back to the default when a key is missing or holds null, so
        // getInstance(null, "Bad file", null) shows the generic error title, "Bad file" and the
        // platform OK text. With no arguments at all, the texts written in the layout stay.
        Bundle args = getArguments();
        if (args != null) {
            tvTitle.setText(args.getString(ARGS_TITLE, getString(R.string.error_title)));
            tvMessage.setText(args.getString(ARGS_MESSAGE, getString(R.string.error_something_wrong)));
            btnOk.setText(args.getString(ARGS_POSITIVE_BUTTON, getString(android.R.string.ok)));
        }
        // The event is issued before dismiss, so the listener hears POSITIVE while the dialog is
        // still attached.
        btnOk.setOnClickListener(v -> {
            issueEvent(DialogInteractor.Action.POSITIVE);
            dismiss();
        });
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before content is set, which is why this happens as
        // the dialog is created, before the view is attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
