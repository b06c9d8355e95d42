/*
 * Asks the user for a password, with a title, message and OK label passed through fragment
 * arguments. Pressing OK issues a PASSWORD event whose payload is the typed text, and cancel
 * issues CANCEL; both then dismiss the dialog.
 */
package com.alratia.converter_base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alratia.converter_base.R;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;

public class DialogProvidePassword extends AbstractDialog {

    /**
     * Argument keys written by getInstance and read back in onCreateView.
     */
    public static final String ARGS_TITLE = "title";
    public static final String ARGS_MESSAGE = "message";
    public static final String ARGS_POSITIVE_BUTTON = "posButton";

    @BindView(R.id.contentLayout)
    ConstraintLayout contentLayout;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvMessage)
    TextView tvMessage;

    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.editText)
    EditText editText;

    /**
     * Values go into arguments rather than fields so they survive the system recreating the
     * fragment.
     */
    public static DialogProvidePassword getInstance(String title, String message, String positiveButtonText) {
        Bundle args = new Bundle();
        args.putString(ARGS_TITLE, title);
        args.putString(ARGS_MESSAGE, message);
        args.putString(ARGS_POSITIVE_BUTTON, positiveButtonText);
        DialogProvidePassword dialogProvidePassword = new DialogProvidePassword();
        dialogProvidePassword.setArguments(args);
        return dialogProvidePassword;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_provide_password, container, false);
        ButterKnife.bind(this, view);
        Bundle args = getArguments();
        if (null != args) {
            // getString returns the default when a key is missing or holds null, so
            // getInstance(null, message, okText) shows the error_title string as its title.
            tvTitle.setText(args.getString(ARGS_TITLE, getString(R.string.error_title)));
            tvMessage.setText(args.getString(ARGS_MESSAGE, getString(R.string.error_something_wrong)));
            btnOk.setText(args.getString(ARGS_POSITIVE_BUTTON, getString(android.R.string.ok)));
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removing the window title leaves tvTitle as the only heading.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // hide title bar of the Dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @OnClick(R.id.btnOk)
    void onButton() {
        // The text is read at click time; an empty field sends an empty string, not null.
        issueEvent(DialogInteractor.Action.PASSWORD, editText.getText().toString());
        dismiss();
    }

    @OnClick(R.id.btnCancel)
    void onCancel() {
        // CANCEL has no payload, so the listener receives null.
        issueEvent(DialogInteractor.Action.CANCEL);
        dismiss();
    }

}
