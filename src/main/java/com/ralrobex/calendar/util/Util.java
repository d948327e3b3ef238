/*
 * toMD5 hashes a string to a lowercase hex MD5 digest. getIme returns a device identifier cached
 * in the "mall_cache" preferences. When the system value fails checkIme, it is replaced by a
 * fallback built from the time and a random number.
 */
package com.ralrobex.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;

public class Util {

	public static String toMD5(String password) {
        String reValue = null;
        if (password == null || password.equals("")) return reValue;
        // 声明MD5
        MessageDigest mdInst = null;
        byte input[] = new byte[8];
        try {
            mdInst = MessageDigest.getInstance("MD5");
            // 预处理：每个字符截断为一个字节
            char[] pwd = password.toCharArray();
            input = new byte[pwd.length];
            for (int i = 0; i < pwd.length; i++) {
                // The cast keeps only the low 8 bits of each char, so 'A' (0x41) stays 0x41 but
                // U+4E2D becomes 0x2D.
                input[i] = (byte) pwd[i];
            }
        } catch (Exception e) {
            return reValue;
        }
        // 得到摘要/转成字节
        byte[] output = mdInst.digest(input);
        // 按每位转成16进制的字符串
        StringBuffer md5 = new StringBuffer();
        for (int i = 0; i < output.length; i++) {
            int value = (output[i] & 0xFF);
            // Pads single-digit bytes so each byte gives two hex digits, e.g. 10 gives "0a" not
            // "a"; a 16-byte digest yields 32 characters.
            if (value < 16) {
                md5.append("0");
            }
            md5.append(Integer.toHexString(value));
        }
        reValue = md5.toString();
        return reValue;
    }
	
	
	/**
	 * 获取设备IMEI，保存一份到本地
	 *
	 * @param zip 上下文
	 * @return 缓存的或新获取的IMEI
	 */
	public static String getIme(Context zip) {
		zip = zip.getApplicationContext();
		SharedPreferences sp = zip.getSharedPreferences("mall_cache",
				Context.MODE_PRIVATE);
		String key = sp.getString("cache_ime", null);

		String ime = sp.getString("cache_ime", null);
		if (TextUtils.isEmpty(ime)) {
			TelephonyManager telephonyManager = (TelephonyManager) zip
					.getSystemService(Context.TELEPHONY_SERVICE);
			ime = telephonyManager.getDeviceId();
			if (!checkIme(ime)) {
				StringBuffer buffer = new StringBuffer();
				// The fallback is the current millisecond time followed by a number from 100 to
				// 999, since Math.random()*900 truncates to 0..899.
				buffer.append(System.currentTimeMillis()).append(
						(int) (Math.random() * 900) + 100);

				ime = buffer.toString();
			}
			// commit writes synchronously, so later calls find the cached id and skip the
			// telephony query.
			sp.edit().putString("cache_ime", ime).commit();
		}
		return ime;
	}

	/**
	 * 检测系统返回的ime是否合法（防止因为厂商垃圾导致ime不合法）
	 *
	 * @param ime 要检测的ime
	 * @return true为合法
	 */
	public static boolean checkIme(String ime) {
		boolean flag = false;
		if (TextUtils.isEmpty(ime) || ime.length() < 3) {
			flag = false;
		} else {
			int sam = 0;
			for (int i = 0; i < ime.length() - 1; i++) {
				if (ime.charAt(i) == ime.charAt(i + 1)) {
					sam++;
				}
			}
			// sam counts adjacent equal pairs; it equals length-1 only when every char is the
			// same, so "000000" fails while "0000001" passes.
			if (sam == (ime.length() - 1)) {
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}
}
