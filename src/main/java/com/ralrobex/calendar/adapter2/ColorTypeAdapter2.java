package com.ralrobex.calendar.adapter2;

import android.content.Context;

import com.ralrobex.calendar.activity.ChooseTypeActivity;
import com.ralrobex.calendar.model.ColorType;
import com.ralrobex.calendar.util.StringUtils;

import java.util.List;

/**
 * Single-choice list of event types. Tapping a row checks it and makes it the type that
 * ChooseTypeActivity returns on save; a type without a server id is returned as "0".
 */
public class ColorTypeAdapter2 extends ColorTypeChoiceAdapter {

	/** selected is the checked row's position as a string. */
	public ColorTypeAdapter2(Context context, List<ColorType> colorTypes, String selected) {
		super(context, colorTypes, selected);
	}

	@Override
	void onChecked(ColorType ct) {
		ChooseTypeActivity.typeName = ct.getType_name();
		ChooseTypeActivity.typeId = StringUtils.isEmpty(ct.getId()) ? "0" : ct.getId();
	}
}
