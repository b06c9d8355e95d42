/*
 * Butter Knife binding for ExplorerActivity. The constructor finds the file list, empty label and
 * progress bar by id under a root view, the window's decor view by default, and assigns them to
 * the activity's fields. unbind nulls them again and works only once.
 */
package com.alratia.converter_base.activity.explorer;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

/**
 * Binds the explorer's list, empty label and progress bar to the activity; unbind clears them.
 */
public class ExplorerActivity_ViewBinding implements Unbinder {
  private ExplorerActivity target;

  public ExplorerActivity_ViewBinding(ExplorerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExplorerActivity_ViewBinding(ExplorerActivity target, View source) {
    this.target = target;

    // The quoted field name goes into the error thrown when a view is missing or of the wrong
    // type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.file_list, "field 'listView'", ListView.class);
    target.tvEmptyLabel = Utils.findRequiredViewAsType(source, R.id.empty_label, "field 'tvEmptyLabel'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ExplorerActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.tvEmptyLabel = null;
    target.progressBar = null;
  }
}
