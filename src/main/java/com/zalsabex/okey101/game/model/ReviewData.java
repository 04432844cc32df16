/*
 * Decides when to ask the user for a review, by counting user events once a waiting period has
 * passed since the last reminder. laterReview restarts the count and the waiting period.
 * cancelReview and rateReview stop prompts for good by setting their flags.
 */
package com.zalsabex.okey101.game.model;

public class ReviewData {
	
	public int userEventLimit = 3;
	public int dayForReminding = 1;
	
	public int userEventCount = 0;
	public long lastLaunchMillis = 0;
	public boolean cancelled = false;
	public boolean rated = false;

	public ReviewData() {
		
	}
	
	/**
	 * Each call counts an event only once at least dayForReminding days have passed since
	 * lastLaunchMillis. With a lastLaunchMillis of 0 and the default limit of 3, the third call
	 * returns true. The count is not reset on true, so later calls keep returning true until
	 * laterReview, cancelReview or rateReview runs.
	 */
	public boolean checkIfLaunch() {
		if (cancelled || rated) {
			return false;
		}
		long msPassed = System.currentTimeMillis() - lastLaunchMillis;
		if ((msPassed < dayForReminding * 24L * 60 * 60 * 1000)) {
			return false;
		} else if (++userEventCount >= userEventLimit) {
			return true;
		}
		
		return false;
	}
	
	public void laterReview() {
		userEventCount = 0;
		lastLaunchMillis = System.currentTimeMillis();
	}
	
	public void cancelReview() {
		userEventCount = 0;
		lastLaunchMillis = 0;
		cancelled = true;
	}
	
	public void rateReview() {
		userEventCount = 0;
		lastLaunchMillis = 0;
		rated = true;
	}
}
