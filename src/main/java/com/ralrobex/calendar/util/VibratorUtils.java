package com.ralrobex.calendar.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

  /**
   * 震动{@code millis}毫秒
   *
   * @param context 上下文
   * @param millis  要震动的毫秒数
   */
  public static void vibrate(final Context context, long millis) {
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    vibrator.vibrate(millis);
  }

  /**
   * 震动多个时长
   *
   * @param context 上下文
   * @param pattern 震动间隔样式
   * pattern example: {100, 400, 100, 400}
   * 代表延迟100ms, 震动400毫秒, 延迟100ms, 震动400ms
   * 延迟指的是该时间内不震动
   * 震动指的是该时间内手机为振动状态
   * @param repeat true 时从 pattern 下标 1 处开始重复，false 时不重复
   */
  public static void vibrate(final Context context, long[] pattern, boolean repeat) {
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    vibrator.vibrate(pattern, repeat ? 1 : -1);
  }
}
