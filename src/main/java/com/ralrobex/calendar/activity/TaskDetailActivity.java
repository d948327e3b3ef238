/*
 * Shows a detail page for one task, chosen by the "taskType" string extra. showTaskDetail sizes
 * the banner to the screen width and compares taskType with the localized task titles. For the
 * first match it sets the banner image, the description text and whether the go-setup button is
 * visible. The go-setup button sends a tab-change broadcast with 2, returns RESULT_OK and closes.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.util.StringUtils;

public class TaskDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView leftTitle, centerTitle;
    private ImageView bannerView;
    private TextView contentView;
    private Button setupButton;

    /**
     * Localized task title, compared against string resources; null when the extra is missing.
     */
    private String taskType;
    private WindowManager windowManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        initViews();
        showTaskDetail();
    }

    private void initViews() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        taskType = getIntent().getStringExtra("taskType");
        leftTitle = (TextView) findViewById(R.id.tv_tab_left);
        leftTitle.setText(StringUtils.getString(R.string.return_));
        leftTitle.setOnClickListener(this);
        centerTitle = (TextView) findViewById(R.id.tv_tab_center);
        centerTitle.setText(StringUtils.getString(R.string.task_detail));
        bannerView = (ImageView) findViewById(R.id.image_banner);
        contentView = (TextView) findViewById(R.id.text_content);
        setupButton = (Button) findViewById(R.id.button_go_setup);
        setupButton.setOnClickListener(this);
    }

    private void showTaskDetail() {
        // Width in pixels of the default display.
        int width = windowManager.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams p = findViewById(R.id.image_banner).getLayoutParams();
        // Keeps a 750:300 ratio for the banner. A 1080 px wide screen gives 1080 * 300 / 750 = 432
        // px. Multiplying first matters, since 300 / 750 alone is 0 in integer math.
        p.height = width * 300 / 750;
        // taskType is matched against the current locale's strings, so it must come from the same
        // resources. Calling equals on the resource string means a null taskType matches nothing.
        // With no match, the layout's default image, text and button stay as they are.
        if (StringUtils.getString(R.string.first_regist_login).equals(taskType)) {
            bannerView.setImageResource(R.drawable.first_regist_login);
            contentView.setText(StringUtils.getString(R.string.task_describe_for_first_regist_login));
            // Only first_setup_share_calendar, setup_share_calendar and qunzhu_reward_task show
            // the go-setup button; the other types hide it.
            setupButton.setVisibility(View.GONE);
        } else if (StringUtils.getString(R.string.first_setup_share_calendar).equals(taskType)) {
            bannerView.setImageResource(R.drawable.first_setup_share_calendar);
            contentView.setText(StringUtils.getString(R.string.task_describe_for_setup_share_calendar));
            setupButton.setVisibility(View.VISIBLE);
        } else if (StringUtils.getString(R.string.first_join_share_calendar).equals(taskType)) {
            bannerView.setImageResource(R.drawable.first_join_share_calendar);
            contentView.setText(StringUtils.getString(R.string.task_describe_for_first_join_share_calendar));
            setupButton.setVisibility(View.GONE);
        } else if (StringUtils.getString(R.string.everyday_sign_in).equals(taskType)) {
            bannerView.setImageResource(R.drawable.everyday_sign_in);
            contentView.setText(StringUtils.getString(R.string.task_describe_for_everyday_sign_in));
            setupButton.setVisibility(View.GONE);
        } else if (StringUtils.getString(R.string.setup_share_calendar).equals(taskType)) {
            bannerView.setImageResource(R.drawable.setup_share_calendar);
            contentView.setText(StringUtils.getString(R.string.task_describe_for_setup_share_calendar));
            setupButton.setVisibility(View.VISIBLE);
        } else if (StringUtils.getString(R.string.join_share_calendar).equals(taskType)) {
            bannerView.setImageResource(R.drawable.join_share_calendar);
            contentView.setText(StringUtils.getString(R.string.task_describe_for_join_share_calendar));
            setupButton.setVisibility(View.GONE);
        } else if (StringUtils.getString(R.string.qunzhu_reward_task).equals(taskType)) {
            bannerView.setImageResource(R.drawable.qunzhu_reward_task);
            contentView.setText(StringUtils.getString(R.string.task_describe_for_qunzhu_reward_task));
            setupButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_left:
                finish();
                break;
            case R.id.button_go_setup:
                // sendChangeTabBroadcast comes from BaseActivity; it runs before finish, while
                // this activity is still alive.
                sendChangeTabBroadcast(2);
                //由于各task的都先手动设置一个result，然后在taskcenter的onActivityResult里也会
                //设置result，所以两个地方都写setResult也没事
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

}
