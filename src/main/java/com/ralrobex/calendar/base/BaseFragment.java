/*
 * Fragment version of BaseActivity's progress-dialog and window-dimming helpers. The dialog and
 * the window both come from the host activity, so the fragment must be attached when either is
 * used.
 */
package com.ralrobex.calendar.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class BaseFragment extends Fragment {

	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void showProgress(String str) {
		try {
			if (progressDialog == null) {
				// Built on the host activity, so it needs the fragment to be attached. The dialog
				// is then kept for every later call.
				progressDialog = new ProgressDialog(getActivity());
			}
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(true);

			progressDialog.setMessage(str);
			progressDialog.show();
		} catch (Exception e) {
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
	
	
	public void setWindowAlpha(float alpha){
		// Changes the alpha of the whole host window, not only this fragment's views.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = alpha;
		getActivity().getWindow().setAttributes(lp);
	}
	
	
	
	
}
