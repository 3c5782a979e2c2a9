/*
 * Shows a firmware-update prompt whose title and text come from a DeviceVersionModel in the
 * fragment arguments, with a commit button and an optional cancel button. getInstance packs the
 * model and a cancel flag into the arguments, and initViews reads them once ButterKnife has bound
 * the layout in onCreateView. Commit reports allow(false) to the DialogControllerListener and then
 * calls the onOtaUpdateListener. Cancel sets isCanNextShow, so that onDismiss asks the controller,
 * one second later, to show the next dialog.
 */
package com.lanberen.itooth.fragment.other;

import android.app.DialogFragment;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.DeviceVersionModel;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OtaUpdateDialogFragment extends DialogFragment {

    @BindView(R.id.custom_title)
    TextView custom_title;
    @BindView(R.id.custom_content)
    TextView custom_content;
    @BindView(R.id.buttonLayout)
    LinearLayout buttonLayout;
    @BindView(R.id.custom_negativeButton)
    Button custom_negativeButton;
    @BindView(R.id.custom_positiveButton)
    Button custom_positiveButton;

    /**
     * Set through setOnDialogControllerListener and called without a null check in onClick and
     * onDismiss, so set it before the dialog can be answered.
     */
    DialogControllerListener dialogControllerListener;
    onOtaUpdateListener listener;

    /**
     * Set only by the cancel button and read when the timer started in onDismiss fires. A dialog
     * closed by commit, by the back key or by an outside touch therefore never calls showNext.
     */
    boolean isCanNextShow=false;

    public interface DialogControllerListener {
        void allow(boolean isFinish);
        void showNext();
    }
    public void setOnDialogControllerListener(DialogControllerListener dialogControllerListener) {
        this.dialogControllerListener=dialogControllerListener;
    }

    public interface onOtaUpdateListener {
        void commit();
    }
    public void setOnOtaUpdateListener(onOtaUpdateListener listener) {
        this.listener=listener;
    }

    /**
     * The model goes in with putSerializable, so DeviceVersionModel must be Serializable.
     * initViews reads the same "model" and "canCancel" keys, so the names must match.
     */
    public static OtaUpdateDialogFragment getInstance(DeviceVersionModel model, boolean canCancel) {
        OtaUpdateDialogFragment fragment=new OtaUpdateDialogFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("model", model);
        bundle.putBoolean("canCancel", canCancel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A transparent window background lets only the inflated layout's own background show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams m = getDialog().getWindow().getAttributes();
        // Edits the window's attribute object so the dialog spans the screen width and the full
        // height.
        m.width = CommonUtils.getScreenWidth(getActivity());
        m.height = ViewGroup.LayoutParams.MATCH_PARENT;
        View view = inflater.inflate(R.layout.view_material_dialogs, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        DeviceVersionModel model=(DeviceVersionModel) getArguments().getSerializable("model");
        custom_title.setText(model.getTitle());
        // Turns each literal backslash followed by n in the model text into a real line break, so
        // "v2\nfixes" written with a literal backslash shows as two lines.
        custom_content.setText(model.getContent().replace("\\n", "\n"));
        buttonLayout.setVisibility(View.VISIBLE);
        custom_negativeButton.setText(getResources().getString(R.string.cancel));
        custom_positiveButton.setText(getResources().getString(R.string.commit));
        // Without cancel, commit is the only way out. The cancel button is hidden, outside touches
        // and cancel are turned off, and the key listener returns true for the back key, which
        // consumes it while other keys pass through.
        if (getArguments().getBoolean("canCancel")==false) {
            custom_negativeButton.setVisibility(View.GONE);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
    }

    @OnClick({R.id.custom_negativeButton, R.id.custom_positiveButton})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_negativeButton:
                // Setting the flag after dismiss still takes effect, because onDismiss only checks
                // it when its one-second timer fires.
                dismiss();
                isCanNextShow=true;
                break;
            case R.id.custom_positiveButton:
                // The controller hears allow(false) before the dialog closes. isCanNextShow stays
                // false, so no showNext follows a commit.
                dialogControllerListener.allow(false);
                dismiss();
                if (listener!=null) {
                    listener.commit();
                }
                break;
        }
    }

    /**
     * 在消失函数中启动下一个弹出窗口
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The one-second wait runs on an I/O scheduler, and the flag check and showNext run on the
        // main thread.
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (isCanNextShow) {
                            dialogControllerListener.showNext();
                        }
                    }
                });
    }
}
