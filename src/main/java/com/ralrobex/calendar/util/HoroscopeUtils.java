/*
 * Maps birthdays to sign names, and sign names to codes, date ranges and images. The parallel
 * arrays share one order starting with Aries, so one index from getAstro or indexOfName picks
 * matching entries in each of them; reordering one array breaks that match. Names come from string
 * resources, so name lookups compare against the current localized text.
 */
package com.ralrobex.calendar.util;

import com.ralrobex.calendar.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 星座：按生日求星座，星座名、英文代码、日期范围和图片互查。顺序从白羊座起。
 */
public class HoroscopeUtils {

    private static final int[] NAMES = {R.string.horoscope_baiyang, R.string.horoscope_jinniu,
            R.string.horoscope_shuangzi, R.string.horoscope_juxie, R.string.horoscope_shizi,
            R.string.horoscope_chunv, R.string.horoscope_tiancheng, R.string.horoscope_tianxie,
            R.string.horoscope_sheshou, R.string.horoscope_mojie, R.string.horoscope_shuiping,
            R.string.horoscope_shuangyu};
    private static final String[] CODES = {"aries", "taurus", "gemini", "cancer", "leo", "virgo",
            "libra", "scorpio", "sagittarius", "capricorn", "aquarius", "pisces"};
    private static final String[] DATES = {"3.21-4.19", "4.20-5.20", "5.21-6.21", "6.22-7.22",
            "7.23-8.22", "8.23-9.22", "9.23-10.23", "10.24-11.22", "11.23-12.21", "12.22-1.19",
            "1.20-2.18", "2.19-3.20"};
    private static final int[] IMAGES = {R.drawable.horoscope_aries, R.drawable.horoscope_taurus,
            R.drawable.horoscope_gemini, R.drawable.horoscope_cancer, R.drawable.horoscope_leo,
            R.drawable.horoscope_virgo, R.drawable.horoscope_libra, R.drawable.horoscope_scorpio,
            R.drawable.horoscope_sagittarius, R.drawable.horoscope_capricorn,
            R.drawable.horoscope_aquarius, R.drawable.horoscope_pisces};
    /** 各月中星座交替的日子：该日起为下一个星座 */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** 生日（月、日）对应的星座名 */
    public static String getAstro(int month, int day) {
        // 1 月 20 日前为摩羯座（下标 9），之后为水瓶座，依次类推
        int index = (month + 8) % 12;
        // Month 1 gives (1 + 8) % 12 = 9, Capricorn, and day 20 or later moves it to 10, Aquarius;
        // December gives 8 and becomes 9 from day 22; a month outside 1 to 12 throws.
        if (day >= START_DAYS[month - 1]) {
            index = (index + 1) % 12;
        }
        return StringUtils.getString(NAMES[index]);
    }

    private static int indexOfName(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (StringUtils.getString(NAMES[i]).equals(name)) {
                return i;
            }
        }
        // An unknown name falls back to index 0, so it returns Aries data.
        return 0;
    }

    /** 星座名转英文代码，如 白羊座 为 aries */
    public static String getHoroscopeCode(String name) {
        return CODES[indexOfName(name)];
    }

    /** 英文代码转星座名 */
    public static String getHoroscopeName(String code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(code)) {
                return StringUtils.getString(NAMES[i]);
            }
        }
        // An unknown code also returns the first name.
        return StringUtils.getString(NAMES[0]);
    }

    /** 星座的日期范围，如 "3.21-4.19" */
    public static String getHoroscopeDate(String name) {
        return DATES[indexOfName(name)];
    }

    /** 请求运势用的日期：今天，yyyyMMdd */
    public static String getHoroscopeDateReq() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    /** 星座小图 */
    public static int getHoroscopeImage(String name) {
        return IMAGES[indexOfName(name)];
    }

    /** 星座详情页头图 */
    public static int getHoroscopeImageDetail(String name) {
        // Reads the same image array as getHoroscopeImage, so both return the same resource.
        return IMAGES[indexOfName(name)];
    }
}
