// Stand-in for the virtualization engine (a plain stand-in, not a real engine): the delegate that
// may rewrite a clone's task description before it is used (see VirtualCore.setTaskDescriptionDelegate).
package com.lody.virtual.client.hook.delegate;

import android.app.ActivityManager;

public interface e {
    ActivityManager.TaskDescription a(ActivityManager.TaskDescription description);
}
