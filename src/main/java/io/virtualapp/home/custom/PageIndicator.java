/*
 * Draws one dot per ViewPager page and moves the highlight when a page is selected. The
 * constructor builds every dot up front at 12dp square with 4dp side margins, marks the starting
 * page, and keeps the views in a list whose order matches the page order. Of the three listener
 * callbacks, only onPageSelected does anything: it gives the chosen dot the selected drawable and
 * every other dot the unselected one. The two drawables are loaded once and shared by all dots.
 */
package io.virtualapp.home.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;

import io.virtualapp.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicator implements ViewPager.OnPageChangeListener {

    private List<ImageView> indicators = new ArrayList<>();
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;

    public PageIndicator(Context context, LinearLayout indicatorLayout, int pageCount, int initialIndex) {

        int size = dpToPx(12);

        selectedDrawable = ContextCompat.getDrawable(context, R.drawable.shape_indicator);
        unselectedDrawable = ContextCompat.getDrawable(context, R.drawable.shape_indicator_disable);

        // One LayoutParams object is shared by every dot, so all dots get the same 12dp size and
        // 4dp left and right margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = dpToPx(4);
        layoutParams.rightMargin = dpToPx(4);
        layoutParams.width = size;
        layoutParams.height = size;

        for (int i = 0; i < pageCount; i++) {
            ImageView child = new ImageView(context);
            // An initialIndex outside 0 to pageCount-1 leaves every dot unselected until the first
            // page change.
            if (i == initialIndex) {
                child.setImageDrawable(selectedDrawable);
            } else {
                child.setImageDrawable(unselectedDrawable);
            }
            indicatorLayout.addView(child, layoutParams);
            indicators.add(child);

        }
    }

    private int dpToPx(float dp) {
        return ConvertUtils.dp2px(dp);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        int count = indicators.size();
        for (int i = 0; i < count; i++) {

            if (position == i) {
                // Each call repaints every dot, so the highlight stays correct however far the
                // pager jumps in one step.
                indicators.get(position).setImageDrawable(selectedDrawable);

            } else {
                indicators.get(i).setImageDrawable(unselectedDrawable);

            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
