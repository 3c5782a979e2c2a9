/*
 * Shows a borderless, transparent dialog that the user cannot close with the back key or a touch
 * outside it. Its one button dismisses it and brings IndexActivity forward with type 3 in the
 * extras. Whenever its view is torn down, two static flags in ParamUtils are set back to false.
 */
package com.lanberen.itooth.fragment.other;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;

public class SingleSignDialogFragment extends DialogFragment {
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window setup is done here because the dialog already exists when onCreateView runs, and
        // the no-title feature has to be requested before any content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams mWindowAttributes= getDialog().getWindow().getAttributes();
        mWindowAttributes.width= CommonUtils.getScreenWidth(getActivity());
        mWindowAttributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes both its press and its release, so the dialog
        // stays open; every other key is passed on.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) return true; else return false;
            }
        });
        View view=inflater.inflate(R.layout.fragment_singlesign, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @OnClick(R.id.singlesign_commit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.singlesign_commit:
                // 结束Fragment
                dismiss();
                // IndexActivity receives the value 3 under the key "type".
                Intent intent=new Intent(getActivity(), IndexActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("type", 3);
                intent.putExtras(bundle);
                // CLEAR_TOP with SINGLE_TOP reuses an IndexActivity already in the task:
                // activities above it are finished, and it receives this intent through
                // onNewIntent instead of being created again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every teardown of the view, so both flags are reset even if the dialog is
        // removed some other way than the button.
        ParamUtils.isOpenSingleSign=false;
        ParamUtils.isSingleSign = false;
    }
}
