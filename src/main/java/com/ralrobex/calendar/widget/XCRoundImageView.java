/*
 * ImageView subclass whose constructors all chain to the three-argument one and whose onDraw only
 * defers to ImageView, so it draws exactly as a plain ImageView does.
 */
package com.ralrobex.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XCRoundImageView extends ImageView {


	public XCRoundImageView(Context context) {
		this(context, null);
	}

	public XCRoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XCRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
