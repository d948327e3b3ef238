#!/usr/bin/env python3
"""Builds LAOHUANGLI.db (table HUANGLI) for 2003-01-01 .. 2025-12-31, the years the date pickers
of ChooseLuckyActivity offer (the calendar card looks up 2004-2024).
Every column is computed by fixed traditional rules, nothing is typed in per day:
  yangli     "yyyy-MM-dd" (DateUtil.myChangeDate)
  yinli      lunar year ganzhi + lunar month and day, e.g. "甲辰年 正月初一"
             (same table and method as util/LunarCalendar)
  yi / ji    宜/忌 of the day's 建除十二神; 建 = day branch equals the month branch, the month
             counted from the 节 solar terms (立春 starts 寅月), terms from the sun's longitude
             as util/SolarTermsUtil computes it (Beijing time)
  wuxing     纳音五行 of the day ganzhi (1970-01-01 = 辛巳)
  chongsha   冲 the animal of the opposite branch, 煞 the direction of the branch's triad
  baiji      彭祖百忌 of the day stem and the day branch
  jishen     天德 / 月德 when the day holds them for its month
  xiongshen  月破 on the day whose branch clashes with the month branch
Run: python3 make_huangli_db.py   (writes LAOHUANGLI.db beside this script)"""
import datetime, math, os, sqlite3

FIRST, LAST = datetime.date(2003, 1, 1), datetime.date(2025, 12, 31)

GAN = "甲乙丙丁戊己庚辛壬癸"
ZHI = "子丑寅卯辰巳午未申酉戌亥"
ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪"
MONTHS = ["正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"]

# util/LunarCalendar.LUNAR_INFO for 1900..2026
LUNAR_INFO = [
    0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
    0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
    0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
    0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
    0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
    0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
    0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
    0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
    0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
    0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
    0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
    0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
    0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0,
]


def leap_month(y):
    return LUNAR_INFO[y - 1900] & 0xf


def leap_days(y):
    if leap_month(y) == 0:
        return 0
    return 30 if LUNAR_INFO[y - 1900] & 0x10000 else 29


def month_days(y, m):
    return 30 if LUNAR_INFO[y - 1900] & (0x10000 >> m) else 29


def year_days(y):
    return sum(month_days(y, m) for m in range(1, 13)) + leap_days(y)


def solar_to_lunar(d):
    offset = (d - datetime.date(1900, 1, 31)).days
    y = 1900
    while offset >= year_days(y):
        offset -= year_days(y)
        y += 1
    for m in range(1, 13):
        if offset < month_days(y, m):
            return y, m, offset + 1, False
        offset -= month_days(y, m)
        if m == leap_month(y):
            if offset < leap_days(y):
                return y, m, offset + 1, True
            offset -= leap_days(y)


def day_name(day):
    if day == 10:
        return "初十"
    if day == 20:
        return "二十"
    if day == 30:
        return "三十"
    return "初十廿三"[day // 10] + "一二三四五六七八九十"[(day - 1) % 10]


def sun_longitude(jd):
    # same low-precision formula as util/SolarTermsUtil.sunLongitude
    t = (jd + 69 / 86400.0 - 2451545.0) / 36525
    l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t
    m = math.radians(357.52911 + 35999.05029 * t - 0.0001537 * t * t)
    c = ((1.914602 - 0.004817 * t - 0.000014 * t * t) * math.sin(m)
         + (0.019993 - 0.000101 * t) * math.sin(2 * m) + 0.000289 * math.sin(3 * m))
    omega = math.radians(125.04 - 1934.136 * t)
    return (l0 + c - 0.00569 - 0.00478 * math.sin(omega)) % 360


def month_branch(d):
    # a 节 falling during the day (Beijing time) opens the new month on that day
    epoch = (d - datetime.date(1970, 1, 1)).days
    end_of_day = epoch + 1 + 2440587.5 - 8 / 24.0
    k = int(((sun_longitude(end_of_day) - 315) % 360) // 30)  # 0: 立春..惊蛰 = 寅月
    return (k + 2) % 12


NAYIN = ["海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土", "白蜡金", "杨柳木",
         "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "砂中金", "山下火", "平地木", "壁上土", "金箔金",
         "覆灯火", "天河水", "大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"]

BAIJI_GAN = ["甲不开仓财物耗散", "乙不栽植千株不长", "丙不修灶必见灾殃", "丁不剃头头必生疮",
             "戊不受田田主不祥", "己不破券二比并亡", "庚不经络织机虚张", "辛不合酱主人不尝",
             "壬不泱水更难提防", "癸不词讼理弱敌强"]
BAIJI_ZHI = ["子不问卜自惹祸殃", "丑不冠带主不还乡", "寅不祭祀神鬼不尝", "卯不穿井水泉不香",
             "辰不哭泣必主重丧", "巳不远行财物伏藏", "午不苫盖屋主更张", "未不服药毒气入肠",
             "申不安床鬼祟入房", "酉不会客醉坐颠狂", "戌不吃犬作怪上床", "亥不嫁娶不利新郎"]

# 三合局之煞：申子辰煞南，寅午戌煞北，亥卯未煞西，巳酉丑煞东
SHA = {0: "南", 4: "南", 8: "南", 2: "北", 6: "北", 10: "北", 11: "西", 3: "西", 7: "西",
       5: "东", 9: "东", 1: "东"}

# 建除十二神与其宜忌
JIANCHU = [
    ("建", "出行 会亲友 求医 祭祀 祈福", "动土 破土 安葬 开市"),
    ("除", "解除 沐浴 求医 祭祀 理发", "嫁娶 开市 入宅 移徙 出行"),
    ("满", "祭祀 祈福 开市 交易 立券 纳财", "栽种 安葬 求医 移徙"),
    ("平", "修造 祭祀 嫁娶 理发", "栽种 开市 动土 出行"),
    ("定", "祭祀 祈福 嫁娶 纳采 订盟 会亲友 入学 交易 立券", "出行 求医 栽种 安葬"),
    ("执", "祭祀 祈福 求嗣 纳财", "出行 移徙 入宅 开市 交易"),
    ("破", "求医 解除 破土", "嫁娶 开市 交易 出行 入宅 移徙 纳采 订盟 修造 上梁"),
    ("危", "祭祀 祈福 安床 纳财", "出行 嫁娶 移徙 动土"),
    ("成", "嫁娶 纳采 订盟 开市 交易 立券 入学 入宅 移徙 出行 上梁", "求医 安葬"),
    ("收", "纳财 栽种 交易 纳采 入学", "出行 安葬 开光 求医"),
    ("开", "嫁娶 开市 入宅 出行 开光 求嗣 入学 祈福 修造", "安葬 破土 动土"),
    ("闭", "安葬 修造 祭祀", "出行 开市 求医 开光 嫁娶"),
]

# 月德：寅午戌月丙，申子辰月壬，亥卯未月甲，巳酉丑月庚（日干）
YUEDE = {2: "丙", 6: "丙", 10: "丙", 8: "壬", 0: "壬", 4: "壬", 11: "甲", 3: "甲", 7: "甲",
         5: "庚", 9: "庚", 1: "庚"}
# 天德：正丁二申宫，三壬四辛同，五亥六甲上，七癸八寅逢，九丙十居乙，子巳丑庚中（日干或日支）
TIANDE = {2: "丁", 3: "申", 4: "壬", 5: "辛", 6: "亥", 7: "甲", 8: "癸", 9: "寅", 10: "丙",
          11: "乙", 0: "巳", 1: "庚"}


def row(d):
    cyc = ((d - datetime.date(1970, 1, 1)).days + 17) % 60  # 1970-01-01 辛巳 = 17
    g, z = cyc % 10, cyc % 12
    ly, lm, ld, leap = solar_to_lunar(d)
    yinli = "%s%s年 %s%s月%s" % (GAN[(ly - 4) % 10], ZHI[(ly - 4) % 12], "闰" if leap else "",
                               MONTHS[lm - 1], day_name(ld))
    mz = month_branch(d)
    name, yi, ji = JIANCHU[(z - mz) % 12]
    jishen = [s for s, c in (("天德", TIANDE[mz]), ("月德", YUEDE[mz])) if c in (GAN[g], ZHI[z])]
    xiongshen = "月破" if name == "破" else ""
    return (d.strftime("%Y-%m-%d"), yinli, yi, ji, " ".join(jishen), xiongshen,
            "冲%s煞%s" % (ANIMALS[(z + 6) % 12], SHA[z]),
            BAIJI_GAN[g] + " " + BAIJI_ZHI[z], NAYIN[cyc // 2])


def main():
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)), "LAOHUANGLI.db")
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE HUANGLI (id INTEGER PRIMARY KEY AUTOINCREMENT, yangli TEXT, yinli TEXT,"
               " yi TEXT, ji TEXT, jishen TEXT, xiongshen TEXT, chongsha TEXT, baiji TEXT, wuxing TEXT)")
    d = FIRST
    while d <= LAST:
        db.execute("INSERT INTO HUANGLI (yangli, yinli, yi, ji, jishen, xiongshen, chongsha, baiji, wuxing)"
                   " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", row(d))
        d += datetime.timedelta(days=1)
    db.execute("CREATE INDEX idx_yangli ON HUANGLI (yangli)")
    db.commit()
    db.execute("VACUUM")
    db.close()


if __name__ == "__main__":
    main()
