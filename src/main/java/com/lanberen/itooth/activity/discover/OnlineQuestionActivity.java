/*
 * Shows a chat-style feedback conversation between the current user and "iite", kept both in a
 * local database and on a server. A token identifies the user: it comes from the cached login user
 * or, failing that, from a pseudo ID. On start, the token's stored messages load oldest first, and
 * a greeting is seeded if there are none. Server messages are then fetched and appended. The
 * models list is shared by the adapter, addMessage and both network callbacks, so every change is
 * followed by notifyDataSetChanged and a scroll to the last row.
 */
package com.lanberen.itooth.activity.discover;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lanberen.itooth.R;
import com.lanberen.itooth.adapter.FeedBackAdapter;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.db.DatabaseHelper;
import com.lanberen.itooth.model.FeedBackDBModel;
import com.lanberen.itooth.model.FeedBackModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.network.OKHttpHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在线提问
 */
public class OnlineQuestionActivity extends BaseActivity {

    @BindView(R.id.nav_top_layout)
    View nav_top_layout;

    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;

    @BindView(R.id.nav_title)
    TextView nav_title;

    @BindView(R.id.feedback_edit)
    EditText feedback_edit;

    @BindView(R.id.feedback_listview)
    ListView feedback_listview;

    /**
     * The token serves as belongUser on every stored row, as fromUser on the user's own messages,
     * and as userToken when fetching.
     */
    String token="";

    FeedBackAdapter adapter;

    ArrayList<FeedBackDBModel> models;

    DatabaseHelper databaseHelper;

    /**
     * This flag lives only as long as this activity instance, so the automatic reply appears after
     * the first send each time the screen is opened.
     */
    boolean isAutoAnswer=false;

    @Override
    public int initContentView() {
        return R.layout.activity_onlinequestion;
    }

    @Override
    public String pageName() {
        return "OnlineQuestionActivity";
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
        databaseHelper= DatabaseHelper.getInstance(this);
        // If no "user" object is cached, the token falls back to CommonUtils.getUniquePsuedoID, so
        // anonymous feedback is still grouped under one key.
        LoginUserModel userModel=ACache.get(this).getAsObject("user")==null?null:(LoginUserModel) ACache.get(this).getAsObject("user");
        if (userModel==null) {
            token= CommonUtils.getUniquePsuedoID();
        }
        else {
            token=userModel.getUser().getUserToken();
        }
        // The list must exist before initViews, which fills it and then hands the same instance to
        // the adapter.
        models=new ArrayList<>();
        initViews();
    }

    private void initViews() {
        nav_top_layout.setVisibility(View.GONE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setText(getResources().getString(R.string.cncyclopedias_title0));
        nav_title.setTextColor(Color.parseColor("#333333"));
        // 首先读取本地数据库中该用户的记录
        QueryBuilder<FeedBackDBModel, Integer> builder=databaseHelper.getFeedBackDBModels().queryBuilder();
        // Ordering is ascending so the oldest message is first and the newest ends up at the
        // bottom of the list.
        builder.orderBy("postTime", true);
        Where<FeedBackDBModel, Integer> where=builder.where();
        try {
            where.eq("belongUser", token);
            // If the query throws, the error is only printed and the list stays empty, which leads
            // to the greeting being seeded.
            models.addAll(where.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The greeting is added as a message from "iite" and also written to the database, so it
        // is loaded on later visits instead of being re-added.
        if (models.size()==0) {
            // 自己添加一条消息
            addMessage(getResources().getString(R.string.discover_onlinequestion_first), "iite", token);
        }
        adapter=new FeedBackAdapter(this, models);
        feedback_listview.setAdapter(adapter);
        // The list is never empty here because of the greeting, so size()-1 selects the newest
        // row.
        feedback_listview.setSelection(models.size()-1);
        // The fetch starts only after the adapter is set, because its success callback notifies
        // that adapter.
        feedback_get();
    }

    private void addMessage(String content, String fromUser, String toUser) {
        FeedBackDBModel model=new FeedBackDBModel();
        model.setBelongUser(token);
        model.setContent(content);
        model.setFromUser(fromUser);
        model.setToUser(toUser);
        // 需要生成时间戳
        model.setPostTime(System.currentTimeMillis()+"");
        try {
            // A failed insert is only printed, and the message is still added to the in-memory
            // list. The caller must call notifyDataSetChanged, since this method does not.
            databaseHelper.getDao(FeedBackDBModel.class).create(model);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        models.add(model);
    }

    @OnClick({R.id.nav_left_image, R.id.feedback_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.feedback_commit:
                // Only an exactly empty text is ignored; whitespace-only input is sent.
                if (!feedback_edit.getText().toString().equals("")) {
                    String content=feedback_edit.getText().toString();
                    // 添加自己的反馈
                    addMessage(content, token, "iite");
                    // The canned reply is inserted right after the user's first message in this
                    // instance and is never sent to the server.
                    if (!isAutoAnswer) {
                        isAutoAnswer=true;
                        addMessage(getResources().getString(R.string.discover_onlinequestion_feedback), "iite", token);
                    }
                    adapter.notifyDataSetChanged();
                    feedback_listview.setSelection(models.size() - 1);
                    feedback_edit.setText("");
                    // 提交到服务器
                    feedback_post(content);
                }
                break;
        }
    }

    private void feedback_post(String content) {
        HashMap<String, String> params=new HashMap<>();
        params.put("fromUser", token);
        params.put("toUser", "iite");
        params.put("content", content);
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/feedback/post", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                Log.d("OnlineQuestionActivity", "feedback posted");
            }

            @Override
            public void onError() {

            }
        });
    }

    private void feedback_get() {
        HashMap<String, String> params=new HashMap<>();
        params.put("userToken", token);
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/feedback/get", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                List<FeedBackModel> tempModels=JsonParse.getModelListValue(string, FeedBackModel.class);
                // Each returned item is appended after the rows loaded locally and inserted as a
                // new database row, with no matching against rows already present.
                for (int i=0;i<tempModels.size();i++) {
                    FeedBackDBModel dbModel=new FeedBackDBModel();
                    dbModel.setPostTime(tempModels.get(i).getPostTime()+"");
                    dbModel.setFromUser(tempModels.get(i).getFromUser());
                    dbModel.setToUser(tempModels.get(i).getToUser());
                    dbModel.setContent(tempModels.get(i).getContent());
                    dbModel.setBelongUser(token);
                    models.add(dbModel);
                    // 存入数据库
                    try {
                        databaseHelper.getDao(FeedBackDBModel.class).create(dbModel);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is notified once after the loop; onError leaves the list unchanged.
                adapter.notifyDataSetChanged();
                feedback_listview.setSelection(models.size()-1);
            }

            @Override
            public void onError() {

            }
        });
    }
}
