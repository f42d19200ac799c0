/*
 * Rating prompt with three buttons: Like marks the daily rating done and notifies RatingHelper,
 * NoLike opens a contact popup, and Exit finishes the main activity when exitOnRate was set. Every
 * tap dismisses this prompt. onCreate builds the contact popup and shows the rating_ad view only
 * when the configured store link differs from the built-in default.
 */
package com.game.virtual.dialog;

import app.rating.core.helper.RatingHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import io.virtualapp.R;
import io.virtualapp.home.custom.MainActivity;
import io.virtualapp.settings.AppSettings;

import jonathanfinerty.once.Once;

public class RatingDialog extends CenterPopupView implements View.OnClickListener {

    public static final String TAG = "RatingDialog";
    /**
     * Contact popup built in onCreate; autoDismiss(false) keeps it open until it dismisses itself.
     */
    private BasePopupView popup;

    private boolean exitOnRate;

    private Handler handler = new Handler(Looper.myLooper());
    private final Activity activity;

    private void createContactPopup() {
        popup = new XPopup.Builder(activity).hasShadowBg(true)
                .autoDismiss(false)
                .asCustom(new ContactDialog(activity, activity));
    }

    private boolean isStoreLinkCustomized() {
        // True when playStoreUrl differs from a fixed default store URL; a null playStoreUrl would
        // throw here.
        return !(AppSettings.getInstance().playStoreUrl.equals("https://play.google.com/store/apps/details?id=com.example.Dualwhatsappaccounts"));
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.Like) {
            Once.markDone("DailyRating");
            RatingHelper.onRatingLiked();
        } else if (vId == R.id.NoLike) {
            popup.show();
        } else if (vId == R.id.Exit) {
            // When exitOnRate is false, Exit only closes this prompt.
            if (exitOnRate) {
                MainActivity.finishInstance();
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.Like).setOnClickListener(this);
        findViewById(R.id.NoLike).setOnClickListener(this);
        findViewById(R.id.Exit).setOnClickListener(this);

        // Built before any click can reach onClick, which shows it for NoLike.
        createContactPopup();

        if (isStoreLinkCustomized()) {
            findViewById(R.id.rating_ad).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rating_ad).setVisibility(View.GONE);
        }
    }

    public RatingDialog(@NonNull Context context, Activity activity, boolean exitOnRate) {
        super(context);
        this.activity = activity;
        this.exitOnRate = exitOnRate;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_rating;
    }
}
