/*
 * Checks the four-page introduction. The dot indicator must follow the current page, the upgrade
 * button must open FeatureUpgradeActivity and close the introduction, and the index extra must
 * choose the starting page.
 */
package io.virtualapp.home.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.virtualapp.R;
import io.virtualapp.TestSupport;

/** The introduction pages, their indicator, the start index and the upgrade button. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** The one indicator dot showing the selected drawable. */
    static int selected(Activity a) {
        LinearLayout dots = a.findViewById(R.id.indicator);
        assertEquals(4, dots.getChildCount());
        int found = -1;
        for (int i = 0; i < 4; i++) {
            // A dot counts as selected when its drawable was inflated from shape_indicator. A
            // second match fails the assert, so at most one dot is selected, and -1 means none is.
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.shape_indicator) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void pagesAndUpgrade() {
        IntroductionActivity a = Robolectric.setupActivity(IntroductionActivity.class);
        ViewPager pager = a.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // A plain start selects page 0, and moving the pager to page 3 moves the selected dot with
        // it.
        assertEquals(0, selected(a));
        pager.setCurrentItem(3);
        assertEquals(3, selected(a));
        a.findViewById(R.id.btnUpgrade).performClick();
        assertEquals(FeatureUpgradeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening the upgrade page also finishes the introduction.
        assertTrue(a.isFinishing());
    }

    @Test
    public void index4ShowsPage2() {
        // An index of 4 opens page 2, so the extra's value is mapped to a page rather than used as
        // a page number.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroductionActivity.class)
                .putExtra(IntroductionActivity.INTRODUCTION_INDEX_KEY, 4);
        IntroductionActivity a = Robolectric.buildActivity(IntroductionActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(2, selected(a));
    }
}
