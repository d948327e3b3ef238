/*
 * Last page of the guide: it inflates its layout and passes clicks on the enter image to
 * ExperienceClickListener, which receives this fragment.
 */
package com.ralrobex.calendar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 存放引导页面Fragment之一，存放第四个Fragment，最后一页存放进入体验按钮
 * 
 */
public class GuideFragment4 extends Fragment {
	private ImageView experienceButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View menView=inflater.inflate(R.layout.guide_fragment4, container, false);
		experienceButton=(ImageView) menView.findViewById(R.id.image_go_experience);
		experienceButton.setOnClickListener(new ExperienceClickListener(this));
		return menView;
	}
}
