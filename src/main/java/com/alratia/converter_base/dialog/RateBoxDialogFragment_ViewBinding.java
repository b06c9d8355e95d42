/*
 * Connects RateBoxDialogFragment's annotated fields and click handlers to views found in the
 * inflated layout, and undoes that connection on unbind. The constructor fills every field and
 * attaches the click listeners, keeping the clicked views so unbind can detach them later. unbind
 * clears the fields and may be called only once.
 */
package com.alratia.converter_base.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class RateBoxDialogFragment_ViewBinding implements Unbinder {
  private RateBoxDialogFragment target;

  private View notNowButtonView;

  private View rateButtonView;

  public RateBoxDialogFragment_ViewBinding(final RateBoxDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change fails at bind time rather than later.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.thanksTextView = Utils.findRequiredViewAsType(source, R.id.thanksTextView, "field 'thanksTextView'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", AppCompatRatingBar.class);
    target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttonsContainer, "field 'buttonsContainer'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.notNowButton, "field 'notNowButton' and method 'onNotNowButtonClicked'");
    target.notNowButton = Utils.castView(view, R.id.notNowButton, "field 'notNowButton'", TextView.class);
    notNowButtonView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotNowButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rateButton, "field 'rateButton' and method 'onRateButtonClicked'");
    target.rateButton = Utils.castView(view, R.id.rateButton, "field 'rateButton'", TextView.class);
    rateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RateBoxDialogFragment target = this.target;
    // A second unbind throws, since the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.thanksTextView = null;
    target.ratingBar = null;
    target.buttonsContainer = null;
    target.notNowButton = null;
    target.rateButton = null;

    // Detaching the listeners drops their reference to the fragment, so the views no longer call
    // into it.
    notNowButtonView.setOnClickListener(null);
    notNowButtonView = null;
    rateButtonView.setOnClickListener(null);
    rateButtonView = null;
  }
}
