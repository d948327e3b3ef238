/*
 * Draws a fifteen-day chart of daily high and low temperatures as two polylines, with a dot and a
 * degree label at each point. The int-array constructor does all the layout: it finds the highest
 * high and the lowest low, turns that range into pixels per degree using a dimension resource, and
 * stores thirty screen points, with even indices for highs and odd ones for lows. onDraw only
 * reads those points and the two arrays back, joining consecutive highs and then consecutive lows,
 * labelling each point and drawing the dots last. Views built by the two layout constructors have
 * no points and draw nothing.
 */
package com.ralrobex.calendar.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.calendar.R;

/**
 * The arrays hold fifteen days, and points holds two entries per day: index 2i is day i's high and
 * 2i+1 is its low.
 */
public class TemperatureView extends View
{
    // 高温
    private int[] highs = new int[15];
    // 低温
    private int[] lows = new int[15];
    /**
     * 坐标点
     */
    private Point[] points = new Point[30];
    /**
     * Set only by the int-array constructor. It stays null in the layout constructors, and onDraw
     * treats that as having no data.
     */
    private Context context;
    
    /**
     * Used only to space the columns.
     */
    private int width;
    
    /**
     * Leaves context and points unset, so onDraw returns at once.
     */
    public TemperatureView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * The only place where points are computed. Changing the temperatures means building a new
     * view, because no method recomputes them.
     */
    public TemperatureView(Context context, int width, int[] highs, int[] lows)
    {
        super(context);
        
        this.context = context;
        
        this.width = width;
        
        // The arrays are kept by reference and read again in onDraw for the labels. Each must hold
        // at least fifteen values, since indices 0 to 14 are read, and an empty array fails inside
        // max or min.
        this.highs = highs;
        this.lows = lows;
        
        // Column step in integer pixels, worked left to right: for a width of 1080, 1080*5 = 5400,
        // /2 = 2700, /30 = 90. Day i sits at x = dis*(2i+1), so 90, 270 and so on up to 2610, and
        // the fifteen columns span about 2.5 times the given width.
        int dis = this.width * 5/2/ 30;
        
        // The range comes from the highest high and the lowest low, so the top of the chart is the
        // warmest high and the bottom is the coldest low.
        int max = max(highs); // 取出最大的整型温度
        int min = min(lows);  // 取出最小的整型温度
        
        // 定义改控件的像素高度
        int height = (int) context.getResources()
            .getDimension(R.dimen.future_weather_height);
        
        // 确定新的像素值单位
        int newUnit;
        // When max equals min, dividing by the range would divide by zero, so a fixed 10 px per
        // degree is used. If every value is 20, every point then lands at y = 75.
        if(max != min)
        {
            // Integer division. A 300 px height with max 30 and min 10 gives 15 px per degree,
            // while a range wider than the height gives 0 and draws every point on one line.
            newUnit = height / (max - min);
        }
        else
        {
            // 最高与最低温度相同时使用默认值
            newUnit = 10;
        }
        
        
        // The hottest point lands at y = 75, which leaves room for its label, drawn 30 px above.
        int marginTop = 75; // 顶部偏移
        // Day 0's high. Screen y grows downward, so a lower temperature sits further down. With
        // max 30, newUnit 15 and a high of 28, y = 75 + 2*15 = 105.
        points[0] = new Point(dis, marginTop + (max - highs[0]) * newUnit);
        // Day 0's low shares the high's x. With min 10 in the 15 px example, a low of 10 lands at
        // 75 + 20*15 = 375, the bottom of the range.
        points[1] = new Point(dis, marginTop + (max - lows[0]) * newUnit);
        points[2] = new Point(dis * 3, marginTop + (max - highs[1]) * newUnit);
        points[3] = new Point(dis * 3, marginTop + (max - lows[1]) * newUnit);
        points[4] = new Point(dis * 5, marginTop + (max - highs[2]) * newUnit);
        points[5] = new Point(dis * 5, marginTop + (max - lows[2]) * newUnit);
        points[6] = new Point(dis * 7, marginTop + (max - highs[3]) * newUnit);
        points[7] = new Point(dis * 7, marginTop + (max - lows[3]) * newUnit);
        points[8] = new Point(dis * 9, marginTop + (max - highs[4]) * newUnit);
        points[9] = new Point(dis * 9, marginTop + (max - lows[4]) * newUnit);
        points[10] = new Point(dis * 11, marginTop + (max - highs[5]) * newUnit);
        points[11] = new Point(dis * 11, marginTop + (max - lows[5]) * newUnit);
        points[12] = new Point(dis * 13, marginTop + (max - highs[6]) * newUnit);
        points[13] = new Point(dis * 13, marginTop + (max - lows[6]) * newUnit);
        // The pattern holds for each day: the x multiplier is 2i+1, and the high and low fill
        // points[2i] and points[2i+1].
        points[14] = new Point(dis * 15, marginTop + (max - highs[7]) * newUnit);
        points[15] = new Point(dis * 15, marginTop + (max - lows[7]) * newUnit);
        points[16] = new Point(dis * 17, marginTop + (max - highs[8]) * newUnit);
        points[17] = new Point(dis * 17, marginTop + (max - lows[8]) * newUnit);
        points[18] = new Point(dis * 19, marginTop + (max - highs[9]) * newUnit);
        points[19] = new Point(dis * 19, marginTop + (max - lows[9]) * newUnit);
        points[20] = new Point(dis * 21, marginTop + (max - highs[10]) * newUnit);
        points[21] = new Point(dis * 21, marginTop + (max - lows[10]) * newUnit);
        points[22] = new Point(dis * 23, marginTop + (max - highs[11]) * newUnit);
        points[23] = new Point(dis * 23, marginTop + (max - lows[11]) * newUnit);
        points[24] = new Point(dis * 25, marginTop + (max - highs[12]) * newUnit);
        points[25] = new Point(dis * 25, marginTop + (max - lows[12]) * newUnit);
        points[26] = new Point(dis * 27, marginTop + (max - highs[13]) * newUnit);
        points[27] = new Point(dis * 27, marginTop + (max - lows[13]) * newUnit);
        // The last day, at x = dis*29, is the right-most column.
        points[28] = new Point(dis * 29, marginTop + (max - highs[14]) * newUnit);
        points[29] = new Point(dis * 29, marginTop + (max - lows[14]) * newUnit);
    }
    
    /**
     * A linear scan seeded with the first element. It returns the largest value and throws on an
     * empty array.
     */
    private int max(int[] data)
    {
        int max = data[0];
        for(int i = 0; i < data.length; i++)
        {
            if(max < data[i])
            {
                max = data[i];
            }
        }
        return max;
    }
    
    /**
     * The same scan for the smallest value, also seeded with data[0].
     */
    private int min(int[] data)
    {
        int min = data[0];
        
        for(int i = 0; i < data.length; i++)
        {
            if(min > data[i])
            {
                min = data[i];
            }
        }
        
        return min;
    }
    
    /**
     * Like the three-argument constructor, this one leaves the view without data.
     */
    public TemperatureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Views from the layout constructors have a null context and an empty points array, so
        // they draw only the base view.
        if(context == null || points[0] == null)
        {
            return;
        }
        // Paints are built again on each draw and are not kept in fields.
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.WHITE);
        
        Paint highPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The high line uses the same ARGB as the low-label paint below.
        highPaint.setARGB(0xff, 0x00, 0xff, 0xff);
        
        Paint lowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The low line is the only paint whose color is parsed from a hex string.
        lowPaint.setColor(Color.parseColor("#7BB2ED"));
        
        // Both label paints share one pixel size, read from a dimension resource.
        int textPx = (int) context.getResources()
            .getDimension(R.dimen.future_size);
        // 文字画笔
        Paint highTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highTextPaint.setARGB(0xff, 0xff, 0xcc, 0x00);
        highTextPaint.setTextSize(textPx);
        
        Paint lowTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowTextPaint.setARGB(0xff, 0x00, 0xff, 0xff);
        lowTextPaint.setTextSize(textPx);
        
        // Appended to every temperature number to form each label.
        String cTemp = getContext().getResources()
            .getString(R.string.degree_icon);
        
        // 绘制线条
        // 高温度
        canvas.drawLine(points[0].x,
                points[0].y,
                points[2].x,
                points[2].y,
                highPaint);
        // Each high segment joins day i's point at index 2i to day i+1's point at 2i+2. Fourteen
        // segments from points[0] to points[28] make one polyline across the fifteen days.
        canvas.drawLine(points[2].x,
                points[2].y,
                points[4].x,
                points[4].y,
                highPaint);
        canvas.drawLine(points[4].x,
                points[4].y,
                points[6].x,
                points[6].y,
                highPaint);
        canvas.drawLine(points[6].x,
                points[6].y,
                points[8].x,
                points[8].y,
                highPaint);
        canvas.drawLine(points[8].x,
                points[8].y,
                points[10].x,
                points[10].y,
                highPaint);
        canvas.drawLine(points[10].x,
                points[10].y,
                points[12].x,
                points[12].y,
                highPaint);
        canvas.drawLine(points[12].x,
                points[12].y,
                points[14].x,
                points[14].y,
                highPaint);
        canvas.drawLine(points[14].x,
                points[14].y,
                points[16].x,
                points[16].y,
                highPaint);
        canvas.drawLine(points[16].x,
                points[16].y,
                points[18].x,
                points[18].y,
                highPaint);
        canvas.drawLine(points[18].x,
                points[18].y,
                points[20].x,
                points[20].y,
                highPaint);
        canvas.drawLine(points[20].x,
                points[20].y,
                points[22].x,
                points[22].y,
                highPaint);
        canvas.drawLine(points[22].x,
                points[22].y,
                points[24].x,
                points[24].y,
                highPaint);
        canvas.drawLine(points[24].x,
                points[24].y,
                points[26].x,
                points[26].y,
                highPaint);
        // The last high segment ends at points[28].
        canvas.drawLine(points[26].x,
                points[26].y,
                points[28].x,
                points[28].y,
                highPaint);
        
        // 较低温度
        canvas.drawLine(points[1].x,
                points[1].y,
                points[3].x,
                points[3].y,
                lowPaint);
        // The low polyline uses only the odd indices, from points[1] to points[29], so it never
        // joins a high point.
        canvas.drawLine(points[3].x,
                points[3].y,
                points[5].x,
                points[5].y,
                lowPaint);
        canvas.drawLine(points[5].x,
                points[5].y,
                points[7].x,
                points[7].y,
                lowPaint);
        canvas.drawLine(points[7].x,
                points[7].y,
                points[9].x,
                points[9].y,
                lowPaint);
        canvas.drawLine(points[9].x,
                points[9].y,
                points[11].x,
                points[11].y,
                lowPaint);
        canvas.drawLine(points[11].x,
                points[11].y,
                points[13].x,
                points[13].y,
                lowPaint);
        canvas.drawLine(points[13].x,
                points[13].y,
                points[15].x,
                points[15].y,
                lowPaint);
        canvas.drawLine(points[15].x,
                points[15].y,
                points[17].x,
                points[17].y,
                lowPaint);
        canvas.drawLine(points[17].x,
                points[17].y,
                points[19].x,
                points[19].y,
                lowPaint);
        canvas.drawLine(points[19].x,
                points[19].y,
                points[21].x,
                points[21].y,
                lowPaint);
        canvas.drawLine(points[21].x,
                points[21].y,
                points[23].x,
                points[23].y,
                lowPaint);
        canvas.drawLine(points[23].x,
                points[23].y,
                points[25].x,
                points[25].y,
                lowPaint);
        canvas.drawLine(points[25].x,
                points[25].y,
                points[27].x,
                points[27].y,
                lowPaint);
        // The last low segment ends at points[29].
        canvas.drawLine(points[27].x,
                points[27].y,
                points[29].x,
                points[29].y,
                lowPaint);
        
        // text
        // 最高温度
        canvas.drawText(highs[0] + cTemp,
                points[0].x - 20,
                points[0].y - 30,
                highTextPaint);
        // Day i's label is highs[i] plus the degree string. It starts 20 px left of the point,
        // with its baseline 30 px above, so the number sits over the dot.
        canvas.drawText(highs[1] + cTemp,
                points[2].x - 20,
                points[2].y - 30,
                highTextPaint);
        canvas.drawText(highs[2] + cTemp,
                points[4].x - 20,
                points[4].y - 30,
                highTextPaint);
        canvas.drawText(highs[3] + cTemp,
                points[6].x - 20,
                points[6].y - 30,
                highTextPaint);
        canvas.drawText(highs[4] + cTemp,
                points[8].x - 20,
                points[8].y - 30,
                highTextPaint);
        canvas.drawText(highs[5] + cTemp,
                points[10].x - 20,
                points[10].y - 30,
                highTextPaint);
        canvas.drawText(highs[6] + cTemp,
                points[12].x - 20,
                points[12].y - 30,
                highTextPaint);
        canvas.drawText(highs[7] + cTemp,
                points[14].x - 20,
                points[14].y - 30,
                highTextPaint);
        canvas.drawText(highs[8] + cTemp,
                points[16].x - 20,
                points[16].y - 30,
                highTextPaint);
        canvas.drawText(highs[9] + cTemp,
                points[18].x - 20,
                points[18].y - 30,
                highTextPaint);
        canvas.drawText(highs[10] + cTemp,
                points[20].x - 20,
                points[20].y - 30,
                highTextPaint);
        canvas.drawText(highs[11] + cTemp,
                points[22].x - 20,
                points[22].y - 30,
                highTextPaint);
        canvas.drawText(highs[12] + cTemp,
                points[24].x - 20,
                points[24].y - 30,
                highTextPaint);
        canvas.drawText(highs[13] + cTemp,
                points[26].x - 20,
                points[26].y - 30,
                highTextPaint);
        // The last high label belongs to the right-most high point, points[28].
        canvas.drawText(highs[14] + cTemp,
                points[28].x - 20,
                points[28].y - 30,
                highTextPaint);
        
        // low
        canvas.drawText(lows[0] + cTemp,
                points[1].x - 20,
                points[1].y + 55,
                lowTextPaint);
        // Low labels use a baseline 55 px below the point. Text rises from its baseline, so it has
        // to drop further than the 30 px used above the highs to clear the dot.
        canvas.drawText(lows[1] + cTemp,
                points[3].x - 20,
                points[3].y + 55,
                lowTextPaint);
        canvas.drawText(lows[2] + cTemp,
                points[5].x - 20,
                points[5].y + 55,
                lowTextPaint);
        canvas.drawText(lows[3] + cTemp,
                points[7].x - 20,
                points[7].y + 55,
                lowTextPaint);
        canvas.drawText(lows[4] + cTemp,
                points[9].x - 20,
                points[9].y + 55,
                lowTextPaint);
        canvas.drawText(lows[5] + cTemp,
                points[11].x - 20,
                points[11].y + 55,
                lowTextPaint);
        canvas.drawText(lows[6] + cTemp,
                points[13].x - 20,
                points[13].y + 55,
                lowTextPaint);
        canvas.drawText(lows[7] + cTemp,
                points[15].x - 20,
                points[15].y + 55,
                lowTextPaint);
        canvas.drawText(lows[8] + cTemp,
                points[17].x - 20,
                points[17].y + 55,
                lowTextPaint);
        canvas.drawText(lows[9] + cTemp,
                points[19].x - 20,
                points[19].y + 55,
                lowTextPaint);
        canvas.drawText(lows[10] + cTemp,
                points[21].x - 20,
                points[21].y + 55,
                lowTextPaint);
        canvas.drawText(lows[11] + cTemp,
                points[23].x - 20,
                points[23].y + 55,
                lowTextPaint);
        canvas.drawText(lows[12] + cTemp,
                points[25].x - 20,
                points[25].y + 55,
                lowTextPaint);
        canvas.drawText(lows[13] + cTemp,
                points[27].x - 20,
                points[27].y + 55,
                lowTextPaint);
        // The last low label belongs to points[29].
        canvas.drawText(lows[14] + cTemp,
                points[29].x - 20,
                points[29].y + 55,
                lowTextPaint);
        // 绘制圆点
        canvas.drawCircle(points[0].x, points[0].y, 5, circlePaint);
        // Every point, high or low, gets the same white dot of radius 5. The dots are drawn after
        // the lines so they cover the joints between segments.
        canvas.drawCircle(points[1].x, points[1].y, 5, circlePaint);
        canvas.drawCircle(points[2].x, points[2].y, 5, circlePaint);
        canvas.drawCircle(points[3].x, points[3].y, 5, circlePaint);
        canvas.drawCircle(points[4].x, points[4].y, 5, circlePaint);
        canvas.drawCircle(points[5].x, points[5].y, 5, circlePaint);
        canvas.drawCircle(points[6].x, points[6].y, 5, circlePaint);
        canvas.drawCircle(points[7].x, points[7].y, 5, circlePaint);
        canvas.drawCircle(points[8].x, points[8].y, 5, circlePaint);
        canvas.drawCircle(points[9].x, points[9].y, 5, circlePaint);
        canvas.drawCircle(points[10].x, points[10].y, 5, circlePaint);
        canvas.drawCircle(points[11].x, points[11].y, 5, circlePaint);
        canvas.drawCircle(points[12].x, points[12].y, 5, circlePaint);
        canvas.drawCircle(points[13].x, points[13].y, 5, circlePaint);
        canvas.drawCircle(points[14].x, points[14].y, 5, circlePaint);
        canvas.drawCircle(points[15].x, points[15].y, 5, circlePaint);
        canvas.drawCircle(points[16].x, points[16].y, 5, circlePaint);
        canvas.drawCircle(points[17].x, points[17].y, 5, circlePaint);
        canvas.drawCircle(points[18].x, points[18].y, 5, circlePaint);
        canvas.drawCircle(points[19].x, points[19].y, 5, circlePaint);
        canvas.drawCircle(points[20].x, points[20].y, 5, circlePaint);
        canvas.drawCircle(points[21].x, points[21].y, 5, circlePaint);
        canvas.drawCircle(points[22].x, points[22].y, 5, circlePaint);
        canvas.drawCircle(points[23].x, points[23].y, 5, circlePaint);
        canvas.drawCircle(points[24].x, points[24].y, 5, circlePaint);
        canvas.drawCircle(points[25].x, points[25].y, 5, circlePaint);
        canvas.drawCircle(points[26].x, points[26].y, 5, circlePaint);
        canvas.drawCircle(points[27].x, points[27].y, 5, circlePaint);
        canvas.drawCircle(points[28].x, points[28].y, 5, circlePaint);
        // The final dot, at the last low point, completes the thirty dots, one for each entry in
        // points.
        canvas.drawCircle(points[29].x, points[29].y, 5, circlePaint);
    }
}
