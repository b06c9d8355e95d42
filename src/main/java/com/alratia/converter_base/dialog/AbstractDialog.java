/*
 * Base for dialogs that report user actions to an activity-scoped DialogInteractor and that, on
 * small screens, take over the activity's content area. The interactor is fetched in
 * onActivityCreated, so any issueEvent call made before then is dropped. onViewCreated hides the
 * action bar and the children of the contentLayout view, storing their old visibilities as that
 * layout's tag. onDestroyView reads that tag back to restore them, so the two calls work as a
 * pair.
 */
package com.alratia.converter_base.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.alratia.common_uses.Utils;
import com.alratia.converter_base.R;
import com.alratia.converter_base.dialog.interactor.DialogInteractor;

import java.util.Map;
import java.util.WeakHashMap;

public class AbstractDialog extends DialogFragment {

    protected DialogInteractor dialogInteractor;

    /**
     * Sends the action with a null payload.
     */
    public void issueEvent(DialogInteractor.Action action) {
        issueEvent(action, null);
    }

    /**
     * Each event carries this fragment's tag so a listener can tell which dialog sent it, e.g.
     * dialogError for an error dialog shown through DialogFactory with no tag. Returns silently
     * while no interactor has been fetched.
     */
    public void issueEvent(DialogInteractor.Action action, Object payload) {
        if (dialogInteractor == null) {
            return;
        }
        dialogInteractor.issueEvent(new DialogInteractor.EventBuilder(action)
                .dialogTag(getTag())
                .payload(payload)
                .build());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoping the ViewModel to the activity gives the activity and every dialog it hosts
            // the same DialogInteractor instance.
            dialogInteractor = ViewModelProviders.of(activity).get(DialogInteractor.class);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // Large screens show the dialog as a floating window, so the activity layout is left alone
        // there.
        if (activity instanceof AppCompatActivity && !Utils.isLargeScreen(activity)) {
            setFullScreen((AppCompatActivity) activity, R.id.contentLayout, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentActivity activity = getActivity();
        // Uses the same screen test as onViewCreated, so the restore runs only on screens where
        // the hide ran.
        if (activity instanceof AppCompatActivity && !Utils.isLargeScreen(activity)) {
            setFullScreen((AppCompatActivity) activity, R.id.contentLayout, false);
        }
    }

    private void setFullScreen(final AppCompatActivity activity, @IdRes final int fullscreenLayoutRes, final boolean isFullscreen) {
        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it there, where view changes must happen.
        activity.runOnUiThread(() -> {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                if (isFullscreen) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
            ViewGroup layout = activity.findViewById(fullscreenLayoutRes);
            if (layout != null) {
                if (isFullscreen) {
                    hideChildren(layout);
                } else {
                    showChildren(layout);
                }
            }
        });
    }

    /**
     * Only direct children change; the fragment's own root view and any ProgressBar keep their
     * visibility, so the dialog and progress indicators stay on screen.
     */
    private void hideChildren(ViewGroup layout) {
        // Weak keys let a child that is later removed from the layout be collected even while the
        // map is held in the tag.
        Map<View, Integer> oldVisibilityMap = new WeakHashMap<>();
        for (int i = 0, childCount = layout.getChildCount(); i < childCount; i++) {
            View child = layout.getChildAt(i);
            if (child != getView() && !(child instanceof ProgressBar)) {
                oldVisibilityMap.put(child, child.getVisibility());
                // INVISIBLE rather than GONE keeps each child's space in the layout.
                child.setVisibility(View.INVISIBLE);
            }
        }
        layout.setTag(oldVisibilityMap);
    }

    private void showChildren(ViewGroup layout) {
        //noinspection unchecked
        Map<View, Integer> oldVisibilityMap = (Map<View, Integer>) layout.getTag();
        // A null tag means nothing was hidden, so there is nothing to restore.
        if (oldVisibilityMap != null) {
            for (Map.Entry<View, Integer> entry : oldVisibilityMap.entrySet()) {
                entry.getKey().setVisibility(entry.getValue());
            }
            // Clearing the tag stops a later restore from reapplying stale visibilities.
            layout.setTag(null);
        }
    }

}
