/*
 * Runs the screen for composing and publishing a post made of text and up to nine pictures, with
 * an emoji panel that takes turns with the soft keyboard. Picked pictures go into realImages, and
 * images mirrors them for the grid plus a trailing empty-string cell used for adding more.
 * Publishing runs as one Rx chain on the io scheduler. It uploads each picture in order, feeding
 * each returned imgToken into the next upload, then posts the text with the last token. When a
 * groupId extra is nonzero, the toggle for public or private posts is hidden, the group endpoint
 * is used, and the created item is returned to the caller; otherwise an EventBus event is posted.
 */
package com.lanberen.itooth.activity.discover;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.adapter.AddDiscoverAdapter;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.other.EmojiFragment;
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.model.DiscoverStateModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.UploadImageModel;
import com.lanberen.module_emoji.EmojiconEditText;
import com.lanberen.module_emoji.EmojiconHandler;
import com.rg.module_image.photopicker.PhotoPickerActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddDiscoverActivity extends BaseActivity {

    private static final String TAG = "AddDiscoverActivity";

    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;

    @BindView(R.id.nav_title)
    TextView nav_title;

    @BindView(R.id.nav_right_text)
    TextView nav_right_text;

    @BindView(R.id.adddiscover_panel_root)
    KPSwitchFSPanelLinearLayout adddiscover_panel_root;

    @BindView(R.id.adddiscover_emoji)
    ImageView adddiscover_emoji;

    @BindView(R.id.adddiscover_edit)
    EmojiconEditText adddiscover_edit;

    //图像
    @BindView(R.id.adddiscover_grid)
    GridView adddiscover_grid;
    /**
     * Backs the grid adapter: the chosen paths in order, plus an empty-string placeholder at the
     * end while fewer than nine are chosen, so adapter positions of real pictures match realImages
     * indices.
     */
    ArrayList<String> images;
    //实际添加到九宫格的真实图像
    ArrayList<String> realImages;
    /**
     * Holds a reference to images itself, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    AddDiscoverAdapter adapter;

    @BindView(R.id.adddiscover_open)
    TextView adddiscover_open;
    /**
     * Flipped by each tap on adddiscover_open; true while the locked label is shown. Publishing
     * reads the label text, not this flag.
     */
    boolean isOpen=false;

    @BindView(R.id.adddiscover_vp)
    ViewPager adddiscover_vp;
    ArrayList<BaseFragment> emojiFragments;
    /**
     * Updated from the io thread during uploads. As a field it keeps its value after a failed
     * publish, so a retry's first upload sends the token from the earlier attempt.
     */
    String imgToken="";

    LoginUserModel userModel;

    /**
     * Asked for together before the photo picker opens; the picker is started only from the grant
     * callback.
     */
    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @Override
    public int initContentView() {
        return R.layout.activity_adddiscover;
    }

    @Override
    public String pageName() {
        return "AddDiscoverActivity";
    }

    @Override
    public int setStatusBarColor() {
        return 0;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setDark(this);

        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // userModel is null when no "user" object is cached; publishing reads it without a null
        // check.
        this.userModel=ACache.get(this).getAsObject("user")==null?null:(LoginUserModel)ACache.get(this).getAsObject("user");

        // The lists must exist before initViews, because the adapter, listeners and pager all
        // capture them.
        images=new ArrayList<>();
        realImages=new ArrayList<>();
        emojiFragments=new ArrayList<>();
        initViews();
    }

    private void initViews() {
        nav_left_image.setImageResource(R.mipmap.ic_close);
        nav_title.setText("发布动态");
        nav_title.setTextColor(Color.parseColor("#333333"));
        nav_right_text.setVisibility(View.VISIBLE);
        nav_right_text.setText("发送");
        nav_right_text.setTextColor(getResources().getColor(R.color.text_gray));

        KeyboardUtil.attach(this, adddiscover_panel_root);
        // Links the emoji button to the panel so a tap swaps between panel and keyboard. The icon
        // always shows the mode the next tap switches to.
        KPSwitchConflictUtil.attach(adddiscover_panel_root, adddiscover_emoji, adddiscover_edit,
                switchToPanel -> {
                    if (switchToPanel) {//切换到表情面板
                        adddiscover_edit.clearFocus();
                        adddiscover_emoji.setImageResource(R.mipmap.ic_adddiscover_keyboard);
                    } else {
                        adddiscover_edit.requestFocus();
                        adddiscover_emoji.setImageResource(R.mipmap.ic_adddiscover_emoji);
                    }
                });
        // Returning false lets the edit text still handle the touch, so the cursor moves normally.
        // Switching to the keyboard on release also resets the icon.
        adddiscover_edit.setOnTouchListener((view, event)-> {
            Log.d(TAG, "initViews: 7777");
            if (event.getAction()==MotionEvent.ACTION_UP) {
                adddiscover_emoji.setImageResource(R.mipmap.ic_adddiscover_emoji);
                KPSwitchConflictUtil.showKeyboard(adddiscover_panel_root, adddiscover_edit);
            }
            return false;
        });
        // Touching the grid closes both panel and keyboard first, so the keyboard does not cover
        // the pictures being tapped.
        adddiscover_grid.setOnTouchListener((view, motionEvent)-> {
            if (motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
                Log.d(TAG, "initViews: 8888");
                KPSwitchConflictUtil.hidePanelAndKeyboard(adddiscover_panel_root);
                adddiscover_emoji.setImageResource(R.mipmap.ic_adddiscover_emoji);
            }
            return false;
        });

        adapter=new AddDiscoverAdapter(images, this, new AddDiscoverAdapter.ImageOperateListener() {
            @Override
            public void openImage(int i) {
            }
            @Override
            public void deleteImage(int i) {
                // Works because the placeholder cell is always last, so position i of a real
                // picture is also its index in realImages.
                deleteRealImage(realImages.get(i));
                changeRightTextColor();
            }
            @Override
            public void addImage() {
                KPSwitchConflictUtil.hidePanelAndKeyboard(adddiscover_panel_root);
                // Permission results arrive through the listener set below; grant() opens the
                // picker.
                checkPermission();
            }
        });
        adddiscover_grid.setAdapter(adapter);

        setPermission(permissions, getResources().getString(R.string.permission_camera));
        setOnPermissionCheckedListener(new OnPermissionCheckedListener() {
            @Override
            public void grant() {
                // Opens the picker only while slots remain. maxNum is the remaining count, e.g. 6
                // chosen gives maxNum 3, and request code 1022 must match the check in
                // onActivityResult.
                if (9-realImages.size()>0) {
                    Intent intent=new Intent(AddDiscoverActivity.this, PhotoPickerActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putInt("maxNum", 9-realImages.size());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1022);
                    KPSwitchConflictUtil.hidePanelAndKeyboard(adddiscover_panel_root);
                    adddiscover_emoji.setImageResource(R.mipmap.ic_adddiscover_emoji);
                }
            }
            @Override
            public void delay() {

            }

            @Override
            public void checked(boolean result) {

            }
        });

        // Only one emoji page is created, so the pager has a single item; chosen emojis are
        // inserted at the edit text's cursor through EmojiconHandler.
        EmojiFragment fragment=EmojiFragment.getInstance(1);
        fragment.setOnEmojiChoiceListener(e-> EmojiconHandler.input(adddiscover_edit, e));
        emojiFragments.add(fragment);

        EmojiAdapter emojiAdapter=new EmojiAdapter(getSupportFragmentManager());
        adddiscover_vp.setAdapter(emojiAdapter);

        // Posted so the keyboard opens after the panel root has been laid out.
        adddiscover_panel_root.post(()->{
            KPSwitchConflictUtil.showKeyboard(adddiscover_panel_root, adddiscover_edit);
        });

        // Re-evaluates whether Send is enabled after every text change.
        RxTextView.afterTextChangeEvents(adddiscover_edit).subscribe(textViewAfterTextChangeEvent -> {
            changeRightTextColor();
        });

        if (getIntent().getExtras()!=null) {
            // A nonzero groupId marks a group post, which has no public/private choice, so the
            // toggle is hidden.
            if (getIntent().getExtras().getInt("groupId")!=0) {
                adddiscover_open.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Send is disabled only when there are no pictures and the text is empty. A single picture or
     * a single character is enough to enable it.
     */
    private void changeRightTextColor() {
        if (realImages.size()==0&&adddiscover_edit.getText().toString().equals("")) {
            nav_right_text.setTextColor(getResources().getColor(R.color.text_gray));
            nav_right_text.setEnabled(false);
        }
        else {
            nav_right_text.setTextColor(getResources().getColor(R.color.colorAccent));
            nav_right_text.setEnabled(true);
        }
    }

    @OnClick({R.id.adddiscover_image, R.id.adddiscover_open, R.id.nav_left_image, R.id.nav_right_text})
    public void onClick(View view) {
        switch (view.getId()) {
            // The separate add button works even when images is empty and the grid shows no
            // placeholder cell.
            case R.id.adddiscover_image:
                Log.d(TAG, "initViews: 9999");
                KPSwitchConflictUtil.hidePanelAndKeyboard(adddiscover_panel_root);
                adddiscover_emoji.setImageResource(R.mipmap.ic_adddiscover_emoji);

                if (realImages.size()<9) {
                    checkPermission();
                }
                break;
            case R.id.adddiscover_open:
                Drawable drawable;
                // The label and icon show the state after the tap: unlocked/public when leaving
                // the locked state, locked/private otherwise. The label text is what tweet_publish
                // later turns into the "public" parameter.
                if (isOpen) {
                    drawable=getResources().getDrawable(R.mipmap.ic_adddiscover_unlock);
                    adddiscover_open.setText("公开");
                } else {
                    drawable=getResources().getDrawable(R.mipmap.ic_adddiscover_lock);
                    adddiscover_open.setText("私密");
                }
                // Bounds must be set explicitly because setCompoundDrawables, unlike its
                // intrinsic-bounds variant, draws nothing without them.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                adddiscover_open.setCompoundDrawables(drawable, null, null, null);
                isOpen=!isOpen;
                break;
            case R.id.nav_left_image:
                // Asks for confirmation only when there is a draft to lose. The positive button
                // just closes the dialog, and the negative one leaves the screen.
                if (realImages.size()>0 || !adddiscover_edit.getText().toString().equals("")) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("你还没发布动态，确定不发布吗？")
                            .setPositiveButton("再看看", (dialog, which) ->{})
                            .setNegativeButton("不发了", (dialog, which) ->{
                                finish();
                            })
                            .show();
                }
                else {
                    finish();
                }
                break;
            case R.id.nav_right_text:
                // Limits the text to 2000 characters before any upload starts, so an over-long
                // post sends nothing.
                if (adddiscover_edit.getText().toString().length()>2000) {
                    showToast("动态字数不能超过2000");
                    return;
                }
                tweet_publish();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming the back key's release while the panel or keyboard is showing means the first
        // press only closes it and does not reach onBackPressed and its discard dialog.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(adddiscover_panel_root.getVisibility() != View.GONE) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(adddiscover_panel_root);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==1022&&resultCode==RESULT_OK) {
            // The picker returns its paths under "choiceImages". Each path is added one by one so
            // the placeholder stays last after each step.
            ArrayList<String> filePaths=data.getExtras().getStringArrayList("choiceImages");

            if (filePaths!=null) {
                for (String realImage : filePaths) {
                    addRealImage(realImage);
                }
                changeRightTextColor();
            }
        }
    }

    /**
     * Keeps the placeholder last by removing and re-adding it. For example, [a, ""] plus b becomes
     * [a, "", b], then [a, b, ""]. At the ninth picture the placeholder is dropped, so no add cell
     * appears.
     */
    private void addRealImage(String realFile) {
        realImages.add(realFile);
        //用于九宫格显示的图像集合
        images.add(realFile);
        if (realImages.size()<9) {
            if (!images.contains("")) {
                images.add("");
            } else {
                images.remove("");
                images.add("");
            }
        } else {
            if (images.contains("")) {
                images.remove("");
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes by value, so a path picked twice loses only its first copy. When the last picture
     * goes, images is cleared entirely, placeholder included, and the grid becomes empty.
     */
    private void deleteRealImage(String realFile) {
        realImages.remove(realFile);
        images.remove(realFile);
        if (realImages.size()==0) {
            images.clear();
        } else {
            if (!images.contains("")) {
                images.add("");
            } else {
                images.remove("");
                images.add("");
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void tweet_publish() {
        // The dialog stays up until onNext or onError runs on the main thread.
        showDialog("正在发布");
        // 多图
        Observable.just("")
                .flatMap(s -> {
                    // Each upload sends the imgToken returned by the previous one, so the server
                    // can chain the images; the value left after the loop is what the publish step
                    // sends. A failed or null response ends the publish with an error, so no post
                    // goes out without its pictures.
                    for (String realImage : realImages) {
                        // The upload uses the scaled copy. When the copy is a new file, it is
                        // deleted after a successful upload, and the original is never deleted.
                        String newFile=CommonUtils.getScalePicturePathName(realImage);
                        HashMap<String, String> params=new HashMap<>();
                        params.put("token", ParamUtils.discoverToken);
                        JSONObject jsonObject=new JSONObject();
                        try {
                            jsonObject.put("type", "1");
                            jsonObject.put("userToken", userModel.getUser().getUserToken());
                            jsonObject.put("imgToken", imgToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("x:jsonBody", jsonObject.toString());

                        HashMap<String, File> files=new HashMap<String, File>();
                        files.put("file", new File(newFile));
                        // A blocking call is fine here because the whole chain runs on
                        // Schedulers.io.
                        Response response=httpHelper.syncUpload(files, "https://upload.qiniu.com/", params);
                        if (response!=null) {
                            if (response.isSuccessful()) {
                                try {
                                    UploadImageModel model=JsonParse.getModelValue(response.body().string(), UploadImageModel.class);
                                    imgToken=model.getImgToken();

                                    // Scaling may return the same path; in that case the file is
                                    // the user's own and must not be deleted.
                                    if (!newFile.equals(realImage)) {
                                        new File(newFile).delete();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return Observable.<String>error(new Exception(getResources().getString(R.string.network_error)));
                                }
                            } else {
                                response.close();
                                return Observable.<String>error(new Exception(getResources().getString(R.string.network_error)));
                            }
                        } else {
                            return Observable.<String>error(new Exception(getResources().getString(R.string.network_error)));
                        }
                    }
                    // With no pictures the loop does nothing, and the current imgToken is passed
                    // on unchanged.
                    return Observable.just(imgToken);
                })
                .flatMap(img -> {
                    Observable<String> observable;
                    HashMap<String, String> params=new HashMap<String, String>();
                    params.put("userToken", userModel.getUser().getUserToken());
                    params.put("content", adddiscover_edit.getText().toString());
                    params.put("imgToken", img.equals("")?"":img+"");
                    // Sends "1" only when the toggle shows the private label; any other label
                    // counts as public.
                    params.put("public", adddiscover_open.getText().toString().equals("私密")?"1":"0");
                    String url;
                    // The group endpoint and groupId parameter are used only for a nonzero groupId
                    // extra; a missing Bundle or a zero id uses the plain endpoint.
                    if (getIntent().getExtras()!=null) {
                        if (getIntent().getExtras().getInt("groupId")!=0) {
                            params.put("groupId", getIntent().getExtras().getInt("groupId")+"");
                            url=ParamUtils.URL+"/tweet/group/publish";
                        } else {
                            url=ParamUtils.URL+"/tweet/publish";
                        }
                    } else {
                        url=ParamUtils.URL+"/tweet/publish";
                    }
                    // Returns the raw body as the stream's one value; any null, non-2xx or
                    // unreadable response becomes an error carrying the network_error text.
                    Response response=httpHelper.syncPostWithHeadRequest(url, params, CommonUtils.getHttpRequestHead(getApplicationContext()));
                    if (response!=null) {
                        if (response.isSuccessful()) {
                            try {
                                String string=response.body().string();
                                observable=Observable.just(string);
                            } catch (IOException e) {
                                e.printStackTrace();
                                observable=Observable.error(new Exception(getResources().getString(R.string.network_error)));
                            }
                        } else {
                            response.close();
                            observable=Observable.error(new Exception(getResources().getString(R.string.network_error)));
                        }
                    } else {
                        observable=Observable.error(new Exception(getResources().getString(R.string.network_error)));
                    }
                    return observable;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                        dismissDialog();
                    }

                    @Override
                    public void onNext(String s) {
                        dismissDialog();
                        if (JsonParse.getResult(s)==1) {
                            if (getIntent().getExtras()!=null) {
                                if (getIntent().getExtras().getInt("groupId")!=0) {
                                    showToast("发布成功");
                                    // The server's item has no group data, so the group id and
                                    // name are copied from the launching Intent before the item
                                    // goes back to the caller as "bean".
                                    DiscoverListModel.ItemsBean itemsBean=JsonParse.getModelValue(s, DiscoverListModel.ItemsBean.class);
                                    DiscoverListModel.ItemsBean.GroupBean group=new DiscoverListModel.ItemsBean.GroupBean();
                                    group.setGroupId(getIntent().getExtras().getInt("groupId"));
                                    group.setGroupName(getIntent().getExtras().getString("groupName"));
                                    itemsBean.setGroup(group);

                                    Intent intent=new Intent();
                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("bean", itemsBean);
                                    intent.putExtras(bundle);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    String message=JsonParse.getModelValue(s, String.class);
                                    showToast(message);
                                    //发布成功
                                    DiscoverStateModel discoverStateModel=new DiscoverStateModel();
                                    // Status 4 on the posted DiscoverStateModel is how other
                                    // screens learn that a plain post was published; the caller
                                    // also gets RESULT_OK with no data.
                                    discoverStateModel.setStatue(4);
                                    EventBus.getDefault().post(discoverStateModel);

                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                }
                            } else {
                                String message=JsonParse.getModelValue(s, String.class);
                                showToast(message);
                                //发布成功
                                DiscoverStateModel discoverStateModel=new DiscoverStateModel();
                                discoverStateModel.setStatue(4);
                                EventBus.getDefault().post(discoverStateModel);

                                setResult(RESULT_OK, new Intent());
                                finish();
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs on the key press, before dispatchKeyEvent handles the release, so the icon resets
        // whether or not the panel ends up closed.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            adddiscover_emoji.setImageResource(R.mipmap.ic_adddiscover_emoji);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Same discard check as the close button, but an empty draft falls through to the default
        // back behaviour instead of calling finish.
        if (realImages.size()>0 || !adddiscover_edit.getText().toString().equals("")) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("你还没发布动态，确定不发布了吗？")
                    .setPositiveButton("再看看", (dialog, which) -> {})
                    .setNegativeButton("不发了", (dialog, which) -> {
                        finish();
                    })
                    .show();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Serves the emoji pages straight from emojiFragments, so the page count follows that list's
     * size.
     */
    class EmojiAdapter extends FragmentPagerAdapter {
        public EmojiAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return emojiFragments.get(position);
        }

        @Override
        public int getCount() {
            return emojiFragments.size();
        }
    }
}
