/*
 * Stores menses records through an ORMLite Dao with read, insert, bulk replace and clear
 * operations. Any SQLException is printed and reported as null, 0 or -1.
 */
package com.ralrobex.calendar.dao;

import com.j256.ormlite.dao.Dao;
import com.ralrobex.calendar.model.Menses;

import java.sql.SQLException;
import java.util.List;

public class MensesDao {
	private Dao<Menses, Integer> mDao = null;

	public MensesDao(Dao<Menses, Integer> dao) {
		mDao = dao;
	}

	public List<Menses> queryAll() {
		List<Menses> lists = null;
		try {
			lists = mDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lists;
	}
	
	public void addMenses(Menses menses){
		try {
			mDao.create(menses);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public int addAll(List<Menses> mensesLists) {
		// The table is cleared first and outside the try, so a failure midway leaves only the
		// records created before it.
		deleteAll();
		int i = -1;
		try {
			for (Menses menses : mensesLists) {
				mDao.create(menses);
			}
			i = 1;
		} catch (SQLException e) {
			e.printStackTrace();
			i = -1;
		}
		return i;
	}

	public int deleteAll() {
		int num = 0;
		try {
			List<Menses> lists = mDao.queryForAll();
			num = mDao.delete(lists);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return num;
	}

}
