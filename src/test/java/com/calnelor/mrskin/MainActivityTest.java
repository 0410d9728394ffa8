/*
 * Checks MainActivity's fragment switching without a server. At start the home fragment is shown
 * and no fragment is tagged 发现 yet. toFoundFragment adds and shows FoundFragment while hiding
 * home. toProductLibrary hides the found page, shows the product library and moves its ViewPager
 * to the given index.
 */
package com.calnelor.mrskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.calnelor.mrskin.fragment.FoundFragment;
import com.calnelor.mrskin.fragment.HomeWaterfallFragment;
import com.calnelor.mrskin.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeAndSwitchesPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment home = fm.findFragmentByTag("首页");
        assertTrue(home instanceof HomeWaterfallFragment);
        assertFalse(home.isHidden());
        // The found page is created only on the first switch to it.
        assertNull(fm.findFragmentByTag("发现"));

        activity.toFoundFragment(2);
        assertTrue(home.isHidden());
        Fragment found = fm.findFragmentByTag("发现");
        assertTrue(found instanceof FoundFragment);
        assertFalse(found.isHidden());

        activity.toProductLibrary(1);
        // Hidden fragments stay in the manager, so the same instance is checked again after the
        // next switch.
        assertTrue(found.isHidden());
        Fragment library = fm.findFragmentByTag("产品库");
        assertFalse(library.isHidden());
        ViewPager pager = (ViewPager) library.getView().findViewById(R.id.library_vp_view);
        assertEquals(1, pager.getCurrentItem());
    }
}
