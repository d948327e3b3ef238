/*
 * Supplies a layout animation that staggers list children in, plus helpers that finish or switch
 * an Activity with one fixed pair of transition resources. The activity helpers cast their Context
 * directly to Activity, so a non-Activity context throws ClassCastException.
 */
package com.ralrobex.calendar.util;

import android.app.Activity;
import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import com.ralrobex.calendar.R;

/**
 * 动画工具类
 */
public class AnimationUtil {

	public static LayoutAnimationController getListAnimTranslate() {
		// true makes every child animation share the set's interpolator.
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);// 第一个参数fromAlpha为动画起始时透明度,第二个参数toAlpha为动画结束时的透明度。
		animation.setDuration(500);//动画持续时间
		set.addAnimation(animation);

		// Each child starts one of its own heights above its final place (Y from -1.0 to 0.0
		// relative to itself) and slides down while fading in.
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(800);
		set.addAnimation(animation);

		// The 0.5 delay staggers children by half the animation length; the set reports its
		// longest child, 800 ms, so each child starts 400 ms after the one before.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		// ORDER_NORMAL animates children in index order, first to last.
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}
	/**
	 * 关闭Activity 动画效果
	 */
	public static void finishActivityAnimation(Context context) {
		((Activity)context).finish();
		((Activity)context).overridePendingTransition(R.anim.lxc_in_bom_to_up, R.anim.lxc_out_up_to_bom);
	}
	/**
	 * Activity切换动画效果
	 */
	public static void activityZoomAnimation(Context context) {
		((Activity)context).overridePendingTransition(R.anim.lxc_in_bom_to_up, R.anim.lxc_out_up_to_bom);
	}

}
