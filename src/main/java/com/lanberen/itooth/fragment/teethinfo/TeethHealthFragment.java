/*
 * Shows three rates for the current baby, each as a ring and a number. onViewCreated first picks
 * the baby from the cached "user" object, then posts its babyId to the health detail endpoint. A
 * success reply is parsed into model, which drives the rings and labels. model is kept so that
 * setUserVisibleHint can replay the rings later, and getTeethHealthModel can hand it out.
 * onDestroyView cancels the request by the same URL string it was posted with.
 */
package com.lanberen.itooth.fragment.teethinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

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

    @BindView(R.id.teethhealth_progress_left)
    ProgressWholeCircleView teethhealth_progress_left;
    @BindView(R.id.teethhealth_progress_middle)
    ProgressWholeCircleView teethhealth_progress_middle;
    @BindView(R.id.teethhealth_progress_right)
    ProgressWholeCircleView teethhealth_progress_right;

    @BindView(R.id.fragment_teeth_health_diligence)
    TextView fragment_teeth_health_diligence;
    @BindView(R.id.fragment_teeth_health_num)
    TextView fragment_teeth_health_num;
    @BindView(R.id.fragment_teeth_health_average)
    TextView fragment_teeth_health_average;

    /**
     * Null until a reply with result 1 arrives; it is never cleared when a later request fails.
     */
    TeethHealthModel model;

    /**
     * Stays null when no baby in the cached list matches the user's current baby id; that case
     * blocks the request.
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
        // Must run before initViews, because getHealthDetail reads babyModel and returns early
        // while it is null.
        findCurrentBaby();
        initViews();
    }

    private void initViews() {
        getHealthDetail();
    }

    private void findCurrentBaby() {
        // Assumes the "user" entry exists and holds a LoginUserModel; a missing entry makes the
        // next line throw.
        LoginUserModel userModel= (LoginUserModel) ACache.get(getActivity()).getAsObject("user");
        String babyId=userModel.getUser().getCurrentBabyId();
        // A linear search that stops at the first babyId equal to currentBabyId; if no entry
        // matches, babyModel keeps its previous value.
        for (int i=0;i<userModel.getBaby().size();i++) {
            if (userModel.getBaby().get(i).getBabyId().equals(babyId)) {
                babyModel=userModel.getBaby().get(i);
                break;
            }
        }
    }

    private void getHealthDetail() {
        // With no matching baby, no request is sent, and the rings and labels keep their layout
        // defaults.
        if (babyModel==null) {
            return;
        }
        HashMap<String, String> params=new HashMap<>();
        params.put("babyId", babyModel.getBabyId());

        // The URL string built here must match the one passed to cancel in onDestroyView.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/health/detail_V2",
                params,
                CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()),
                null,
                new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String string) {
                        // The reply can arrive after the fragment is detached; touching the views
                        // then would fail, so the callback returns.
                        if (getActivity()==null || !isAdded()) {
                            return;
                        }
                        // getResult returns -1 for unparseable JSON, so only a reply that parses
                        // and reports 1 updates the screen; any other reply leaves it unchanged.
                        if (JsonParse.getResult(string)==1) {
                            model = JsonParse.getModelValue(string, TeethHealthModel.class);
                            // Each rate is drawn against a maximum of 100, so a rate of 75 fills
                            // three quarters of the ring.
                            teethhealth_progress_left.setAnimProgress(model.getDiligent_rate(), 100, -1);
                            fragment_teeth_health_diligence.setText(model.getDiligent_rate() + "");
                            teethhealth_progress_middle.setAnimProgress(model.getHealth_rate(), 100, -1);
                            fragment_teeth_health_num.setText(model.getHealth_rate() + "");
                            teethhealth_progress_right.setAnimProgress(model.getAccuracy_rate(), 100, -1);
                            fragment_teeth_health_average.setText(model.getAccuracy_rate() + "");
                        }
                    }

                    @Override
                    public void onError() {
                        if (getActivity()==null || !isAdded()) {
                            return;
                        }
                        // On failure only the rings are reset to 0; the text labels keep whatever
                        // they showed before.
                        teethhealth_progress_left.setProgress(0);
                        teethhealth_progress_middle.setProgress(0);
                        teethhealth_progress_right.setProgress(0);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        httpHelper.cancel(ParamUtils.URL + "/health/detail_V2");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Replays the ring animation each time the page becomes visible, but only once a reply has
        // filled model; before that, nothing happens.
        if (isVisibleToUser && model!=null) {
            teethhealth_progress_left.setAnimProgress(model.getDiligent_rate(), 100, -1);
            fragment_teeth_health_diligence.setText(model.getDiligent_rate() + "");
            teethhealth_progress_middle.setAnimProgress(model.getHealth_rate(), 100, -1);
            fragment_teeth_health_num.setText(model.getHealth_rate() + "");
            teethhealth_progress_right.setAnimProgress(model.getAccuracy_rate(), 100, -1);
            fragment_teeth_health_average.setText(model.getAccuracy_rate() + "");
        }
    }

    /**
     * Returns null until the first successful reply.
     */
    public TeethHealthModel getTeethHealthModel() {
        return model;
    }
}
