/*
 * Turns a bitmap into JPEG bytes after cropping it to a square. The side is the smaller of width
 * and height, the top-left square is copied into a new RGB_565 bitmap with no alpha channel, and
 * that copy is compressed at quality 100.
 */
package com.ralrobex.calendar.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

public class BmpUtils {
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
	       int i;  
	       int o;  
	       // Example: a 300×500 bitmap gives a 300×300 square taken from its top rows.
	       if (bmp.getHeight()>bmp.getWidth()) {  
	        i = bmp.getWidth();  
	        o = bmp.getWidth();  
	       } else {  
	        i = bmp.getHeight();  
	        o = bmp.getHeight();  
	       }  
	    
	       Bitmap squareBitmap = Bitmap.createBitmap(i,  
	         o, Bitmap.Config.RGB_565);  
	       Canvas canvas = new Canvas(squareBitmap);  
	    
	       while (true) {  
	        canvas.drawBitmap(bmp, new Rect(0, 0, i, o), new  
	          Rect(0, 0, i, o), null);  
	        // The source is recycled only after drawBitmap has copied its pixels; when needRecycle
	        // is true the caller must not use it again.
	        if (needRecycle)  
	           bmp.recycle();  
	        ByteArrayOutputStream outputStream = new  
	          ByteArrayOutputStream();  
	        squareBitmap.compress(Bitmap.CompressFormat.JPEG, 100,  
	          outputStream);  
	        squareBitmap.recycle();  
	        byte[] bytes = outputStream.toByteArray();  
	        try  
	        {  
	         outputStream.close();  
	         return bytes;  
	        } catch (Exception e) {  
	        }  
	        i = bmp.getHeight();  
	        o = bmp.getHeight();  
	       }  
	     } 
}
