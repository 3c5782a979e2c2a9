/*
 * Shows a list of items fetched from the /tweet/likes_List endpoint for the cached logged-in user,
 * with pull-down refresh and a back button. onCreate reads the cached user and creates the backing
 * list before initViews runs. initViews wires the refresh listener and the adapter, then issues
 * the first request, and each later pull from the top repeats that same request. The adapter and
 * the request callback share the models list: a successful response clears and refills it in
 * place, then notifies the adapter. Tapping an author opens either the user's own detail page or
 * another user's, passing along the author's head URL, token and name.
 */
package com.lanberen.itooth.activity.discover;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lanberen.itooth.R;
import com.lanberen.itooth.adapter.DiscoverAdapter;
import com.lanberen.itooth.adapter.UserDynamicAdapter;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.model.DynamicModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.network.OKHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class UserDynamicActivity extends BaseActivity {
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;

    @BindView(R.id.dynamic_swipy)
    SwipyRefreshLayout dynamic_swipy;
    @BindView(R.id.dynamic_rv)
    RecyclerView dynamic_rv;

    UserDynamicAdapter adapter;
    /**
     * Backing list shared with the adapter. It is only cleared and refilled, never replaced, so
     * the adapter always sees the same instance.
     */
    ArrayList<DynamicModel.ItemsBean> models;

    LoginUserModel userModel;

    @Override
    public int initContentView() {
        return R.layout.activity_userdynamic;
    }

    @Override
    public String pageName() {
        return "UserDynamicActivity";
    }

    @Override
    public int setStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setDark(this);
        super.onCreate(savedInstanceState);
        // Reads the cached user from ACache under the key user; the field is null when nothing is
        // cached there.
        userModel=ACache.get(this).getAsObject("user")==null?null:(LoginUserModel)ACache.get(this).getAsObject("user");
        // Must exist before initViews, which hands this list to the adapter.
        models=new ArrayList<>();
        initViews();
    }

    private void initViews() {
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setText("@我");
        nav_title.setTextColor(Color.parseColor("#333333"));

        // Only a pull in the TOP direction reloads the list; any other direction is ignored, so
        // there is no paging.
        dynamic_swipy.setOnRefreshListener((direction)->{
            if (direction==SwipyRefreshLayoutDirection.TOP) {
                tweet_likes_List();
            }
        });
        dynamic_rv.setHasFixedSize(true);
        dynamic_rv.setLayoutManager(new LinearLayoutManager(this));
        // Of the OperateListener callbacks, only goToUserDetail does anything on this screen; all
        // the others are empty.
        adapter=new UserDynamicAdapter(models, this, new DiscoverAdapter.OperateListener() {
            @Override
            public void support(int position) {
            }

            @Override
            public void openImage(int position, int choicePostion) {
            }

            @Override
            public void goToDiscoverDetail(int position) {
            }

            @Override
            public void goToUserDetail(int position) {
                Intent intent=new Intent();
                // Compares the item's author token with the logged-in user's token. A match routes
                // to MyDetailActivity, and anything else routes to UserDetailActivity.
                if (models.get(position).getAuthorToken().equals(userModel.getUser().getUserToken())) {
                    intent.setClass(UserDynamicActivity.this, MyDetailActivity.class);
                }
                else {
                    intent.setClass(UserDynamicActivity.this, UserDetailActivity.class);
                }
                Bundle bundle=new Bundle();
                // The detail pages take a DiscoverListModel author bean under the key author, so
                // the three fields are copied into one from the DynamicModel item.
                DiscoverListModel.ItemsBean.AuthorBean bean=new DiscoverListModel.ItemsBean.AuthorBean();
                bean.setHeadurl(models.get(position).getHeadurl());
                bean.setAuthorToken(models.get(position).getAuthorToken());
                bean.setName(models.get(position).getName());
                bundle.putSerializable("author", bean);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1021);
            }

            @Override
            public void more(int position) {
            }

            @Override
            public void sendComment(int position) {
            }

            @Override
            public void group(DiscoverListModel.ItemsBean.GroupBean groupBean) {
            }
        });
        dynamic_rv.setAdapter(adapter);

        tweet_likes_List();
    }

    private void tweet_likes_List() {
        HashMap<String, String> params=new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/tweet/likes_List", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String s) {
                // Only a result code of 1 replaces the list. The clear happens inside the check,
                // so any other response leaves the old items on screen.
                if (JsonParse.getResult(s)==1) {
                    models.clear();
                    DynamicModel model=JsonParse.getModelValue(s, DynamicModel.class);
                    models.addAll(model.getItems());
                    adapter.notifyDataSetChanged();
                    dynamic_swipy.setRefreshing(false);
                }
            }

            @Override
            public void onError() {
                // On a network failure only the refresh spinner is stopped, and the current items
                // stay.
                dynamic_swipy.setRefreshing(false);
            }
        });
    }

    @OnClick(R.id.nav_left_image)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
        }
    }
}
