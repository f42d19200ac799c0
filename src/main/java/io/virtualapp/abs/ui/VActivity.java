/*
 * Activity base that returns itself as context and activity and hands subclasses the shared
 * AsyncExecutor.
 */
package io.virtualapp.abs.ui;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class VActivity extends AppCompatActivity {

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /** Background work with a main-thread follow-up: defer().run(work).then(done). */
    protected AsyncExecutor defer() {
        return AsyncExecutor.getInstance();
    }
}
