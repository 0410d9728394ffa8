// Stand-in for android.support.v4.app.FragmentActivity (not served by Maven Central): an Activity that forwards its lifecycle to its fragments.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    private final FragmentManager mFragments = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments reach the view-created state here without any onCreate or onActivityCreated
        // call, which the support library makes and this stub lacks.
        mFragments.dispatch(2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatch(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.dispatch(4);
    }

    @Override
    protected void onPause() {
        mFragments.dispatch(3);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFragments.dispatch(2);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFragments.dispatch(0);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (Fragment f : mFragments.getFragments()) f.onLowMemory();
    }
}
