/*
 * Binds PagesActivity's view fields and click handlers to views found under a root view, and
 * undoes that binding in unbind. The one-argument constructor uses the window's decor view as the
 * root. Required lookups throw when an id is missing, and the description string names the field
 * in that error.
 */
package com.alratia.converter_base.activity.select_pages;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class PagesActivity_ViewBinding implements Unbinder {
  private PagesActivity target;

  private View btnSelectAllView;
  private View btnUnselectAllView;

  public PagesActivity_ViewBinding(PagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PagesActivity_ViewBinding(final PagesActivity target, View source) {
    this.target = target;

    View view;
    target.rvPages = Utils.findRequiredViewAsType(source, R.id.pages, "field 'rvPages'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnSelectAll, "field 'btnSelectAll' and method 'selectAll'");
    target.btnSelectAll = Utils.castView(view, R.id.btnSelectAll, "field 'btnSelectAll'", Button.class);
    btnSelectAllView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, then
    // calls the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUnselectAll, "field 'btnUnselectAll' and method 'unselectAll'");
    target.btnUnselectAll = Utils.castView(view, R.id.btnUnselectAll, "field 'btnUnselectAll'", Button.class);
    btnUnselectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unselectAll();
      }
    });
  }

  @Override
  public void unbind() {
    PagesActivity target = this.target;
    // A second unbind call fails; clearing target first marks the binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPages = null;
    target.btnSelectAll = null;
    target.btnUnselectAll = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it reachable.
    btnSelectAllView.setOnClickListener(null);
    btnSelectAllView = null;
    btnUnselectAllView.setOnClickListener(null);
    btnUnselectAllView = null;
  }
}
