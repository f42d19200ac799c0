// Stand-in for the XPopup library (not served by any registry): a popup shown in its own
// full-screen android.app.Dialog over the activity, with the Builder's flags honoured.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    private static final int SHADOW_COLOR = 0x7F000000;

    /** The flags from XPopup.Builder; defaults when the popup was not built through it. */
    public PopupInfo popupInfo;
    /** The window that holds this view; created by the first show(). */
    public Dialog dialog;

    private View contentView;
    private boolean created;
    private Runnable afterDismiss;
    private boolean downOutside;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout a subclass shows; 0 when it builds its content in code. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the content, adds it to this view and returns it. Runs once, before onCreate(). */
    protected abstract View initPopupContent();

    /** Runs once, before the first show, when the content can already be found by id. */
    protected void onCreate() {
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) return this;
        if (isShow()) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        if (!created) {
            created = true;
            contentView = initPopupContent();
            dialog = createDialog();
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : Color.TRANSPARENT);
        // Back press cancels (and so dismisses) the dialog only when allowed; otherwise it is eaten.
        dialog.setCancelable(popupInfo.isDismissOnBackPressed);
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (isShow()) dialog.dismiss();
    }

    /** Closes the popup, then runs the runnable; runs it at once when the popup is not showing. */
    public void dismissWith(Runnable runnable) {
        if (isShow()) {
            afterDismiss = runnable;
            dismiss();
        } else if (runnable != null) {
            runnable.run();
        }
    }

    private Dialog createDialog() {
        Dialog d = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        d.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // This view covers the whole window, so outside touches are judged in onTouchEvent.
        d.setCanceledOnTouchOutside(false);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Also reached when a subclass calls dialog.dismiss() itself.
        d.setOnDismissListener(di -> {
            Runnable r = afterDismiss;
            afterDismiss = null;
            if (r != null) r.run();
        });
        return d;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // autoDismiss: a tap on a clickable view of the content closes the popup. The view's own
        // click is posted by the framework first, so the dismiss posted here runs after it.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && popupInfo != null && popupInfo.autoDismiss
                && contentView != null
                && findClickable(contentView, ev.getX() - contentView.getLeft(), ev.getY() - contentView.getTop())) {
            post(this::dismiss);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that the content leaves ends here, so nothing under the popup reacts.
        boolean outside = !isInsideContent(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downOutside = outside;
                break;
            case MotionEvent.ACTION_UP:
                if (downOutside && outside && popupInfo != null && popupInfo.isDismissOnTouchOutside) {
                    dismiss();
                }
                downOutside = false;
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isInsideContent(float x, float y) {
        return contentView != null && x >= contentView.getLeft() && x < contentView.getRight()
                && y >= contentView.getTop() && y < contentView.getBottom();
    }

    /** Whether (x, y), in view's own coordinates, lies on a visible, enabled, clicked-for view. */
    private static boolean findClickable(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0
                || x >= view.getWidth() || y >= view.getHeight()) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (findClickable(child, cx, cy)) return true;
            }
        }
        return view.isClickable() && view.isEnabled() && view.hasOnClickListeners();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
