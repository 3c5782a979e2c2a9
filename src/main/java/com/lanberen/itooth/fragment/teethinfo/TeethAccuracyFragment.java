/*
 * Shows the tooth-brushing accuracy of the user's current baby. On view creation it finds that
 * baby in the cached user record and hides all bars. If the baby is found, it writes a greeting
 * with the baby's name highlighted and posts to /accuracy/newDetail. A successful reply fills five
 * upper and five lower bars, each a percentage label, a line and a circle, coloured by the code
 * returned for it, and then shows them. The request is cancelled by its URL when the view is
 * destroyed.
 */
package com.lanberen.itooth.fragment.teethinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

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

/**
 * 牙齿精准度
 */
public class TeethAccuracyFragment extends BaseFragment {

    @BindView(R.id.accurary_down1)
    TextView accurary_down1;

    @BindView(R.id.accurary_down2)
    TextView accurary_down2;

    @BindView(R.id.accurary_down3)
    TextView accurary_down3;

    @BindView(R.id.accurary_down4)
    TextView accurary_down4;

    @BindView(R.id.accurary_down5)
    TextView accurary_down5;

    @BindView(R.id.accurary_downcircle1)
    View accurary_downcircle1;

    @BindView(R.id.accurary_downcircle2)
    View accurary_downcircle2;

    @BindView(R.id.accurary_downcircle3)
    View accurary_downcircle3;

    @BindView(R.id.accurary_downcircle4)
    View accurary_downcircle4;

    @BindView(R.id.accurary_downcircle5)
    View accurary_downcircle5;

    @BindView(R.id.accurary_downline1)
    View accurary_downline1;

    @BindView(R.id.accurary_downline2)
    View accurary_downline2;

    @BindView(R.id.accurary_downline3)
    View accurary_downline3;

    @BindView(R.id.accurary_downline4)
    View accurary_downline4;

    @BindView(R.id.accurary_downline5)
    View accurary_downline5;

    @BindView(R.id.accurary_up1)
    TextView accurary_up1;

    @BindView(R.id.accurary_up2)
    TextView accurary_up2;

    @BindView(R.id.accurary_up3)
    TextView accurary_up3;

    @BindView(R.id.accurary_up4)
    TextView accurary_up4;

    @BindView(R.id.accurary_up5)
    TextView accurary_up5;

    @BindView(R.id.accurary_upcircle1)
    View accurary_upcircle1;

    @BindView(R.id.accurary_upcircle2)
    View accurary_upcircle2;

    @BindView(R.id.accurary_upcircle3)
    View accurary_upcircle3;

    @BindView(R.id.accurary_upcircle4)
    View accurary_upcircle4;

    @BindView(R.id.accurary_upcircle5)
    View accurary_upcircle5;

    @BindView(R.id.accurary_upline1)
    View accurary_upline1;

    @BindView(R.id.accurary_upline2)
    View accurary_upline2;

    @BindView(R.id.accurary_upline3)
    View accurary_upline3;

    @BindView(R.id.accurary_upline4)
    View accurary_upline4;

    @BindView(R.id.accurary_upline5)
    View accurary_upline5;

    @BindView(R.id.teethaccurary_text)
    TextView teethaccurary_text;

    /**
     * Cached login record, read in findCurrentBaby; its user token goes with the request.
     */
    LoginUserModel userModel;
    /**
     * Baby whose id matches the user's current baby id; stays null when none matches, and then no
     * text is set and no request is sent.
     */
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

        findCurrentBaby();
        // Bars start hidden and stay hidden unless a successful reply with data arrives, so a
        // missing baby, an error or an empty reply all leave an empty chart.
        setVisible(View.GONE);
        if (babyModel == null) {
            return;
        }
        setDesp();
        // 获取精准度
        getAccuracy();
    }

    /**
     * Walks the cached baby list and keeps the first baby whose id equals the current baby id. The
     * user record is read from ACache under the key "user" and must be present, since its fields
     * are read without a check.
     */
    private void findCurrentBaby() {
        userModel=((LoginUserModel)ACache.get(getActivity()).getAsObject("user"));
        String currentbaby=userModel.getUser().getCurrentBabyId();
        for (int i=0; i<userModel.getBaby().size(); i++) {
            if (userModel.getBaby().get(i).getBabyId().equals(currentbaby)) {
                babyModel=userModel.getBaby().get(i);
                break;
            }
        }
    }

    /**
     * Picks the message by accuracy: 60 or more uses teethaccuracy_100, exactly 0 uses
     * teethaccuracy_0, and every other value uses teethaccuracy_50. For example, 45 gives the _50
     * text.
     */
    private void setDesp() {
        int value=babyModel.getAccuracy();
        String desp="";
        if (value>=60) {
            desp="hi~ "+babyModel.getName()+getResources().getString(R.string.teethaccuracy_100);
        } else if (value==0) {
            desp="hi~ "+babyModel.getName()+getResources().getString(R.string.teethaccuracy_0);
        } else {
            desp="hi~ "+babyModel.getName()+getResources().getString(R.string.teethaccuracy_50);
        }

        // 更改样式
        SpannableString spannableString = new SpannableString(desp);
        // The coloured range starts after the four characters of "hi~ " and ends after the name.
        // For the name "Tom" it covers characters 4 to 7, so only the name takes the accent
        // colour.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), "hi~ ".length(), ("hi~ " + babyModel.getName()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        teethaccurary_text.setText(spannableString);
    }

    /**
     * Sends the baby id and user token with the app's common request headers; the reply is handled
     * on the callback below.
     */
    private void getAccuracy() {
        // 获取精准度数据
        HashMap<String, String> params = new HashMap<>();
        params.put("babyId", babyModel.getBabyId());
        params.put("userToken", userModel.getUser().getUserToken());

        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/accuracy/newDetail", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String result) {
                // The reply can come back after the fragment has left its activity; returning here
                // keeps it from touching views or resources that are gone.
                if (getActivity() == null || !isAdded()) return;
                // Only a result code of 1 is used; any other code leaves the bars as they were.
                if (JsonParse.getResult(result) == 1) {
                    HashMap<String, LinkedList<AccuracyModel>> listModels = JsonParse.getAccuracy(result);
                    LinkedList<AccuracyModel> upModels = listModels.get("up");
                    // A non-empty list must hold at least five entries, because indexes 0 to 4 are
                    // read; entries past the fifth are ignored. Index 0 goes to bar 1, and so on
                    // in order.
                    if (upModels.size() > 0) {
                        setValue(upModels.get(0), accurary_up1, accurary_upline1, accurary_upcircle1);
                        setValue(upModels.get(1), accurary_up2, accurary_upline2, accurary_upcircle2);
                        setValue(upModels.get(2), accurary_up3, accurary_upline3, accurary_upcircle3);
                        setValue(upModels.get(3), accurary_up4, accurary_upline4, accurary_upcircle4);
                        setValue(upModels.get(4), accurary_up5, accurary_upline5, accurary_upcircle5);

                        setVisible(View.VISIBLE);
                    } else {
                        setVisible(View.GONE);
                    }
                    // setVisible acts on both jaws, so empty lower data only hides the bars when
                    // the upper list was empty as well.
                    LinkedList<AccuracyModel> downModels = listModels.get("down");
                    if (downModels.size() > 0) {
                        setValue(downModels.get(0), accurary_down1, accurary_downline1, accurary_downcircle1);
                        setValue(downModels.get(1), accurary_down2, accurary_downline2, accurary_downcircle2);
                        setValue(downModels.get(2), accurary_down3, accurary_downline3, accurary_downcircle3);
                        setValue(downModels.get(3), accurary_down4, accurary_downline4, accurary_downcircle4);
                        setValue(downModels.get(4), accurary_down5, accurary_downline5, accurary_downcircle5);

                        setVisible(View.VISIBLE);
                    } else if (upModels.size() == 0) {
                        setVisible(View.GONE);
                    }
                }
            }

            // Failures are ignored, so the bars stay hidden as set in onViewCreated.
            @Override
            public void onError() {

            }
        });
    }

    /**
     * Writes the value with a percent sign, for example 80 becomes "80%". Colour code "b" gives
     * the label and circle shape_teethaccurary_2 and the line #00c0d2. Code "g" gives
     * shape_teethaccurary_1 and #93d931. Any other code leaves the backgrounds from the layout.
     */
    private void setValue(AccuracyModel model, TextView accurary, View accurary_line, View accurary_circle) {
        accurary.setText(model.getValue() + "%");
        if (model.getColor().equals("b")) {
            accurary.setBackgroundResource(R.drawable.shape_teethaccurary_2);
            accurary_line.setBackgroundColor(Color.parseColor("#00c0d2"));
            accurary_circle.setBackgroundResource(R.drawable.shape_teethaccurary_2);
        } else if (model.getColor().equals("g")) {
            accurary.setBackgroundResource(R.drawable.shape_teethaccurary_1);
            accurary_line.setBackgroundColor(Color.parseColor("#93d931"));
            accurary_circle.setBackgroundResource(R.drawable.shape_teethaccurary_1);
        }
    }

    /**
     * Sets the same visibility on all thirty chart views: ten labels, ten lines and ten circles
     * across both jaws. It cannot show one jaw alone.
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
        // Cancels the request started in getAccuracy, found by the same URL string, so the two
        // strings must stay identical; the isAdded check in onSuccess covers a reply that is
        // already being delivered.
        httpHelper.cancel(ParamUtils.URL + "/accuracy/newDetail");
    }
}
