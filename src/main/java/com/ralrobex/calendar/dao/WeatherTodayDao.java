/*
 * Stores today's weather rows in an ORMLite table and looks them up by any named column, using
 * exact or substring matching. add keeps one row per city by deleting matches on the city column
 * before inserting, while addAll only appends. SQL failures are printed and come back as null, 0
 * or -1.
 */
package com.ralrobex.calendar.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralrobex.calendar.model.WeatherToday;

import java.sql.SQLException;
import java.util.List;

public class WeatherTodayDao {
	private Dao<WeatherToday, Integer> mDao = null;

	public WeatherTodayDao(Dao<WeatherToday, Integer> dao) {
		mDao = dao;
	}
	
	public List<WeatherToday> getAll(){
		List<WeatherToday> lists = null;
		try {
			lists = mDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public int deleteAll(){
		int num = 0;
		try {
			List<WeatherToday> lists = mDao.queryForAll();
			num = mDao.delete(lists);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return num;
	}

	public int deleteById(String key,String value){
		// Deletes rows whose column key equals value and returns how many, or 0 if the delete
		// throws.
		int num = 0;
		List<WeatherToday> tts = query(key,value);
		try {
			num = mDao.delete(tts);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return num;
	}

	public int add(WeatherToday tempToday){
		// Old rows are matched on the city column, not a code. They are removed before the insert,
		// so a failing create leaves that city with none.
		List<WeatherToday> old = query("city",tempToday.getCity());
		if(old == null){
			return -1;
		}
		int i = -1;
		try {
			mDao.delete(old);
			mDao.create(tempToday);
			i = 1;
		} catch (SQLException e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}
	
	public int addAll(List<WeatherToday> tts){
		// Appends without removing anything, so adding the same city twice keeps both sets of
		// rows. A failure midway keeps the rows already created and returns -1.
		int i = -1;
		try {
			for(WeatherToday tt : tts){
				mDao.create(tt);
			}
			i = 1;
		} catch (SQLException e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}
	
	public WeatherToday queryById(String key,String value){
		List<WeatherToday> wfs = query(key,value);
		if(wfs != null && !wfs.isEmpty()){
			return wfs.get(0);
		}
		return null;
	}
	
	
	public List<WeatherToday> query(String key,String value){
		List<WeatherToday> lists = null;
		QueryBuilder<WeatherToday, Integer> builder = mDao.queryBuilder();
		try {
			builder.where().eq(key, value);
			lists = query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			lists = null;
		}
		return lists;
	}
	
	public List<WeatherToday> query(PreparedQuery<WeatherToday> prepareStatement){
		List<WeatherToday> lists = null;
		try {
			lists = mDao.query(prepareStatement);
		} catch (SQLException e) {
			e.printStackTrace();
			lists = null;
		}
		return lists;
	}
	
	public List<WeatherToday> fuzzyQuery(String key,String value){
		List<WeatherToday> lists = null;
		QueryBuilder<WeatherToday, Integer> builder = mDao.queryBuilder();
		try {
			// Wraps value in % for a substring LIKE on column key. Any % or _ inside value also
			// acts as a wildcard.
			builder.where().like(key, "%"+value+"%");
			lists = query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			lists = null;
		}
		return lists;
	}
}
