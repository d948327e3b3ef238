/*
 * Reports the activity's resume, pause and every touch event to the Bugtags SDK, so screens that
 * extend this class get that tracking with no code of their own.
 */
package com.ralrobex.calendar.base;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.bugtags.library.Bugtags;

/**
 * FragmentActivity version of BaseActivity: Bugtags sees every resume, pause and touch.
 */
public class BaseFragmentActivity extends FragmentActivity {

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
		// Bugtags sees the event before normal dispatch. The super result is returned unchanged,
		// so touch handling is unaffected.
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
}
