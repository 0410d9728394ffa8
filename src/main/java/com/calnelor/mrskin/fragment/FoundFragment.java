/*
 * Builds a ListView over a HomeAdapter2 that starts empty. It then asks YKRecommendationManager
 * for today's topics and shows either the topics or an error toast. Registering with
 * FollowSynchronize in onCreateView and unregistering in onDestroy lets followState() rebind the
 * rows while the fragment lives.
 */
package com.calnelor.mrskin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.calnelor.mrskin.IView.IReloadFollow;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.adapter.HomeAdapter2;
import com.calnelor.mrskin.model.data.HomeTopic;
import com.calnelor.mrskin.model.managers.YKRecommendationManager;
import com.calnelor.mrskin.util.FollowSynchronize;

import java.util.ArrayList;

/**
 * The found page: today's topics, loaded when the page is made; rows are bound again (follow
 * buttons included) when a follow state changes.
 */
public class FoundFragment extends Fragment implements IReloadFollow {
    private HomeAdapter2 adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new HomeAdapter2(new ArrayList<HomeTopic>(), getActivity());
        list.setAdapter(adapter);
        YKRecommendationManager.getInstance().requestTodayTopicList((result, topics) -> {
            if (result.isSucceeded()) {
                adapter.update(topics, true);
            } else {
                Toast.makeText(list.getContext(), R.string.intent_error, Toast.LENGTH_SHORT).show();
            }
        });
        FollowSynchronize.getFollowSynchronize().addList(this);
        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addList, so FollowSynchronize stops calling followState on a destroyed
        // fragment.
        FollowSynchronize.getFollowSynchronize().removeList(this);
    }

    @Override
    public void followState() {
        // Rebinds the shown rows from the same data, so their follow buttons reflect the new
        // state.
        adapter.notifyDataSetChanged();
    }
}
