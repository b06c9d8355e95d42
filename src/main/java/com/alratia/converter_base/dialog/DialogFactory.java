/*
 * Builds error, alert and password dialogs and shows them either as floating dialogs or as
 * fragments filling a container, depending on screen size. Each public overload funnels down to a
 * String-based variant, which picks a default tag, and then to showFullscreenDialog, which runs
 * the fragment transaction. A null or finishing activity, or a fragment manager whose state is
 * already saved, means nothing is shown and no error is raised. The tag names the shown fragment
 * and is copied into every event the dialog issues.
 */
package com.alratia.converter_base.dialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alratia.common_uses.Utils;

public class DialogFactory {

    /**
     * Fragment tags; the builders here default to TAG_ERROR, TAG_ALERT and TAG_PROVIDE_PASSWORD,
     * and the others can be passed in as explicit tags.
     */
    public static final String TAG_SAVE_ERROR = "dialogSaveError";
    public static final String TAG_SAVE_SUCCESS = "dialogSaveSuccess";
    public static final String TAG_ASK_SETTINGS = "dialogAskSettings";
    public static final String TAG_PAGES_RENDER_ERROR = "dialogPagesRenderError";
    public static final String TAG_CHOOSE_ERROR = "dialogChooseError";
    public static final String TAG_ERROR = "dialogError";
    public static final String TAG_ALERT = "dialogAlert";
    public static final String TAG_PROVIDE_PASSWORD = "dialogProvidePassword";

    public static void showErrorDialog(AppCompatActivity appCompatActivity, int dialogFragmentContainerRes, int titleResId,
                                       int messageResId, int positiveButtonTextResId) {
        // A null tag lets the String overload fall back to TAG_ERROR.
        showErrorDialog(appCompatActivity, dialogFragmentContainerRes, titleResId, messageResId, positiveButtonTextResId, null);
    }

    public static void showErrorDialog(AppCompatActivity appCompatActivity, int dialogFragmentContainerRes, int titleResId,
                                       int messageResId, int positiveButtonTextResId, String tag) {
        // The activity is checked before any getString call because the resource ids are resolved
        // through the activity itself.
        if (appCompatActivity != null && !appCompatActivity.isFinishing()) {
            showErrorDialog(appCompatActivity, dialogFragmentContainerRes, appCompatActivity.getString(titleResId), appCompatActivity.getString(messageResId),
                    appCompatActivity.getString(positiveButtonTextResId), tag);
        }
    }

    public static void showErrorDialog(AppCompatActivity appCompatActivity, int dialogFragmentContainerRes, String title,
                                       String message, String positiveButtonText) {
        showErrorDialog(appCompatActivity, dialogFragmentContainerRes, title, message, positiveButtonText, null);
    }

    public static void showErrorDialog(AppCompatActivity appCompatActivity, int dialogFragmentContainerRes, String title,
                                       String message, String positiveButtonText, String tag) {
        if (appCompatActivity != null && !appCompatActivity.isFinishing()) {
            // Example: showErrorDialog(activity, container, title, message, ok) passes null down
            // and ends up here with the tag dialogError.
            if (tag == null) {
                tag = TAG_ERROR;
            }
            DialogError dialog = DialogError.getInstance(title, message, positiveButtonText);
            showFullscreenDialog(appCompatActivity, dialog, dialogFragmentContainerRes, tag);
        }
    }

    public static void showAlertDialog(AppCompatActivity appCompatActivity, int dialogFragmentContainerRes, int titleResId,
                                       int messageResId, int positiveButtonTextResId) {
        // A null tag lets the String overload fall back to TAG_ALERT.
        showAlertDialog(appCompatActivity, dialogFragmentContainerRes, titleResId, messageResId, positiveButtonTextResId, null);
    }

    public static void showAlertDialog(AppCompatActivity appCompatActivity, int dialogFragmentContainerRes, int titleResId,
                                       int messageResId, int positiveButtonTextResId, String tag) {
        if (appCompatActivity != null && !appCompatActivity.isFinishing()) {
            showAlertDialog(appCompatActivity, dialogFragmentContainerRes, appCompatActivity.getString(titleResId), appCompatActivity.getString(messageResId),
                    appCompatActivity.getString(positiveButtonTextResId), tag);
        }
    }

    public static void showAlertDialog(AppCompatActivity appCompatActivity, int dialogFragmentContainerRes, String title,
                                       String message, String positiveButtonText) {
        showAlertDialog(appCompatActivity, dialogFragmentContainerRes, title, message, positiveButtonText, null);
    }

    public static void showAlertDialog(AppCompatActivity appCompatActivity, int dialogFragmentContainerRes, String title,
                                       String message, String positiveButtonText, String tag) {
        if (appCompatActivity != null && !appCompatActivity.isFinishing()) {
            // Alerts get TAG_ALERT unless the caller gives another tag, so alert and error events
            // report different tags by default.
            if (tag == null) {
                tag = TAG_ALERT;
            }
            DialogAlert dialog = DialogAlert.getInstance(title, message, positiveButtonText);
            showFullscreenDialog(appCompatActivity, dialog, dialogFragmentContainerRes, tag);
        }
    }

    /**
     * Has no tag parameter; events from this dialog always carry TAG_PROVIDE_PASSWORD.
     */
    public static void showProvidePasswordDialog(AppCompatActivity appCompatActivity, int dialogFragmentContainerRes, int titleResId,
                                                 int messageResId, int positiveButtonTextResId) {
        if (appCompatActivity != null && !appCompatActivity.isFinishing()) {
            DialogProvidePassword dialog = DialogProvidePassword.getInstance(
                    appCompatActivity.getString(titleResId),
                    appCompatActivity.getString(messageResId),
                    appCompatActivity.getString(positiveButtonTextResId));
            showFullscreenDialog(appCompatActivity, dialog, dialogFragmentContainerRes, TAG_PROVIDE_PASSWORD);
        }
    }

    private static void showFullscreenDialog(AppCompatActivity appCompatActivity, AbstractDialog dialogFragment,
                                             int dialogFragmentContainerRes, String tag) {
        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
        // show() throws once the state is saved, so the request is dropped here instead.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        // On large screens the dialog floats over the activity and AbstractDialog leaves the
        // layout untouched; on small screens it is placed into the given container.
        if (Utils.isLargeScreen(appCompatActivity)) {
            dialogFragment.show(fragmentManager, tag);
        } else {
            // replace removes whatever fragment the container already holds, so a new dialog takes
            // the place of an earlier one. commitAllowingStateLoss still goes through if state is
            // saved between the check above and the commit.
            fragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(dialogFragmentContainerRes, dialogFragment, tag)
                    .commitAllowingStateLoss();
        }
    }

}
