/*
 * Runs a conversion that outlives activity recreation and reports back to whichever activity is
 * current. start() either converts right away or first makes a selection and then converts the
 * resulting file. The model may ask for a password, which goes through a dialog back to
 * onDialogEvent. The two observer classes hold the activity that shows dialogs; onActivityCreate
 * rebinds them, and onCleared drops them and cancels the model. The file name and progress come
 * straight from the model's LiveData.
 */
package com.alratia.converter_base.activity.convertion;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractViewModel;
import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;
import com.alratia.converter_base.model.ConvertObserver;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.model.MakeSelectionObserver;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

public class ConvertionViewModel extends AbstractViewModel
{
	private static final String TAG = ConvertionViewModel.class.getSimpleName();

	@Inject Context context;
	@Inject ConverterModel converterModel;
	@Inject AnalyticsManager analyticsManager;

	private List<Integer> selection;
	private ConvertObserverImpl convertObserver;
	private MakeSelectionObserverImpl makeSelectionObserver;

	/**
	 * Injection runs in the constructor, so the three fields are set before any other method is
	 * called.
	 */
	public ConvertionViewModel()
	{
		BaseApp.getComponent().inject(this);
	}

	public void onActivityCreate(AppCompatActivity activity)
	{
		// rebind the running observers to the newly created activity
		if (convertObserver != null)
		{
			convertObserver.setActivity(activity);
		}

		if (makeSelectionObserver != null)
		{
			makeSelectionObserver.setActivity(activity);
		}
	}

	@Override
	protected void onDialogEvent(AppCompatActivity activity, DialogInteractor.Action action, String tag, Object payload)
	{
		super.onDialogEvent(activity, action, tag, payload);
		// tag must be non-null. Any dialog other than the password prompt, such as an error
		// dialog, closes the screen.
		if (tag.equals(DialogFactory.TAG_PROVIDE_PASSWORD))
		{
			if (action == DialogInteractor.Action.PASSWORD)
			{
				// getBytes() uses the platform default charset; the selection is retried with the
				// same list and observer, now with a password.
				String password = payload.toString();
				converterModel.makeSelection(activity, selection, password.getBytes(), makeSelectionObserver);
			}
			else if (action == DialogInteractor.Action.CANCEL)
			{
				activity.finish();
			}
		}
		else
		{
			activity.finish();
		}
	}

	/**
	 * A null selection converts directly. Otherwise makeSelection is tried first without a
	 * password, and the model's callbacks lead on to either a password request or onFinish.
	 */
	public void start(AppCompatActivity activity, List<Integer> selection)
	{
		this.selection = selection;

		if (selection == null)
		{
			convertObserver = new ConvertObserverImpl(activity);
			converterModel.convert(activity, convertObserver);
		}
		else
		{
			makeSelectionObserver = new MakeSelectionObserverImpl(activity);
			converterModel.makeSelection(activity, selection, null, makeSelectionObserver);
		}

		analyticsManager.trackConvertionStart();
	}

	public void onCancel()
	{
		// Writes the call stack to the log, showing which path triggered the cancel: the
		// activity's onDestroy or onCleared.
		new Exception("onCancel()").printStackTrace();
		BaseApp.log(0, TAG, "onCancel");

		converterModel.cancel();
	}

	public void onComplete()
	{
		analyticsManager.trackConvertionEnd();
	}

	public LiveData<File> getSource()
	{
		return converterModel.getSource();
	}

	/**
	 * Progress lives in the model, so a recreated activity reads the current value instead of
	 * starting over.
	 */
	public MutableLiveData<Integer> getLiveProgress()
	{
		return converterModel.getProgress();
	}

	@Override
	protected void onCleared()
	{
		BaseApp.log(0, TAG, "onCleared");

		if (convertObserver != null)
		{
			convertObserver.dispose();
			convertObserver = null;
		}

		if (makeSelectionObserver != null)
		{
			makeSelectionObserver.dispose();
			makeSelectionObserver = null;
		}

		onCancel();
	}

	/**
	 * Observer for the direct conversion step; its error dialog is handled by onDialogEvent, which
	 * closes the screen.
	 */
	private class ConvertObserverImpl implements ConvertObserver
	{
		private AppCompatActivity activity;

		public ConvertObserverImpl(AppCompatActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onError(int messageRes)
		{
			DialogFactory.showErrorDialog(activity, R.id.contentLayout, R.string.error_title, messageRes, android.R.string.ok);
		}

		@Override
		public void setActivity(AppCompatActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void dispose()
		{
			activity = null;
		}
	}

	/**
	 * Observer for the selection step; it can request a password and hands its result file on to
	 * conversion.
	 */
	private class MakeSelectionObserverImpl implements MakeSelectionObserver
	{
		private AppCompatActivity activity;

		public MakeSelectionObserverImpl(AppCompatActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onPasswordRequest(int messageRes)
		{
			DialogFactory.showProvidePasswordDialog(activity, R.id.contentLayout, R.string.error_title, messageRes, android.R.string.ok);
		}

		@Override
		public void onFinish(File file)
		{
			if (convertObserver == null)
			{
				convertObserver = new ConvertObserverImpl(activity);
			}

			converterModel.convert(activity, file, convertObserver);
		}

		@Override
		public void onError(int messageRes)
		{
			DialogFactory.showErrorDialog(activity, R.id.contentLayout, R.string.error_title, messageRes, android.R.string.ok);
		}

		@Override
		public void setActivity(AppCompatActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void dispose()
		{
			activity = null;
		}
	}
}
