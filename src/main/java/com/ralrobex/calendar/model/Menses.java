/*
 * Maps one menstrual-cycle record to an ORMLite table: the start and end of the period, its length
 * in days, the cycle, the ovulation window and the ovulation day, plus an int flag isTrue. No
 * @DatabaseTable annotation is present, so the table name is ORMLite's default for the class.
 */
package com.ralrobex.calendar.model;

import com.j256.ormlite.field.DatabaseField;

public class Menses {

	/**
	 * generatedId makes the database assign this value, and ORMLite writes it back into the object
	 * when the record is created.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private long mId;//id

	@DatabaseField
	private String mStartMenses; // 月经开始

	@DatabaseField
	private int mMensesDays;//月经持续天数

	@DatabaseField
	private String mEndMenses;//经期结束

	@DatabaseField
	private String mYuejingzhouqi;//月经周期

	@DatabaseField
	private String mStartweixianqi;//排卵期开始

	@DatabaseField
	private String mEndweixianqi;//排卵期结束

	@DatabaseField
	private String mPailuanri;//排卵日

	/**
	 * An int flag with no range check here; it defaults to 0 like any int field.
	 */
	@DatabaseField
	private int isTrue;

	public long getmId() {
		return mId;
	}

	public void setmId(long mId) {
		this.mId = mId;
	}

	public String getmStartMenses() {
		return mStartMenses;
	}

	public void setmStartMenses(String mStartMenses) {
		this.mStartMenses = mStartMenses;
	}

	public int getmMensesDays() {
		return mMensesDays;
	}

	public void setmMensesDays(int mMensesDays) {
		this.mMensesDays = mMensesDays;
	}

	public String getmEndMenses() {
		return mEndMenses;
	}

	public void setmEndMenses(String mEndMenses) {
		this.mEndMenses = mEndMenses;
	}

	public String getmYuejingzhouqi() {
		return mYuejingzhouqi;
	}

	public void setmYuejingzhouqi(String mYuejingzhouqi) {
		this.mYuejingzhouqi = mYuejingzhouqi;
	}

	public String getmStartweixianqi() {
		return mStartweixianqi;
	}

	public void setmStartweixianqi(String mStartweixianqi) {
		this.mStartweixianqi = mStartweixianqi;
	}

	public String getmEndweixianqi() {
		return mEndweixianqi;
	}

	public void setmEndweixianqi(String mEndweixianqi) {
		this.mEndweixianqi = mEndweixianqi;
	}

	public String getmPailuanri() {
		return mPailuanri;
	}

	public void setmPailuanri(String mPailuanri) {
		this.mPailuanri = mPailuanri;
	}

	public int getisTrue() {
		return isTrue;
	}

	public void setisTrue(int isTrue) {
		this.isTrue = isTrue;
	}
}
