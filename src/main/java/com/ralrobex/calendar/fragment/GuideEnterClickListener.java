/*
 * Ends the guide when its enter button is tapped: it starts the main activity, then finishes the
 * hosting activity so Back does not return to the guide.
 */
package com.ralrobex.calendar.fragment;

import android.content.Intent;
import android.view.View;

import com.ralrobex.calendar.activity.MainActivity;

class GuideEnterClickListener implements View.OnClickListener {
    final GuideFragment4 fragment;

    GuideEnterClickListener(GuideFragment4 guideFragment) {
        this.fragment = guideFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), MainActivity.class));
        this.fragment.getActivity().finish();
    }
}
