/*
 * Shows the progress of a conversion run by ConvertionViewModel and moves on to CompleteActivity
 * when it reaches 100. onCreate binds the views, restores any saved progress, attaches the
 * retained ViewModel and starts the conversion only on first creation. Progress values from the
 * ViewModel's LiveData drive a ValueAnimator that redraws the bar and label. When the animation
 * reaches 100, a delayed post opens the next screen unless isCanceled is set. onDestroy stops the
 * animation and the post, and cancels the conversion only when the activity is really finishing.
 */
package com.alratia.converter_base.activity.convertion;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alratia.converter_base.R;
import com.alratia.converter_base.R2;
import com.alratia.converter_base.activity.AbstractActivity;
import com.alratia.converter_base.activity.complete.CompleteActivity;

import java.util.ArrayList;

public class ConvertionActivity extends AbstractActivity
{
	/**
	 * Milliseconds of animation per percentage point; going from 20 to 50 takes (50 - 20) * 50 =
	 * 1500 ms.
	 */
	private static final int ANIMATION_SPEED = 50;
	/**
	 * Intent extra with the integer selection; when it is absent the list is null and the
	 * ViewModel converts without a selection step.
	 */
	public static final String EXTRAS_SELECTION = "selection";
	private static final String KEY_PROGRESS = "progress";

	@BindView(R2.id.fileName) TextView tvFileName;

	@BindView(R2.id.documentIconFrom) ImageView documentIconFrom;

	@BindView(R2.id.documentIconTo) ImageView documentIconTo;

	@BindView(R2.id.progressBar) ProgressBar progressBar;
	@BindView(R2.id.progressLabel) TextView tvProgressLabel;

	private ConvertionViewModel viewModel;
	private ValueAnimator progressValueAnimator;
	private final Handler handler = new Handler();
	/**
	 * Set before finishing so that a completion already posted does not start CompleteActivity.
	 */
	private boolean isCanceled;
	/**
	 * Makes complete() act only once, because several animator updates can report 100.
	 */
	private boolean isCompleted;

	@OnClick(R2.id.cancel)
	void cancel()
	{
		isCanceled = true;
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convertion);
		ButterKnife.bind(this);
		documentIconFrom.setImageDrawable(getApp().getSourceDocumentIcon());
		documentIconTo.setImageDrawable(getApp().getDestinationDocumentIcon());

		// The bar is restored before the observers attach, so the LiveData's current value
		// animates from the saved point instead of from 0.
		if (savedInstanceState != null)
		{
			updateUi(savedInstanceState.getInt(KEY_PROGRESS));
		}

		viewModel = ViewModelProviders.of(this).get(ConvertionViewModel.class);
		subscribeOnViewModel();

		// Points the observers that are still running at this new instance, so their dialogs open
		// here and not in the destroyed one.
		viewModel.onActivityCreate(this);
		viewModel.subscribeDialogs(this);

		// A recreated activity reuses the retained ViewModel, whose conversion is already running,
		// so it is started only once.
		if (savedInstanceState == null)
		{
			ArrayList<Integer> selection = getIntent().getIntegerArrayListExtra(EXTRAS_SELECTION);
			viewModel.start(this, selection);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_PROGRESS, progressBar.getProgress());
	}

	private void subscribeOnViewModel()
	{
		viewModel.getSource().observe(this, file -> tvFileName.setText(file.getName()));
		viewModel.getLiveProgress().observe(this, this::animateToProgress);
	}

	private void animateToProgress(int progress)
	{
		Log.d(TAG, "animateToProgress() called with: progress = [" + progress + "]");
		// Listeners are removed first so the old animator can't redraw or trigger completion after
		// it is replaced.
		if (progressValueAnimator != null && progressValueAnimator.isRunning())
		{
			progressValueAnimator.removeAllUpdateListeners();
			progressValueAnimator.cancel();
		}

		// A drop in progress, such as a reset to 0, is shown at once without animating.
		if (progress < progressBar.getProgress())
		{
			updateUi(progress);
			return;
		}

		int duration = (progress - progressBar.getProgress()) * ANIMATION_SPEED;
		progressValueAnimator = ValueAnimator.ofInt(progressBar.getProgress(), progress).setDuration(Math.abs(duration));
		// Linear for intermediate steps; the final run to 100 accelerates.
		BaseInterpolator interpolator = progress < 100 ? new LinearInterpolator() : new AccelerateInterpolator();
		progressValueAnimator.setInterpolator(interpolator);
		progressValueAnimator.addUpdateListener(valueAnimator -> {
			int animatedProgress = (int) valueAnimator.getAnimatedValue();
			updateUi(animatedProgress);
			if (animatedProgress == 100)
			{
				complete();
			}
		});
		progressValueAnimator.start();
	}

	private void updateUi(int progress)
	{
		progressBar.setProgress(progress);
		tvProgressLabel.setText(String.format("%d%%", progress));
	}

	private void endAnimation()
	{
		// Nothing to end before the first progress value has arrived.
		if (progressValueAnimator == null)
		{
			return;
		}
		// end() jumps to the final value and fires the listeners once more; isCompleted keeps that
		// from posting a second completion.
		progressValueAnimator.end();
		progressValueAnimator.removeAllUpdateListeners();
	}

	private void complete()
	{
		if (isCompleted)
		{
			return;
		}

		isCompleted = true;

		// The 100 ms delay lets the label show 100% before the screen changes.
		handler.postDelayed(() -> {
			endAnimation();

			if (!isCanceled)
			{
				viewModel.onComplete();
				startActivity(new Intent(this, CompleteActivity.class));
				finish();
			}
		}, 100);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The animation and the completion post stop with this instance; a recreated one animates
		// the retained progress again and completes there.
		handler.removeCallbacksAndMessages(null);
		if (progressValueAnimator != null)
		{
			progressValueAnimator.removeAllUpdateListeners();
			progressValueAnimator.cancel();
		}
		// On a configuration change the ViewModel and its conversion survive for the new instance,
		// so cancelling is skipped.
		if (!isChangingConfigurations())
		{
			isCanceled = true;
			viewModel.onCancel();
		}
	}
}
