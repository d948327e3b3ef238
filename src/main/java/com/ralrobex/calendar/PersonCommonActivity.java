/*
 * Edits a single text value, either a nickname or an email address, chosen by the "type" extra and
 * prefilled from "default_value". Confirm and cancel listeners receive this activity. Two static
 * helpers check email format and look for disallowed characters.
 */
package com.ralrobex.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonCommonActivity extends Activity{

	String type;
	EditText mEdittext;
	private TextView mTvTitle;
	private TextView mTvOk;
	private TextView mTvCancel;
	// 默认值
	private String defaultValue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_detail_common);
		type = getIntent().getStringExtra("type");
		defaultValue = getIntent().getStringExtra("default_value");
		mEdittext = (EditText)findViewById(R.id.plan_describe_detail);
		mTvTitle = (TextView)findViewById(R.id.describe_name);
		mTvOk = (TextView) findViewById(R.id.confirm_tv_common);
		mTvCancel = (TextView) findViewById(R.id.cancel_tv_common);
		mTvOk.setOnClickListener(new ConfirmClickListener2(this));
		mTvCancel.setOnClickListener(new CancelClickListener2(this));
		updateView();
	}

	/**
	 * 检验邮箱格式是否合法
	 *
	 * @return true合法false不合法
	 */
	public static boolean isValidEmail(String email) {
		String regEx1 = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p;
		p = Pattern.compile(regEx1);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	private void updateView(){
		// Any other or missing type leaves the title and field unchanged. An empty default shows
		// the hint instead of text.
		if(type!=null&&type.equals("nickname")){
			mTvTitle.setText("昵称");
			if(defaultValue!=null&&!defaultValue.equals("")){
				mEdittext.setText(defaultValue);
			}else{
				mEdittext.setHint("请输入昵称");
			}
		}else if(type!=null&&type.equals("email")){
			mTvTitle.setText("邮箱设置");
			if(defaultValue!=null&&!defaultValue.equals("")){
				mEdittext.setText(defaultValue);
			}else{
				mEdittext.setHint("请输入你的邮箱");
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}


	/**
	 * 判断是否含有非法字符
	 * 
	 * @return ture:有非法字符
	 */
	public static boolean containsIllegalChar(String str) {
		// Stops at the first disallowed character. An empty string returns false.
		boolean isIllegal = false;
		final int length = str.length();
		for (int offset = 0; offset < length; offset++) {
			if (!isValidChar(str.charAt(offset))) {
				isIllegal = true;
				break;
			}
		}

		return isIllegal;
	}

	private static boolean isValidChar(char c) {
		// Allowed: NUL, tab, line feed, carriage return, and the ranges 0x20–0xD7FF and
		// 0xE000–0xFFFD. Anything else counts as illegal.
		return ((c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD)
				|| ((c >= 0x20) && (c <= 0xD7FF))
				|| ((c >= 0xE000) && (c <= 0xFFFD)) || ((c >= 0x10000) && (c <= 0x10FFFF)));
	}

}
