package com.calnelor.mrskin.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.mrskin.R;
import com.calnelor.mrskin.presenter.BasePresenter;

import java.util.List;

/**
 * A page whose content sits in a container under a full-screen loading view and an error view
 * (a tap on it retries through reLoad()). The presenters are made before the content.
 */
public abstract class BaseTitleFragment extends Fragment {
    private View loadingView, errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        FrameLayout content = new FrameLayout(context);
        // The add order sets the stacking: content at the bottom, then the error view, then
        // loading on top.
        root.addView(content);
        TextView error = new TextView(context);
        error.setText("加载失败，点击重试");
        error.setGravity(Gravity.CENTER);
        error.setBackgroundColor(Color.WHITE);
        error.setVisibility(View.GONE);
        error.setOnClickListener(v -> {
            // The error view hides before reLoad() so the content and progress show again.
            errorView.setVisibility(View.GONE);
            reLoad();
        });
        root.addView(errorView = error);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Presenters come before createContent() because content may start loading at once, as
        // FindGoodfragment does. The returned values are not kept.
        createPresenter();
        createPresenters();
        createContent(content);
        return root;
    }

    /** Loads the page again (retry of the error view). */
    protected abstract void reLoad();

    /** Puts the page's views into the content container. */
    protected abstract void createContent(FrameLayout view);

    /** The page's presenter; none by default. */
    protected BasePresenter createPresenter() {
        return null;
    }

    /** The page's presenters; none by default. */
    protected List createPresenters() {
        return null;
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    protected void showNetErrorToast() {
        // Only a toast; the loading and error views stay as they are.
        Toast.makeText(getActivity(), R.string.intent_no, Toast.LENGTH_SHORT).show();
    }

    protected void showErrorView() {
        // Loading hides first so the progress bar does not stay over the error view.
        hideLoading();
        errorView.setVisibility(View.VISIBLE);
    }
}
