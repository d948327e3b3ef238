/*
 * Edits one text value, either a nickname or an email address, chosen by the "type" extra and
 * prefilled from the "default_value" extra. fillFields sets the label and shows either the current
 * value or an input hint. A confirm tap goes to a NicknameEmailSaveListener built with this
 * activity, and cancel only closes the screen. isValidEmail provides a static format check.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用的修改
 * 
 * 
 */
public class PersonCommonActivity extends BaseActivity {

	private String defaultValue = "";

	EditText contentEdit;

	private TextView nameText;

	private TextView confirmText;

	private TextView cancelText;

	String type;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.person_detail_common);
		type = getIntent().getStringExtra("type");
		defaultValue = getIntent().getStringExtra("default_value");

		// 初始化

		contentEdit = (EditText) findViewById(R.id.plan_describe_detail);

		nameText = (TextView) findViewById(R.id.describe_name);
		confirmText = (TextView) findViewById(R.id.confirm_tv_common);
		cancelText = (TextView) findViewById(R.id.cancel_tv_common);

		confirmText.setOnClickListener(new NicknameEmailSaveListener(this));

		cancelText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		fillFields();

	}


	public static boolean isValidEmail(String email) {
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
		Matcher mat = pattern.matcher(email);
		return mat.matches();
	}

	private void fillFields() {

		// A type other than nickname or email leaves both label and field untouched. An empty or
		// missing default shows the hint instead of text.
		if (type != null && type.equals("nickname")) {
			nameText.setText(StringUtils.getString(R.string.nickname));
			if (defaultValue != null && !defaultValue.equals("")) {
				contentEdit.setText(defaultValue);
			} else {
				contentEdit.setHint(StringUtils.getString(R.string.nickname_input));
			}
		} else if (type != null && type.equals("email")) {

			nameText.setText(StringUtils.getString(R.string.email_set));

			if (defaultValue != null && !defaultValue.equals("")) {
				contentEdit.setText(defaultValue);
			} else {
				contentEdit.setHint(StringUtils.getString(R.string.email_input_your));
			}
		}
	}

	@Override
	public void finish() {

		super.finish();
	}

}
