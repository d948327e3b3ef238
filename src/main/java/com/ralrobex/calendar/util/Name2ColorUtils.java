/*
 * Maps integer codes to drawable resource ids and label strings, and label strings back to codes.
 * getColorImage and getColorSmallImage accept the same codes (0 to 9, -1, and 101 to 105) and
 * differ only in which drawable family they return. getColorName and getColorNumber translate
 * between codes 0 to 9 and the label strings, which they fetch through StringUtils.getString on
 * every call.
 */
package com.ralrobex.calendar.util;

import com.ralrobex.calendar.R;

public class Name2ColorUtils {

	public static int getColorImage(int colorCode) {

		// Preset because the switch has no default branch: code 0 and any unlisted code, such as
		// 42 or 106, return color_0.
		int colorId = R.drawable.color_0;

		switch (colorCode) {
		case 1:
			colorId = R.drawable.color_1;
			break;
		case 2:
			colorId = R.drawable.color_2;
			break;
		case 3:
			colorId = R.drawable.color_3;
			break;
		case 4:
			colorId = R.drawable.color_4;
			break;
		case 5:
			colorId = R.drawable.color_5;
			break;
		case 6:
			colorId = R.drawable.color_6;
			break;
		case 7:
			colorId = R.drawable.color_7;
			break;
		case 8:
			colorId = R.drawable.color_8;
			break;
		case 9:
			colorId = R.drawable.color_9;
			break;
		// -1 has its own case and maps to color_10, so it does not fall back to color_0.
		case -1:
			colorId = R.drawable.color_10;
			break;
		case 105:
			// 性质 纪念日
			colorId = R.drawable.type_memorial_day;
			break;
		case 101:
			// 性质 生活
			colorId = R.drawable.type_life;
			break;
		case 103:
			// 性质 学习
			colorId = R.drawable.type_study;
			break;
		case 104:
			// 性质 娱乐
			colorId = R.drawable.type_joy;
			break;
		case 102:
			// 性质 工作
			colorId = R.drawable.type_work;
			break;

		}
		return colorId;
	}

	/**
	 * Uses the same codes as getColorImage, with color_small_0 as the default. A code added to one
	 * switch but not the other falls back to the code 0 drawable in the other size.
	 */
	public static int getColorSmallImage(int colorCode) {

		int colorId = R.drawable.color_small_0;

		switch (colorCode) {
		case 1:
			colorId = R.drawable.color_small_1;
			break;
		case 2:
			colorId = R.drawable.color_small_2;
			break;
		case 3:
			colorId = R.drawable.color_small_3;
			break;
		case 4:
			colorId = R.drawable.color_small_4;
			break;
		case 5:
			colorId = R.drawable.color_small_5;
			break;
		case 6:
			colorId = R.drawable.color_small_6;
			break;
		case 7:
			colorId = R.drawable.color_small_7;
			break;
		case 8:
			colorId = R.drawable.color_small_8;
			break;
		case 9:
			colorId = R.drawable.color_small_9;
			break;
		case -1:
			colorId = R.drawable.color_small_10;
			break;
		case 105:
			// 纪念日
			colorId = R.drawable.type_memorial_day_small;
			break;
		case 101:
			// 生活
			colorId = R.drawable.type_life_small;
			break;
		case 103:
			// 学习
			colorId = R.drawable.type_study_small;
			break;
		case 104:
			// 娱乐
			colorId = R.drawable.type_joy_small;
			break;
		case 102:
			// 工作
			colorId = R.drawable.type_work_small;
			break;
		}
		return colorId;

	}
	
	/** 根据编号获取标签的名称 **/
	public static String getColorName(int flag){
		// Stays null for any flag outside 0 to 9, including -1 and 101 to 105, which the drawable
		// lookups accept, so callers must handle a null name.
		String colorName=null;
		switch (flag) {
		case 0:
			colorName=StringUtils.getString(R.string.default_);
			
			break;
		case 1:
			colorName=StringUtils.getString(R.string.local);
			
			break;
		case 2:
			colorName=StringUtils.getString(R.string.add_type_colorname_2);
			
			break;
		case 3:
			colorName=StringUtils.getString(R.string.add_type_colorname_3);
			
			break;
		case 4:
			colorName=StringUtils.getString(R.string.add_type_colorname_4);
			
			break;
		case 5:
			colorName=StringUtils.getString(R.string.add_type_colorname_5);
			
			break;
		case 6:
			colorName=StringUtils.getString(R.string.add_type_colorname_6);
			
			break;
		case 7:
			colorName=StringUtils.getString(R.string.add_type_colorname_7);
			
			break;
		case 8:
			colorName=StringUtils.getString(R.string.add_type_colorname_8);
			
			break;
		case 9:
			colorName=StringUtils.getString(R.string.add_type_colorname_9);
			
			break;

		default:
			break;
		}
		return colorName;
	}
	/** 根据标签的名称获取其id值 **/
	public static int getColorNumber(String name){
		// Checks each label in order from code 0 upward and keeps the first match. A null or
		// unrecognised name also returns 0, so it cannot be told apart from the label for code 0.
		int colorname=0;
		if(StringUtils.getString(R.string.default_).equals(name)){
			colorname=0;
		}else if(StringUtils.getString(R.string.local).equals(name)){
			colorname=1;
		}else if(StringUtils.getString(R.string.add_type_colorname_2).equals(name)){
			colorname=2;
		}else if(StringUtils.getString(R.string.add_type_colorname_3).equals(name)){
			colorname=3;
		}else if(StringUtils.getString(R.string.add_type_colorname_4).equals(name)){
			colorname=4;
		}else if(StringUtils.getString(R.string.add_type_colorname_5).equals(name)){
			colorname=5;
		}else if(StringUtils.getString(R.string.add_type_colorname_6).equals(name)){
			colorname=6;
		}else if(StringUtils.getString(R.string.add_type_colorname_7).equals(name)){
			colorname=7;
		}else if(StringUtils.getString(R.string.add_type_colorname_8).equals(name)){
			colorname=8;
		}else if(StringUtils.getString(R.string.add_type_colorname_9).equals(name)){
			colorname=9;
		}
		return colorname;
	}

}
