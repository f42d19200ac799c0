/*
 * Shows an introduction carousel of four fixed feature pages in a ViewPager, with a row of
 * indicator dots and an upgrade button. onCreate builds the fragment list, reads the requested
 * start page from the launching intent, and only then sets up the pager, because the adapter reads
 * that list. The upgrade button opens FeatureUpgradeActivity, logs a tap event and closes this
 * screen. A PageIndicator attached to the pager keeps the dots in step with the visible page.
 */
package io.virtualapp.home.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;

import io.virtualapp.R;
import io.virtualapp.abs.BaseFragment;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.ui.EventTracker;
import io.virtualapp.home.custom.fragment.AdsFreeFragment;
import io.virtualapp.home.custom.fragment.MoreProfessionalFragment;
import io.virtualapp.home.custom.fragment.MultiFragment;
import io.virtualapp.home.custom.fragment.SecurityLockFragment;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends VActivity {

    /**
     * Intent extra key the caller uses to choose which page opens first; a missing extra means
     * page 0.
     */
    public static String INTRODUCTION_INDEX_KEY = "INTRODUCTION_INDEX";

    private int startIndex = 0;

    private EventTracker eventTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        eventTracker = EventTracker.getInstance(this);

        initFragments();
        startIndex = getIntent().getIntExtra(INTRODUCTION_INDEX_KEY, 0);

        setupPager();

        eventTracker.trackEvent(EventTracker.introduction, "");
    }

    private List<BaseFragment> fragments;

    /**
     * Page order here fixes the indices that INTRODUCTION_INDEX refers to: 0 multi, 1 ads-free, 2
     * security lock, 3 more professional.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new MultiFragment());
        fragments.add(new AdsFreeFragment());
        fragments.add(new SecurityLockFragment());
        fragments.add(new MoreProfessionalFragment());
    }

    /**
     * Hands out the prebuilt fragment instances from the activity's list, so the page count is
     * always that list's size.
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {

        FragmentAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }

    private void setupPager() {
        ViewPager pager = findViewById(R.id.viewpager);
        View btnUpgrade = findViewById(R.id.btnUpgrade);
        // Going to the upgrade page closes the introduction, so leaving the upgrade page does not
        // return here.
        btnUpgrade.setOnClickListener(view -> {
            ActivityUtils.startActivity(FeatureUpgradeActivity.class);
            eventTracker.trackEvent(EventTracker.updateBtn, "");
            finish();

        });
        LinearLayout indicator = findViewById(R.id.indicator);

        pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        // Index 4 has no page of its own among the four (indices 0 to 3), so it opens the security
        // lock page at index 2.
        if (startIndex == 4) {
            pager.setCurrentItem(2);
        } else {
            pager.setCurrentItem(startIndex);
        }
        // Highlight the page actually shown, not the raw requested index
        pager.addOnPageChangeListener(new PageIndicator(this, indicator, fragments.size(), pager.getCurrentItem()));
    }
}
