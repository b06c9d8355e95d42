/*
 * Connects CropImageActivity's cropImageView and reset fields, and the onReset click handler, to
 * views found under a root view, and disconnects them on unbind. The one-argument constructor uses
 * the window's decor view as that root. Required lookups make a missing id fail during
 * construction instead of leaving a field null. unbind works once and throws on any later call.
 */
package com.alratia.converter_base.activity.crop_image;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageActivity_ViewBinding implements Unbinder {
  private CropImageActivity target;

  private View viewReset;

  public CropImageActivity_ViewBinding(CropImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CropImageActivity_ViewBinding(final CropImageActivity target, View source) {
    this.target = target;

    View view;
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.crop_image, "field 'cropImageView'", CropImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'reset' and method 'onReset'");
    target.reset = Utils.castView(view, R.id.btn_reset, "field 'reset'", Button.class);
    viewReset = view;
    // The debouncing listener drops a repeated tap that arrives right after one that was just
    // handled, so onReset is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReset();
      }
    });
  }

  @Override
  public void unbind() {
    CropImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropImageView = null;
    target.reset = null;

    // viewReset is kept only so that its click listener can be detached here.
    viewReset.setOnClickListener(null);
    viewReset = null;
  }
}
