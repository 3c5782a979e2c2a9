/*
 * Shows the current baby's brushing level: a header image, a progress bar toward the next level
 * with the minutes still needed, and a 12-cell grid of level badges. findCurrentBaby picks the
 * baby from the cached user whose id matches the user's currentBabyId, and onCreate closes the
 * screen when none matches. The numbers array holds cumulative brushing minutes per level, and
 * both the progress math and the grid labels are built from it.
 */
package com.lanberen.itooth.activity.baby;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.LoginUserModel;

import java.text.DecimalFormat;

public class GradeActivity extends BaseActivity {

    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.grade_grid)
    GridLayout grade_grid;
    @BindView(R.id.grade_parent_pb)
    ProgressBar grade_parent_pb;
    @BindView(R.id.grade_parent_left_percent)
    TextView grade_parent_left_percent;
    @BindView(R.id.grade_parent_right_percent)
    TextView grade_parent_right_percent;
    @BindView(R.id.grade_parent_title)
    TextView grade_parent_title;
    @BindView(R.id.grade_parent_image)
    ImageView grade_parent_image;

    LoginUserModel.BabyEntity babyModel;

    /**
     * Cumulative minutes needed for each level: numbers[k] is the total for level k+1, so a baby
     * at level L needs numbers[L] minutes for the next one. The 12 entries match the 12 grid
     * cells.
     */
    int[] numbers={30, 60, 120, 240, 360, 600, 900, 1400, 2000, 2700, 3500, 4500};

    @Override
    public int initContentView() {
        return R.layout.activity_grade;
    }

    @Override
    public String pageName() {
        return "GradeActivity";
    }

    @Override
    public int setStatusBarColor() {
        return getResources().getColor(R.color.colorAccent);
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findCurrentBaby();
        // Without a matching baby there is nothing to show, so the screen closes before initViews
        // touches babyModel.
        if (babyModel == null) {
            finish();
            return;
        }
        initViews();
    }

    private void initViews() {
        nav_layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back_white);
        nav_title.setText(R.string.level_title);
        nav_title.setTextColor(Color.WHITE);

        grade_parent_image.setImageResource(CommonUtils.getImage("ic_grade_level_"+ babyModel.getLevel()));

        // Levels of 12 or more have no entry in numbers for a next level, so the bar is filled and
        // both ends show the current level.
        if (babyModel.getLevel()>numbers.length-1) {
            // 当等级达到最高时设置progressbar为满, 及当前等级
            grade_parent_title.setText(getResources().getString(R.string.current_level)+"Lv."+babyModel.getLevel());
            grade_parent_left_percent.setText(""+babyModel.getLevel());
            grade_parent_right_percent.setText(""+babyModel.getLevel());
            grade_parent_pb.setProgress(100);
        }
        else {
            // 除去最高等级
            // 计算当前时间
            double totalBrushSeconds = Double.parseDouble("" + babyModel.getTotalBrushSeconds())/60;
            // 计算下级还有多长时间
            DecimalFormat df = new DecimalFormat("0.0");
            // Minutes left are numbers[level] minus minutes brushed. Example: level 2 with 5000
            // seconds gives 83.33 minutes brushed, so 120 - 83.33 = 36.67 remain. The title then
            // prints a whole result such as 0 as an integer and any other result with one decimal,
            // here 36.7.
            String result = ""+(Double.parseDouble(""+numbers[babyModel.getLevel()]) - totalBrushSeconds);

            // 设置显示String
            grade_parent_title.setText(getResources().getString(R.string.current_level) + "Lv." + babyModel.getLevel() + " " + getResources().getString(R.string.next_level) + " " + (Double.parseDouble(result) == (int) Double.parseDouble(result)?(int) Double.parseDouble(result):df.format(Double.parseDouble(result))) + getResources().getString(R.string.grademin));
            grade_parent_left_percent.setText(""+babyModel.getLevel());
            grade_parent_right_percent.setText(""+(babyModel.getLevel()+1));

            // The bar covers only the span of the current level, in seconds. Example: level 2 with
            // 5000 seconds gives total (120-60)*60 = 3600 and current 5000-3600 = 1400, so
            // progress is 1400*100/3600 = 38 after integer division.
            int total;
            int current;
            // 算出progressbar的最大值和当前值
            // 若等级为0则以第一级所需时间为总进度
            if (babyModel.getLevel()==0) {
                total = numbers[0]*60;
                current = babyModel.getTotalBrushSeconds();
            }
            else {
                total = (numbers[babyModel.getLevel()] - numbers[babyModel.getLevel() - 1])*60;
                current = babyModel.getTotalBrushSeconds()-numbers[babyModel.getLevel() - 1]*60;
            }
            grade_parent_pb.setProgress(current*100/total);
        }

        // 当layout已有大小的时候才绘制view
        grade_grid.post(new Runnable() {
            @Override
            public void run() {
                // One cell per level; a cell whose level the baby has reached shows the selected
                // icon and gray text, and the rest show the normal icon and lighter text.
                for (int i=0;i<12;i++) {
                    View view= LayoutInflater.from(GradeActivity.this).inflate(R.layout.view_grade_item, null, false);
                    ImageView grade_item_image= (ImageView) view.findViewById(R.id.grade_item_image);
                    TextView grade_item_text= (TextView) view.findViewById(R.id.grade_item_text);
                    if (babyModel.getLevel()>=i+1) {
                        grade_item_image.setImageResource(CommonUtils.getImage("ic_level_"+(i+1)+"_sel"));
                        grade_item_text.setTextColor(getResources().getColor(R.color.text_gray));
                    }
                    else {
                        grade_item_image.setImageResource(CommonUtils.getImage("ic_level_"+(i+1)+"_normal"));
                        grade_item_text.setTextColor(Color.parseColor("#c5c5c5"));
                    }
                    grade_item_text.setText(getResources().getString(R.string.gradetime) + numbers[i] + getResources().getString(R.string.grademin));
                    LinearLayout grade_item_layout= (LinearLayout) view.findViewById(R.id.grade_item_layout);
                    // 若左右有边框
                    if (i%3==1) {
                        if (i/3==3) {
                            grade_item_layout.setBackgroundResource(R.drawable.shape_grade_lr);
                        }
                        else {
                            grade_item_layout.setBackgroundResource(R.drawable.shape_grade_lrb);
                        }
                    }
                    // 若左右无边框
                    else if (i/3!=3) {
                        grade_item_layout.setBackgroundResource(R.drawable.shape_grade_b);
                    }
                    GridLayout.LayoutParams params=new GridLayout.LayoutParams();
                    // The four rows share the grid's measured height; width is the screen width
                    // minus 32dp, split across three columns.
                    params.height=grade_grid.getMeasuredHeight()/4;
                    params.width=(CommonUtils.getScreenWidth(GradeActivity.this)- CommonUtils.dp2px(GradeActivity.this, 32))/3;

                    grade_grid.addView(view, params);
                }
            }
        });
    }

    @OnClick({R.id.nav_left_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
        }
    }

    /**
     * Reads the cached user and stores the first baby whose id equals currentBabyId; babyModel
     * stays null when no user is cached or no id matches.
     */
    private void findCurrentBaby() {
        LoginUserModel userModel;
        if (ACache.get(this).getAsObject("user")==null) {
            userModel=null;
        }
        else {
            userModel= (LoginUserModel) ACache.get(this).getAsObject("user");
        }
        if (userModel!=null) {
            String babyId = userModel.getUser().getCurrentBabyId();
            for (int i=0;i<userModel.getBaby().size();i++) {
                if (userModel.getBaby().get(i).getBabyId().equals(babyId)) {
                    babyModel = userModel.getBaby().get(i);
                    return;
                }
            }
        }
    }
}
