/*
 * Click handler for the color-type list that opens the edit screen for an editable type, passing
 * the type as a serializable extra and expecting a result under request code 1002.
 */
package com.ralrobex.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.model.ColorType;

class ColorTypeItemClickListener implements AdapterView.OnItemClickListener {
	final MyTypeActivity myTypeActivity;

	ColorTypeItemClickListener(MyTypeActivity activity) {
		this.myTypeActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes colorTypeList directly.
		ColorType colorType = (ColorType) myTypeActivity.colorTypeList.get(position);

		// Built-in types (color 0, 1 or above 100) cannot be edited
		if ((colorType.getType_color() == 1) || (colorType.getType_color() == 0) || (colorType.getType_color() > 100)) {
			return;
		}

		// A type with color 5 reaches this point, while color 0, 1 or 101 has already returned
		// above; the edit result comes back to the list activity under request code 1002.
		Intent intent = new Intent(myTypeActivity, EditTypeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("type", colorType);
		intent.putExtras(bundle);
		myTypeActivity.startActivityForResult(intent, 1002);
	}
}
