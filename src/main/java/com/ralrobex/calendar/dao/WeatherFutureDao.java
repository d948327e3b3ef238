/*
 * Stores forecast rows per city code in an ORMLite table. Writes replace any rows already held for
 * the same cityCode, and reads filter on any named column through query(String,String). SQL
 * failures are printed and come back as null, 0 or -1.
 */
package com.ralrobex.calendar.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ralrobex.calendar.model.WeatherFuture;

import java.sql.SQLException;
import java.util.List;

public class WeatherFutureDao {
	private Dao<WeatherFuture, Integer> mDao = null;

	public WeatherFutureDao(Dao<WeatherFuture, Integer> dao) {
		mDao = dao;
	}
	
	public List<WeatherFuture> getAll(){
		List<WeatherFuture> lists = null;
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
			List<WeatherFuture> lists = getAll();
			num = mDao.delete(lists);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return num;
	}

	public int deleteById(String key,String value){
		// Returns how many rows matched key equal to value and were deleted, or 0 if the delete
		// throws.
		int num = 0;
		List<WeatherFuture> wfs = query(key,value);
		try {
			num = mDao.delete(wfs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return num;
	}

	public int add(WeatherFuture weatherFuture){
		// Replaces all rows for this cityCode with the single given row. A failed lookup returns
		// -1 and changes nothing.
		List<WeatherFuture> old = query("cityCode",weatherFuture.getCityCode());
		if(old == null){
			return -1;
		}
		int i = -1;
		try {
			// The delete comes before the create, so if create throws, the city is left with no
			// rows.
			mDao.delete(old);
			mDao.create(weatherFuture);
			i = 1;
		} catch (SQLException e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}
	
	public int addAll(List<WeatherFuture> weatherFutures){
		// Works like add but for a batch: the first element's cityCode selects the rows to remove.
		// An empty list throws, and other codes in the list keep their old rows.
		List<WeatherFuture> old = query("cityCode",weatherFutures.get(0).getCityCode());
		if(old == null){
			return -1;
		}
		int i = -1;
		try {
			mDao.delete(old);
			for(WeatherFuture weatherFuture : weatherFutures){
				mDao.create(weatherFuture);
			}
			i = 1;
		} catch (SQLException e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}
	
	public WeatherFuture queryById(String key,String value){
		// Returns the first match, or null when nothing matched or the query failed.
		List<WeatherFuture> wfs = query(key,value);
		if(wfs != null && !wfs.isEmpty()){
			return wfs.get(0);
		}
		return null;
	}
	
	
	public List<WeatherFuture> query(String key,String value){
		List<WeatherFuture> lists = null;
		QueryBuilder<WeatherFuture, Integer> builder = mDao.queryBuilder();
		try {
			builder.where().eq(key, value);
			lists = query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			lists = null;
		}
		return lists;
	}
	
	public List<WeatherFuture> query(PreparedQuery<WeatherFuture> prepareStatement){
		List<WeatherFuture> lists = null;
		try {
			lists = mDao.query(prepareStatement);
		} catch (SQLException e) {
			e.printStackTrace();
			lists = null;
		}
		return lists;
	}
}
