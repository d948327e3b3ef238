/*
 * Shows the third guide page by inflating its layout after the base class setup.
 */
package com.ralrobex.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseFragment;

public class GuideFragment3 extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.guide_fragment3, container, false);
    }

}
