/*
 * Shows one toggle for the system-calendar display setting, initialised from
 * SharedPreferencesUtil. Confirm writes the toggle to the preference, and saveAndExit starts a
 * SystemCalendarSyncThread only when the stored value now differs from the one read at creation.
 * Back closes without touching the preference.
 */
package com.ralrobex.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.util.SharedPreferencesUtil;
import com.ralrobex.calendar.util.StringUtils;

public class SystemCalendarActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView backView, confirmView;
	private ToggleButton toggleButton;
	/**
	 * Preference value read in onCreate; it is the baseline for deciding whether a sync is needed.
	 */
	private boolean originalShowSysCal ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_calendar_activity);
		originalShowSysCal = SharedPreferencesUtil.getShowSysCal() ;
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		toggleButton.setChecked(originalShowSysCal);
		TextView title = (TextView) findViewById(R.id.tv_tab_center);
		title.setText(StringUtils.getString(R.string.sys_rili));
		confirmView = (TextView) findViewById(R.id.tv_tab_right);
		confirmView.setText(StringUtils.getString(R.string.ensure));
		confirmView.setOnClickListener(this);
		backView = (TextView) findViewById(R.id.tv_tab_left);
		backView.setText(StringUtils.getString(R.string.return_));
		backView.setOnClickListener(this);
	}

    public void saveAndExit() {
        // Example: opened with true and confirmed with false, the values differ and a sync thread
        // starts. Confirming an unchanged toggle just closes.
        if (SharedPreferencesUtil.getShowSysCal() != originalShowSysCal) {
            new SystemCalendarSyncThread(this).start();
        }
        finish() ;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_tab_left:
                finish() ;
				break;
			case R.id.tv_tab_right:
                SharedPreferencesUtil.setShowSysCal(toggleButton.isChecked()) ;
                saveAndExit();
				break;
		}
	}
}
