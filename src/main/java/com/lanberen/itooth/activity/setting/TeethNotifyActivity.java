/*
 * Keeps an editable list of tooth reminders in memory, shows it in a swipe-menu list, and hands
 * add and edit work to TeethNotifyAddActivity through activity results. initDate must run before
 * initViews, because the empty label, the adapter and the delete handler all read the models list
 * it sets. Request code 1010 appends the returned reminder and 1011 replaces the one at the
 * returned position. Swipe delete removes by row position, and each change is followed by
 * notifyDataSetChanged on the list the adapter holds.
 */
package com.lanberen.itooth.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanberen.itooth.MyApplication;
import com.lanberen.itooth.R;
import com.lanberen.itooth.adapter.TeethNotifyAdapter;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.TeethNotifyModel;

import java.util.ArrayList;

/**
 * Tooth reminder list: loads the reminders cached under "teethNotify", lets the user add, edit and
 * swipe-delete them, and writes the list back when the activity pauses or is destroyed.
 */
public class TeethNotifyActivity extends BaseActivity {
    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_right_image)
    ImageView nav_right_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.teethnotify_lv)
    SwipeMenuListView teethnotify_lv;
    @BindView(R.id.teethnotify_empty)
    TextView teethnotify_empty;

    /**
     * Built after the delete handler is registered; the handler uses it only when a swipe item is
     * clicked, by which time it is assigned.
     */
    TeethNotifyAdapter adapter;

    /**
     * Changes live only in this list until onPause or onDestroy saves it.
     */
    ArrayList<TeethNotifyModel> models;

    @Override
    public int initContentView() {
        return R.layout.activity_teethnotify;
    }

    @Override
    public String pageName() {
        return "TeethNotifyActivity";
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
        initDate();
        initViews();
    }

    private void initDate() {
        // The cached object is cast without a check; when nothing is cached under the key the list
        // starts empty rather than null, so later size and add calls work.
        models=(ArrayList<TeethNotifyModel>) ACache.get(this).getAsObject("teethNotify");
        if (models==null) models=new ArrayList<>();
    }

    private void initViews() {
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setText(getResources().getString(R.string.teethnotify_title));
        nav_title.setTextColor(Color.parseColor("#333333"));
        nav_right_image.setImageResource(R.mipmap.ic_babycenter_add);
        nav_right_image.setVisibility(View.VISIBLE);

        if (models.size()==0) {
            teethnotify_empty.setVisibility(View.VISIBLE);
        }
        else {
            teethnotify_empty.setVisibility(View.GONE);
        }

        // Each row gets one 80dp red delete item, so 0 is the only index the click handler
        // receives.
        SwipeMenuCreator swipeMenuCreator=new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建“删除”项
                SwipeMenuItem localMenuItem = new SwipeMenuItem(getApplicationContext());
                localMenuItem.setBackground(new ColorDrawable(Color.rgb(0xEF, 0x59,
                        0x51)));
                localMenuItem.setWidth(CommonUtils.dp2px(TeethNotifyActivity.this, 80));
                localMenuItem.setTitle(getResources().getString(R.string.teethnotify_delete));
                localMenuItem.setTitleSize(14);
                localMenuItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(localMenuItem);
            }
        };
        teethnotify_lv.setMenuCreator(swipeMenuCreator);
        // 侧滑菜单点击：删除对应项
        teethnotify_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        models.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                }
                // The empty label is rechecked after any menu click, so deleting the last reminder
                // shows it again.
                if (models.size()==0) {
                    teethnotify_empty.setVisibility(View.VISIBLE);
                }
                else {
                    teethnotify_empty.setVisibility(View.GONE);
                }
                return false;
            }
        });

        adapter=new TeethNotifyAdapter(this, models, new TeethNotifyAdapter.OnPositionChiceListener() {
            @Override
            public void positionChoice(int position) {
                Intent intent=new Intent(TeethNotifyActivity.this, TeethNotifyAddActivity.class);
                Bundle bundle = new Bundle();
                // The row's model and index go to the edit screen; the result must carry the index
                // under "choicePosition", which onActivityResult uses for the replace.
                bundle.putSerializable("choice", models.get(position));
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1011);
            }
        });
        teethnotify_lv.setAdapter(adapter);
    }

    @OnClick({R.id.nav_left_image, R.id.nav_right_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_right_image:
                Intent intent=new Intent(this, TeethNotifyAddActivity.class);
                // Code 1010 marks a new reminder, which onActivityResult appends.
                startActivityForResult(intent, 1010);
                break;
            case R.id.nav_left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both saves lock on MyApplication.class, so they don't overlap other code that writes the
        // cache under that lock; onPause also runs when TeethNotifyAddActivity opens, so the list
        // is saved before each add or edit.
        synchronized (MyApplication.class) {
            ACache.get(this).put("teethNotify", models);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves again on destroy, storing the same list object as the last onPause.
        synchronized (MyApplication.class) {
            ACache.get(this).put("teethNotify", models);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled add or edit, change nothing; with
        // RESULT_OK the extras are read without a null check.
        if (resultCode==RESULT_OK&&requestCode==1010) {
            TeethNotifyModel teethNotifyModel= (TeethNotifyModel) data.getExtras().getSerializable("choice");
            models.add(teethNotifyModel);
            adapter.notifyDataSetChanged();

            // A new reminder always makes the list non-empty, so the label is hidden without a
            // size check.
            teethnotify_empty.setVisibility(View.GONE);
        }
        else if (resultCode==RESULT_OK&&requestCode==1011) {
            int choicePosition=data.getExtras().getInt("choicePosition");
            TeethNotifyModel teethNotifyModel= (TeethNotifyModel) data.getExtras().getSerializable("choice");
            // Replaces in place, so the row keeps its position and the count is unchanged, which
            // leaves the empty label as it was.
            models.set(choicePosition, teethNotifyModel);
            adapter.notifyDataSetChanged();
        }
    }
}
