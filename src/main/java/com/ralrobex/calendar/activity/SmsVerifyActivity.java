/*
 * Drives a phone-number SMS verification screen for two flows chosen by the "type" extra. 0 means
 * registration; any other value, including the -1 default, means password recovery. The
 * package-private methods are the steps of the flow: readPhone and readSmsCode copy the trimmed
 * inputs into fields, validatePhone and validateSmsCode toast on bad input, and requestSmsCode,
 * checkPhone and verifySms start network calls that share one progressDialog field. The nested
 * callbacks dismiss that dialog, start a 90-second resend countdown on the code button, or, once
 * the code is accepted, open ResetPasswordActivity with the phone and code and close this screen.
 */
package com.ralrobex.calendar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseActivity;
import com.ralrobex.calendar.help.AsyncHttpHelper;
import com.ralrobex.calendar.help.CustomToast;
import com.ralrobex.calendar.help.ErrorDialogCallback;
import com.ralrobex.calendar.help.MobileRegistrationChecker;
import com.ralrobex.calendar.help.VerificationCodeRequester;
import com.ralrobex.calendar.util.StringUtils;
import com.ralrobex.calendar.util.WProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 1. type为0时, 注册流程，输入手机号，去验证短信(code) <br />
 * 2. 其他type时，找回密码流程，验证通过后去修改密码。 <br/>
 * 
 */
public class SmsVerifyActivity extends BaseActivity {
    /**
     * requestSmsCode, postTimestamp and checkPhone all send a parameterless GET to this one URL;
     * only the response handler differs.
     */
    private static final String TIMESTAMP_SERVER_URL = "http://tj.stats.example/statistics/timestamp";

    private EditText phoneInput;
    private EditText codeInput ;
    private TextView  leftTitle;
    private TextView   getCodeButton;
    private Button   nextButton ;
    private TextView  centerTitle ;
	private TextView agreementView;

    /**
     * 0 selects registration; any other value, including -1 when the extra is absent, selects
     * password recovery. It is also forwarded to ResetPasswordActivity.
     */
    int type ;
    /**
     * Trimmed phone text captured by readPhone. validatePhone's format check, isSamePhone,
     * verifySms and the reset intent all read this field, so readPhone must run before them.
     */
    String phone ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_register);
        readIntent();
        bindViews();
        setupViews();
    }

    private void readIntent() {
        type = getIntent().getIntExtra("type", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below so the analytics library sees each
        // visible period of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    private void bindViews() {
        phoneInput = (EditText) findViewById(R.id.phone_number_input);
        codeInput =  (EditText) findViewById(R.id.edit_identifyCode);
        leftTitle = (TextView) findViewById(R.id.tv_tab_left);
        leftTitle.setText(StringUtils.getString(R.string.return_));
        getCodeButton = (TextView) findViewById(R.id.btn_getIdentifyCode);
        nextButton = (Button) findViewById(R.id.btn_next);
        centerTitle= (TextView) findViewById(R.id.tv_tab_center);
		agreementView = (TextView) findViewById(R.id.my_agreement);
		agreementView.setOnClickListener(new AgreementClickListener(this));
    }

    private void setupViews() {
    	
    	// Only the registration flow shows the agreement link.
    	if (type == 0) {
    		centerTitle.setText(StringUtils.getString(R.string.regiest));
    		agreementView.setVisibility(View.VISIBLE);
    	} else {
        	centerTitle.setText(StringUtils.getString(R.string.password_lost));
			agreementView.setVisibility(View.GONE);
    	}
    	leftTitle.setOnClickListener(new BackClickListener3(this));
        getCodeButton.setOnClickListener(new SendCodeClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
    }

    /**
     * Shared by every request path. Each callback dismisses whatever dialog this field holds when
     * it runs. checkPhone(false) and verifySms(false) keep using the dialog already showing
     * instead of creating another.
     */
    WProgressDialog progressDialog ;

    /**
     * Running resend countdown, or null when none was started or onStop cancelled it.
     */
    CodeCountDownTimer countDownTimer;

    /**
     * Sent with every verification request. Nothing in this class assigns it, so it stays empty.
     */
    String inviteCode = "" ;

    /**
     * True only once an account check has recorded the current phone. lastVerifiedPhone starts
     * empty, so this is false before any check unless phone is also empty.
     */
    final boolean isSamePhone() {
        return lastVerifiedPhone.equals(phone);
    }

    final void readPhone() {
        phone = phoneInput.getText().toString().trim();
    }

    /**
     * Trimmed code text captured by readSmsCode. validateSmsCode and verifySms read this field, so
     * readSmsCode must run first.
     */
    String smsCode ;

    final void readSmsCode() {
        smsCode = codeInput.getText().toString().trim();
    }

    final boolean validatePhone() {
        boolean valid = false ;
        // The emptiness check reads the text box directly, while the format check below reads the
        // phone field. The two only agree if readPhone ran after the last edit.
        String inputPhone = phoneInput.getText().toString().trim();
        if (inputPhone.length() <= 0) {
            CustomToast.showMessage(this, StringUtils.getString(R.string.phonenum_input), Toast.LENGTH_SHORT);
        } else {
            StringUtils.StringCode code = StringUtils.checkAccount(this.phone);
            if (code == StringUtils.StringCode.NULL) {
                CustomToast.showMessage(this, getString(R.string.please_input_phonenum_code), Toast.LENGTH_SHORT);
            } else if (code == StringUtils.StringCode.ERROR) {
                CustomToast.showMessage(this, getString(R.string.please_input_right_phonenum), Toast.LENGTH_SHORT);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    final boolean validateSmsCode() {
        boolean valid = false ;
        // StringUtils classifies the code. NULL, ERROR and LONG/SHORT each get their own toast,
        // and any other result counts as valid.
        StringUtils.StringCode code = StringUtils.checkSmsCode(this.smsCode) ;
        if (code == StringUtils.StringCode.NULL) {
            CustomToast.showMessage(this, getString(R.string.please_input_phonenum_code), Toast.LENGTH_SHORT);
        } else if (code == StringUtils.StringCode.ERROR) {
            CustomToast.showMessage(this, getString(R.string.please_input_right_code), Toast.LENGTH_SHORT);
        } else if (code == StringUtils.StringCode.LONG || code == StringUtils.StringCode.SHORT) {
            CustomToast.showMessageRes(this, R.string.smsverify_smscode_error, Toast.LENGTH_SHORT);
        } else {
            valid = true ;
        }
        return valid ;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides in the reverse direction of the forward transition used in openResetPassword.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The type parameter shadows the field and is handed to the response handler together with the
     * activity.
     */
    void requestSmsCode(int type) {
        progressDialog = WProgressDialog.createDialog(this) ;
        progressDialog.show();
        AsyncHttpHelper.getRequestNoParams(TIMESTAMP_SERVER_URL, new SmsTimestampResponseHandler(this, this, type));
    }

    /**
     * Creates no dialog of its own. When called from CheckAccountCallback, the dialog that
     * callback left open stays up.
     */
    private void postTimestamp() {
    	AsyncHttpHelper.getRequestNoParams(TIMESTAMP_SERVER_URL, new TimestampResponseHandler(this, this));
    }

    /**
     * showDlg is false when continuing from CheckAccountCallback, which keeps its dialog showing.
     */
    void checkPhone(boolean showDlg) {
    	if (showDlg) {
    		progressDialog = WProgressDialog.createDialog(this) ;
    		progressDialog.show();
    	}
    	AsyncHttpHelper.getRequestNoParams(TIMESTAMP_SERVER_URL, new AvatarUploadResponseHandler(this, this));
    }

    /**
     * Status from the most recent account check, set together with lastVerifiedPhone.
     */
    MobileRegistrationChecker.RegisterStatus accountStatus ;

    /**
     * Phone number the last account check answered for. It starts empty so isSamePhone is false
     * before any check.
     */
    String lastVerifiedPhone = "" ;

    /**
     * Handles an account-existence result. mode picks both the failure toast and the next step: 0
     * continues with postTimestamp and fails with the get-failed text; other values continue with
     * checkPhone(false) and fail with the post-failed text.
     */
    class CheckAccountCallback extends ErrorDialogCallback {

        int mode = 0 ;

        public CheckAccountCallback(Context context, int mode) {
            // Passes the dialog reference held by progressDialog at construction time. A dialog
            // assigned to the field later is not the one given to the parent.
            super(context, progressDialog);
            this.mode = mode ;
        }

        @Override
        public boolean handleErrorCode(int errorCode) {
            progressDialog.dismiss();
            if(!super.handleErrorCode(errorCode) ) {
                if (mode == 0) {
                    CustomToast.showMessage(SmsVerifyActivity.this,
                            getString(R.string.sms_get_failed), Toast.LENGTH_SHORT);
                } else {
                    CustomToast.showMessage(SmsVerifyActivity.this, getString(R.string.sms_post_failed), Toast.LENGTH_SHORT);
                }
            }

            return true;
        }

        @Override
        public boolean handleErrorData(Object data) {
            super.handleErrorData(data);
            // data must be a RegisterStatus; any other type throws ClassCastException here.
            MobileRegistrationChecker.RegisterStatus status = (MobileRegistrationChecker.RegisterStatus) data;
            lastVerifiedPhone = phone;
            accountStatus = status ;
            // Continues only when the account state fits the flow: registration needs an
            // unregistered phone, recovery a registered one. For example, type 0 with REGISTERED
            // stops with the account-exists toast, while type 1 with REGISTERED moves on. Stopping
            // paths dismiss the dialog; continuing paths leave it showing for the next request.
            if (status == MobileRegistrationChecker.RegisterStatus.REGISTERED) {
                if (type == 0) {
                    CustomToast.showMessage(SmsVerifyActivity.this,
                            getString(R.string.account_has), Toast.LENGTH_SHORT);
                    progressDialog.dismiss();
                } else {
                    if (mode == 0) {
                        postTimestamp();
                    } else {
                        checkPhone(false);
                    }
                }
            } else {
                if (type == 0) {
                    if (mode == 0) {
                        postTimestamp();
                    } else {
                        checkPhone(false);
                    }
                } else {
                    CustomToast.showMessage(SmsVerifyActivity.this,
                            getString(R.string.phone_not_register), Toast.LENGTH_SHORT);
                    progressDialog.dismiss();
                }
            }
            return true ;
        }
    } ;

    void verifySms(boolean showDlg) {
    	if (showDlg) {
    		progressDialog = WProgressDialog.createDialog(this) ;
    		progressDialog.show();
    	}
        // The code check's result arrives in SmsVerifyCallback, whose accepted path opens the
        // reset screen.
        new VerificationCodeRequester().checkCodeForNext(this, phone, inviteCode, smsCode, new SmsVerifyCallback(this));
    }

    /**
     * Passes type, phone and the checked code on to ResetPasswordActivity, then finishes this
     * screen.
     */
    private void openResetPassword() {
        Intent intent = new Intent();
        intent.setClass(this, ResetPasswordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phone",phone);
        intent.putExtra("code",smsCode);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Set before finish so that onStop, which runs afterwards, knows to cancel the countdown.
        navigatingToReset = true;
        this.finish() ;
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		// Cleared whenever the screen becomes visible again, so only a stop caused by
		// openResetPassword cancels the timer.
		navigatingToReset = false;
	}
	
	boolean navigatingToReset = false; 
	
	@Override
	protected void onStop() {
		super.onStop();
		// On any other stop, such as the app going to the background, the countdown keeps running
		// and the button still shows the remaining delay on return.
		if (countDownTimer != null) {
			if (navigatingToReset) {
				countDownTimer.cancel() ;
		    	countDownTimer = null ;
		    	
	        	getCodeButton.setText(getString(R.string.get_code));
	        	getCodeButton.setEnabled(true) ;
			}
		}
	}

	/**
	 * Handles the request for a new SMS code. handleError shows the sent toast, locks the button
	 * and starts the resend countdown.
	 */
	class GetCodeCallback extends ErrorDialogCallback {

        public GetCodeCallback(Context context) {
            super(context,progressDialog);
        }

        @Override
        public boolean handleErrorCode(int errorCode) {
            progressDialog.dismiss();
            if (!super.handleErrorCode(errorCode)) {
                // Error code 3 shows the wait message and disables the button; no countdown is
                // started on this path.
                if (errorCode == 3) {
                    CustomToast.showMessage(SmsVerifyActivity.this, getString(R.string.wait), Toast.LENGTH_SHORT);
                    getCodeButton.setEnabled(false) ;

                } else {
                    CustomToast.showMessage(SmsVerifyActivity.this,
                            getString(R.string.sms_get_failed), Toast.LENGTH_SHORT);
                }
			}

            return true ;
        }

        @Override
        public boolean handleError() {
            super.handleError() ;
            progressDialog.dismiss();
			getCodeButton.setEnabled(false) ;
			// 90000 ms with a 1000 ms tick: the button counts down for 90 seconds before it is
			// enabled again.
			countDownTimer = new CodeCountDownTimer(90000, 1000);
			countDownTimer.start();
			codeInput.requestFocus() ;
			CustomToast.showMessage(SmsVerifyActivity.this,
                        getString(R.string.get_code_success), Toast.LENGTH_SHORT);
			codeSentState = 1 ;
            return true ;
        }
    }
    
    /**
     * Drives the code button's label and only touches views of the enclosing activity.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
			getCodeButton.setText(SmsVerifyActivity.this.getString(R.string.get_code));
			SmsVerifyActivity.this.getCodeButton.setEnabled(true) ;
        }

        @Override
        public void onTick(long millisUntilFinished) {
			// Integer division truncates: with 45300 ms left the label is 45 followed by the
			// seconds text.
			getCodeButton.setText(millisUntilFinished / 1000 + SmsVerifyActivity.this.getString(R.string.second));
        }
    }

    /**
     * Handles the check started by verifySms. Unhandled error 4 gets the phone-or-code-wrong
     * toast; other unhandled codes get the generic failure toast.
     */
    class SmsVerifyCallback extends ErrorDialogCallback {

        public SmsVerifyCallback(Context context) {
            super(context, progressDialog);
        }

        @Override
        public boolean handleErrorCode(int errorCode) {
            progressDialog.dismiss();
            if (!super.handleErrorCode(errorCode)) {
                if (errorCode == 4) {
                    CustomToast.showMessage(SmsVerifyActivity.this, getString(R.string.pnum_or_code_error), Toast.LENGTH_SHORT);
                } else {
                    CustomToast.showMessage(SmsVerifyActivity.this, getString(R.string.sms_post_failed), Toast.LENGTH_SHORT);
                }
			}
            return true ;
        }

        @Override
        public boolean handleError() {
            super.handleError();
            // Accepted path: toast, close the dialog, then move on to the reset screen.
            CustomToast.showMessage(SmsVerifyActivity.this, getString(R.string.valid_success), Toast.LENGTH_SHORT);
            progressDialog.dismiss();
            openResetPassword() ;
            return true ;
        }
    }

	/**
	 * 0 until GetCodeCallback reports that a code was sent, then 1.
	 */
	int codeSentState = 0 ;
}
