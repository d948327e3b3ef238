/*
 * Collects feedback text and an optional contact, then submits them through FeedBackApi together
 * with the app version, Android release and device model. The complete button validates the text,
 * builds the FeedBack object and shows a progress dialog. It then passes a FeedBackCallback to the
 * submit call; that inner callback dismisses the same dialog and either confirms and closes the
 * screen or shows a message for the returned error code. Umeng analytics is notified on resume and
 * pause.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.help.ErrorDialogCallback;
import com.ralrobex.calendar.help.FeedBackApi;
import com.ralrobex.calendar.model.FeedBack;
import com.ralrobex.calendar.util.ApkUtils;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.WProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private TextView cancelButton, saveButton;
    private EditText feedEdit, phoneEdit;
    private LinearLayout feedLayout;
    private FeedBack feedBack;
    /**
     * Created lazily on the first submit, then reused; it is shared with FeedBackCallback, which
     * dismisses it.
     */
    private WProgressDialog progressDialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((TextView)findViewById(R.id.tv_tab_center)).setText(StringUtils.getString(R.string.feedback));
        cancelButton = (TextView) findViewById(R.id.tv_tab_left);
        cancelButton.setText(StringUtils.getString(R.string.cancle));
        cancelButton.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.tv_tab_right);
        saveButton.setText(StringUtils.getString(R.string.complte));
        saveButton.setOnClickListener(this);
        feedEdit = (EditText) findViewById(R.id.edit_feed);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        feedLayout = (LinearLayout) findViewById(R.id.linearlayout_feed);
        feedLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics session for this screen is opened and
        // closed.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_left:
                finish();
                break;
            case R.id.tv_tab_right:
                // Only the feedback text is required; the contact field may be left empty.
                if (feedEdit.getText().toString().trim().length() <= 0) {
                    CustomToast.showMessage(this, StringUtils.getString(R.string.feedback_input), Toast.LENGTH_SHORT);
                } else {
                    feedBack = new FeedBack();
                    feedBack.setContent(feedEdit.getText().toString().trim());
                    feedBack.setContact(phoneEdit.getText().toString().trim());
                    // No attachment is sent. The remaining fields describe the installed app and
                    // the device, e.g. a device on release 9 reports platform "Android 9".
                    feedBack.setAnnex("");
                    feedBack.setSoft_version(ApkUtils.getVersionName(this));
                    feedBack.setPlantform("Android " + android.os.Build.VERSION.RELEASE);
                    feedBack.setMachine(android.os.Build.MODEL);
                    // The dialog must exist before FeedBackCallback is built, because its
                    // constructor passes progressDialog2 to the parent class.
                    if(progressDialog2 == null){
                        progressDialog2 = WProgressDialog.createDialog(this);
                    }
                    progressDialog2.show();
                    FeedBackApi feedBackApi = new FeedBackApi(this);
                    feedBackApi.submit(this,feedBack, new FeedBackCallback(this));
                }
                break;
            // Tapping anywhere in the feedback area focuses the text field and opens the keyboard
            // through the base-class helper.
            case R.id.linearlayout_feed:
                feedEdit.setFocusable(true);
                feedEdit.setFocusableInTouchMode(true);
                feedEdit.requestFocus();
                feedEdit.requestFocusFromTouch();
                toggleKeyboardDelayed();
                break;
            default:
                break;
        }
    }

    /**
     * An inner class, so it reads the activity's dialog field and can finish the activity.
     */
    class FeedBackCallback extends ErrorDialogCallback {
        public FeedBackCallback(Context pContext) {
            super(pContext, progressDialog2);
        }

        @Override
        public boolean handleError() {
            // After the parent's handling, this path counts as a successful submission: the dialog
            // closes, the success message shows and the screen finishes.
            super.handleError();
            progressDialog2.dismiss();
            CustomToast.showMessage(FeedBackActivity.this,StringUtils.getString(R.string.feedback_success), Toast.LENGTH_SHORT);
            finish();
            return true;
        }

        @Override
        public boolean handleErrorCode(int errorCode) {
            // The dialog is closed first, so it goes away whether or not the parent handles the
            // code.
            progressDialog2.dismiss();
            if (!super.handleErrorCode(errorCode)) {
                // For codes the parent leaves unhandled, 1 to 5 map to specific account messages
                // and anything else shows the generic retry message.
                if (errorCode == 1) {
                    CustomToast.showMessage(FeedBackActivity.this,getString(R.string.not_register_to_login),Toast.LENGTH_SHORT);
                } else if (errorCode == 2) {
                    CustomToast.showMessage(FeedBackActivity.this,getString(R.string.account_exception),Toast.LENGTH_SHORT);
                } else if (errorCode == 3) {
                    CustomToast.showMessage(FeedBackActivity.this,getString(R.string.pwd_error),Toast.LENGTH_SHORT);
                } else if (errorCode == 4) {
                    CustomToast.showMessage(FeedBackActivity.this,getString(R.string.account_invalid),Toast.LENGTH_SHORT);
                } else if (errorCode == 5) {
                    CustomToast.showMessage(FeedBackActivity.this,getString(R.string.account_temp_invalid),Toast.LENGTH_SHORT);
                } else {
                    CustomToast.showMessage(FeedBackActivity.this,getString(R.string.login_failed_try_again),Toast.LENGTH_SHORT);
                }
            }
            // Always returns true, so every code counts as handled here.
            return true;
        }
    }
}
