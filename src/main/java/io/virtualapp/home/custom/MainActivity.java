/*
 * Runs the home screen that lists cloned apps in a three-column grid and lets the user add, open,
 * reorder, configure or delete them, with ads and VIP upgrade prompts around those actions.
 * onCreate wires the views, the grid adapter with its drag callback, the popup menu and billing,
 * then constructs HomeLoader and at once calls presenter.prepare and start, so that constructor
 * must have called setPresenter, the only assignment of presenter in this class. The presenter
 * reports back through the HomeView methods (onAppsLoaded, addAppItem, removeAppItem and others),
 * which fill the adapter. Taps go through the item click listener, which may show an interstitial
 * before handing the launch to the presenter. Dragging a tile onto the bottom bar and dropping it
 * there opens that app's settings or asks to delete it.
 */
package io.virtualapp.home.custom;

import app.rating.core.helper.RatingHelper;
import app.data.store.PrefsStore;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.game.virtual.controller.Ads.AdMobManager;
import com.game.virtual.controller.Ads.EnumAdUnitId;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.InterstitialAd;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.i.f;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import io.virtualapp.R;
import io.virtualapp.about.AboutActivity;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.abs.ui.AsyncExecutor;
import io.virtualapp.appstart.StartVip;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.billing.GooglePurchaseListener;
import io.virtualapp.home.AppListContract;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.dialog.Plugin64DialogView;
import io.virtualapp.dialog.VipTipDialogView;
import io.virtualapp.home.HomeLoader;
import io.virtualapp.home.ListAppActivity;
import io.virtualapp.home.adapters.decorations.ItemOffsetDecoration;
import io.virtualapp.home.models.AdListBean;
import io.virtualapp.home.models.AddAppButton;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;
import io.virtualapp.home.models.EmptyAppData;
import io.virtualapp.home.models.GiftsDay;
import io.virtualapp.home.models.ModifyLocationButton;
import io.virtualapp.home.models.MultiplePackageAppData;
import io.virtualapp.home.models.PackageAppData;
import io.virtualapp.home.models.PreloadAppButton;
import io.virtualapp.home.models.RemoAds;
import io.virtualapp.home.models.SecretZoneButton;
import io.virtualapp.ui.DialogManager;
import io.virtualapp.ui.EventTracker;
import io.virtualapp.ui.ShortcutUtils;
import io.virtualapp.widgets.TwoGearsView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

public class MainActivity extends VActivity implements AppListContract.HomeView, GooglePurchaseListener.PayCallback {

    /**
     * Used as the log tag by installGms.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set to the newest instance in onCreate; the static helpers and the menu's rating item read
     * it.
     */
    private static MainActivity instance;

    private TwoGearsView gearsView;
    private RecyclerView recyclerView;
    /**
     * Created in initRecycler; the presenter callbacks and DragSwipeCallback both read and change
     * its item list.
     */
    MainAdapter adapter;
    AppListContract.HomePresenter presenter;

    private View menuView;
    private PopupMenu popupMenu;

    private View updateView;
    private View removeAdsView;

    private View bottomArea;
    private TextView enterSettingText;

    private View deleteAppArea;
    private TextView deleteAppText;

    EventTracker eventTracker;
    private RemoAds remoAds;
    /**
     * Read and reset only in onStart.
     */
    private boolean pendingRestart = false;
    /**
     * Bound to the main looper; DragSwipeCallback uses it to delay hiding the bottom bar after a
     * drop.
     */
    private Handler handler;

    /**
     * Lets other code finish the home screen without holding a reference to it.
     */
    public static void finishInstance(){
        instance.finish();
    }

    private void initViews() {
        gearsView = findViewById(R.id.pb_loading_app);
        recyclerView = findViewById(R.id.home_launcher);
        menuView = findViewById(R.id.home_menu);
        removeAdsView = findViewById(R.id.home_remove_ads);
        updateView = findViewById(R.id.home_update);

        // VIP users get both upgrade entries hidden at creation; onRestart hides them again when
        // VIP or ad removal turns on while the screen is in the background.
        if (AppSettings.getInstance().isVirtualVip()) {
            removeAdsView.setVisibility(View.GONE);
            updateView.setVisibility(View.GONE);
        }
        bottomArea = findViewById(R.id.bottom_area);
        enterSettingText = findViewById(R.id.enter_app_setting_text);

        deleteAppArea = findViewById(R.id.delete_app_area);
        deleteAppText = findViewById(R.id.delete_app_text);
    }

    private void addAdTemplate() {
        // Inflated with no parent and added as an extra footer after the spacer footer set in
        // initRecycler.
        View footerAdItem = View.inflate(this, R.layout.my_small_template, null);
        TemplateView templateView = footerAdItem.findViewById(R.id.my_template);
        adapter.addFooterView(footerAdItem);
        AdMobManager.getInstance(MainActivity.this).loadNativeAd(MainActivity.this, templateView, EnumAdUnitId.MAIN_NATIVE);
        // Preloads the add-app interstitial here so that showAddAppAd can find it already loaded
        // on a later tap.
        AdMobManager.getInstance(MainActivity.this).loadInterstitial(MainActivity.this, EnumAdUnitId.APP_ADD_INTERSTITIAL);
    }

    private void initBilling() {
        // The SKU lists must be set before build, which registers this activity as the
        // PayCallback, so onSetupFinished, onPurchased and onFailed arrive here.
        GoogleBillingUtil.setDebug(true);
        GoogleBillingUtil.setSubsSkus(new String[]{"vip_year", "vip_month_one"});
        GoogleBillingUtil.setInAppSkus(new String[]{"vip_virtual_gps", "vip_secret_zone"});
        GoogleBillingUtil.getInstance().addListener(this, new GooglePurchaseListener(GoogleBillingUtil.getInstance(), this)).build(this);
    }

    private void initRecycler() {
        // The adapter starts with no items; onAppsLoaded fills it once the presenter has loaded
        // the apps.
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MainAdapter(R.layout.item_launcher_app, null);
        View footerView = new View(this);
        // A 10 dp blank footer spaces the grid from the ad template that addAdTemplate appends
        // after it.
        footerView.setLayoutParams(new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AsyncExecutor.dpToPx(this, 10)));
        recyclerView.setAdapter(adapter);
        adapter.setFooterView(footerView);
        addAdTemplate();

        // The touch helper runs DragSwipeCallback, which adds the bottom-bar drop targets; passing
        // the helper to enableDragItem lets the adapter start drags from its items.
        ItemDragAndSwipeCallback itemCallBack = new DragSwipeCallback(adapter);
        ItemDragAndSwipeCallback swipeItemCallBack = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(itemCallBack);
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.enableDragItem(touchHelper);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(this, R.dimen.desktop_divider));

        // If registering the listener throws, the error is only printed and grid taps do nothing.
        try {
            setItemClickListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMenu() {
        // The popup anchors on the menu button and uses a light AppCompat theme; the reflective
        // call below makes item icons show.
        popupMenu = new PopupMenu(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light), menuView);
        final Menu menu = popupMenu.getMenu();
        setMenuIconsVisible(menu, true);

        // Each menu item returns true so the click counts as handled.
        menu.add(R.string.kill_all_app)
                .setIcon(R.drawable.ic_speed_up)
                .setOnMenuItemClickListener(item -> {
                    f.h().g();
                    Toast.makeText(MainActivity.this, R.string.speed_up, Toast.LENGTH_SHORT).show();
                    eventTracker.trackEvent(EventTracker.seepUp, "");
                    return true;
                });

        menu.add(getString(R.string.rating))
                .setIcon(R.drawable.ic_rating)
                .setOnMenuItemClickListener(item -> {
                    eventTracker.trackEvent(EventTracker.appRating, "");
                    // Passes false as the last argument, unlike onBackPressed, which shows the
                    // same dialog with true.
                    DialogManager.getInstance().showRatingDialog(MainActivity.instance, MainActivity.instance, false);
                    return true;
                });

        menu.add(getString(R.string.about_us))
                .setIcon(R.drawable.ic_about_us)
                .setOnMenuItemClickListener(item -> {
                    eventTracker.trackEvent(EventTracker.aboutUs, "");
                    ActivityUtils.startActivity(AboutActivity.class);
                    return true;
                });

        menuView.setOnClickListener(v -> {
            popupMenu.show();
            eventTracker.trackEvent(EventTracker.appMenu, "");
        });


        // The upgrade and remove-ads entries open the same StartVip screen and differ only in the
        // tracked event.
        updateView.setOnClickListener(v -> {
            eventTracker.trackEvent(EventTracker.appPro, "");
            ActivityUtils.startActivity(StartVip.class);
        });

        removeAdsView.setOnClickListener(v -> {
            eventTracker.trackEvent(EventTracker.removeAds, "");
            ActivityUtils.startActivity(StartVip.class);
        });
    }

    /**
     * Built at the end of onCreate; it covers the 1.5 second wait before an interstitial is shown.
     */
    BasePopupView loadingPopup;

    /**
     * Opens ListAppActivity either from the ad's dismissal callback or at once when no ad is
     * loaded, so the list never opens behind the ad.
     */
    private void showAddAppAd() {
        InterstitialAd interstitialAd = AdMobManager.getInstance(MainActivity.this).getInterstitial(MainActivity.this, EnumAdUnitId.APP_ADD_INTERSTITIAL, new AdMobManager.InterstitialAdCallback() {
            @Override
            public void onInterstitialDismissed(InterstitialAd ad) {
                ListAppActivity.start(MainActivity.this);
            }
        });

        if (AdMobManager.getInstance(MainActivity.this).checkInterstitialLoaded(interstitialAd)) {
            loadingPopup.show();
            // The handler is created on the click's thread, the main thread, and shows the ad
            // after 1500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingPopup.dismiss();
                    interstitialAd.show();
                }
            }, 1500);
        } else {
            ListAppActivity.start(MainActivity.this);
        }
    }

    private void setItemClickListener() throws Exception {
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // Debounce: if "installPreload" was marked within the last 1300 ms the tap is dropped.
            // Only the add and preload branches mark it, so a tap at 1000 ms after an add tap is
            // ignored, while one at 1400 ms goes through.
            if (Once.beenDone(TimeUnit.MILLISECONDS, 1300, "installPreload")) return;

            AppData data = adapter.getItems().get(position);
            // A tile that is still loading ignores taps, so a second tap cannot start the same
            // work twice.
            if (data.isLoading()) return;

            if (data instanceof AddAppButton) {
                showAddAppAd();
                Once.markDone("installPreload");
                eventTracker.trackEvent(EventTracker.mainClone, "");
            } else if (data instanceof ModifyLocationButton) {
                // markVirtualStart only records the tap time under its own key; this branch does
                // nothing more.
                markVirtualStart(2);
                eventTracker.trackEvent(EventTracker.modifyLocation, "");
            } else if (data instanceof SecretZoneButton) {
                markVirtualStart(3);
                eventTracker.trackEvent(EventTracker.secretZone, "");
            } else if (data instanceof GiftsDay) {
                // A gift tile with no store URL does nothing when tapped.
                if (data.getGoogleUrl() != null)
                    RatingHelper.openUrl(data.getGoogleUrl());
            } else if (data instanceof RemoAds) {
                markVirtualStart(1);
                ActivityUtils.startActivity(StartVip.class);
            } else if (data instanceof PreloadAppButton) {
                if (Once.beenDone(TimeUnit.MILLISECONDS, 1300, "installPreload")) return;
                Once.markDone("installPreload");

                installPreload((PreloadAppButton) data);

            } else {
                // Every tapped cell but the one at position 0 is redrawn before the VIP check.
                if (position != 0) adapter.notifyItemChanged(position);
                // Stops here for a non-VIP tap on a clone whose user id is above 0;
                // checkVipAllowed has already shown the tip dialog.
                if (!checkVipAllowed(data)) return;

                // Same pattern as showAddAppAd: launch, refresh and tracking happen in the
                // dismissal callback when an ad is shown, or inline below when none is loaded.
                InterstitialAd itAd = AdMobManager.getInstance(MainActivity.this).getInterstitial(MainActivity.this, EnumAdUnitId.APP_START_INTERSTITIAL, new AdMobManager.InterstitialAdCallback() {
                    @Override
                    public void onInterstitialDismissed(InterstitialAd interstitialAd) {
                        presenter.launchApp(data);
                        adapter.refreshItem(data);
                        eventTracker.trackEvent(EventTracker.launchPackageName, "_" + data.getPackageName() + ",userId:" + data.getUserId());
                    }
                });
                if (AdMobManager.getInstance(MainActivity.this).checkInterstitialLoaded(itAd)) {
                    loadingPopup.show();
                    new Handler().postDelayed(new ShowAdTask(this, itAd), 1500);
                } else {
                    presenter.launchApp(data);
                    adapter.refreshItem(data);
                    eventTracker.trackEvent(EventTracker.launchPackageName, "_" + data.getPackageName() + ",userId:" + data.getUserId());
                }
            }
        });
    }

    /**
     * Non-static inner class, so run reaches the outer activity's loadingPopup.
     */
    private class ShowAdTask implements Runnable {

        MainActivity activity;
        private InterstitialAd itAd;

        ShowAdTask(MainActivity activity, InterstitialAd ad) {
            this.activity = activity;
            this.itAd = ad;
        }

        @Override
        public void run() {
            loadingPopup.dismiss();
            itAd.show();
        }
    }

    /**
     * Needs onCreate to have set instance before it is called.
     */
    public static void showFreeTrialDialog() {
        DialogManager.getInstance().showFreeTrialDialog(instance, instance);
    }

    /**
     * Runs on the caller's thread; showGmsPrompt's OK button makes the same a(0) call through
     * defer() and reloads the apps afterwards.
     */
    public void installGms() {
        if (!com.lody.virtual.c_2.c()) return;
        if (com.lody.virtual.c_2.b()) return;
        LogUtils.wTag(TAG, "GMS执行安装,请查看log:GmsSupport");
        com.lody.virtual.c_2.a(0);
    }

    /**
     * For non-VIP users every onCreate writes the flag and opens StartVip; the flag is not read in
     * this class.
     */
    public void checkFirstLaunch() {
        if (AppSettings.getInstance().isVirtualVip()) return;
        PrefsStore.put("firstlaunch", true);
        StartVip.start(MainActivity.this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A canceled result or a missing intent adds nothing; otherwise each returned app goes
            // to presenter.addApp in list order.
            if (requestCode == ListAppActivity.REQUEST_CODE) {
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                List<AppInfoLite> appList = data.getParcelableArrayListExtra("va.extra.APP_INFO_LIST");
                if (appList != null) {
                    for (AppInfoLite info : appList) {
                        presenter.addApp(info);
                    }
                }
            } else if ((requestCode == 6) && (resultCode == RESULT_OK)) {
                // With request code 6 a null intent throws here; the catch below only prints it. A
                // missing user_id reads as -1.
                String pkg = data.getStringExtra("pkg");
                int userId = data.getIntExtra("user_id", -1);

                f.h().a(userId, pkg);
                eventTracker.trackEvent(EventTracker.launchPackageName, "_" + pkg + ",userId:" + userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        //每天一次
        if (!Once.beenDone(TimeUnit.DAYS,1, "DailyRating")) {
            DialogManager.getInstance().showRatingDialog(instance, instance, true);
        } else {
            DialogManager.getInstance().showExitCallDialog(instance, instance);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super so the activity opens without a transition animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // The static helpers finishInstance and showFreeTrialDialog and the menu's rating item all
        // use this reference. They need an activity created before they are called.
        instance = this;

        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
        setContentView(R.layout.activity_home);

        eventTracker = EventTracker.getInstance(this);
        handler = new Handler(Looper.getMainLooper());

        // initViews must run first because the other init steps and the menu listeners use the
        // views it finds.
        initViews();
        initRecycler();
        initMenu();
        initBilling();
        new HomeLoader(this);

        presenter.prepare();
        presenter.start();
        checkFirstLaunch();

        // Hides the remove-ads entry whatever initViews decided; this class never makes it visible
        // again.
        removeAdsView.setVisibility(View.GONE);
        // Created last, so the tap handlers that show it assume onCreate has finished.
        loadingPopup = DialogManager.getInstance().showLoadingPopup(MainActivity.this, getString(R.string.dialog_ad_load));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Returns on the first denied result, and when all are granted it does nothing either, so
        // a preload blocked by the permission request must be tapped again.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Removes the RemoAds tile only if onAppsLoaded created one, then drops all header views
        // and hides both top entries.
        if (AppSettings.getInstance().isVirtualVip() || AppSettings.getInstance().isAdsRemoved()) {
            if (remoAds != null) adapter.removeItem(remoAds);
            adapter.removeAllHeaderView();
            removeAdsView.setVisibility(View.GONE);
            updateView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pendingRestart) {
            pendingRestart = false;
            AppSettings.getInstance().isVirtualVip();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the presenter react to the screen going into the background.
        presenter.onStop();
    }

    /**
     * User id 0 always passes; a higher id passes only for VIP users. Example: a non-VIP tap on a
     * clone with user id 1 shows the tip popup and returns false, so neither launch nor settings
     * goes ahead.
     */
    private boolean checkVipAllowed(AppData data) {
        int userId = data.getUserId();
        if (userId > 0 && !AppSettings.getInstance().isVirtualVip()) {
            //非VIP用户的第二空间不执行
            VipTipDialogView vipTipDialogView = new VipTipDialogView(getContext());
            new XPopup.Builder(getContext())
                    .hasShadowBg(true)
                    .autoDismiss(true)
                    .asCustom(vipTipDialogView)
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Within 1300 ms of an earlier mark it returns without marking again, so the window counts
     * from the first tap of a burst.
     */
    private void markVirtualStart(int in) {
        if (Once.beenDone(TimeUnit.MILLISECONDS, 1300, "startVirtualAct")) return;
        Once.markDone("startVirtualAct");
    }

    @Override
    public void onSetupFinished() {
        // An OK code clears the billing-error flag and shows the upgrade entry; any other code
        // hides it and leaves the flag as it was.
        int respCode = GoogleBillingUtil.getInstance().getResponseCode(this);
        if (respCode == BillingClient.BillingResponseCode.OK) {
            AppSettings.getInstance().setBillingError(false);
        }
        if (updateView != null) updateView.setVisibility(respCode != BillingClient.BillingResponseCode.OK ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showGmsPrompt() {
        // Branches on core.r() together with the add-on check: when both hold, it offers the
        // install in a dialog; otherwise it shows the Plugin64 popup.
        VirtualCore core = VirtualCore.J();
        if (core.r() && ShortcutUtils.isAddonInstalled()) {
            if (!com.lody.virtual.c_2.c()) return;
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.text_install_gms)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // The install and its toast run as the deferred task; reloadApps follows
                        // in then so the grid reflects the result.
                        defer()
                                .run(() -> {
                                    com.lody.virtual.c_2.a(0);
                                    if (com.lody.virtual.c_2.b()) {
                                        ToastUtils.showLong(getString(R.string.install_GMS));
                                    } else {
                                        ToastUtils.showLong(getString(R.string.install_fial));
                                    }
                                }).then(v -> {
                            presenter.reloadApps();
                        });
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .setCancelable(false)
                    .show();
        } else {
            Plugin64DialogView plugin64DialogView = new Plugin64DialogView(this, this);
            new XPopup.Builder(this)
                    .hasShadowBg(true)
                    .autoDismiss(true)
                    .asCustom(plugin64DialogView)
                    .show();
        }
    }

    @Override
    public void hideBottomArea() {
        // Resets the offset, then slides the bar down by its own height over 500 ms; both end and
        // cancel set it GONE so it never stays half visible.
        bottomArea.setTranslationY(0);
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomArea, "translationY", 0f, bottomArea.getHeight());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                bottomArea.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public void showBottomArea() {
        // Starts one bar height below its place and slides up to 0 over 500 ms, mirroring
        // hideBottomArea.
        bottomArea.setTranslationY(bottomArea.getHeight());
        bottomArea.setVisibility(View.VISIBLE);
        bottomArea.animate().translationY(0f).setDuration(500).start();
    }



    /**
     * REORDER_TO_FRONT brings a running instance forward instead of stacking a new one; NEW_TASK
     * lets a non-activity context start it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Takes five fixed package names and skips any whose PrefsStore flag is true; markPreloadedApp
     * sets that flag once the app has been added.
     */
    private void preloadApps(List data) {
        boolean preWhatsapp = PrefsStore.get("com.whatsapp", false);
        boolean preFacebook = PrefsStore.get("com.facebook.katana", false);
        boolean preTiktok = PrefsStore.get("com.zhiliaoapp.musically", false);
        boolean preKwai = PrefsStore.get("com.kwai.video", false);
        boolean preMobileLegends = PrefsStore.get("com.mobile.legends", false);
        List appPkgs = new ArrayList();

        if (!preWhatsapp) appPkgs.add("com.whatsapp");
        if (!preFacebook) appPkgs.add("com.facebook.katana");
        if (!preTiktok) appPkgs.add("com.zhiliaoapp.musically");
        if (!preKwai) appPkgs.add("com.kwai.video");
        if (!preMobileLegends) appPkgs.add("com.mobile.legends");

        for (int i = 0; i < appPkgs.size(); i++) {
            AppUtils.AppInfo appInfo = AppUtils.getAppInfo((String) appPkgs.get(i));

            // A name gets no button when VirtualCore's b(name, 0) returns non-null or when the
            // package is not installed on the device, that is when getAppInfo returns null.
            if (VirtualCore.J().b((String) appPkgs.get(i), 0) != null) continue;
            if (appInfo == null) continue;

            PreloadAppButton appButton = new PreloadAppButton(this);
            appButton.setName(getString(R.string.proload) + " " + appInfo.getName());
            appButton.setPackageName(appInfo.getPackageName());
            appButton.setPackagePath(appInfo.getPackagePath());
            appButton.setVersionName(appInfo.getVersionName());
            appButton.setVersionCode(appInfo.getVersionCode());
            appButton.setIcon(appInfo.getIcon());
            appButton.setAppInfo(appInfo);

            // Buttons are appended after the existing items; onAppsLoaded then adds the add-app
            // button after them.
            data.add(appButton);
        }
    }

    /**
     * Only PackageAppData and MultiplePackageAppData items go to the presenter; any other item at
     * that position is ignored.
     */
    private void registerPackageApp(int position) {
        AppData appData = adapter.getItems().get(position);
        if ((appData instanceof PackageAppData) || (appData instanceof MultiplePackageAppData)) {
            presenter.addPackage(appData);
        }
    }

    @Override
    public void showLoading() {
        gearsView.setVisibility(View.VISIBLE);
        gearsView.startAnim();
    }

    @Override
    public void hideLoading() {
        gearsView.setVisibility(View.GONE);
        gearsView.stopAnim();
    }

    /**
     * Fills the first EmptyAppData placeholder in place; only when none exists is the app appended
     * and the grid scrolled to its last adapter row.
     */
    @Override
    public void addAppItem(AppData data) {
        List<AppData> appLists = adapter.getItems();
        boolean replace = false;
        for (int i = 0; i < appLists.size(); i++) {
            AppData appData = appLists.get(i);
            if (appData instanceof EmptyAppData) {
                adapter.replaceItem(i, data);
                replace = true;
                break;
            }
        }
        if (!replace) {
            adapter.addItem(data);
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
        // Runs on both paths, so adding one of the preload packages always records it and reloads
        // the list.
        markPreloadedApp(data);
    }

    @Override
    public void updateAppItem(AppData data) {
        adapter.refreshItem(data);
    }

    @Override
    public void removeAppItem(AppData data) {
        adapter.removeItem(data);
    }

    @Override
    public void setPresenter(AppListContract.HomePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Mutates the list it is given, so the presenter must pass a modifiable list. Order: RemoAds
     * first for non-VIP, then gift tiles, the loaded apps, preload buttons and the add button
     * last.
     */
    @Override
    public void onAppsLoaded(List<AppData> data) {
        AppSettings.getInstance().isVirtualVip();

        if (!AppSettings.getInstance().isVirtualVip()) {
            remoAds = new RemoAds(this);
            data.add(0, remoAds);
        }

        List<AdListBean.Data> result = AppSettings.getInstance().getAdList();
        // Entry 0 of the ad list is skipped, so a list of size 0 or 1 adds no gift tiles.
        if (result != null && (result.size() > 1)) {
            int index = 0;
            for (int i = 1; i < result.size(); i++) {
                // Example with data [RemoAds, A, B] and three ad entries: entry 1 goes to index 1,
                // entry 2 to index 2, giving [RemoAds, g1, g2, A, B]. With empty data the first
                // gift goes to 0 and the next to 1.
                if (!data.isEmpty()) index++;
                AdListBean.Data itemData = result.get(i);
                data.add(index, new GiftsDay(this, itemData.getApkName(), itemData.getIconUrl(), itemData.getGoogleUrl()));
            }
        }
        preloadApps(data);
        data.add(new AddAppButton(MainActivity.this));
        adapter.setItems(data);
        hideLoading();
    }

    @Override
    public void onLoadError(Throwable err) {
        err.printStackTrace();
        hideLoading();
    }


    /**
     * Calls a method declared on the menu's concrete class by reflection; if it is missing the
     * error is printed and the menu shows without icons.
     */
    private static void setMenuIconsVisible(Menu menu, boolean visible) {
        try {
            Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", new Class[]{Boolean.TYPE});
            method.setAccessible(true);
            method.invoke(menu, new Object[]{Boolean.valueOf(visible)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The item is captured when the dialog opens, so Yes deletes that item even if the list
     * changes meanwhile. The position must already exclude header rows.
     */
    private void confirmDeleteApp(int position) {
        final AppData data = adapter.getItems().get(position);
        new AlertDialog.Builder(this)
                .setTitle(R.string.tip_delete)
                .setMessage(getString(R.string.text_delete_app, data.getName()))
                .setPositiveButton(android.R.string.yes, (dlg, wh) -> presenter.deleteApp(data))
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    private void installPreload(PreloadAppButton appData) {
        // Storage permission is asked only when both the device SDK and VirtualCore.J().n() are at
        // least M; after a request the add waits for another tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && VirtualCore.J().n() >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                return;
            }
        }
        // Without the permission gate this adds the preload app through the same presenter.addApp
        // path as apps picked in the list screen.
        presenter.addApp(appData.getAppInfoLite());
    }

    private void markPreloadedApp(AppData data) {
        // Must match the names in preloadApps; only these five trigger a reload and get their flag
        // persisted.
        if (data.getPackageName().equals("com.whatsapp") || data.getPackageName().equals("com.facebook.katana")
                || data.getPackageName().equals("com.zhiliaoapp.musically")
                || data.getPackageName().equals("com.kwai.video") || data.getPackageName().equals("com.mobile.legends")) {
            presenter.reloadApps();
            PrefsStore.put(data.getPackageName(), true);
        }
    }

    @Override
    public void showEngineNotice() {
        // The intent is built before the dialog; the dialog can't be canceled, so its one button,
        // which starts that intent, is the only way out, and start failures are only printed.
        final Intent intent = com.lody.virtual.e.a_2.a(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.engine_notice_title)
                .setMessage(R.string.engine_notice_content)
                .setCancelable(false)
                .setNegativeButton(R.string.engine_notice_btn, (dialog, which) -> {
                    try {
                        startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                })
                .show();
    }

    //ItemDragAndSwipe
    private class DragSwipeCallback extends ItemDragAndSwipeCallback {

        /**
         * The holder being dragged, set in onSelectedChanged and cleared in clearView; only its
         * drop acts on the bottom bar.
         */
        RecyclerView.ViewHolder selectedHolder;
        /**
         * Recomputed on every drag frame in onChildDraw and read once at drop in clearView; at
         * most one of the two is true.
         */
        boolean settingsHover;
        boolean deleteHover;
        /**
         * A scratch buffer for window coordinates, reused so drawing does not allocate on each
         * frame.
         */
        int[] locInts = new int[2];

        public DragSwipeCallback(BaseItemDraggableAdapter adapter) {
            super(adapter);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Undoes the 1.2 scale set in onSelectedChanged before the base class clears the view.
            viewHolder.itemView.setScaleX(1f);
            viewHolder.itemView.setScaleY(1f);
            super.clearView(recyclerView, viewHolder);
            if (selectedHolder == viewHolder) {
                if (bottomArea.getVisibility() == View.VISIBLE) {
                    // The bar hides 200 ms after the drop, and the hover flags set by onChildDraw
                    // decide what the drop does.
                    handler.postDelayed(MainActivity.this::hideBottomArea, 200);
                    List<AppData> list = adapter.getItems();
                    // Adapter positions count header rows while getItems does not; with one
                    // header, adapter position 3 is item 2.
                    int adapterPosition = viewHolder.getAdapterPosition() - adapter.getHeaderLayoutCount();
                    final AppData data = list.get(adapterPosition);

                    if (settingsHover) {
                        if (checkVipAllowed(data)) {
                            presenter.enterAppSetting(data.getUserId(), data.getPackageName());
                            eventTracker.trackEvent(EventTracker.enabled ? EventTracker.shortcutPrefix + data.getPackageName() : EventTracker.shortcutPrefix, "_" + data.getPackageName());
                        }
                    } else if (deleteHover) {
                        confirmDeleteApp(adapterPosition);
                        eventTracker.trackEvent(EventTracker.enabled ? EventTracker.delPrefix + data.getPackageName(): EventTracker.delPrefix, "_" + data.getPackageName());
                    }

                }
                selectedHolder = null;
            }
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            try {
                // An unbound holder has position -1, so the index turns negative, get throws, and
                // the catch falls back to the default flags.
                int adapterPosition = viewHolder.getAdapterPosition() - adapter.getHeaderLayoutCount();
                if (adapter.getItems() == null) {
                    return super.getMovementFlags(recyclerView, viewHolder);
                }
                AppData data = adapter.getItems().get(adapterPosition);
                LogUtils.e("data" + "getName:" + data.getName());
                // Items that can't be reordered get no drag or swipe flags, so the touch helper
                // never picks them up.
                if (!data.canReorder()) {
                    return makeMovementFlags(0, 0);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return super.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if ((actionState == ItemTouchHelper.ACTION_STATE_DRAG) && isCurrentlyActive) {
                // locInts is reused: it first holds the dragged item's window position, which
                // already includes the drag offset that super applied, then the bottom bar's, then
                // the delete area's.
                viewHolder.itemView.getLocationInWindow(locInts);

                int left = locInts[0];
                int top = locInts[1];
                bottomArea.getLocationInWindow(locInts);

                // Counts as over the bar when the dragged tile's top reaches one bar height above
                // the bar's top. Example: bar top 1800 and height 200, so a tile top of 1600 or
                // more counts.
                if (top >= locInts[1] - bottomArea.getHeight()) {
                    deleteAppArea.getLocationInWindow(locInts);
                    // Over the bar, a tile whose left edge is left of the delete area's left edge
                    // targets settings; any other spot targets delete.
                    if (left < locInts[0]) {
                        settingsHover = true;
                        deleteHover = false;
                        enterSettingText.setTextColor(getResources().getColor(R.color.selected_desktop));
                        deleteAppText.setTextColor(getResources().getColor(R.color.unselected_color));
                    } else {
                        settingsHover = false;
                        deleteHover = true;
                        deleteAppText.setTextColor(getResources().getColor(R.color.selected_delete));
                        enterSettingText.setTextColor(getResources().getColor(R.color.unselected_color));
                    }
                } else {
                    settingsHover = deleteHover = false;
                    deleteAppText.setTextColor(getResources().getColor(R.color.unselected_color));
                    enterSettingText.setTextColor(getResources().getColor(R.color.unselected_color));
                }
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // On release this is called with the idle state, which the check skips; only the start
            // of a drag on a new holder scales it and shows the bar.
            if ((actionState == ItemTouchHelper.ACTION_STATE_DRAG) && selectedHolder != viewHolder) {
                selectedHolder = viewHolder;
                viewHolder.itemView.setScaleX(1.2f);
                viewHolder.itemView.setScaleY(1.2f);
                if (bottomArea.getVisibility() == View.GONE) {
                    showBottomArea();
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
    }

    /**
     * Neither purchase callback acts on this screen; VIP state is read again in onRestart.
     */
    @Override
    public void onFailed(int billingResponseCode) {

    }

    @Override
    public void onPurchased() {

    }

    public void onAdReady() {

    }
}
