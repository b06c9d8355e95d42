/*
 * Connects ConvertionActivity's annotated view fields and its cancel click handler to the inflated
 * layout. The constructor looks up five views by id and assigns them straight to the activity's
 * fields, which therefore cannot be private. It also attaches a click listener to the cancel view.
 * unbind() clears all of these and may run once per binding.
 */
package com.alratia.converter_base.activity.convertion;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alratia.converter_base.R;

public class ConvertionActivity_ViewBinding implements Unbinder
{
	private ConvertionActivity target;

	private View cancelView;

	@UiThread
	public ConvertionActivity_ViewBinding(ConvertionActivity target){
		// The window's decor view is the root searched, so setContentView must have run before
		// binding.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ConvertionActivity_ViewBinding(final ConvertionActivity target, View source){
		this.target = target;

		// A missing view or a wrong view type throws, and the quoted field name is used in the
		// error message.
		target.tvFileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'tvFileName'", TextView.class);
		target.documentIconFrom = Utils.findRequiredViewAsType(source, R.id.documentIconFrom, "field 'documentIconFrom'", ImageView.class);
		target.documentIconTo = Utils.findRequiredViewAsType(source, R.id.documentIconTo, "field 'documentIconTo'", ImageView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
		target.tvProgressLabel = Utils.findRequiredViewAsType(source, R.id.progressLabel, "field 'tvProgressLabel'", TextView.class);
		cancelView = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
		// The debouncing listener ignores rapid repeated taps, so cancel() runs once per burst.
		cancelView.setOnClickListener(new DebouncingOnClickListener() {

			@Override
			public void doClick(View p0){
				target.cancel();
			}

		});
	}

	@Override
	@CallSuper
	public void unbind(){
		ConvertionActivity target = this.target;
		// A second unbind finds target null and throws.
		if( target == null) throw new IllegalStateException("Bindings already cleared.");

		this.target = null;
		target.tvFileName = null;
		target.documentIconFrom = null;
		target.documentIconTo = null;
		target.progressBar = null;
		target.tvProgressLabel = null;
		cancelView.setOnClickListener(null);
		cancelView = null;
	}

}
