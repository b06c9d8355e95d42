/*
 * ButterKnife binding that finds the view with id pages and assigns it to rvPages. unbind clears
 * the reference and throws if called a second time.
 */
package com.alratia.converter_base.activity.images_list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class ImagesActivity_ViewBinding implements Unbinder {
  private ImagesActivity target;

  public ImagesActivity_ViewBinding(ImagesActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ImagesActivity_ViewBinding(ImagesActivity target, View source) {
    this.target = target;

    target.rvPages = Utils.findRequiredViewAsType(source, R.id.pages, "field 'rvPages'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind call hits the exception above.
    this.target = null;

    target.rvPages = null;
  }
}
