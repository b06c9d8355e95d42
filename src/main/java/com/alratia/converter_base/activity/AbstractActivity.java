/*
 * Base of the screens that links each one to the dialog events of its own DialogInteractor,
 * fetched from this activity's ViewModelProviders scope. onCreate forwards each event's action,
 * dialog tag and payload to onDialogEvent, which subclasses override, and getApp casts the
 * application to BaseApp.
 */
package com.alratia.converter_base.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.alratia.converter_base.BaseApp;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;

/**
 * Base of the screens: gives them the app and the events of their dialogs.
 */
public abstract class AbstractActivity extends AppCompatActivity {
    /**
     * Taken from the runtime class, so each subclass gets its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProviders.of(this).get(DialogInteractor.class).getEvent()
                .observe(this, event -> onDialogEvent(event.getAction(), event.getDialogTag(), event.getPayload()));
    }

    public BaseApp getApp() {
        return (BaseApp) getApplication();
    }

    protected void onDialogEvent(DialogInteractor.Action action, String tag, Object payload) {
    }
}
