package com.ralrobex.calendar.adapter2;

import android.content.Context;

import com.ralrobex.calendar.activity.AddTypeActivity;
import com.ralrobex.calendar.activity.EditTypeActivity;
import com.ralrobex.calendar.model.ColorType;

import java.util.List;

/**
 * Single-choice list of the colour palette. Tapping a row checks it and stores its colour name
 * where the screen reads it on save: mode 0 for adding a type, mode 1 for editing one.
 */
public class ColorTypeAdapter extends ColorTypeChoiceAdapter {
	private int mode;

	/** selected is the checked row's position as a string. */
	public ColorTypeAdapter(Context context, List<ColorType> colorTypes, String selected, int mode) {
		super(context, colorTypes, selected);
		this.mode = mode;
	}

	@Override
	void onChecked(ColorType ct) {
		String name = ct.getType_name();
		if (mode == 0) {
			AddTypeActivity.selectedColorName = name;
		} else {
			EditTypeActivity.colorName = name;
		}
	}
}
