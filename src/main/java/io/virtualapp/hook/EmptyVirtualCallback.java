/*
 * Implements a_2 with all three overrides empty, so every call with a package name, process name
 * and application or context returns without effect.
 */
package io.virtualapp.hook;

import android.app.Application;
import android.content.Context;

import com.lody.virtual.client.core.a_2;

public class EmptyVirtualCallback implements a_2 {
    @Override
    public void a(String packageName, String processName, Application initialApplication) {

    }

    @Override
    public void a(String packageName, String processName, Context baseContext) {

    }

    @Override
    public void b(String packageName, String processName, Application app) {

    }
}
