/*
 * Lists the logged-in user's tasks for today, each with its title, its reward and whether it is
 * done. load uses its own RetroFitUtil request instead of the inherited helpers, so the answer can
 * be unwrapped to its tasks list before show. A failure shows the error view instead.
 */
package com.calnelor.mrskin.fragment;

import com.Renladex.ResponseListener;
import com.Renladex.RetroFactory;
import com.Renladex.RetroFitUtil;
import com.calnelor.mrskin.IView.IReloadView;
import com.calnelor.mrskin.adapter.Row;
import com.calnelor.mrskin.model.TodayTaskInfo;
import com.calnelor.mrskin.model.managers.YKCurrentUserManager;
import com.calnelor.mrskin.model.managers.base.YKManager;

/**
 * Today's U-coin tasks of the user: title, reward and whether done.
 */
public class UTaskFragment extends FindGoodfragment implements IReloadView {

    @Override
    protected void load() {
        RetroFactory factory = RetroFactory.getIstance();
        // getUser returns null when nobody is logged in, so getId would throw; this page must only
        // load after login.
        String userId = YKCurrentUserManager.getInstance().getUser().getId();
        new RetroFitUtil<>(getActivity(), factory.getStringService().getTodayTaskInfo(
                factory.getrequestBody(YKManager.params("user_id", userId)))).request(new ResponseListener<TodayTaskInfo>() {
            @Override
            public void onSuccess(TodayTaskInfo info) {
                // A null answer passes null on to show rather than an empty list.
                show(info == null ? null : info.tasks);
            }

            @Override
            public void onFail() {
                showErrorView();
            }
        });
    }

    @Override
    protected void bind(Row row, Object item) {
        TodayTaskInfo.Task t = (TodayTaskInfo.Task) item;
        // money 5 with done 1 gives "+5优币  已完成"; any done value other than 1 shows 未完成.
        row.bind(t.title, "+" + t.money + "优币  " + (t.done == 1 ? "已完成" : "未完成"), null);
    }

    @Override
    public void reLoadView() {
        reLoad();
    }
}
