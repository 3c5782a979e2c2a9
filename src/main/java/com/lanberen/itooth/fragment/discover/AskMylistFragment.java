/*
 * Shows the signed-in user's own consultations: answered ones first, then unanswered ones, with
 * the first item of each group flagged so the adapter can mark where the group begins. One POST,
 * carrying the cached user token, returns the full set, so every load clears and rebuilds the
 * list. A swipe in either direction or any ReplayBean event on the default EventBus triggers a
 * load. The fragment registers with EventBus in onViewCreated and unregisters in onDestroyView,
 * one pair per view. Without a cached user, it shows the no-data label and sends no request.
 */
package com.lanberen.itooth.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.discover.AskSendActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.adapter.AskAdapter;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.AskMyListModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AskMylistFragment extends BaseFragment {
    @BindView(R.id.askmylist_swipy)
    SwipyRefreshLayout askmylist_swipy;
    @BindView(R.id.askmylist_rv)
    RecyclerView askmylist_rv;
    @BindView(R.id.askmylist_nodata)
    TextView askmylist_nodata;

    /**
     * This list is shared with AskAdapter and holds ReplayBean items from both groups.
     */
    ArrayList<Object> models;

    AskAdapter adapter;

    LoginUserModel userModel;

    @Override
    public int initContentView() {
        return R.layout.fragment_askmylist;
    }

    @Override
    public String pageName() {
        return "AskMylistFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        models=new ArrayList<>();
        // The cached user is read once, so a login made while this view exists is not picked up.
        userModel=ACache.get(getActivity()).getAsObject("user")==null?null:(LoginUserModel)ACache.get(getActivity()).getAsObject("user");

        initViews();
        // Registration comes after initViews so that an event arriving early finds the list and
        // swipe views ready.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        askmylist_rv.setHasFixedSize(true);
        askmylist_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new AskAdapter(getActivity(), models);
        askmylist_rv.setAdapter(adapter);

        // Both swipe directions do the same full reload, because this list has no paging.
        askmylist_swipy.setOnRefreshListener((SwipyRefreshLayoutDirection direction) -> consult_myConsult());
        askmylist_swipy.post(() -> {
            askmylist_swipy.setRefreshing(true);
            consult_myConsult();
        });
    }

    /**
     * 我得提问
     */
    private void consult_myConsult() {
        // With no user there is no token, so the request is skipped and only the empty state is
        // shown.
        if (userModel == null) {
            askmylist_swipy.setRefreshing(false);
            askmylist_nodata.setVisibility(View.VISIBLE);
        } else {
            HashMap<String, String> params = new HashMap<>();
            // The token goes both in the form fields and alongside the common header map built by
            // CommonUtils.
            params.put("userToken", userModel.getUser().getUserToken());
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/consult/myConsult", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
                        @Override
                        public void onSuccess(String string) {
                            // Each response holds the complete list, so old rows are dropped
                            // before both groups are added.
                            models.clear();
                            AskMyListModel model = JsonParse.getModelValue(string,AskMyListModel.class);
                            List<AskMyListModel.ReplayBean> replayBeenList = model.getReplay();
                            // Example: with 2 answered and 3 unanswered items, models holds 5
                            // entries, and indices 0 and 2 are flagged as group starts.
                            if (replayBeenList.size() > 0) {
                                replayBeenList.get(0).setFirst(true);
                            }
                            models.addAll(replayBeenList);
                            // Unanswered entries use the same ReplayBean type, which lets both
                            // groups share one list and one adapter.
                            List<AskMyListModel.ReplayBean> unreplayBeanList = model.getUnreplay();
                            if (unreplayBeanList.size() > 0) {
                                unreplayBeanList.get(0).setFirst(true);
                            }
                            models.addAll(unreplayBeanList);
                            adapter.notifyDataSetChanged();
                            // The label reflects the combined count, so it shows only when both
                            // groups are empty.
                            if (models.size() == 0) {
                                askmylist_nodata.setVisibility(View.VISIBLE);
                            } else {
                                askmylist_nodata.setVisibility(View.GONE);
                            }
                            askmylist_swipy.setRefreshing(false);
                        }

                        @Override
                        public void onError() {
                            // On failure the label is shown, but models is not cleared, so rows
                            // from an earlier load stay in the list.
                            askmylist_swipy.setRefreshing(false);
                            askmylist_nodata.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @OnClick({R.id.askmylist_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.askmylist_add:
                // The choice uses userModel as read in onViewCreated.
                if (userModel==null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), AskSendActivity.class));
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register call in onViewCreated. Without it, the default EventBus would
        // keep calling this fragment after its views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any posted ReplayBean triggers a full reload and its fields are ignored. MainThread delivery
     * lets the handler touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(AskMyListModel.ReplayBean model) {
        askmylist_swipy.setRefreshing(true);
        consult_myConsult();
    }
}
