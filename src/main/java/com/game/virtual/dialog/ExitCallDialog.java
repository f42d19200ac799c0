/*
 * Exit-confirmation popup: Exit finishes the main activity through MainActivity.finishInstance,
 * Cancel hands control back to RatingHelper after a short delay, and either tap dismisses the
 * popup.
 */
package com.game.virtual.dialog;

import app.rating.core.helper.RatingHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import io.virtualapp.R;
import io.virtualapp.home.custom.MainActivity;

public class ExitCallDialog extends CenterPopupView implements View.OnClickListener {

    public static final String TAG = "ExitCallDialog";

    /**
     * Posts to the looper of the thread that constructs the dialog.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private final Activity activity;


    public ExitCallDialog(@NonNull Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exitapp;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tvExit).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                // postDelayed returns at once, so dismiss() below runs first and
                // afterExitCancelled fires 300 ms later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RatingHelper.afterExitCancelled();
                    }
                }, 300);
                break;
            case R.id.tvExit:
                MainActivity.finishInstance();
                break;
        }
        dismiss();
    }
}
