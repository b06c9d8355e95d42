/*
 * Binds DialogProvidePassword's fields to the views in the given source and keeps the two clicked
 * views so that unbind can detach their listeners. After unbind, the target's view fields are null
 * and the binding cannot be used again.
 */
package com.alratia.converter_base.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

/**
 * Wires DialogProvidePassword's views, and its OK and Cancel clicks to onButton and onCancel.
 */
public class DialogProvidePassword_ViewBinding implements Unbinder {
  private DialogProvidePassword target;

  private View btnOkView;

  private View btnCancelView;

  public DialogProvidePassword_ViewBinding(final DialogProvidePassword target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException if the id is missing or the view has the
    // wrong type, so the layout must provide all five ids.
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", ConstraintLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onButton'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", Button.class);
    btnOkView = view;
    // The debouncing listener ignores further clicks until the main thread runs its next message,
    // so a double tap calls onButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButton();
      }
    });
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    // Only the listener is kept for Cancel; the target has no field for this button.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancel'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    DialogProvidePassword target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.tvTitle = null;
    target.tvMessage = null;
    target.btnOk = null;
    target.editText = null;

    // Listeners are removed so the views no longer call into the dialog after unbinding.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
