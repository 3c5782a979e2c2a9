/*
 * Shows the user's groups and other groups in one list under two sticky section headers, loaded by
 * a POST to the group list endpoint and kept current by EventBus events. onViewCreated reads the
 * cached user, builds the list views and registers on the bus, which onDestroyView undoes. The
 * load and all three handlers change the same models list in place, then notify the adapter of a
 * full change.
 */
package com.lanberen.itooth.fragment.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.lanberen.itooth.R;
import com.lanberen.itooth.adapter.MyGroupAdapter;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.model.DiscoverStateModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.MyGroupModel;
import com.lanberen.itooth.network.OKHttpHelper;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGroupFragment extends BaseFragment {

    @BindView(R.id.mygroup_swipy)
    SwipyRefreshLayout mygroup_swipy;
    @BindView(R.id.mygroup_rv)
    RecyclerView mygroup_rv;

    MyGroupAdapter adapter;
    /**
     * Handed to the adapter in initViews; loads and the join or leave handler keep id 1 entries
     * ahead of id 2 entries.
     */
    ArrayList<MyGroupModel.MyGroupBean> models;

    /**
     * Null when nothing is cached under "user"; requests then send an empty token.
     */
    LoginUserModel userModel;

    @Override
    public int initContentView() {
        return R.layout.fragment_mygroup;
    }

    @Override
    public String pageName() {
        return "MyGroupFragment";
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userModel= ACache.get(getActivity()).getAsObject("user")==null?null:(LoginUserModel) ACache.get(getActivity()).getAsObject("user");

        models=new ArrayList<>();
        initViews();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        mygroup_rv.setHasFixedSize(true);
        mygroup_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new MyGroupAdapter(getActivity(), models, userModel);
        mygroup_rv.setAdapter(adapter);
        final StickyRecyclerHeadersDecoration headersDecor=new StickyRecyclerHeadersDecoration(adapter);
        mygroup_rv.addItemDecoration(headersDecor);
        // The sticky header decoration caches headers, so each full data change clears them to be
        // rebuilt for the new sections.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });

        // A pull from either edge reloads the whole list.
        mygroup_swipy.setOnRefreshListener(direction -> {
            tweet_group_groupList();
        });
        mygroup_swipy.post(() -> tweet_group_groupList());
    }

    /**
     * 获取所有小组列表
     */
    private void tweet_group_groupList() {
        HashMap<String, String> params=new HashMap<>();
        params.put("userToken", userModel==null?"":userModel.getUser().getUserToken());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/group/groupList", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // The spinner stops on success and on error; a result other than 1 leaves the old
                // list shown.
                mygroup_swipy.setRefreshing(false);
                if (JsonParse.getResult(string)==1) {
                    models.clear();
                    MyGroupModel temp = JsonParse.getModelValue(string, MyGroupModel.class);
                    for (MyGroupModel.MyGroupBean myGroupBean : temp.getMyGroup()) {
                        // Own groups are tagged id 1 with the first section title and added first,
                        // and other groups follow with id 2, so each section stays contiguous.
                        myGroupBean.setId(1);
                        myGroupBean.setTitle("我的小组");
                        models.add(myGroupBean);
                    }
                    for (MyGroupModel.MyGroupBean myGroupBean: temp.getOtherGroup()) {
                        myGroupBean.setId(2);
                        myGroupBean.setTitle("可能感兴趣的小组");
                        models.add(myGroupBean);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                mygroup_swipy.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Paired with the register in onViewCreated, so no event reaches this fragment after its
        // view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 退出小组或者加入小组之后的通知
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(MyGroupModel.MyGroupBean bean) {
        // No break: if several entries share the group id, the last one found is moved.
        MyGroupModel.MyGroupBean changeBean=null;
        for (MyGroupModel.MyGroupBean model:models) {
            if (model.getGroupId()==bean.getGroupId()) {
                changeBean=model;
            }
        }
        // With no match the list is unchanged but the adapter is still notified.
        if (changeBean!=null) {
            models.remove(changeBean);
            // 加入小组
            if (bean.isJoin()) {
                // Joining turns, for example, a count of 5 into 6 and moves the entry to index 0,
                // the top of the first section.
                changeBean.setMemberCount(changeBean.getMemberCount()+1);
                changeBean.setId(1);
                changeBean.setTitle("我的小组");
                models.add(0, changeBean);
            }
            // 退出小组
            else {
                // Leaving lowers the count by one and appends the entry at the end, inside the id
                // 2 section.
                changeBean.setMemberCount(changeBean.getMemberCount()-1);
                changeBean.setId(2);
                changeBean.setTitle("可能感兴趣的小组");
                models.add(changeBean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除话题后接收通知刷新
     * @param model
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(DiscoverStateModel model) {
        // Only status 3 is handled; any other status changes nothing and skips the notify.
        if (model.getStatue()==3) {
            for (MyGroupModel.MyGroupBean myGroupBean : models) {
                // Topics without a group are skipped; every entry whose group id matches loses one
                // from its tweet count.
                if (model.getBean().getGroup()!=null&&model.getBean().getGroup().getGroupId()==myGroupBean.getGroupId()) {
                    myGroupBean.setTweetCount(myGroupBean.getTweetCount()-1);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 发表话题后接收通知刷新
     * @param model
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(DiscoverListModel.ItemsBean model) {
        // A group id of 0 leaves all counts alone and skips the notify.
        if (model.getGroup().getGroupId()!=0) {
            for (MyGroupModel.MyGroupBean myGroupBean : models) {
                if (myGroupBean.getGroupId() == model.getGroup().getGroupId()) {
                    myGroupBean.setTweetCount(myGroupBean.getTweetCount() + 1);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
