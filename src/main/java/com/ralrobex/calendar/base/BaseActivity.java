/*
 * Base activity that gives subclasses one shared progress dialog, helpers that send app-wide
 * broadcasts identified by fixed action strings, soft-keyboard helpers, a check for text that is
 * not valid XML, and window dimming. It also passes resume, pause and every touch event to the
 * Bugtags library, so any activity that extends it is tracked without extra code.
 */
package com.ralrobex.calendar.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.bugtags.library.Bugtags;

public class BaseActivity extends Activity {
	/**
	 * Created on the first showProgress call and then reused, so a later call changes the message
	 * of the same dialog instead of stacking a new one.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void showProgress(String str) {
		try {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
			}
			// The back key can cancel the dialog, but a touch outside it cannot.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);

			progressDialog.setMessage(str);
			progressDialog.show();
		} catch (Exception e) {
			// Any exception while building or showing the dialog is printed and swallowed, so
			// callers never see the failure.
			e.printStackTrace();
		}
	}

	public void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sent with no extras; receivers match it only by the action string.
	 */
	public void sendLogoutBroadcast() {
		Intent intent = new Intent("com.lxc.broadcast.loginout");
		sendBroadcast(intent);
	}

	public void sendUserInfoRefreshBroadcast() {
		Intent intent = new Intent("com.lxc.broadcast.reflush.userinfo");
		sendBroadcast(intent);
	}
	public void sendBindSuccessBroadcast() {
		Intent intent = new Intent("com.lxc.broadcast.bind.success");
		sendBroadcast(intent);
	}

	public void sendCloseSearchBroadcast() {
		Intent intent = new Intent("com.lxc.broadcast.close.search");
		sendBroadcast(intent);
	}
	
	public void sendShareUpdateBroadcast() {
		Intent intent = new Intent("com.lxc.broadcast.reflush.share.update");
		sendBroadcast(intent);
	}
	
	/**
	 * The caller's string is attached under the extra key "togList", and receivers must read it
	 * with that key.
	 */
	public void sendToggleStatusBroadcast(String togList)
	{
		Intent intent = new Intent("com.lxc.broadcast.reflush.tog.status");
		intent.putExtra("togList", togList);
		sendBroadcast(intent);
	}
	
	public void sendChangeTabBroadcast(int tabIndex)
	{
		Intent intent = new Intent("com.lxc.broadcast.changetab");
		intent.putExtra("tab_index", tabIndex);
		sendBroadcast(intent);
	}

	/**
	 * Runs a KeyboardToggler 100 ms later on a Handler bound to the calling thread's Looper, so
	 * the caller must be on a thread that has one, such as the main thread.
	 */
	public void toggleKeyboardDelayed() {
		Handler handler = new Handler();    
		handler.postDelayed(new KeyboardToggler(this), 100);
	}
	
	public void hideSoftInput()  
    {  
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
          
        // Hides the keyboard only when some view has focus and is attached to a window; otherwise
        // the call does nothing.
        if (imm.isActive())  
        {  
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
        }  
    }  

	/** 
	 * Verify whether the passed in message can be used as xml text. 
	 * @param message 
	 *            The message to be verified. 
	 * @return false 
	 * 			  If the passed in message can be used as xml text; true otherwise.
	 */ 
	public boolean containsInvalidChar(String message) {
		boolean result = false;
		for (int i = 0, len = message.length(); i < len; ++i) { 
			char codePoint = message.charAt(i); 
			if (!isValidXmlChar(codePoint)) { 
				result = true;
				break;
			} 
		} 
		return result; 
	}

	private boolean isValidXmlChar(char codePoint) {
		return codePoint == 0x9 || 
			  codePoint == 0xA || 
			  codePoint == 0xD || 
			  codePoint >= 0x20 && codePoint <= 0xD7FF || 
			  codePoint >= 0xE000 && codePoint <= 0xFFFD || 
			  codePoint >= 0x10000 && codePoint <= 0x10FFFF; 
	}
	
	/**
	 * alpha 1.0 keeps the whole window opaque and lower values fade it. Values between 0 and 1 are
	 * used to dim it behind popups.
	 */
	public void setWindowAlpha(float alpha){
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Bugtags.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Bugtags sees each touch before normal dispatch, and the result returned is the
        // platform's own.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
