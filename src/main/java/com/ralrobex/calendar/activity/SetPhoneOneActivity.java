/*
 * Intro step of setting a phone number: Return finishes the screen, and the button opens
 * SetPhoneTwoActivity and finishes this one, so going back from the next step skips it.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.util.StringUtils;

public class SetPhoneOneActivity extends BaseActivity implements View.OnClickListener {

    private TextView leftTabView;
    private TextView titleView;
    private Button phoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone_one);
        leftTabView = (TextView) findViewById(R.id.tv_tab_left);
        leftTabView.setText(StringUtils.getString(R.string.return_));
        leftTabView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_tab_center);
        titleView.setText(StringUtils.getString(R.string.set_phonenum));

        phoneButton = (Button) findViewById(R.id.btn_setPhone);
        phoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.tv_tab_left:
                finish();
                break;
            case R.id.btn_setPhone:
                intent = new Intent(this, SetPhoneTwoActivity.class);
                startActivity(intent);
                // Finishing here removes this screen from the back stack once the second step is
                // open.
                finish();
                break;
        }
    }

}
