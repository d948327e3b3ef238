/*
 * Draws a 24-hour temperature chart: a faint line through the 24 entries of points with a dot on
 * each, an x axis with tick marks and hour labels, a temperature label above every even-hour point
 * and a weather icon below it. onDraw reads the shared fields temperatures, points and forecasts,
 * so every entry of points must be non-null before the first draw, because the array starts out
 * holding nulls. The axis and labels sit at a vertical offset from the point of the lowest
 * temperature. Icons come from WeatherFetchTask.getWeatherIcon and are decoded at reduced size
 * through decodeSampledBitmap and calculateInSampleSize.
 */
package com.ralrobex.calendar.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.ralrobex.calendar.R;
import com.ralrobex.calendar.model.TempToday;

import java.util.ArrayList;
import java.util.List;

public class WeatherDetailView extends View{

    /**
     * 各时刻的气温
     */
    private int[] temperatures = new int[24];
    /**
     * 气温的点
     * */
    private Point[] points = new Point[24];
    /**
     * Index of the first hour holding the lowest temperature; onDraw recomputes it on each pass
     * before using it to place the axis.
     */
    int minIndex;
    /**
     * Starts empty, and while it stays empty onDraw draws no weather icons.
     */
    private List<TempToday> forecasts = new ArrayList<TempToday>();
    /**
     * Half of the view's width, reset on each onDraw; the axis and tick spacing multiply it back
     * by 2.
     */
    private int width;
    private Context context;


    /**
     * The context is kept so that onDraw can read dimension resources through it.
     */
    public WeatherDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WeatherDetailView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Returns the smallest element by a linear scan; an empty array would throw on a[0], but it is
     * only called with the 24-element temperatures array.
     */
    private int findMin(int[] a){
        int min = a[0];
        for(int i = 0; i < a.length; i++){
            if(min > a[i]){
                min = a[i];
            }
        }
        return min;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paints are rebuilt on every draw, which is what the DrawAllocation suppression
        // allows; mPaint is translucent white with a 5-pixel stroke for the connecting segments,
        // and pains is opaque white for the dots, axis and ticks.
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 设置颜色
        mPaint.setARGB(0x4c, 0xff,0xff,0xff);
        // 设置粗细
        mPaint.setStrokeWidth(5);

        Paint pains = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 设置颜色
        pains.setARGB(0xff, 0xff,0xff,0xff);
        // The 23 segments join each point to the next, from hour 0 through hour 23.
        canvas.drawLine(points[0].x, points[0].y, points[1].x, points[1].y, mPaint);
        canvas.drawLine(points[1].x, points[1].y, points[2].x, points[2].y, mPaint);
        canvas.drawLine(points[2].x, points[2].y, points[3].x, points[3].y, mPaint);
        canvas.drawLine(points[3].x, points[3].y, points[4].x, points[4].y, mPaint);
        canvas.drawLine(points[4].x, points[4].y, points[5].x, points[5].y, mPaint);
        canvas.drawLine(points[5].x, points[5].y, points[6].x, points[6].y, mPaint);
        canvas.drawLine(points[6].x, points[6].y, points[7].x, points[7].y, mPaint);
        canvas.drawLine(points[7].x, points[7].y, points[8].x, points[8].y, mPaint);
        canvas.drawLine(points[8].x, points[8].y, points[9].x, points[9].y, mPaint);
        canvas.drawLine(points[9].x, points[9].y, points[10].x, points[10].y, mPaint);
        canvas.drawLine(points[10].x, points[10].y, points[11].x, points[11].y, mPaint);
        canvas.drawLine(points[11].x, points[11].y, points[12].x, points[12].y, mPaint);
        canvas.drawLine(points[12].x, points[12].y, points[13].x, points[13].y, mPaint);
        canvas.drawLine(points[13].x, points[13].y, points[14].x, points[14].y, mPaint);
        canvas.drawLine(points[14].x, points[14].y, points[15].x, points[15].y, mPaint);
        canvas.drawLine(points[15].x, points[15].y, points[16].x, points[16].y, mPaint);
        canvas.drawLine(points[16].x, points[16].y, points[17].x, points[17].y, mPaint);
        canvas.drawLine(points[17].x, points[17].y, points[18].x, points[18].y, mPaint);
        canvas.drawLine(points[18].x, points[18].y, points[19].x, points[19].y, mPaint);
        canvas.drawLine(points[19].x, points[19].y, points[20].x, points[20].y, mPaint);
        canvas.drawLine(points[20].x, points[20].y, points[21].x, points[21].y, mPaint);
        canvas.drawLine(points[21].x, points[21].y, points[22].x, points[22].y, mPaint);
        canvas.drawLine(points[22].x, points[22].y, points[23].x, points[23].y, mPaint);

        // 绘制圆点
        canvas.drawCircle(points[0].x, points[0].y, 5, pains);
        canvas.drawCircle(points[1].x, points[1].y, 5, pains);
        canvas.drawCircle(points[2].x, points[2].y, 5, pains);
        canvas.drawCircle(points[3].x, points[3].y, 5, pains);
        canvas.drawCircle(points[4].x, points[4].y, 5, pains);
        canvas.drawCircle(points[5].x, points[5].y, 5, pains);
        canvas.drawCircle(points[6].x, points[6].y, 5, pains);
        canvas.drawCircle(points[7].x, points[7].y, 5, pains);
        canvas.drawCircle(points[8].x, points[8].y, 5, pains);
        canvas.drawCircle(points[9].x, points[9].y, 5, pains);
        canvas.drawCircle(points[10].x, points[10].y, 5, pains);
        canvas.drawCircle(points[11].x, points[11].y, 5, pains);
        canvas.drawCircle(points[12].x, points[12].y, 5, pains);
        canvas.drawCircle(points[13].x, points[13].y, 5, pains);
        canvas.drawCircle(points[14].x, points[14].y, 5, pains);
        canvas.drawCircle(points[15].x, points[15].y, 5, pains);
        canvas.drawCircle(points[16].x, points[16].y, 5, pains);
        canvas.drawCircle(points[17].x, points[17].y, 5, pains);
        canvas.drawCircle(points[18].x, points[18].y, 5, pains);
        canvas.drawCircle(points[19].x, points[19].y, 5, pains);
        canvas.drawCircle(points[20].x, points[20].y, 5, pains);
        canvas.drawCircle(points[21].x, points[21].y, 5, pains);
        canvas.drawCircle(points[22].x, points[22].y, 5, pains);
        canvas.drawCircle(points[23].x, points[23].y, 5, pains);

        //获取最小温度值的下标
        int min;
        min = findMin(temperatures);
            // Breaking on the first match sends ties to the earliest hour; for temperatures
            // starting {3, 1, 1, ...} with 1 as the lowest, minIndex becomes 1.
            for(int i = 0; i < temperatures.length; i++){
                if(min == temperatures[i]){
                    minIndex = i;
                    break;
                }
            }

        // getDimension returns pixels as a float, and the cast truncates any fraction.
        int biaochi_x= (int)context.getResources().getDimension(R.dimen.kedu_x);
        int biaochi_y = (int)context.getResources().getDimension(R.dimen.kedu_y);

        width = getWidth() / 2;
        // With getWidth() of 1000, width is 500 and step is 1000 / 25 = 40, so ticks fall at 40,
        // 120, ..., 920. An odd width loses a pixel in the halving, and 1001 still gives 500.
        int step = width*2/25;

        // 绘制坐标轴x
        canvas.drawLine(0, points[minIndex].y + biaochi_x, width*2, points[minIndex].y + biaochi_x, pains);
        // 开始绘制刻度
        canvas.drawLine(1*step,  points[minIndex].y + biaochi_x, 1*step, points[minIndex].y + biaochi_y, pains);
        // Ticks sit at odd multiples of step, 12 in all, one for each two-hour label drawn below
        // them.
        canvas.drawLine(3*step,  points[minIndex].y + biaochi_x, 3*step, points[minIndex].y + biaochi_y, pains);
        canvas.drawLine(5*step,  points[minIndex].y + biaochi_x, 5*step, points[minIndex].y + biaochi_y, pains);
        canvas.drawLine(7*step,  points[minIndex].y + biaochi_x, 7*step, points[minIndex].y + biaochi_y, pains);
        canvas.drawLine(9*step,  points[minIndex].y + biaochi_x, 9*step, points[minIndex].y + biaochi_y, pains);
        canvas.drawLine(11*step, points[minIndex].y + biaochi_x, 11*step, points[minIndex].y + biaochi_y, pains);
        canvas.drawLine(13*step, points[minIndex].y + biaochi_x, 13*step, points[minIndex].y + biaochi_y, pains);
        canvas.drawLine(15*step, points[minIndex].y + biaochi_x, 15*step, points[minIndex].y + biaochi_y, pains);
        canvas.drawLine(17*step, points[minIndex].y + biaochi_x, 17*step, points[minIndex].y + biaochi_y, pains);
        canvas.drawLine(19*step, points[minIndex].y + biaochi_x, 19*step, points[minIndex].y + biaochi_y, pains);
        canvas.drawLine(21*step, points[minIndex].y + biaochi_x, 21*step, points[minIndex].y + biaochi_y, pains);
        canvas.drawLine(23*step, points[minIndex].y + biaochi_x, 23*step, points[minIndex].y + biaochi_y, pains);



        //绘制刻度上的数字
        int future_size = (int)context.getResources().getDimension(R.dimen.future_size);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setARGB(128,255,255,255);
        paint.setTextSize(future_size);
        int kedu_x = (int)context.getResources().getDimension(R.dimen.kedu_offset);
        // Each label starts 40 pixels left of its tick, so with step 40 the "0:00" label starts at
        // x = 0; its baseline is kedu_offset below the lowest-temperature point.
        canvas.drawText("0:00", 1*step - 40, points[minIndex].y + kedu_x, paint);
        canvas.drawText("2:00", 3*step - 40, points[minIndex].y + kedu_x, paint);
        canvas.drawText("4:00", 5*step - 40, points[minIndex].y + kedu_x, paint);
        canvas.drawText("6:00", 7*step - 40, points[minIndex].y + kedu_x, paint);
        canvas.drawText("8:00", 9*step - 40, points[minIndex].y + kedu_x, paint);
        canvas.drawText("10:00", 11*step - 40, points[minIndex].y + kedu_x, paint);
        canvas.drawText("12:00", 13*step - 40, points[minIndex].y + kedu_x, paint);
        canvas.drawText("14:00", 15*step - 40, points[minIndex].y + kedu_x, paint);
        canvas.drawText("16:00", 17*step - 40, points[minIndex].y + kedu_x, paint);
        canvas.drawText("18:00", 19*step - 40, points[minIndex].y + kedu_x, paint);
        canvas.drawText("20:00", 21*step - 40, points[minIndex].y + kedu_x, paint);
        canvas.drawText("22:00", 23*step - 40, points[minIndex].y + kedu_x, paint);



        // The degree suffix comes from a string resource and is appended to each temperature
        // value.
        String degree_icon = getContext().getResources().getString(R.string.degree_icon);
        //绘制top的数字
        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint1.setARGB(0xff,0,0xff,0xff);
        paint1.setTextSize(future_size);
        // Only even hours get a label, drawn in opaque cyan 30 pixels left of the point and 40
        // pixels above it.
        canvas.drawText(temperatures[0] + degree_icon, points[0].x -30, points[0].y - 40, paint1);
        canvas.drawText(temperatures[2] + degree_icon, points[2].x -30, points[2].y - 40, paint1);
        canvas.drawText(temperatures[4] + degree_icon, points[4].x -30, points[4].y - 40, paint1);
        canvas.drawText(temperatures[6] + degree_icon, points[6].x -30, points[6].y - 40, paint1);
        canvas.drawText(temperatures[8] + degree_icon, points[8].x -30, points[8].y - 40, paint1);
        canvas.drawText(temperatures[10] + degree_icon, points[10].x -30, points[10].y - 40, paint1);
        canvas.drawText(temperatures[12] + degree_icon, points[12].x -30, points[12].y - 40, paint1);
        canvas.drawText(temperatures[14] + degree_icon, points[14].x -30, points[14].y - 40, paint1);
        canvas.drawText(temperatures[16] + degree_icon, points[16].x -30, points[16].y - 40, paint1);
        canvas.drawText(temperatures[18] + degree_icon, points[18].x -30, points[18].y - 40, paint1);
        canvas.drawText(temperatures[20] + degree_icon, points[20].x -30, points[20].y - 40, paint1);
        canvas.drawText(temperatures[22] + degree_icon, points[22].x -30, points[22].y - 40, paint1);

        //绘制气象的标志
        Paint paint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setARGB(0xff,0xff,0xff,0xff);
        paint4.setColor(Color.parseColor("#19000000"));   //半透明黑色
        paint4.setAntiAlias(true);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setARGB(0xff,0xff,0xff,0xff);

        // The forecast at index i is drawn at points[i], stepping by two hours; the i < 23 check
        // stops at index 22, so with 30 forecasts indexes 0 to 22 are drawn and 24, 26 and 28 are
        // skipped.
        for(int i = 0; i < forecasts.size();i=i+2){
            if(i<23){
                drawWeatherIcon(forecasts.get(i),points[i],canvas,paint2);
            }
        }

    }

    /**
     * Maps the forecast's weather text to a drawable id and draws the icon 30 pixels left of the
     * point and 30 pixels below it; the bitmap is decoded again on every call.
     */
    public void drawWeatherIcon(TempToday tt, Point p, Canvas canvas, Paint paint){
        String weather = tt.getWeather();
        int icon = WeatherFetchTask.getWeatherIcon(weather);
        canvas.drawBitmap(decodeSampledBitmap(getResources(),icon, 32,32), p.x - 30, p.y + 30, paint);
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds set, only fills outWidth and
     * outHeight without allocating pixels; the second decodes the actual bitmap with the sample
     * size chosen from those bounds.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Picks a power-of-two sample size from the bounds left in options by the first decode pass.
     * For a 128x128 image and a 32x32 request, the halves are 64, the loop doubles to 2 because 64
     * > 32 on both sides, then stops because 64 / 2 = 32 is not greater than 32, so the result is
     * 2 and the decoded image is about 64x64.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // When neither dimension exceeds the request, the sample size stays at 1 and the image is
        // decoded at full size.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Both halved dimensions must still exceed the request for the size to double again,
            // so the loop stops as soon as either side would fall to the requested size or below.
            while (heightRatio / inSampleSize > reqHeight
                    && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
