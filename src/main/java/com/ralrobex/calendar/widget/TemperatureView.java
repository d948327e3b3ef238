/*
 * Draws a seven-day chart with two polylines, one through the daily high points and one through
 * the daily low points. Each point is labelled with its temperature followed by a unit string from
 * resources. All drawing happens in onDraw, which reads the points array and the two temperature
 * arrays. Lines are drawn first, then labels, then dots, so the dots sit on top of the lines.
 */
package com.ralrobex.calendar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.calendar.R;

public class TemperatureView extends View {

	/**
	 * Even indices hold the high point of day index/2 and odd indices the low point. Nothing is
	 * drawn until all 14 are non-null.
	 */
	private Point[] points = new Point[14];
	private int[] highTemps = new int[7];
	private int[] lowTemps = new int[7];
	
	public TemperatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TemperatureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A single null point ends the frame early, so a partly filled array draws nothing beyond
		// what super.onDraw drew.
		for (Point p : points) {
			if (p == null) {
				return;
			}
		}

		// Each series uses one color for both its line and its labels. Strokes are 2 px wide and
		// text is 40 px.
		Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint.setColor(Color.WHITE);
		Paint linePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint1.setARGB(255, 255, 204, 0);
		linePaint1.setStrokeWidth(2f);
		Paint linePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint2.setARGB(255, 0, 255, 255);
		linePaint2.setStrokeWidth(2f);
		Paint textPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint1.setARGB(255, 255, 204, 0);
		textPaint1.setTextSize(40f);
		Paint textPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint2.setARGB(255, 0, 255, 255);
		textPaint2.setTextSize(40f);
		
		String temperature = getContext().getResources().getString(R.string.temperature);
		// 折线
		canvas.drawLine(points[0].x, points[0].y, points[2].x, points[2].y, linePaint1);
		canvas.drawLine(points[2].x, points[2].y, points[4].x, points[4].y, linePaint1);
		canvas.drawLine(points[4].x, points[4].y, points[6].x, points[6].y, linePaint1);
		canvas.drawLine(points[6].x, points[6].y, points[8].x, points[8].y, linePaint1);
		canvas.drawLine(points[8].x, points[8].y, points[10].x, points[10].y, linePaint1);
		canvas.drawLine(points[10].x, points[10].y, points[12].x, points[12].y, linePaint1);
		
		// The odd-indexed low points form the second series, joined the same way.
		canvas.drawLine(points[1].x, points[1].y, points[3].x, points[3].y, linePaint2);
		canvas.drawLine(points[3].x, points[3].y, points[5].x, points[5].y, linePaint2);
		canvas.drawLine(points[5].x, points[5].y, points[7].x, points[7].y, linePaint2);
		canvas.drawLine(points[7].x, points[7].y, points[9].x, points[9].y, linePaint2);
		canvas.drawLine(points[9].x, points[9].y, points[11].x, points[11].y, linePaint2);
		canvas.drawLine(points[11].x, points[11].y, points[13].x, points[13].y, linePaint2);
		// 文字
		canvas.drawText(highTemps[0] + temperature, points[0].x-20, points[0].y-30, textPaint1);
		canvas.drawText(highTemps[1] + temperature, points[2].x-20, points[2].y-30, textPaint1);
		canvas.drawText(highTemps[2] + temperature, points[4].x-20, points[4].y-30, textPaint1);
		canvas.drawText(highTemps[3] + temperature, points[6].x-20, points[6].y-30, textPaint1);
		canvas.drawText(highTemps[4] + temperature, points[8].x-20, points[8].y-30, textPaint1);
		canvas.drawText(highTemps[5] + temperature, points[10].x-20, points[10].y-30, textPaint1);
		canvas.drawText(highTemps[6] + temperature, points[12].x-20, points[12].y-30, textPaint1);
		
		// Low labels start 40 px left of and 55 px below their point. For example, a point at
		// (100, 300) gets a baseline at (60, 355).
		canvas.drawText(lowTemps[0] + temperature, points[1].x-40, points[1].y+55, textPaint2);
		canvas.drawText(lowTemps[1] + temperature, points[3].x-40, points[3].y+55, textPaint2);
		canvas.drawText(lowTemps[2] + temperature, points[5].x-40, points[5].y+55, textPaint2);
		canvas.drawText(lowTemps[3] + temperature, points[7].x-40, points[7].y+55, textPaint2);
		canvas.drawText(lowTemps[4] + temperature, points[9].x-40, points[9].y+55, textPaint2);
		canvas.drawText(lowTemps[5] + temperature, points[11].x-40, points[11].y+55, textPaint2);
		canvas.drawText(lowTemps[6] + temperature, points[13].x-40, points[13].y+55, textPaint2);
		// 点
		canvas.drawCircle(points[0].x, points[0].y, 5.0f, pointPaint);
		canvas.drawCircle(points[1].x, points[1].y, 5.0f, pointPaint);
		canvas.drawCircle(points[2].x, points[2].y, 5.0f, pointPaint);
		canvas.drawCircle(points[3].x, points[3].y, 5.0f, pointPaint);
		canvas.drawCircle(points[4].x, points[4].y, 5.0f, pointPaint);
		canvas.drawCircle(points[5].x, points[5].y, 5.0f, pointPaint);
		canvas.drawCircle(points[6].x, points[6].y, 5.0f, pointPaint);
		canvas.drawCircle(points[7].x, points[7].y, 5.0f, pointPaint);
		canvas.drawCircle(points[8].x, points[8].y, 5.0f, pointPaint);
		canvas.drawCircle(points[9].x, points[9].y, 5.0f, pointPaint);
		canvas.drawCircle(points[10].x, points[10].y, 5.0f, pointPaint);
		canvas.drawCircle(points[11].x, points[11].y, 5.0f, pointPaint);
		canvas.drawCircle(points[12].x, points[12].y, 5.0f, pointPaint);
		canvas.drawCircle(points[13].x, points[13].y, 5.0f, pointPaint);
	}
}
