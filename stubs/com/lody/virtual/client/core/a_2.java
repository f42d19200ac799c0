// Stand-in for the virtualization engine (a plain stand-in, not a real engine): the app callback
// interface the engine calls when it starts a clone (see VirtualCore.setAppCallback).
package com.lody.virtual.client.core;

import android.app.Application;
import android.content.Context;

public interface a_2 {
    void a(String packageName, String processName, Application application);

    void a(String packageName, String processName, Context context);

    void b(String packageName, String processName, Application application);
}
