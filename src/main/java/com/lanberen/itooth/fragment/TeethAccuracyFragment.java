/*
 * Shows a tooth-accuracy screen for the user's current baby: a greeting chosen by the baby's
 * stored accuracy rate, plus five upper and five lower percentage labels, each with a connecting
 * line and a circle. onViewCreated reads the cached login user, picks the baby whose id matches
 * the current baby id and hides all thirty label, line and circle views. If a baby was found, it
 * then fills the greeting and posts a detail request. The response callback fills the views
 * through setValue and shows or hides them through setVisible. onDestroyView cancels by the same
 * URL.
 */
package com.lanberen.itooth.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.AccuracyModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.network.OKHttpHelper;

import java.util.HashMap;
import java.util.LinkedList;

public class TeethAccuracyFragment extends BaseFragment {
    @Bind(R.id.teethaccurary_text)
    TextView teethaccurary_text;
    /**
     * Lines and circles are index-matched with the labels: entry n of a row uses label n, line n
     * and circle n of that row.
     */
    @Bind(R.id.accurary_downline1)
    View accurary_downline1;
    @Bind(R.id.accurary_downline2)
    View accurary_downline2;
    @Bind(R.id.accurary_downline3)
    View accurary_downline3;
    @Bind(R.id.accurary_downline4)
    View accurary_downline4;
    @Bind(R.id.accurary_downline5)
    View accurary_downline5;
    @Bind(R.id.accurary_upline1)
    View accurary_upline1;
    @Bind(R.id.accurary_upline2)
    View accurary_upline2;
    @Bind(R.id.accurary_upline3)
    View accurary_upline3;
    @Bind(R.id.accurary_upline4)
    View accurary_upline4;
    @Bind(R.id.accurary_upline5)
    View accurary_upline5;
    @Bind(R.id.accurary_down1)
    TextView accurary_down1;
    @Bind(R.id.accurary_down2)
    TextView accurary_down2;
    @Bind(R.id.accurary_down3)
    TextView accurary_down3;
    @Bind(R.id.accurary_down4)
    TextView accurary_down4;
    @Bind(R.id.accurary_down5)
    TextView accurary_down5;
    @Bind(R.id.accurary_up1)
    TextView accurary_up1;
    @Bind(R.id.accurary_up2)
    TextView accurary_up2;
    @Bind(R.id.accurary_up3)
    TextView accurary_up3;
    @Bind(R.id.accurary_up4)
    TextView accurary_up4;
    @Bind(R.id.accurary_up5)
    TextView accurary_up5;
    @Bind(R.id.accurary_downcircle1)
    View accurary_downcircle1;
    @Bind(R.id.accurary_downcircle2)
    View accurary_downcircle2;
    @Bind(R.id.accurary_downcircle3)
    View accurary_downcircle3;
    @Bind(R.id.accurary_downcircle4)
    View accurary_downcircle4;
    @Bind(R.id.accurary_downcircle5)
    View accurary_downcircle5;
    @Bind(R.id.accurary_upcircle1)
    View accurary_upcircle1;
    @Bind(R.id.accurary_upcircle2)
    View accurary_upcircle2;
    @Bind(R.id.accurary_upcircle3)
    View accurary_upcircle3;
    @Bind(R.id.accurary_upcircle4)
    View accurary_upcircle4;
    @Bind(R.id.accurary_upcircle5)
    View accurary_upcircle5;
    /**
     * Both are set by findCurrentBaby. babyModel stays null when no baby id matches, which stops
     * onViewCreated before the greeting or any request.
     */
    LoginUserModel userModel;
    LoginUserModel.BabyEntity babyModel;

    @Override
    public int initContentView() {
        return R.layout.fragment_teethaccuracy;
    }

    @Override
    public String pageName() {
        return "TeethAccuracyFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, because setDesp and getAccuracy both read userModel and babyModel.
        findCurrentBaby();

        // All thirty percentage views start hidden and are shown only after a successful response
        // carrying data. An error or a result other than 1 leaves them hidden.
        setVisible(View.GONE);
        if (babyModel == null) {
            return;
        }
        setDesp();
        getAccuracy();
    }

    private void findCurrentBaby() {
        // The cast assumes the cache entry under "user" holds a LoginUserModel.
        userModel = (LoginUserModel) ACache.get(getActivity()).getAsObject("user");
        String babyId = userModel.getUser().getCurrentBabyId();
        // Linear scan in which the first baby whose id equals babyId wins and later duplicates are
        // ignored. If none matches, babyModel is not assigned, so it keeps whatever value it
        // already had, which is null on a fresh fragment.
        for (int i = 0; i < userModel.getBaby().size(); i++) {
            if (userModel.getBaby().get(i).getBabyId().equals(babyId)) {
                this.babyModel = userModel.getBaby().get(i);
                break;
            }
        }
    }

    private void setDesp() {
        String str;
        int rate = babyModel.getAccuracy();
        // A rate of 60 or more selects teethaccuracy_100, exactly 0 selects teethaccuracy_0, and
        // anything else (1 to 59, or a negative value) selects teethaccuracy_50. For example, a
        // rate of 45 gives the _50 text.
        if (rate>=60) {
            str = "hi~ "+babyModel.getName()+ getResources().getString(R.string.teethaccuracy_100);
        }
        else if (rate==0) {
            str = "hi~ "+babyModel.getName()+ getResources().getString(R.string.teethaccuracy_0);
        }
        else {
            str = "hi~ "+babyModel.getName()+ getResources().getString(R.string.teethaccuracy_50);
        }
        SpannableString spannableString = new SpannableString(str);
        // Colors only the baby's name. The span starts after the four characters of "hi~ " and
        // ends at that prefix plus the name, so a three-letter name is colored from index 4 up to,
        // but not including, 7.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), "hi~ ".length(), ("hi~ "+babyModel.getName()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        teethaccurary_text.setText(spannableString);
    }

    private void getAccuracy() {
        HashMap<String, String> map=new HashMap<>();
        map.put("babyId", babyModel.getBabyId());
        map.put("userToken", userModel.getUser().getUserToken());
        // Sends the baby id and user token together with the common request headers. onDestroyView
        // cancels using this same URL string.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/accuracy/detail", map, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String json) {
                // The callback can arrive after the fragment has left its activity. Returning here
                // avoids touching the views or resources of a detached fragment.
                if (getActivity()==null || !isAdded()) {
                    return;
                }
                // Only a result code of 1 is handled; any other code leaves the views as they
                // were.
                int result= JsonParse.getResult(json);
                if (result==1) {
                    HashMap<String, LinkedList<AccuracyModel>> dataMap= JsonParse.getAccuracy(json);
                    // 上排牙齿数据
                    LinkedList<AccuracyModel> upList=dataMap.get("up");
                    // A non-empty list is read at indexes 0 to 4, so it must hold at least five
                    // entries. Entry n fills upper label, line and circle n.
                    if (upList.size()>0) {
                        setValue(upList.get(0), accurary_up1, accurary_upline1, accurary_upcircle1);
                        setValue(upList.get(1), accurary_up2, accurary_upline2, accurary_upcircle2);
                        setValue(upList.get(2), accurary_up3, accurary_upline3, accurary_upcircle3);
                        setValue(upList.get(3), accurary_up4, accurary_upline4, accurary_upcircle4);
                        setValue(upList.get(4), accurary_up5, accurary_upline5, accurary_upcircle5);

                        setVisible(View.VISIBLE);
                    }
                    else {
                        // setVisible acts on all thirty views in both rows, not only the upper
                        // row.
                        setVisible(View.GONE);
                    }
                    // 下排牙齿数据
                    LinkedList<AccuracyModel> downList=dataMap.get("down");
                    if (downList.size()>0) {
                        setValue(downList.get(0), accurary_down1, accurary_downline1, accurary_downcircle1);
                        setValue(downList.get(1), accurary_down2, accurary_downline2, accurary_downcircle2);
                        setValue(downList.get(2), accurary_down3, accurary_downline3, accurary_downcircle3);
                        setValue(downList.get(3), accurary_down4, accurary_downline4, accurary_downcircle4);
                        setValue(downList.get(4), accurary_down5, accurary_downline5, accurary_downcircle5);

                        // Because setVisible covers both rows, the lower row decides the final
                        // visibility. An empty down list hides the upper row too, even when the up
                        // list had data.
                        setVisible(View.VISIBLE);
                    }
                    else {
                        setVisible(View.GONE);
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Writes the value followed by a percent sign, so 85 shows as "85%". Color code "b" gives the
     * label and circle shape_teethaccurary_2 and gives the line one fixed color. "g" gives
     * shape_teethaccurary_1 and a different line color. Any other code leaves all three
     * backgrounds unchanged.
     */
    private void setValue(AccuracyModel accuracyModel, TextView accurary, View accurary_line, View accurary_circle) {
        accurary.setText(accuracyModel.getValue()+"%");
        if (accuracyModel.getColor().equals("b")) {
            accurary.setBackgroundResource(R.drawable.shape_teethaccurary_2);
            accurary_line.setBackgroundColor(Color.parseColor("#00c0d2"));
            accurary_circle.setBackgroundResource(R.drawable.shape_teethaccurary_2);
        }
        else if (accuracyModel.getColor().equals("g")) {
            accurary.setBackgroundResource(R.drawable.shape_teethaccurary_1);
            accurary_line.setBackgroundColor(Color.parseColor("#93d931"));
            accurary_circle.setBackgroundResource(R.drawable.shape_teethaccurary_1);
        }
    }

    /**
     * Applies one visibility to the ten percentage labels, ten lines and ten circles. The greeting
     * text is never changed here.
     */
    private void setVisible(int visibility) {
        accurary_down1.setVisibility(visibility);
        accurary_down2.setVisibility(visibility);
        accurary_down3.setVisibility(visibility);
        accurary_down4.setVisibility(visibility);
        accurary_down5.setVisibility(visibility);
        accurary_up1.setVisibility(visibility);
        accurary_up2.setVisibility(visibility);
        accurary_up3.setVisibility(visibility);
        accurary_up4.setVisibility(visibility);
        accurary_up5.setVisibility(visibility);

        accurary_downline1.setVisibility(visibility);
        accurary_downline2.setVisibility(visibility);
        accurary_downline3.setVisibility(visibility);
        accurary_downline4.setVisibility(visibility);
        accurary_downline5.setVisibility(visibility);
        accurary_upline1.setVisibility(visibility);
        accurary_upline2.setVisibility(visibility);
        accurary_upline3.setVisibility(visibility);
        accurary_upline4.setVisibility(visibility);
        accurary_upline5.setVisibility(visibility);

        accurary_downcircle1.setVisibility(visibility);
        accurary_downcircle2.setVisibility(visibility);
        accurary_downcircle3.setVisibility(visibility);
        accurary_downcircle4.setVisibility(visibility);
        accurary_downcircle5.setVisibility(visibility);
        accurary_upcircle1.setVisibility(visibility);
        accurary_upcircle2.setVisibility(visibility);
        accurary_upcircle3.setVisibility(visibility);
        accurary_upcircle4.setVisibility(visibility);
        accurary_upcircle5.setVisibility(visibility);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels by the same URL string that getAccuracy posted to, so changing one of the two
        // strings without the other would leave them different.
        httpHelper.cancel(ParamUtils.URL+"/accuracy/detail");
    }
}
