/*
 * Center popup with one contact button that opens the user's mail app, pre-filled with the support
 * address, subject and body from string resources. The tap also records the "DailyRating" flag in
 * Once, and the popup closes on any click.
 */
package com.game.virtual.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;

import io.virtualapp.R;

import jonathanfinerty.once.Once;

public class ContactDialog extends CenterPopupView implements View.OnClickListener {

    public static final String TAG = "ContactDialog";

    private Handler handler = new Handler(Looper.myLooper());
    private final Activity activity;

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (vId == R.id.Contact) {
            // Set before the intent is sent, so it is recorded even when no mail app exists.
            Once.markDone("DailyRating");

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a bare mailto: limits matching apps to email clients; the
            // recipient comes from EXTRA_EMAIL instead of the URI.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.contact_email)});
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.contact_question));
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.contact_describe));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // Reached when no app handles mailto; the user is asked to add a mailbox instead.
                ToastUtils.showLong(R.string.contact_add_mailbox);
            }

        }
        // Runs for every click, including one that matches no branch above.
        dismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.Contact).setOnClickListener(this);
    }

    /**
     * activity is used to start the mail intent, while context only builds the popup view.
     */
    public ContactDialog(@NonNull Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_contact;
    }
}
