/*
 * Keeps today's temperature rows in an ORMLite table, with lookups on any named column and writes
 * that replace rows by city code. query(String,String) feeds deleteById, queryById and addAll;
 * failures are printed and come back as null, 0 or -1.
 */
package com.ralrobex.calendar.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralrobex.calendar.model.TempToday;

import java.sql.SQLException;
import java.util.List;

public class TempTodayDao {
	private Dao<TempToday, Integer> mDao = null;

	public TempTodayDao(Dao<TempToday, Integer> dao) {
		mDao = dao;
	}
	
	public List<TempToday> getAll(){
		List<TempToday> lists = null;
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
			List<TempToday> lists = mDao.queryForAll();
			num = mDao.delete(lists);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return num;
	}

	public int deleteById(String key,String value){
		// Deletes every row whose column key equals value and returns the count, or 0 if the
		// delete throws.
		int num = 0;
		List<TempToday> tts = query(key,value);
		try {
			num = mDao.delete(tts);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return num;
	}

	public int add(TempToday tempToday){
		int i = -1;
		try {
			mDao.create(tempToday);
			i = 1;
		} catch (SQLException e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}
	
	public int addAll(List<TempToday> tts){
		// The first element's city code decides which old rows are removed. An empty list throws
		// IndexOutOfBoundsException, and elements with other codes do not clear their own old
		// rows.
		List<TempToday> old = query("cityCode",tts.get(0).getCityCode());
		// A failed lookup returns -1 before anything is deleted.
		if(old == null){
			return -1;
		}
		int i = -1;
		try {
			// Old rows are deleted before the inserts. If a create then fails, they stay deleted
			// and -1 is returned.
			mDao.delete(old);
			for(TempToday tt : tts){
				mDao.create(tt);
			}
			i = 1;
		} catch (SQLException e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}
	
	public TempToday queryById(String key,String value){
		List<TempToday> wfs = query(key,value);
		if(wfs != null && !wfs.isEmpty()){
			return wfs.get(0);
		}
		return null;
	}
	
	
	public List<TempToday> query(String key,String value){
		List<TempToday> lists = null;
		QueryBuilder<TempToday, Integer> builder = mDao.queryBuilder();
		try {
			builder.where().eq(key, value);
			lists = query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			lists = null;
		}
		return lists;
	}
	
	public List<TempToday> query(PreparedQuery<TempToday> prepareStatement){
		List<TempToday> lists = null;
		try {
			lists = mDao.query(prepareStatement);
		} catch (SQLException e) {
			e.printStackTrace();
			lists = null;
		}
		return lists;
	}
}
