/*
 * View contract that receives its presenter and exposes its Activity and Context.
 */
package io.virtualapp.abs;

import android.app.Activity;
import android.content.Context;

public interface BaseView<T> {

    void setPresenter(T presenter);

    Activity getActivity();

    Context getContext();

}
