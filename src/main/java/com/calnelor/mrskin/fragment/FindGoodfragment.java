package com.calnelor.mrskin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.Renladex.BaseEntity;
import com.Renladex.ResponseListener;
import com.Renladex.RetroFitUtil;
import com.calnelor.mrskin.activity.YKWebViewActivity;
import com.calnelor.mrskin.activity.base.ProductSortActivity;
import com.calnelor.mrskin.adapter.Row;
import com.calnelor.mrskin.model.data.YKProduct;
import com.calnelor.mrskin.model.managers.base.YKManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Products of the 找尖货 tab (type 1; subclasses set 2 and 3); inside ProductSortActivity all
 * products. A tap returns the product when the screen was started for result, else opens its page.
 * Also the plain list page of the other lists: load() asks for the items, bind() shows one.
 */
public class FindGoodfragment extends BaseTitleFragment {
    /**
     * Gson needs a TypeToken to keep the element type YKProduct, which erasure would lose.
     */
    protected static final Type PRODUCTS = new TypeToken<ArrayList<YKProduct>>() {}.getType();
    /**
     * Sent as "type" for this tab; subclasses set 2 and 3.
     */
    protected int type = 1;
    /**
     * The items are held as Object so subclasses can show other kinds through bind(). The adapter
     * wraps this same list, so show() refills it in place.
     */
    private final List<Object> items = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void createContent(FrameLayout view) {
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter = new Row.ListAdapter<Object>(getActivity(), items) {
            @Override
            protected void bind(Row row, Object item) {
                FindGoodfragment.this.bind(row, item);
            }
        });
        view.addView(list);
        // The first load starts here, after the list is in place and after the presenters.
        reLoad();
    }

    @Override
    protected void reLoad() {
        showLoading();
        load();
    }

    /** Asks for the items; the answer goes to show() or showErrorView(). */
    protected void load() {
        // Inside ProductSortActivity no type is sent, so all products come back.
        post("product/list", getActivity() instanceof ProductSortActivity ? YKManager.params() : YKManager.params("type", type), PRODUCTS);
    }

    /** Shows a row of item and sets its tap. */
    protected void bind(Row row, Object item) {
        // This cast holds only for products. Subclasses with other items override bind().
        final YKProduct p = (YKProduct) item;
        row.bind(p.getTitle(), null, p.getCover()).itemView.setOnClickListener(v -> {
            Activity activity = getActivity();
            // getCallingActivity() is non-null only when this screen was started for result, such
            // as by the add cell's request 3.
            if (activity.getCallingActivity() != null) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("product", p));
                activity.finish();
            } else {
                Row.open(activity, YKWebViewActivity.class, "url", p.getDescription_url());
            }
        });
    }

    /** Posts params to path through YKManager; data is a list of listType. */
    protected void post(String path, Map<String, ?> params, Type listType) {
        YKManager.<List<?>>post(path, params, listType, null, (result, data) -> {
            if (result.isSucceeded()) {
                // data is the list parsed with listType.
                show(data);
            } else {
                showErrorView();
            }
        });
    }

    /** Runs a RetroFitRequestEngine call whose data is the list. */
    protected <T extends List<?>> void request(Call<BaseEntity<T>> call) {
        new RetroFitUtil<>(getActivity(), call).request(new ResponseListener<T>() {
            @Override
            public void onSuccess(T data) {
                show(data);
            }

            @Override
            public void onFail() {
                showErrorView();
            }
        });
    }

    protected void show(List<?> data) {
        hideLoading();
        // Clearing comes first, so null data shows an empty list rather than the error view.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // The adapter reads items directly, so one notify after the refill is enough.
        adapter.notifyDataSetChanged();
    }
}
