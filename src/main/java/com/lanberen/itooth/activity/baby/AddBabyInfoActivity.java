/*
 * Collects a baby's avatar, nickname and birth date on one screen, then passes them in a
 * BabyEntity to AddBabySexActivity. The avatar tap calls the inherited choicePic, and the
 * permission listener set in onCreate runs takePicture or chooseImage depending on the inherited
 * myPicChoice once permission is granted. A result for request 1006 brings a file path that is
 * shown through Fresco and stored for the entity. A result for request 1012 replaces the entity
 * with the one the next screen returns.
 */
package com.lanberen.itooth.activity.baby;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.myview.ActionSheetFragment;
import com.lanberen.itooth.myview.ClearEditText;

public class AddBabyInfoActivity extends BaseActivity {

    @BindView(R.id.addbabyinfo_avatar)
    SimpleDraweeView addbabyinfo_avatar;
    @BindView(R.id.addbabyinfo_nickname)
    ClearEditText addbabyinfo_nickname;
    @BindView(R.id.addbabyinfo_birth)
    TextView addbabyinfo_birth;

    LoginUserModel.BabyEntity entity;
    /**
     * Stays at its initial value until a 1006 result arrives, and whatever it holds is written to
     * the entity's headurl on Next.
     */
    String choiceFilePath="";

    // 权限请求标志
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    public int initContentView() {
        return R.layout.activity_addbabyinfo;
    }

    @Override
    public String pageName() {
        return "AddBabyInfoActivity";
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

        // Each creation starts from a fresh entity, so values reach it only through Next or a 1012
        // result.
        entity=new LoginUserModel.BabyEntity();

        setPermission(permissions, getResources().getString(R.string.permission_camera));
        setOnPermissionCheckedListener(new OnPermissionCheckedListener() {
            @Override
            public void grant() {
                // A value of 0 means the camera was chosen; any other value opens the image
                // chooser.
                if (myPicChoice==0) {
                    takePicture();
                } else {
                    chooseImage();
                }
            }

            @Override
            public void delay() {
            }

            @Override
            public void checked(boolean isCheck) {

            }
        });
    }

    @OnClick({R.id.addbabyinfo_close, R.id.addbabyinfo_avatar, R.id.addbabyinfo_next, R.id.addbabyinfo_birth})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addbabyinfo_avatar:
                hide(addbabyinfo_nickname);
                choicePic();
                break;
            case R.id.addbabyinfo_birth:
                hide(addbabyinfo_nickname);
                showDate(getResources().getString(R.string.babycenter_birth), getResources().getString(R.string.cancel), getResources().getString(R.string.teethnotify_save), new ActionSheetFragment.OnOKListener() {
                    @Override
                    public void onOKClick(Object t) {
                        String month, day;
                        // Pads month and day to two digits: a picked value whose parts are Y, 3
                        // and 7 gives Y-03-07, while a part such as 12 is left as it is. The value
                        // must contain at least two dashes with numeric parts, or split or
                        // parseInt throws.
                        month = Integer.parseInt(t.toString().split("-")[1])<10?"0" + t.toString().split("-")[1]:t.toString().split("-")[1];
                        day = Integer.parseInt(t.toString().split("-")[2])<10?"0" + t.toString().split("-")[2]:t.toString().split("-")[2];
                        addbabyinfo_birth.setText(t.toString().split("-")[0] + "-" + month + "-" + day);
                    }
                }, new ActionSheetFragment.OnCancelListener() {
                    @Override
                    public void onCancelClick() {

                    }
                });
                break;
            case R.id.addbabyinfo_close:
                finish();
                break;
            case R.id.addbabyinfo_next:
                // Checks run in order and stop at the first failure, so an empty name is reported
                // before a missing birth date, and names must be at most 25 characters.
                if (addbabyinfo_nickname.getText().toString().equals("")) {
                    showToast(getResources().getString(R.string.addbabyinfo_empty_name));
                } else if (addbabyinfo_nickname.getText().toString().length()>=26) {
                    showToast(getResources().getString(R.string.addbabyinfo_large_name));
                } else if (addbabyinfo_birth.getText().toString().equals("")) {
                    showToast(getResources().getString(R.string.addbabyinfo_empty_birth));
                } else {
                    // Only headurl, birthday and name are set here, so any other fields that a
                    // previous 1012 result placed on the entity are kept.
                    entity.setHeadurl(choiceFilePath);
                    entity.setBirthday(addbabyinfo_birth.getText().toString());
                    entity.setName(addbabyinfo_nickname.getText().toString());

                    Intent intent=new Intent(AddBabyInfoActivity.this, AddBabySexActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("model", entity);
                    // Relies on the launching intent carrying extras, and forwards from_type to
                    // the next screen unchanged.
                    bundle.putString("from_type", getIntent().getExtras().getString("from_type"));
                    intent.putExtras(bundle);
                    // Request code 1012 is the one matched in onActivityResult to take back the
                    // returned entity.
                    startActivityForResult(intent, 1012);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1006&&resultCode==RESULT_OK) {
            // Assumes the returned intent is non-null and carries a path extra.
            String headPath=data.getExtras().getString("path");
            choiceFilePath=headPath;
            
            DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("file://" + headPath)).setAutoPlayAnimations(true).build();
            addbabyinfo_avatar.setController(controller);
        } else if (resultCode==RESULT_OK&&requestCode==1012) {
            entity=(LoginUserModel.BabyEntity)data.getExtras().getSerializable("model");
        }
    }

    /**
     * Opens an action sheet in date mode, and the picked value reaches the OK listener as an
     * object whose string form is split on dashes.
     */
    private void showDate(String title, String cancelTitle, String okTitle, ActionSheetFragment.OnOKListener onOKListener, ActionSheetFragment.OnCancelListener onCancelListener) {
        ActionSheetFragment.build(getSupportFragmentManager())
                .setChoice(ActionSheetFragment.CHOICE.DATE)
                .setTitle(title)
                .setOkTitle(okTitle)
                .setCancelTitle(cancelTitle)
                .setOnOKListener(onOKListener)
                .setOnCancelListener(onCancelListener)
                .show();
    }
}
