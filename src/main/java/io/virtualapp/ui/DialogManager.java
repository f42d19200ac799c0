/*
 * Lazily created singleton that builds XPopup popups. The free-trial, rating and exit dialogs are
 * shown at once over a shadowed background, while the loading popup is built and returned for the
 * caller to show. Each call creates and shows a new dialog object; nothing tracks a popup already
 * open.
 */
package io.virtualapp.ui;

import android.app.Activity;
import android.content.Context;

import com.game.virtual.dialog.ExitCallDialog;
import com.game.virtual.dialog.FreeTrialDialog;
import com.game.virtual.dialog.RatingDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

public class DialogManager {


    private static DialogManager instance;

    /**
     * Lazy creation with a repeated null check inside the lock, the same pattern AppSettings uses.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public void showFreeTrialDialog(Context context, Activity activity) {
        FreeTrialDialog freeTrialDialog = new FreeTrialDialog(context, activity);
        // Unlike the rating and exit dialogs, this one also disables dismissal by touching outside
        // and by back press, so it closes only when dismissed from code.
        new XPopup.Builder(context).hasShadowBg(true).autoDismiss(false).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(freeTrialDialog).show();
    }

    public BasePopupView showLoadingPopup(Context context, String msg) {
        XPopup.Builder builder = new XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false).hasShadowBg(false);
        // The popup is not shown here; the caller must call show() on it and later dismiss it,
        // since back press and outside touch are disabled.
        return builder.asLoading(msg);
    }

    public void showRatingDialog(Context context, Activity activity, boolean needCountDown) {
        // needCountDown is passed straight to RatingDialog.
        RatingDialog ratingDialog = new RatingDialog(context, activity, needCountDown);
        new XPopup.Builder(context).hasShadowBg(true).autoDismiss(false).asCustom(ratingDialog).show();
    }

    public void showExitCallDialog(Context context, Activity activity) {
        ExitCallDialog callDialog = new ExitCallDialog(context, activity);
        new XPopup.Builder(context).hasShadowBg(true).autoDismiss(false).asCustom(callDialog).show();
    }


}
