#!/usr/bin/env python3
"""Builds CITY.db (table City) from the rows below: id is the China Weather city code.
Run: python3 make_city_db.py   (writes CITY.db beside this script)"""
import os, sqlite3

# (code, city, district, province, pyCity, pyDistrict, pyProvince)
ROWS = [
    ("101010100", "北京", "北京", "北京", "beijing", "beijing", "beijing"),
    ("101010200", "北京", "海淀", "北京", "beijing", "haidian", "beijing"),
    ("101010300", "北京", "朝阳", "北京", "beijing", "chaoyang", "beijing"),
    ("101020100", "上海", "上海", "上海", "shanghai", "shanghai", "shanghai"),
    ("101030100", "天津", "天津", "天津", "tianjin", "tianjin", "tianjin"),
    ("101040100", "重庆", "重庆", "重庆", "chongqing", "chongqing", "chongqing"),
    ("101050101", "哈尔滨", "哈尔滨", "黑龙江", "haerbin", "haerbin", "heilongjiang"),
    ("101060101", "长春", "长春", "吉林", "changchun", "changchun", "jilin"),
    ("101070101", "沈阳", "沈阳", "辽宁", "shenyang", "shenyang", "liaoning"),
    ("101070201", "大连", "大连", "辽宁", "dalian", "dalian", "liaoning"),
    ("101080101", "呼和浩特", "呼和浩特", "内蒙古", "huhehaote", "huhehaote", "neimenggu"),
    ("101090101", "石家庄", "石家庄", "河北", "shijiazhuang", "shijiazhuang", "hebei"),
    ("101100101", "太原", "太原", "山西", "taiyuan", "taiyuan", "shanxi"),
    ("101110101", "西安", "西安", "陕西", "xian", "xian", "shanxi"),
    ("101120101", "济南", "济南", "山东", "jinan", "jinan", "shandong"),
    ("101120201", "青岛", "青岛", "山东", "qingdao", "qingdao", "shandong"),
    ("101130101", "乌鲁木齐", "乌鲁木齐", "新疆", "wulumuqi", "wulumuqi", "xinjiang"),
    ("101140101", "拉萨", "拉萨", "西藏", "lasa", "lasa", "xizang"),
    ("101150101", "西宁", "西宁", "青海", "xining", "xining", "qinghai"),
    ("101160101", "兰州", "兰州", "甘肃", "lanzhou", "lanzhou", "gansu"),
    ("101170101", "银川", "银川", "宁夏", "yinchuan", "yinchuan", "ningxia"),
    ("101180101", "郑州", "郑州", "河南", "zhengzhou", "zhengzhou", "henan"),
    ("101190101", "南京", "南京", "江苏", "nanjing", "nanjing", "jiangsu"),
    ("101190201", "无锡", "无锡", "江苏", "wuxi", "wuxi", "jiangsu"),
    ("101190401", "苏州", "苏州", "江苏", "suzhou", "suzhou", "jiangsu"),
    ("101200101", "武汉", "武汉", "湖北", "wuhan", "wuhan", "hubei"),
    ("101210101", "杭州", "杭州", "浙江", "hangzhou", "hangzhou", "zhejiang"),
    ("101210401", "宁波", "宁波", "浙江", "ningbo", "ningbo", "zhejiang"),
    ("101220101", "合肥", "合肥", "安徽", "hefei", "hefei", "anhui"),
    ("101230101", "福州", "福州", "福建", "fuzhou", "fuzhou", "fujian"),
    ("101230201", "厦门", "厦门", "福建", "xiamen", "xiamen", "fujian"),
    ("101240101", "南昌", "南昌", "江西", "nanchang", "nanchang", "jiangxi"),
    ("101250101", "长沙", "长沙", "湖南", "changsha", "changsha", "hunan"),
    ("101260101", "贵阳", "贵阳", "贵州", "guiyang", "guiyang", "guizhou"),
    ("101270101", "成都", "成都", "四川", "chengdu", "chengdu", "sichuan"),
    ("101280101", "广州", "广州", "广东", "guangzhou", "guangzhou", "guangdong"),
    ("101280601", "深圳", "深圳", "广东", "shenzhen", "shenzhen", "guangdong"),
    ("101280701", "珠海", "珠海", "广东", "zhuhai", "zhuhai", "guangdong"),
    ("101290101", "昆明", "昆明", "云南", "kunming", "kunming", "yunnan"),
    ("101300101", "南宁", "南宁", "广西", "nanning", "nanning", "guangxi"),
    ("101310101", "海口", "海口", "海南", "haikou", "haikou", "hainan"),
    ("101310201", "三亚", "三亚", "海南", "sanya", "sanya", "hainan"),
    ("101320101", "香港", "香港", "香港", "xianggang", "xianggang", "xianggang"),
    ("101330101", "澳门", "澳门", "澳门", "aomen", "aomen", "aomen"),
    ("101340101", "台北", "台北", "台湾", "taibei", "taibei", "taiwan"),
]

path = os.path.join(os.path.dirname(os.path.abspath(__file__)), "CITY.db")
if os.path.exists(path):
    os.remove(path)
db = sqlite3.connect(path)
db.execute("CREATE TABLE City (id TEXT PRIMARY KEY, city TEXT, district TEXT, province TEXT,"
           " pyCity TEXT, pyProvince TEXT, pyDistrict TEXT)")
db.executemany("INSERT INTO City (id, city, district, province, pyCity, pyDistrict, pyProvince)"
               " VALUES (?, ?, ?, ?, ?, ?, ?)", ROWS)
db.commit()
db.execute("VACUUM")
db.close()
