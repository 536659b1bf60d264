/*
 * Holds five review counters as strings, all set at once by the only constructor and changeable
 * later by setters. Nothing converts them to numbers or checks that All matches the others, so
 * callers must parse them before any arithmetic.
 */
package com.obsaren.biz.entity;

public class ReviewsCount {
	private String All;
	private String Good;
	private String Middle;
	private String Bad;
	private String Imgs;

	public ReviewsCount(String all, String good, String middle, String bad,
			String imgs) {
		All = all;
		Good = good;
		Middle = middle;
		Bad = bad;
		Imgs = imgs;
	}

	public String getAll() {
		return All;
	}

	public void setAll(String all) {
		All = all;
	}

	public String getGood() {
		return Good;
	}

	public void setGood(String good) {
		Good = good;
	}

	public String getMiddle() {
		return Middle;
	}

	public void setMiddle(String middle) {
		Middle = middle;
	}

	public String getBad() {
		return Bad;
	}

	public void setBad(String bad) {
		Bad = bad;
	}

	public String getImgs() {
		return Imgs;
	}

	public void setImgs(String imgs) {
		Imgs = imgs;
	}

	/**
	 * Null fields print as null.
	 */
	@Override
	public String toString() {
		return "ReviewsCount [All=" + All + ", Good=" + Good + ", Middle="
				+ Middle + ", Bad=" + Bad + ", Imgs=" + Imgs + "]";
	}

}
