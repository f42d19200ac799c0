/*
 * Declares the calls between the home screen and its presenter: the view takes item additions,
 * updates and removals, the loaded list, load errors and prompts, while the presenter takes user
 * actions on clones and reloads.
 */
package io.virtualapp.home;

import java.util.List;

import io.virtualapp.abs.BaseView;
import io.virtualapp.abs.Startable;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;

/**
 * The home screen (view) and its presenter (HomeLoader).
 */
public interface AppListContract {

    interface HomeView extends BaseView<HomePresenter> {

        void showLoading();

        void hideLoading();

        void addAppItem(AppData data);

        void updateAppItem(AppData data);

        void removeAppItem(AppData data);

        void onAppsLoaded(List<AppData> data);

        void onLoadError(Throwable err);

        void showEngineNotice();

        void showGmsPrompt();

        void hideBottomArea();

        void showBottomArea();
    }

    /**
     * HomeLoader implements start(), from Startable, by running the first reload.
     */
    interface HomePresenter extends Startable {

        void prepare();

        void launchApp(AppData data);

        void addPackage(AppData data);

        void addApp(AppInfoLite info);

        void deleteApp(AppData data);

        void reloadApps();

        void enterAppSetting(int userId, String packageName);

        void onStop();
    }
}
