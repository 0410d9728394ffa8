/*
 * Lists the logged-in user's system messages, with pull-to-refresh for newer items and load-more
 * for older ones, both fetched through getDataTopic. The list is kept newest first: refresh asks
 * for items after the first message's send time and puts them in front, while load-more asks for
 * items before the last one and appends them. A send time kept in shared preferences, under a key
 * built from the user id, decides which messages count as new: checkState gives state 1 to each
 * one sent after it. That time is updated when a refresh sends after_time, and again in onPause
 * from the newest message.
 */
package com.calnelor.mrskin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Renladex.ResponseListener;
import com.Renladex.RetroFactory;
import com.Renladex.RetroFitUtil;
import com.irecycleview.IRecyclerView;
import com.irecycleview.OnLoadMoreListener;
import com.irecycleview.OnRefreshListener;
import com.irecycleview.footer.LoadMoreFooterView;
import com.calnelor.mrskin.R;
import com.calnelor.mrskin.adapter.SystemMessageAdapter;
import com.calnelor.mrskin.model.data.SystemMessage;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.util.AppUtil;
import com.calnelor.mrskin.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 系统消息Fragment
 */
public class SystemMessageFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {
    //RecyclerView列表展示控件
    private IRecyclerView iRecyclerView;
    //适配器
    private SystemMessageAdapter systemMessageAdapter;
    //数据集合
    private List<SystemMessage> messages = new ArrayList<>();
    //LoadMore view 上拉更多
    private LoadMoreFooterView loadMoreFooterView;
    //无数据时展示View
    private View noDate;

    /**
     * Filled in onViewCreated only when a user is logged in.
     */
    private String userid = "";
    //保存系统通知最新时间所用的存储键
    private String user_system_after_time = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化View
        View view = inflater.inflate(R.layout.system_message_fragment_layout, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (YKCurrentUserManager.getInstance().isLogin()) {
            userid = YKCurrentUserManager.getInstance().getUser().getId();
            user_system_after_time = "system_after_time" + userid;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving the first message's time makes every message already shown get state 0 on the
        // next check.
        if (messages.size() > 0) {
            //将系统通知的最新时间保存到本地
            long time = messages.get(0).getSend_time();
            AppUtil.getSharedPreferencesEditor(getActivity()).putLong(user_system_after_time, time).commit();
        }
    }

    private void initView(View view) {
        iRecyclerView = (IRecyclerView) view.findViewById(R.id.home_irecyclerview);
        noDate = view.findViewById(R.id.no_data_layout);
        loadMoreFooterView = (LoadMoreFooterView) iRecyclerView.getLoadMoreFooterView();
        iRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        systemMessageAdapter = new SystemMessageAdapter(messages, getActivity(), this);
        iRecyclerView.setOnRefreshListener(this);
        iRecyclerView.setOnLoadMoreListener(this);
        iRecyclerView.setIAdapter(systemMessageAdapter);
        // Starts the spinner; data are fetched only through onRefresh and onLoadMore.
        iRecyclerView.setRefreshing(true);
    }

    /**
     * 加载系统消息通知列表
     */
    public void getDataTopic(long after_time, long before_time) {
        // A time of 0 for either bound leaves that bound out of the request.
        Map<String, String> map = new HashMap<>();
        if (YKCurrentUserManager.getInstance().isLogin()) {
            if (after_time > 0) {
                map.put("after_time", String.valueOf(after_time));
                // The stored time moves to after_time before the reply is checked, so only
                // messages newer than the current first one are marked new. Example: stored 100,
                // first shown 150; refresh stores 150, and replies sent at 170 and 160 both get
                // state 1.
                AppUtil.getSharedPreferencesEditor(getActivity()).putLong(user_system_after_time, after_time).commit();
            }
            if (before_time > 0) {
                map.put("before_time", String.valueOf(before_time));
            }
            map.put("authtoken", YKCurrentUserManager.getInstance().getUser().getAuth());
            RequestBody requestBody = RetroFactory.getIstance().getrequestBody(map);
            new RetroFitUtil<>(getActivity(), RetroFactory.getIstance().getStringService().getSystemMessageList(requestBody)).
                    request(new ResponseListener<List<SystemMessage>>() {
                        @Override
                        public void onSuccess(List<SystemMessage> o) {
                            // The reply can arrive after the fragment has left its activity;
                            // returning then keeps it from touching views and preferences.
                            if (getActivity() == null) {
                                return;
                            }
                            iRecyclerView.setRefreshing(false);
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                            if (o != null && o.size() > 0) {
                                noDate.setVisibility(View.GONE);
                                checkState(o);
                                // On a refresh the reply list takes the old messages behind it and
                                // becomes the field, so the adapter gets the new list object;
                                // older pages are appended to the existing list instead.
                                if (after_time > 0) {
                                    if (o.size() > 0) {
                                        o.addAll(messages);
                                    }
                                    messages = o;
                                } else {
                                    messages.addAll(o);
                                }
                                systemMessageAdapter.setData(messages);
                            } else if (messages.size() == 0) {
                                noDate.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFail() {
                            if (getActivity() == null) {
                                return;
                            }
                            iRecyclerView.setRefreshing(false);
                            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                        }
                    });
        } else {
            // Without a user nothing is asked for, so the spinner and the footer stop at once.
            iRecyclerView.setRefreshing(false);
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        }
    }

    /**
     * Compares each send time with the stored one: later gives state 1, equal or earlier gives 0.
     * With nothing stored the default 0 marks every message with a positive send time as 1.
     */
    private void checkState(List<SystemMessage> messages) {
        long lasttime = AppUtil.getSharedPreferences(getActivity()).getLong(user_system_after_time, 0);
        for (SystemMessage data : messages) {
            if (data.getSend_time() > lasttime) {
                data.setState(1);
            } else {
                data.setState(0);
            }
        }


    }

    @Override
    public void onLoadMore() {
        // Nothing is asked for unless the footer allows loading and the adapter has items, which
        // the next step relies on to read a last message.
        if (loadMoreFooterView.canLoadMore() && systemMessageAdapter.getItemCount() > 0) {
            loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
            if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                // The oldest shown message's time becomes before_time, which asks for the messages
                // older than it.
                long before_time = messages.get(messages.size() - 1).getSend_time();
                getDataTopic(0, before_time);
            } else {
                // The reset is posted so it runs after the current callback returns.
                iRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    }
                });
                Toast.makeText(getActivity(), R.string.intent_no, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
        if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.intent_no, Toast.LENGTH_SHORT).show();
            iRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    iRecyclerView.setRefreshing(false);
                }
            });
            return;
        }
        long aftertime;
        // With messages listed, only those after the first one are asked for; with none,
        // after_time 0 leaves the bound out and asks for the latest page.
        if (messages.size() > 0) {
            aftertime = messages.get(0).getSend_time();
        } else if (messages.size() == 0) {
            aftertime = 0;
        } else {
            aftertime = AppUtil.getSharedPreferences(getActivity()).getLong(user_system_after_time, 0);
        }
        getDataTopic(aftertime, 0);
    }
}
