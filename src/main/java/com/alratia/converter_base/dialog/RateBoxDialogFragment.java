/*
 * Prompts the user to rate the app and opens the store page for this app's package when they
 * choose to. Every dismissal, whether by rating, "not now" or backing out, writes a flag to
 * private preferences, which isRateDialogShowed reads so callers can avoid showing the prompt
 * again. The rate button's enabled state and click listener are managed by the touch listener set
 * in onCreateView.
 */
package com.alratia.converter_base.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alratia.converter_base.R;

public class RateBoxDialogFragment extends DialogFragment {
    public static final String SHOW_PROCESS_KEY = "SHOW_PROCESS_KEY";
    /**
     * The package name is appended to this prefix to form the store link.
     */
    private static final String MARKET_PREFIX = "market://details?id=";

    /**
     * Serves both as the fragment tag and as the name of the preferences file.
     */
    public static final String TAG = "RateBoxDialogFragment";

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.thanksTextView)
    TextView thanksTextView;
    @BindView(R.id.ratingBar)
    AppCompatRatingBar ratingBar;
    @BindView(R.id.buttonsContainer)
    LinearLayout buttonsContainer;
    @BindView(R.id.notNowButton)
    TextView notNowButton;
    @BindView(R.id.rateButton)
    TextView rateButton;

    @OnClick(R.id.rateButton)
    void onRateButtonClicked() {
        openMarket();
    }

    @OnClick(R.id.notNowButton)
    void onNotNowButtonClicked() {
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ratebox_dialog_fragment, container, false);
        ButterKnife.bind(this, view);
        // On a touch release the rate button is enabled only when the rating is above zero, and a
        // plain click listener replaces the one set by the view binding. Any other touch action
        // removes the click listener. Returning false lets the bar still handle the touch and
        // update its rating.
        ratingBar.setOnTouchListener((touched, event) -> {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                setRateButtonEnabled(ratingBar.getRating() > 0.0f);
                rateButton.setOnClickListener(clicked -> openMarket());
            } else {
                rateButton.setOnClickListener(null);
            }
            return false;
        });
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return view;
    }

    public void openMarket() {
        Uri uri = Uri.parse(MARKET_PREFIX + getActivity().getPackageName());
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            getActivity().startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // dismissAllowingStateLoss does not throw when the activity has already saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Running on every dismissal means the flag is set whichever way the dialog was closed.
        saveRateDialogShowProcess(getContext());
    }

    private void setRateButtonEnabled(boolean enabled) {
        rateButton.setEnabled(enabled);
    }

    public static void saveRateDialogShowProcess(Context context) {
        SharedPreferences pref = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        pref.edit()
                .putBoolean(SHOW_PROCESS_KEY, true)
                .apply();
    }

    public static void show(AppCompatActivity activity, FragmentManager fragmentManager) {
        if (activity.isFinishing()) {
            return;
        }
        RateBoxDialogFragment dialog = new RateBoxDialogFragment();
        // Added without a container, so the fragment shows as a floating dialog and places no view
        // in the activity layout.
        fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    /**
     * Defaults to false, so the prompt counts as not yet shown until the first dismissal writes
     * the flag.
     */
    public static boolean isRateDialogShowed(Context context) {
      return context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean(SHOW_PROCESS_KEY, false);
    }
}
