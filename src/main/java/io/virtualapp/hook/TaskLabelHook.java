/*
 * Returns the task description with a numeric suffix added to its label, building a new
 * TaskDescription that keeps the original icon and primary color.
 */
package io.virtualapp.hook;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

import com.lody.virtual.client.hook.delegate.e;

/**
 * Hook获取Task Label的回调,用来给label添加用户编号后缀
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TaskLabelHook implements e {

    @Override
    public ActivityManager.TaskDescription a(ActivityManager.TaskDescription description) {
        // A null description passes through as null.
        if (description == null) {
            return null;
        }
        // The number is one more than d_2.g().b(): for a value of 2 the suffix is " (3)", so the
        // label Chat becomes Chat (3).
        String suffix = " ("+(com.lody.virtual.os.d_2.g().b()+1)+")";
        // A missing label is treated as empty, which gives just the suffix.
        String label = description.getLabel() != null ? description.getLabel() : "";
        // Labels that already end with the suffix are skipped, so repeated calls don't stack it
        // into Chat (3) (3).
        if(!label.endsWith(suffix)){
            description = new ActivityManager.TaskDescription(label+suffix, description.getIcon(), description.getPrimaryColor());
        }
        return description;
    }
}
