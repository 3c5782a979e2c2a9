/*
 * Shows the current baby's brushing-health figures: three circular progress views with captions, a
 * central number and a greeting line. When the view is created, it reads the cached logged-in user
 * stored under "user" and picks the baby whose id matches the user's current baby id. If one is
 * found, it posts that baby id to /health/detail. The success callback fills the views from the
 * parsed model when the result code is 1, and the error callback zero-fills them; both first check
 * that the fragment is still attached. onDestroyView cancels the request by the same URL.
 */
package com.lanberen.itooth.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.TeethHealthModel;
import com.lanberen.itooth.myview.ProgressWholeCircleView;
import com.lanberen.itooth.network.OKHttpHelper;

import java.util.HashMap;

public class TeethHealthFragment extends BaseFragment {

    @Bind(R.id.teethhealth_progress_left)
    ProgressWholeCircleView teethhealth_progress_left;
    @Bind(R.id.teethhealth_progress_middle)
    ProgressWholeCircleView teethhealth_progress_middle;
    @Bind(R.id.teethhealth_progress_right)
    ProgressWholeCircleView teethhealth_progress_right;

    @Bind(R.id.teethhealth_progress_num)
    TextView teethhealth_progress_num;
    @Bind(R.id.teethhealth_left)
    TextView teethhealth_left;
    @Bind(R.id.teethhealth_middle)
    TextView teethhealth_middle;
    @Bind(R.id.teethhealth_right)
    TextView teethhealth_right;

    @Bind(R.id.teethhealth_text)
    TextView teethhealth_text;

    /**
     * Stays null when no cached baby matches the current id; initViews then skips the request, and
     * the views keep whatever the layout gives them.
     */
    LoginUserModel.BabyEntity babyModel;

    @Override
    public int initContentView() {
        return R.layout.fragment_teethhealth;
    }

    @Override
    public String pageName() {
        return "TeethHealthFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews tests babyModel, so findCurrentBaby must fill it first.
        findCurrentBaby();
        initViews();
    }

    private void initViews() {
        if (babyModel!=null) {
            getHealthDetail();
        }
    }

    private void findCurrentBaby() {
        LoginUserModel loginUserModel=(LoginUserModel) ACache.get(getActivity()).getAsObject("user");
        String currentBabyId=loginUserModel.getUser().getCurrentBabyId();
        // Linear scan that stops at the first match, so if ids repeat, the earliest baby in the
        // list wins.
        for(int k=0;k<loginUserModel.getBaby().size();k++) {
            if (loginUserModel.getBaby().get(k).getBabyId().equals(currentBabyId)) {
                babyModel=loginUserModel.getBaby().get(k);
                break;
            }
        }
    }

    /**
     * 设置描述语句
     */
    private void setDesp(int progress) {
        // Thresholds: 80 or more selects teethhealth_100, exactly 0 selects teethhealth_0, and
        // everything else selects teethhealth_50. For example, 65 gives the teethhealth_50 text.
        String desp="";
        if (progress>=80) {
            desp="hi~ "+babyModel.getName()+getResources().getString(R.string.teethhealth_100);
        }
        else if (progress==0) {
            desp="hi~ "+babyModel.getName()+getResources().getString(R.string.teethhealth_0);
        }
        else {
            desp="hi~ "+babyModel.getName()+getResources().getString(R.string.teethhealth_50);
        }
        SpannableString spannableString=new SpannableString(desp);
        if (getActivity()!=null && isAdded()) {
            // The colour span covers only the name: it starts at 4, the length of "hi~ ", and ends
            // at 4 plus the name's length. For example, the name "Tom" colours characters 4 to 7.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), "hi~ ".length(), ("hi~ "+babyModel.getName()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            teethhealth_text.setText(spannableString);
        }
    }

    /**
     * 获取刷牙数据
     */
    private void getHealthDetail() {
        HashMap<String, String> params=new HashMap<>();
        // The request body carries only the baby id; the headers come from CommonUtils.
        params.put("babyId", babyModel.getBabyId());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/health/detail",
                params,
                CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()),
                null,
                new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String data) {
                if (getActivity()!=null && isAdded()) {
                    // Only result code 1 updates the views; any other code leaves them as they
                    // were.
                    int result=JsonParse.getResult(data);
                    if (result==1) {
                        TeethHealthModel teethHealthModel=JsonParse.getModelValue(data, TeethHealthModel.class);

                        teethhealth_progress_left.setProgress(teethHealthModel.getAccuracy_rate());
                        teethhealth_left.setText(teethHealthModel.getAccuracy_rate()+getResources().getString(R.string.teethhealth_l));

                        teethhealth_progress_middle.setProgress(teethHealthModel.getHealth_rate());
                        teethhealth_middle.setText(teethHealthModel.getHealth_rate()+getResources().getString(R.string.teethhealth_m));

                        teethhealth_progress_right.setProgress(teethHealthModel.getAvgBrushTime_rate());
                        // A multiple of 60 is shown as the whole quotient, for example 120 gives
                        // 2. Otherwise the value divided by 60 as a float is passed to
                        // getOnePointNum, for example 90 passes 1.5.
                        if (teethHealthModel.getAvgBrushTime()%60==0) {
                            teethhealth_right.setText((teethHealthModel.getAvgBrushTime()/60)+getResources().getString(R.string.teethhealth_r));
                        }
                        else {
                            teethhealth_right.setText(CommonUtils.getOnePointNum(teethHealthModel.getAvgBrushTime() * 1.0f / 60)+getResources().getString(R.string.teethhealth_r));
                        }

                        // The central number repeats the middle ring's health rate, and the
                        // greeting is chosen from that same rate.
                        teethhealth_progress_num.setText(teethHealthModel.getHealth_rate()+"");
                        setDesp(teethHealthModel.getHealth_rate());
                    }
                }
            }

            @Override
            public void onError() {
                if (getActivity()!=null && isAdded()) {
                    // On error, every ring and caption is set to zero. The right caption gets a
                    // plain "0" with no division by 60.
                    teethhealth_progress_left.setProgress(0);
                    teethhealth_left.setText("0"+getResources().getString(R.string.teethhealth_l));

                    teethhealth_progress_middle.setProgress(0);
                    teethhealth_middle.setText("0"+getResources().getString(R.string.teethhealth_m));

                    teethhealth_progress_right.setProgress(0);
                    teethhealth_right.setText("0"+getResources().getString(R.string.teethhealth_r));

                    teethhealth_progress_num.setText("0");
                    // Passing 0 makes setDesp choose the teethhealth_0 greeting.
                    setDesp(0);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancellation is keyed by the URL string, so it must stay identical to the one used in
        // getHealthDetail.
        httpHelper.cancel(ParamUtils.URL+"/health/detail");
    }
}
