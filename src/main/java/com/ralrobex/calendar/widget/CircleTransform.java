package com.ralrobex.calendar.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to a centred circle, for avatars and team icons.
 */
public class CircleTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
				(source.getHeight() - size) / 2, size, size);
		// Picasso requires the source to be recycled when a new bitmap is returned.
		if (squared != source) {
			source.recycle();
		}
		Bitmap.Config config = squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888;
		Bitmap circle = Bitmap.createBitmap(size, size, config);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		float radius = size / 2f;
		new Canvas(circle).drawCircle(radius, radius, radius, paint);
		squared.recycle();
		return circle;
	}

	@Override
	public String key() {
		return "circle";
	}
}
