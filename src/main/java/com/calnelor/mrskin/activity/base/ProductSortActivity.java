package com.calnelor.mrskin.activity.base;

import android.os.Bundle;

import com.calnelor.mrskin.R;
import com.calnelor.mrskin.fragment.FindGoodfragment;

/**
 * All products, listed by a FindGoodfragment; started for result, a tapped product comes back as
 * extra "product".
 */
public class ProductSortActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("全部产品");
        setReturnBtn(R.drawable.return_btn);
        // The list fills base_content directly, in place of setContentView.
        getSupportFragmentManager().beginTransaction().add(R.id.base_content, new FindGoodfragment()).commit();
    }
}
