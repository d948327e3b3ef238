/*
 * Item-click listener for ChooseTypeActivity that looks up the ColorType at the tapped position in
 * colorTypes and reads its type_color.
 */
package com.ralrobex.calendar.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralrobex.calendar.model.ColorType;

class TypeItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseTypeActivity activity;

    TypeItemClickListener(ChooseTypeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ColorType colorTyp = (ColorType) activity.colorTypes.get(position);
        if (colorTyp.getType_color() == 1) {
        }
    }

}
