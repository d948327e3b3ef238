/*
 * A Picasso transformation that scales each image to a fixed width, keeps the aspect ratio, and
 * recycles the source bitmap.
 */
package com.ralrobex.calendar.widget;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ScaleTransformation implements Transformation {

	private int size;
	public ScaleTransformation(int size) {
		this.size = size;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int width=source.getWidth();
		// Uses integer math. For example, a 200x100 source with size 100 gives a height of
		// 100*100/200 = 50.
		int height=source.getHeight()*size/width;
		Bitmap bitmap=Bitmap.createScaledBitmap(source, size, height, false);
        source.recycle();
        return bitmap;
	}
	
	@Override
	public String key() {
		return "circle" + size;
	}
}
