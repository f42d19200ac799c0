/*
 * Drives the draggable home grid of app tiles on top of BaseItemDraggableAdapter, keeping its own
 * reference to the item list it was given. The helper methods add, remove, replace, move and
 * redraw tiles by working on that list and calling the base adapter's data methods. convert fills
 * each tile: an icon from a URL (marked with an ad badge) or from a local drawable, the name, a
 * first-open dot, a VIP label, a space number for multi-user clones, and a progress animation
 * while the app is loading.
 */
package io.virtualapp.home.custom;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.virtualapp.App;
import io.virtualapp.R;
import io.virtualapp.abs.ui.AsyncExecutor;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.MultiplePackageAppData;
import io.virtualapp.widgets.LabelView;
import io.virtualapp.widgets.LauncherIconView;

import java.util.List;

public class MainAdapter extends BaseItemDraggableAdapter<AppData, BaseViewHolder> {


    /**
     * The same list object passed to the base adapter and later to setItems, so changes here and
     * in the base adapter's data line up.
     */
    private List<AppData> items;

    public MainAdapter(int layoutResId, @Nullable List<AppData> data) {
        super(layoutResId, data);
        this.items = data;
    }

    public List<AppData> getItems() {
        return items;
    }

    public void refreshItem(AppData item) {
        // Lookup uses indexOf, that is equals(); an item not in the list is ignored and nothing is
        // redrawn.
        int pos = items.indexOf(item);
        if (pos >= 0) {
            refreshNotifyItemChanged(pos);
        }
    }
    public void removeItem(AppData data) {
        if (items.remove(data)) {
            setNewData(items);
        }
    }

    public void addItem(AppData data) {
        // Inserts before the current last tile rather than at the end: with 5 items the new one
        // lands at index 4 and the old last tile moves to 5.
        addData(items.size() - 1, data);
    }

    public void replaceItem(int position, AppData data) {
        setData(position, data);
    }

    public void setItems(List<AppData> appData) {
        items = appData;
        setNewData(appData);
    }

    public void moveItem(int from, int to) {
        // The item is read before removal, because after remove(from) the indices past from shift
        // down by one.
        AppData item = items.get(from);
        remove(from);
        addData(to, item);
    }

    private void animateLoading(LauncherIconView iconView) {

        // Shows 40% right away, then after a 300 ms pause on a background thread moves to 100% in
        // the callback.
        iconView.setProgress(40, true);
        AsyncExecutor.getInstance()
                .run(() -> {
                    try {
                        Thread.sleep(300L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                })
                .then((result) -> iconView.setProgress(100, true));
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, AppData item) {

        // Nothing is bound until a list has been supplied.
        if (items == null) return;

        // Tiles with a remote icon URL are treated as ads: Glide loads the image and the ad badge
        // is shown; otherwise the app's own drawable is used and the badge is hidden.
        if (item.getIconUrl() != null) {
            Glide.with(App.getApp()).load(item.getIconUrl()) .into((ImageView) helper.getView(R.id.item_app_icon));
            helper.getView(R.id.item_app_ad).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.item_app_ad).setVisibility(View.GONE);
            helper.setImageDrawable(R.id.item_app_icon, item.getIcon());
        }
        helper.setText(R.id.item_app_name, item.getName());

        // The first-open dot stays hidden while the app is still loading, even if it has never
        // been opened.
        helper.setVisible(R.id.item_first_open_dot, item.isFirstOpen() && !item.isLoading());
        LabelView labelView = helper.getView(R.id.item_app_clone_vip);
        // Only the text is set here; whether the label shows is decided just below from isVip().
        if (item.isVip) {
            labelView.setText("VIP");
        }

        labelView.setVisibility(item.isVip() ? View.VISIBLE : View.GONE);

        if (item instanceof MultiplePackageAppData) {
            MultiplePackageAppData multipleItem = (MultiplePackageAppData) item;
            helper.setVisible(R.id.item_app_space_idx, true);

            labelView = helper.getView(R.id.item_app_space_idx);
            // Clone spaces are numbered from 1 for display, so userId 0 shows as "1" and userId 2
            // as "3".
            labelView.setText(String.valueOf(multipleItem.userId + 1));
        } else {
            helper.setVisible(R.id.item_app_space_idx, false);
        }

        LauncherIconView iconView = helper.getView(R.id.item_app_icon);
        if (item.isLoading()) {
            animateLoading(iconView);
        } else {
            // Tiles that are not loading are set straight to full progress without animation,
            // which also resets recycled views that were animating.
            iconView.setProgress(100, false);
        }
    }
}
