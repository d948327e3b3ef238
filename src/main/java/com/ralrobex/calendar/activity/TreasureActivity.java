/*
 * Menu screen with two entries, date calculation and girl calendar, plus a back label that closes
 * it.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.util.StringUtils;

public class TreasureActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treasure);
        initViews();
    }

    private void initViews() {
        this.findViewById(R.id.ll_datecalculation).setOnClickListener(this);
        this.findViewById(R.id.rl_grilcalender).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tv_tab_center);
        textView.setText(StringUtils.getString(R.string.baibaoxiang));
        TextView leftTv = (TextView) findViewById(R.id.tv_tab_left);
        leftTv.setText(StringUtils.getString(R.string.return_));
        leftTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tool is started and then this screen finishes, so pressing back in the opened
            // tool does not return to this menu but to whatever was below it.
            case R.id.ll_datecalculation:
                Intent intent = new Intent(this, DateCalculationActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_tab_left:
                finish();
                break;
            case R.id.rl_grilcalender:
                Intent girlIntent = new Intent(this, GirlCalendarActivity.class);
                startActivity(girlIntent);
                finish();
                break;
        }
    }

}
