package io.virtualapp;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.lody.virtual.client.core.VirtualCore;

import app.data.store.PrefsStore;
import io.virtualapp.hook.EmptyVirtualCallback;
import io.virtualapp.hook.TaskLabelHook;
import jonathanfinerty.once.Once;

/**
 * The application: sets up the utilities, the preferences store and the virtualization engine,
 * and stores the install time once.
 */
public class App extends Application {
    private static App app;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Utils.init(this);
        Once.initialise(this);
        PrefsStore.init(this);

        VirtualCore core = VirtualCore.J();
        core.startup(this);
        core.setAppCallback(new EmptyVirtualCallback());
        core.setTaskDescriptionDelegate(new TaskLabelHook());

        // Read by GooglePurchaseListener for the install-to-purchase interval.
        long installTime = PrefsStore.get("installTime", 0L);
        if (installTime == 0L) {
            PrefsStore.put("installTime", System.currentTimeMillis());
        }
    }
}
