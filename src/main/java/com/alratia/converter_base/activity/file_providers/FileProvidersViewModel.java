/*
 * Lists the four save destinations and runs the save of the converter's result file through
 * FileManager. save waits for ConverterModel's result LiveData to emit, then passes that file and
 * the chosen serviceId to fileManager.save. The state callbacks drive a loading flag, error or
 * success dialogs, an analytics event and closing the activity. The isSaving flag is set on
 * LOADING and cleared on PENDING, so onResume can restart a save after the user returns from an
 * external storage flow. onActivityResult must be forwarded so FileManager can complete flows it
 * started.
 */
package com.alratia.converter_base.activity.file_providers;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractViewModel;
import com.alratia.converter_base.activity.file_providers.entity.FileProvider;
import com.alratia.converter_base.analytics.AnalyticsManager;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.filemanager.FileManager;
import com.alratia.filemanager.chooser_data.State;
import com.google.common.collect.FluentIterable;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class FileProvidersViewModel extends AbstractViewModel {
    private static final String TAG = FileProvidersViewModel.class.getSimpleName();

    /**
     * Posted once from the constructor with the fixed providers list.
     */
    private MutableLiveData<List<FileProvider>> dataProviders;
    private MutableLiveData<Boolean> loading;

    /**
     * True from a LOADING state until the next PENDING state; onResume reads it to decide whether
     * to call save again.
     */
    private boolean isSaving;

    @Inject
    Context context;
    @Inject
    ConverterModel converterModel;
    @Inject
    FileManager fileManager;
    @Inject
    AnalyticsManager analyticsManager;

    /**
     * Each serviceId here is what save's success branch looks up to find the label it tracks, so a
     * serviceId passed to save needs a matching entry. Arrays.asList gives a fixed-size list.
     */
    private List<FileProvider> providers = Arrays.asList(
            new FileProvider(0, R.drawable.ic_folder, R.string.provider_local),
            new FileProvider(1, R.drawable.ic_google_drive, R.string.provider_google_drive),
            new FileProvider(2, R.drawable.ic_dropbox, R.string.provider_dropbox),
            new FileProvider(3, R.drawable.ic_onedrive, R.string.provider_onedrive)
    );

    public FileProvidersViewModel() {
        // Injection has to run first because the later steps and every public method use the
        // injected fields.
        BaseApp.getComponent().inject(this);
        dataProviders = new MutableLiveData<>();
        // dataProviders must already exist here; postValue hands the list to the main thread, so
        // observers see it on a later frame.
        initProviders();
        loading = new MutableLiveData<>();
    }

    @Override
    protected void onDialogEvent(AppCompatActivity activity, DialogInteractor.Action action, String tag, Object payload) {
        super.onDialogEvent(activity, action, tag, payload);
        // Both save outcomes close the screen once their dialog is acted on.
        if (tag.equals(DialogFactory.TAG_SAVE_ERROR) || tag.equals(DialogFactory.TAG_SAVE_SUCCESS)) {
            activity.finish();
        }
    }

    public void onResume(AppCompatActivity activity, boolean isSaveToStorage, int serviceId) {
        // After returning from storage, a save resumes only if one already reached the loading
        // state and a provider was chosen (serviceId >= 0). Leaving without saving clears temp
        // files instead.
        if (isSaveToStorage) {
            if (isSaving && serviceId >= 0) {
                save(activity, serviceId);
            }
        } else {
            converterModel.clearTempFiles();
        }

    }

    public void onSave(AppCompatActivity activity, int serviceId) {
        save(activity, serviceId);
    }

    private void save(final AppCompatActivity activity, final int serviceId) {
        // LiveData delivers a value that is already set at once, otherwise on the next emission.
        // Removing the observers in the first callback makes this one-shot, so each call to save
        // triggers one fileManager.save.
        converterModel.getResult().observe(activity, resultFile -> {
            // This clears every observer this activity has on the result LiveData, not only this
            // lambda.
            converterModel.getResult().removeObservers(activity);
            // The callback can run several times for one save, once for each state change.
            fileManager.save(activity, serviceId, resultFile, state -> {
                switch (state.getState()) {
                    case State.LOADING:
                        isSaving = true;
                        // postValue is used because the callback may arrive off the main thread.
                        loading.postValue(true);
                        break;
                    case State.ERROR:
                        DialogFactory.showErrorDialog(
                                activity,
                                R.id.contentLayout,
                                activity.getString(R.string.error_title),
                                state.getMessage(),
                                activity.getString(android.R.string.ok),
                                DialogFactory.TAG_SAVE_ERROR
                        );
                        // The message is also logged as a throwable so the failure is recorded
                        // beyond the dialog.
                        BaseApp.logThrowable(TAG, new RuntimeException(state.getMessage()));
                        break;
                    case State.SUCCESS:
                        DialogFactory.showAlertDialog(
                                activity,
                                R.id.contentLayout,
                                activity.getString(R.string.success_title),
                                state.getMessage(),
                                activity.getString(android.R.string.ok),
                                DialogFactory.TAG_SAVE_SUCCESS
                        );
                        // Picks the provider entry whose serviceId matches; for serviceId 2 that
                        // is the third entry, whose label string is sent to analytics. Guava's
                        // Optional.get throws if nothing matches.
                        FileProvider provider = FluentIterable.from(providers)
                                                    .filter(f -> f.getServiceId() == serviceId)
                                                    .first()
                                                    .get();
                        analyticsManager.trackResultSave(activity.getString(provider.getLabelRes()));
                        break;
                    case State.CANCEL:
                        // A cancelled save closes the screen with no dialog.
                        activity.finish();
                        break;
                    case State.PENDING:
                        // PENDING hides the spinner and ends the saving phase, so a later onResume
                        // no longer restarts the save.
                        loading.postValue(false);
                        if (isSaving) {
                            isSaving = false;
                        }
                        break;
                    default:
                        break;
                }
            });
        });
    }

    private void initProviders() {
        dataProviders.postValue(providers);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FileManager receives results for activities it launched, such as a cloud picker or
        // sign-in.
        fileManager.onActivityResult(requestCode, resultCode, data);
    }

    public MutableLiveData<List<FileProvider>> getDataProviders() {
        return dataProviders;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

}
