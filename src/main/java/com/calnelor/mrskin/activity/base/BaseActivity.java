package com.calnelor.mrskin.activity.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Renladex.BaseEntity;
import com.Renladex.ResponseListener;
import com.Renladex.RetroFitUtil;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.util.AppUtil;

import java.util.List;

import retrofit2.Call;

/**
 * Base screen: the content sits under a title bar that stays hidden until a title setter is
 * used, with a loading view and a network error view laid over it.
 */
public class BaseActivity extends FragmentActivity {
    private static final int PERMISSION_REQUEST = 100;
    protected boolean isLoading;
    protected TextView activity_sub_title;
    private View titleBar, loadingView, errorView;
    private TextView titleView;
    private ImageView returnBtn;
    private FrameLayout content;
    private OnBooleanListener permissionListener;

    public interface OnBooleanListener {
        void onClick(boolean bln);
    }

    public interface Shown<T> {
        void show(T data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super directly because the overridden setContentView adds into content, which
        // doesn't exist until this layout is set.
        super.setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.base_title_bar);
        titleView = (TextView) findViewById(R.id.base_title);
        activity_sub_title = (TextView) findViewById(R.id.activity_right_title);
        returnBtn = (ImageView) findViewById(R.id.base_return_btn);
        content = (FrameLayout) findViewById(R.id.base_content);
        loadingView = findViewById(R.id.base_loading);
        errorView = findViewById(R.id.base_error);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated against content without attaching, so the FrameLayout's layout params apply
        // before the view is added.
        setContentView(getLayoutInflater().inflate(layoutResID, content, false));
    }

    @Override
    public void setContentView(View view) {
        // Subclasses must call this after super.onCreate, while content is still null before that.
        // Each call adds another view and never removes one. Index 0 puts the view below content's
        // other children.
        content.addView(view, 0);
    }

    /** Retry of the error view; subclasses load their data again and call super. */
    protected void reLoad() {
        errorView.setVisibility(View.GONE);
    }

    /** The screen's presenters; none by default. */
    protected List createPresenters() {
        // Subclasses return their presenters. Null means there are none.
        return null;
    }

    /** Sets up the error view (retry = reLoad()) and shows it when there is no network. */
    public void setNetErrorView() {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reLoad();
            }
        });
        // Checked only when this runs. Losing the network later doesn't show the view.
        errorView.setVisibility(AppUtil.isNetworkAvailable(this) ? View.GONE : View.VISIBLE);
    }

    public void showLoading() {
        // isLoading lets subclasses skip starting a second load while one is running.
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        isLoading = false;
        loadingView.setVisibility(View.GONE);
    }

    /** Runs call under the loading view; its data goes to shown, a failure shows the network error toast. */
    protected <T> void load(Call<BaseEntity<T>> call, final Shown<T> shown) {
        showLoading();
        new RetroFitUtil<>(this, call).request(new ResponseListener<T>() {
            @Override
            public void onSuccess(T data) {
                // The overlay goes away before the data is shown, so a throw in shown still leaves
                // it hidden.
                hideLoading();
                shown.show(data);
            }

            @Override
            public void onFail() {
                hideLoading();
                // A failed load only shows a toast. The error view stays as it was.
                showNetErrorToast();
            }
        });
    }

    public void showNetErrorToast() {
        Toast.makeText(this, R.string.intent_no, Toast.LENGTH_SHORT).show();
    }

    public void setActivityTitle(int stringRes) {
        setActivityTitle(getString(stringRes));
    }

    public void setActivityTitle(CharSequence title) {
        titleView.setText(title);
        // Any title setter makes the bar visible, because it starts hidden.
        titleBar.setVisibility(View.VISIBLE);
    }

    public void setTitleBG(int colorRes) {
        titleBar.setBackgroundResource(colorRes);
        titleBar.setVisibility(View.VISIBLE);
    }

    /** Colour of the title and the right sub-title. */
    public void setMTitleColor(int colorValue) {
        titleView.setTextColor(colorValue);
        activity_sub_title.setTextColor(colorValue);
    }

    public void setSubTitle(int stringRes) {
        activity_sub_title.setText(stringRes);
        titleBar.setVisibility(View.VISIBLE);
    }

    /** Shows the return icon; a tap finishes the screen. */
    public void setReturnBtn(int drawableRes) {
        returnBtn.setImageResource(drawableRes);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setVisibility(View.VISIBLE);
    }

    /** Answers at once when the permission is held, otherwise after asking the user. */
    public void onPermissionRequests(String permission, OnBooleanListener listener) {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onClick(true);
        } else {
            // Only one request is tracked. A second one before the answer replaces this listener,
            // which is then never called.
            permissionListener = listener;
            requestPermissions(new String[]{permission}, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST && permissionListener != null) {
            // Empty results, as when the request is interrupted, count as denied.
            permissionListener.onClick(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            // Cleared so a later result can't answer this listener twice.
            permissionListener = null;
        }
    }
}
