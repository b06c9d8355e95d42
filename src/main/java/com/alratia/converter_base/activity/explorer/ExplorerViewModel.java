/*
 * Drives the explorer. start gives FileManager three callbacks: one publishes folder listings, one
 * maps service states to LiveData flags, closing or an error dialog, and one routes each chosen
 * path. A file whose extension maps to an image MIME type is added to ConverterModel as an image.
 * Any other file becomes the conversion source, and a SourceSetObserverImpl reports progress,
 * errors and password requests for it. Answers from the password dialog come back through
 * onDialogEvent once subscribeDialogs has been called.
 */
package com.alratia.converter_base.activity.explorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.R;
import com.alratia.converter_base.activity.AbstractViewModel;
import com.alratia.converter_base.activity.images_list.ImagesActivity;
import com.alratia.converter_base.dialog.DialogFactory;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;
import com.alratia.converter_base.model.ConverterModel;
import com.alratia.converter_base.model.SourceSetObserver;
import com.alratia.filemanager.FileManager;
import com.alratia.filemanager.chooser_data.CloudItem;
import com.alratia.filemanager.chooser_data.FolderItems;
import com.alratia.filemanager.chooser_data.State;

import java.io.File;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Drives the explorer through FileManager and hands a picked file to the ConverterModel, either as
 * an image or as the conversion source.
 */
public class ExplorerViewModel extends AbstractViewModel {

    @Inject
    Context context;
    @Inject
    ConverterModel converterModel;
    @Inject
    FileManager fileManager;

    private final MutableLiveData<FolderItems> folderItems = new MutableLiveData<>();
    private final MutableLiveData<Boolean> serviceInit = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> sourceSet = new MutableLiveData<>();
    private final MutableLiveData<Boolean> imageSet = new MutableLiveData<>();

    /**
     * Set on each start. It decides whether an image pick fires imageSet and whether
     * startNextScreen returns a result or opens the next screen.
     */
    private boolean isAddImage;
    /**
     * Kept so start can point it at a recreated activity and onCleared can detach it; replaced for
     * each new source file.
     */
    private SourceSetObserverImpl sourceSetObserver;

    public ExplorerViewModel() {
        BaseApp.getComponent().inject(this);
    }

    /**
     * Called on every activity creation; FileManager replays its cached data to the new activity.
     */
    public void start(AppCompatActivity activity, int serviceId, boolean isAddImage) {
        this.isAddImage = isAddImage;
        // The view model outlives configuration changes, so a source set that is still running
        // must report to the new activity, not the destroyed one.
        if (sourceSetObserver != null) {
            sourceSetObserver.setActivity(activity);
        }
        converterModel.setServiceId(serviceId);
        fileManager.choose(activity, serviceId,
                folderItems::setValue,
                state -> onStateChanged(activity, state),
                path -> onFileChosen(activity, path));
    }

    /**
     * INIT and LOGOUT set serviceInit, LOADING and PENDING set loading, CANCEL or an attempt to go
     * above the root closes the screen, and ERROR shows a dialog tagged TAG_CHOOSE_ERROR. setValue
     * requires these callbacks to arrive on the main thread.
     */
    private void onStateChanged(AppCompatActivity activity, State state) {
        switch (state.getState()) {
            case State.INIT:
                serviceInit.setValue(true);
                break;
            case State.LOGOUT:
                serviceInit.setValue(false);
                break;
            case State.LOADING:
                loading.setValue(true);
                break;
            case State.PENDING:
                loading.setValue(false);
                break;
            case State.ROOT_PARENT_ATTEMPT:
            case State.CANCEL:
                activity.finish();
                break;
            case State.ERROR:
                DialogFactory.showErrorDialog(activity, R.id.contentLayout,
                        activity.getString(R.string.error_title),
                        state.getMessage(),
                        activity.getString(android.R.string.ok),
                        DialogFactory.TAG_CHOOSE_ERROR);
                break;
            default:
                break;
        }
    }

    /**
     * The decision rests on the file name alone. An image is always added to the model, but
     * imageSet fires only in add-image mode or when the app's next screen is an image list.
     */
    private void onFileChosen(AppCompatActivity activity, String path) {
        File file = new File(path);
        if (isImage(file.getName())) {
            converterModel.addImage(file);
            if (isAddImage || isImagesFlow(activity)) {
                imageSet.setValue(true);
            }
        } else {
            sourceSetObserver = new SourceSetObserverImpl(activity);
            converterModel.setSourceFile(file, sourceSetObserver);
        }
    }

    /**
     * Example: "Scan.JPG" gives extension "jpg", which maps to an image/ type, so the result is
     * true. "report.pdf" maps to application/pdf and "notes" has no dot, so both give false.
     * Locale.US keeps lower-casing the same under any device locale.
     */
    private static boolean isImage(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime != null && mime.startsWith("image/");
    }

    /**
     * True when the screen for a picked file is ImagesActivity or a subclass of it; a null class
     * gives false.
     */
    private static boolean isImagesFlow(AppCompatActivity activity) {
        Class next = ((BaseApp) activity.getApplication()).getActivityClassForSelectedFile();
        return next != null && ImagesActivity.class.isAssignableFrom(next);
    }

    @Override
    protected void onDialogEvent(AppCompatActivity activity, DialogInteractor.Action action, String tag, Object payload) {
        super.onDialogEvent(activity, action, tag, payload);
        // Only the password dialog is handled. A password becomes the default-charset bytes of the
        // payload's text and is used to save the source decrypted. Cancel closes the explorer, and
        // other actions and tags are ignored.
        if (DialogFactory.TAG_PROVIDE_PASSWORD.equals(tag)) {
            if (action == DialogInteractor.Action.PASSWORD) {
                converterModel.saveDecryptedAsSource(payload.toString().getBytes());
            } else if (action == DialogInteractor.Action.CANCEL) {
                activity.finish();
            }
        }
    }

    public void onItemSelect(AppCompatActivity activity, CloudItem item) {
        fileManager.select(item);
    }

    public void onBack() {
        fileManager.back();
    }

    public void onLogout() {
        fileManager.logout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        fileManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An added image returns to the caller; otherwise the app's screen for a picked file opens.
     */
    public void startNextScreen(AppCompatActivity activity) {
        // In add-image mode the caller gets RESULT_OK with no data, because the image is already
        // in the model. In both modes the explorer finishes.
        if (isAddImage) {
            activity.setResult(Activity.RESULT_OK);
        } else {
            activity.startActivity(new Intent(activity,
                    ((BaseApp) activity.getApplication()).getActivityClassForSelectedFile()));
        }
        activity.finish();
    }

    public MutableLiveData<FolderItems> getFolderItems() {
        return folderItems;
    }

    public MutableLiveData<Boolean> getServiceInit() {
        return serviceInit;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<Boolean> getSourceSet() {
        return sourceSet;
    }

    public MutableLiveData<Boolean> getImageSet() {
        return imageSet;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Detaches the activity so a late model callback does not show a dialog on a destroyed
        // screen.
        if (sourceSetObserver != null) {
            sourceSetObserver.setActivity(null);
        }
    }

    /**
     * Model callbacks may come from a worker thread, hence postValue.
     */
    private class SourceSetObserverImpl implements SourceSetObserver {
        /**
         * Target of the error and password dialogs; swapped by start and nulled by onCleared, so
         * it can be null when a callback arrives.
         */
        private AppCompatActivity activity;

        SourceSetObserverImpl(AppCompatActivity activity) {
            this.activity = activity;
        }

        void setActivity(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            loading.postValue(true);
        }

        @Override
        public void onFinish() {
            // Success ends the progress state and signals that a source is ready.
            loading.postValue(false);
            sourceSet.postValue(true);
        }

        @Override
        public void onError(String message) {
            loading.postValue(false);
            // The loading flag is already cleared, so only the dialog is skipped.
            if (activity == null) {
                return;
            }
            // A null or empty message falls back to the generic set-source error text.
            DialogFactory.showErrorDialog(activity, R.id.contentLayout,
                    activity.getString(R.string.error_title),
                    TextUtils.isEmpty(message) ? activity.getString(R.string.set_source_error) : message,
                    activity.getString(android.R.string.ok));
        }

        @Override
        public void onPasswordRequest(int messageRes) {
            loading.postValue(false);
            DialogFactory.showProvidePasswordDialog(activity, R.id.contentLayout,
                    R.string.error_title, messageRes, android.R.string.ok);
        }
    }
}
