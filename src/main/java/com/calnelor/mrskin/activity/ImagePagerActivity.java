/*
 * Lets the user page through gallery images at full size and toggle which are picked, under a
 * limit of 9 shared with the images chosen before this screen. The adapter builds one ImageView
 * per path through Glide and, in setPrimaryItem, keeps current in step with the visible page.
 * show() then redraws the page index, the toggle and the continue button from current, selectlist
 * and size. Back, the back icon and continue all go through finishWith, so each of these exits
 * returns the edited selection.
 */
package com.calnelor.mrskin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.sticker.util.BitmapUtils;

import java.util.ArrayList;

/**
 * Full-size pager over the gallery ("imagelist", opened at "current_item") with a select toggle;
 * together with the "size" images chosen earlier at most 9 can be picked. Back returns RESULT_OK
 * and the continue button 125, both with the whole new selection as "selectlist".
 */
public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Paths indexed by pager position; show() and onClick read the entry at current.
     */
    private ArrayList<String> imagelist;
    private ArrayList<String> selectlist;
    /**
     * Images picked earlier; they count toward the limit but are not in selectlist.
     */
    private int size;
    private int current;
    private TextView indexTv, selectTv, okTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        imagelist = getIntent().getStringArrayListExtra("imagelist");
        // A copy: the caller's list changes only through the returned result.
        selectlist = new ArrayList<>(getIntent().getStringArrayListExtra("selectlist"));
        // Defaults to 0, so without the extra only selectlist counts.
        size = getIntent().getIntExtra("size", 0);
        current = getIntent().getIntExtra("current_item", 0);
        indexTv = (TextView) findViewById(R.id.image_pager_index);
        selectTv = (TextView) findViewById(R.id.image_pager_select);
        okTv = (TextView) findViewById(R.id.image_pager_ok);
        findViewById(R.id.image_pager_back).setOnClickListener(this);
        selectTv.setOnClickListener(this);
        okTv.setOnClickListener(this);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imagelist.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ImagePagerActivity.this);
                Glide.with(ImagePagerActivity.this).load(imagelist.get(position)).into(iv);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // The pager calls this on layout and scroll as well as on page change; show() only
                // redraws, so repeats are harmless.
                current = position;
                show();
            }
        });
        // Jumps to the requested page without a scroll animation.
        pager.setCurrentItem(current, false);
        // Fills the views at once instead of waiting for the pager's first setPrimaryItem.
        show();
    }

    /** Page number, the current image's selected state and the continue button's count. */
    private void show() {
        indexTv.setText((current + 1) + "/" + imagelist.size());
        // Matching is by path string equality.
        boolean selected = selectlist.contains(imagelist.get(current));
        selectTv.setSelected(selected);
        selectTv.setText(selected ? "已选" : "选择");
        // With size 2 and three selected the button reads "继续(5/9)" and is enabled; with 0 and
        // none it is disabled.
        int count = size + selectlist.size();
        okTv.setEnabled(count > 0);
        okTv.setText(count > 0 ? "继续(" + count + "/9)" : "继续");
        okTv.setTextColor(getResources().getColor(count > 0 ? R.color.red_f30 : R.color.location_city_gps));
    }

    @Override
    public void onClick(View v) {
        if (v == selectTv) {
            String path = imagelist.get(current);
            // Deselecting always works, even at the limit.
            if (selectlist.contains(path)) {
                selectlist.remove(path);
            } else if (size + selectlist.size() >= 9) {
                Toast.makeText(this, "最多选择9张", Toast.LENGTH_SHORT).show();
            } else if (!BitmapUtils.canEdit(path)) {
                Toast.makeText(this, "图片尺寸过小，请重新选择！", Toast.LENGTH_SHORT).show();
            } else {
                selectlist.add(path);
            }
            // Runs after every branch so the toggle and the count match selectlist.
            show();
        } else if (v == okTv) {
            // A code other than RESULT_OK lets the caller tell continue apart from back.
            finishWith(125);
        } else {
            // The back icon is the only other view with this listener.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen closes only through finishWith with a result set.
        finishWith(RESULT_OK);
    }

    private void finishWith(int resultCode) {
        // The result holds the whole list, removals included.
        setResult(resultCode, new Intent().putStringArrayListExtra("selectlist", selectlist));
        finish();
    }
}
