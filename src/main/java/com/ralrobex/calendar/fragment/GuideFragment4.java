/*
 * Inflates the guide_fragment4 layout and hands clicks on its image_go_experience image to a
 * GuideEnterClickListener built with this fragment.
 */
package com.ralrobex.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.base.BaseFragment;

public class GuideFragment4 extends BaseFragment {

    private ImageView experienceButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's onCreateView runs first, but its result is discarded and the freshly
        // inflated view is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.guide_fragment4, container, false);
        experienceButton = (ImageView) view.findViewById(R.id.image_go_experience);
        experienceButton.setOnClickListener(new GuideEnterClickListener(this));
        return view;
    }

}
