/*
 * Hosts five pages behind a bottom bar built in code from TABS, one TextView per title. page
 * creates each fragment the first time it is needed and keeps it in pages. toFoundFragment hides
 * the current page, then either adds the chosen one or shows it again, and recolors the bar.
 * Fragment tags are the tab titles, so the titles must stay unique.
 */
package com.calnelor.mrskin.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;
import com.calnelor.mrskin.fragment.FoundFragment;
import com.calnelor.mrskin.fragment.HomeWaterfallFragment;
import com.calnelor.mrskin.fragment.ProductLibraryFragment;
import com.calnelor.mrskin.fragment.RecommendFragment;
import com.calnelor.mrskin.fragment.SystemMessageFragment;

/**
 * Launcher: one page at a time, chosen in the bottom bar. Each page is made and added the first
 * time it is shown, then hidden and shown again.
 */
public class MainActivity extends BaseActivity {
    /**
     * The position of each title is the page index that page(i) builds for it.
     */
    private static final String[] TABS = {"首页", "推荐", "发现", "产品库", "消息"};
    private final Fragment[] pages = new Fragment[TABS.length];
    private LinearLayout tabs;
    /**
     * -1 means no page is shown yet, so the first switch hides nothing.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = (LinearLayout) findViewById(R.id.main_tabs);
        for (int i = 0; i < TABS.length; i++) {
            final int page = i;
            TextView tab = new TextView(this);
            tab.setText(TABS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toFoundFragment(page);
                }
            });
            // Width 0 with weight 1 gives all five tabs the same width.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        toFoundFragment(0);
    }

    /** Shows page i (0 home, 1 recommend, 2 found, 3 product library, 4 messages). */
    public void toFoundFragment(int i) {
        // Tapping the tab already shown does nothing.
        if (i == current) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (current >= 0) ft.hide(pages[current]);
        // The first visit adds the fragment under tag TABS[i]; later visits only unhide the cached
        // instance.
        if (fm.findFragmentByTag(TABS[i]) == null) {
            ft.add(R.id.main_container, page(i), TABS[i]);
        } else {
            ft.show(pages[i]);
        }
        ft.commit();
        // The chosen tab turns red and every other one gray.
        for (int k = 0; k < TABS.length; k++) {
            ((TextView) tabs.getChildAt(k)).setTextColor(k == i ? Color.RED : Color.GRAY);
        }
        // Saved after the commit so the next switch knows which page to hide.
        current = i;
    }

    /** Shows the product library on its tab i (0 找尖货, 1 评新品, 2 抢试用). */
    public void toProductLibrary(int i) {
        ((ProductLibraryFragment) page(3)).setCurrentTab(i);
        // page(3) creates the library if needed before this call adds it; if page 3 is already
        // shown, the switch returns early, but the tab is still changed.
        toFoundFragment(3);
    }

    private Fragment page(int i) {
        if (pages[i] == null) {
            switch (i) {
                case 0: pages[i] = new HomeWaterfallFragment(); break;
                case 1: pages[i] = new RecommendFragment(); break;
                case 2: pages[i] = new FoundFragment(); break;
                case 3: pages[i] = new ProductLibraryFragment(); break;
                // Any index other than 0 to 3 gives the messages page.
                default: pages[i] = new SystemMessageFragment(); break;
            }
        }
        return pages[i];
    }
}
