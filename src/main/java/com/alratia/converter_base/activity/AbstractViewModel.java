package com.alratia.converter_base.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.alratia.converter_base.dialog.interactor.DialogInteractor;

/**
 * Base of the view models that answer the dialogs of their screen.
 */
public abstract class AbstractViewModel extends ViewModel {

    /**
     * Observes the activity's DialogInteractor for as long as that activity lives.
     */
    public void subscribeDialogs(AppCompatActivity activity) {
        ViewModelProviders.of(activity).get(DialogInteractor.class).getEvent()
                .observe(activity, event -> onDialogEvent(activity, event.getAction(), event.getDialogTag(), event.getPayload()));
    }

    protected void onDialogEvent(AppCompatActivity activity, DialogInteractor.Action action, String tag, Object payload) {
    }
}
