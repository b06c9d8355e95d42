/*
 * Fills the icon, name and date fields of a CloudItemAdapter row holder from views found under the
 * row's root, and clears them on unbind. Every lookup is required, so a layout without one of
 * these ids fails at bind time. A second unbind throws.
 */
package com.alratia.converter_base.activity.explorer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class CloudItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CloudItemAdapter.ViewHolder target;

  public CloudItemAdapter$ViewHolder_ViewBinding(CloudItemAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.name, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    CloudItemAdapter.ViewHolder target = this.target;
    // The target is nulled first, so this check turns a second unbind into an explicit error
    // instead of silent double clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvName = null;
    target.tvDate = null;
  }
}
