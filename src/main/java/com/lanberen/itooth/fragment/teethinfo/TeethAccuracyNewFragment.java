/*
 * Shows a greeting for the logged-in user's current baby that depends on the baby's accuracy
 * value. It then fetches per-region accuracy figures from the server and lays them out as labelled
 * percentages. onViewCreated runs three steps in a fixed order: findCurrentBaby loads the cached
 * user and picks the baby, setDesp builds the greeting, and getAccuracy posts the baby id and user
 * token. The response callback fills six LinearLayouts, three from the upper list and three from
 * the lower, and builds each entry with addInfoView. onDestroyView cancels the request using the
 * same URL it was sent to.
 */
package com.lanberen.itooth.fragment.teethinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Depends on BaseFragment for the httpHelper field used by getAccuracy and onDestroyView.
 * initContentView and pageName override hooks of that base class.
 */
public class TeethAccuracyNewFragment extends BaseFragment {

    @BindView(R.id.teethaccurary_new_text)
    TextView teethaccurary_new_text;
    @BindView(R.id.teethaccurary_new_image)
    ImageView teethaccurary_new_image;
    /**
     * The six containers are emptied and refilled on each successful response. The top three take
     * entries from the "up" list and the bottom three from the "down" list.
     */
    @BindView(R.id.teethaccurary_left_top)
    LinearLayout teethaccurary_left_top;
    @BindView(R.id.teethaccurary_center_top)
    LinearLayout teethaccurary_center_top;
    @BindView(R.id.teethaccurary_right_top)
    LinearLayout teethaccurary_right_top;
    @BindView(R.id.teethaccurary_right_bottom)
    LinearLayout teethaccurary_right_bottom;
    @BindView(R.id.teethaccurary_center_bottom)
    LinearLayout teethaccurary_center_bottom;
    @BindView(R.id.teethaccurary_left_bottom)
    LinearLayout teethaccurary_left_bottom;
    /**
     * Both models are set by findCurrentBaby and read by setDesp and getAccuracy, so they are
     * usable only after it has run.
     */
    LoginUserModel userModel;
    LoginUserModel.BabyEntity babyModel;

    @Override
    public int initContentView() {
        return R.layout.fragment_teethaccuracy_new;
    }

    @Override
    public String pageName() {
        return "TeethAccuracyNewFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 找出当前宝贝信息
        findCurrentBaby();
        // 设置进度和说明
        setDesp();
        // 网络：如果数据有变化，由数据改变背景图
        getAccuracy();
    }

    /**
     * Reads the user object cached under the key "user" and walks its baby list for the entry
     * whose id equals the user's current baby id. The loop breaks at the first match, so if two
     * entries share that id the earlier one wins.
     */
    private void findCurrentBaby() {
        userModel = (LoginUserModel) ACache.get(getActivity()).getAsObject("user");
        // 设置当前baby信息
        String babyId=userModel.getUser().getCurrentBabyId();
        for (int i=0;i<userModel.getBaby().size();i++) {
            if (userModel.getBaby().get(i).getBabyId().equals(babyId)) {
                babyModel=userModel.getBaby().get(i);
                break;
            }
        }
    }

    /**
     * Picks one of three messages by the accuracy value. 60 and above uses teethaccuracy_100,
     * exactly 0 uses teethaccuracy_0, and everything else, including negative values, uses
     * teethaccuracy_50. For example, 45 fails both tests and falls through to teethaccuracy_50.
     */
    private void setDesp() {
        int accurary=babyModel.getAccuracy();
        String text="";
        if (accurary>=60) {
            text="hi~ "+babyModel.getName()+getResources().getString(R.string.teethaccuracy_100);
        }
        else if (accurary==0) {
            text="hi~ "+babyModel.getName()+getResources().getString(R.string.teethaccuracy_0);
        }
        else {
            text="hi~ "+babyModel.getName()+getResources().getString(R.string.teethaccuracy_50);
        }
        SpannableString spannableString=new SpannableString(text);
        // Only the name is coloured. The span starts after the four characters of "hi~ " and ends
        // after the name, so a name "Tom" covers characters 4 to 7. The prefix and the message
        // keep the default colour.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), "hi~ ".length(), ("hi~ "+babyModel.getName()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        teethaccurary_new_text.setText(spannableString);
    }

    /**
     * Sends babyId and userToken as POST parameters with the headers from CommonUtils. This URL
     * must stay identical to the one onDestroyView passes to cancel.
     */
    private void getAccuracy() {
        HashMap<String, String> params=new HashMap<>();
        params.put("babyId", babyModel.getBabyId());
        params.put("userToken", userModel.getUser().getUserToken());

        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/accuracy/newDetail", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String result) {
                // The reply can arrive after the fragment has left its activity. Returning here
                // keeps the callback from calling getResources or touching views at that point.
                if(getActivity()==null || !isAdded())
                    return;
                // Any result code other than 1 leaves the current layout and image untouched.
                if(JsonParse.getResult(result)==1) {
                    // Clearing first keeps a repeated response from stacking a second set of
                    // labels under the first.
                    teethaccurary_left_top.removeAllViews();
                    teethaccurary_center_top.removeAllViews();
                    teethaccurary_right_top.removeAllViews();
                    teethaccurary_right_bottom.removeAllViews();
                    teethaccurary_center_bottom.removeAllViews();
                    teethaccurary_left_bottom.removeAllViews();

                    HashMap<String, LinkedList<AccuracyModel>> hashMap=JsonParse.getAccuracy(result);
                    // The data image is shown only when both the "up" and "down" lists hold
                    // entries. A null map, or either list being empty, shows the plain image.
                    if (hashMap==null || hashMap.get("up").size()==0 || hashMap.get("down").size()==0) {
                        teethaccurary_new_image.setImageResource(R.mipmap.ic_teethaccurary_new);
                    } else {
                        teethaccurary_new_image.setImageResource(R.mipmap.ic_teethaccurary_new_data);
                    }
                    // With a null map, the containers stay empty after the clearing above.
                    if (hashMap==null) {
                        return;
                    }
                    LinkedList<AccuracyModel> upLinkedList=hashMap.get("up");
                    // Indexes 0 to 7 are read, so a non-empty list must hold at least eight
                    // entries: three for the left group, two for the centre and three for the
                    // right. The third label of each side group uses teethaccuracy_bottom here and
                    // teethaccuracy_top in the lower list.
                    if (upLinkedList.size()>0) {
                        // 左上
                        addInfoView(getResources().getString(R.string.teethaccuracy_outside)+"\n"+upLinkedList.get(0).getValue()+"%", teethaccurary_left_top);
                        addInfoView(getResources().getString(R.string.teethaccuracy_inside)+"\n"+upLinkedList.get(1).getValue()+"%", teethaccurary_left_top);
                        addInfoView(getResources().getString(R.string.teethaccuracy_bottom)+"\n"+upLinkedList.get(2).getValue()+"%", teethaccurary_left_top);
                        // 中上
                        addInfoView(getResources().getString(R.string.teethaccuracy_outside)+"\n"+upLinkedList.get(3).getValue()+"%", teethaccurary_center_top);
                        addInfoView(getResources().getString(R.string.teethaccuracy_inside)+"\n"+upLinkedList.get(4).getValue()+"%", teethaccurary_center_top);
                        // 右上
                        addInfoView(getResources().getString(R.string.teethaccuracy_outside)+"\n"+upLinkedList.get(5).getValue()+"%", teethaccurary_right_top);
                        addInfoView(getResources().getString(R.string.teethaccuracy_inside)+"\n"+upLinkedList.get(6).getValue()+"%", teethaccurary_right_top);
                        addInfoView(getResources().getString(R.string.teethaccuracy_bottom)+"\n"+upLinkedList.get(7).getValue()+"%", teethaccurary_right_top);
                    }
                    LinkedList<AccuracyModel> downLinkedList=hashMap.get("down");
                    // Uses the same layout as the upper list: eight entries split three, two and
                    // three across left, centre and right.
                    if (downLinkedList.size()>0) {
                        // 左下
                        addInfoView(getResources().getString(R.string.teethaccuracy_outside)+"\n"+downLinkedList.get(0).getValue()+"%", teethaccurary_left_bottom);
                        addInfoView(getResources().getString(R.string.teethaccuracy_inside)+"\n"+downLinkedList.get(1).getValue()+"%", teethaccurary_left_bottom);
                        addInfoView(getResources().getString(R.string.teethaccuracy_top)+"\n"+downLinkedList.get(2).getValue()+"%", teethaccurary_left_bottom);
                        // 中下
                        addInfoView(getResources().getString(R.string.teethaccuracy_outside)+"\n"+downLinkedList.get(3).getValue()+"%", teethaccurary_center_bottom);
                        addInfoView(getResources().getString(R.string.teethaccuracy_inside)+"\n"+downLinkedList.get(4).getValue()+"%", teethaccurary_center_bottom);
                        // 右下
                        addInfoView(getResources().getString(R.string.teethaccuracy_outside)+"\n"+downLinkedList.get(5).getValue()+"%", teethaccurary_right_bottom);
                        addInfoView(getResources().getString(R.string.teethaccuracy_inside)+"\n"+downLinkedList.get(6).getValue()+"%", teethaccurary_right_bottom);
                        addInfoView(getResources().getString(R.string.teethaccuracy_top)+"\n"+downLinkedList.get(7).getValue()+"%", teethaccurary_right_bottom);
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Creates a gray 9sp TextView for a two-line "label\nvalue%" string and appends it to the
     * given container. Entries stack in the order the caller adds them.
     */
    private void addInfoView(String text, LinearLayout linearLayout) {
        TextView tvInfo=new TextView(getActivity());
        tvInfo.setTextColor(getResources().getColor(R.color.text_gray));
        tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        SpannableString spannableString=new SpannableString(text);
        // The size span starts at the newline, which sits at the label's length, and stops one
        // short of the end so the trailing "%" stays at normal size. For "abc\n85%" (length 7) it
        // covers 3 to 6, the newline and "85", enlarged 1.7 times.
        spannableString.setSpan(
                new RelativeSizeSpan(1.7f),
                text.split("\\n")[0].length(),
                text.length()-1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span runs from the same start to the full length. In that example it covers 3
        // to 7, so the percent sign is coloured along with the number.
        spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)),
                text.split("\\n")[0].length(),
                text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvInfo.setText(spannableString);
        linearLayout.addView(tvInfo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks the helper to cancel the request started in getAccuracy, keyed by the same URL
        // string it was posted to.
        httpHelper.cancel(ParamUtils.URL+"/accuracy/newDetail");
    }
}
