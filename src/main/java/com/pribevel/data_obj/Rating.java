/*
 * Keeps the rating prompt state: whether the user has rated, whether the rating dialog should
 * show, and a rating dialog level that starts at 5. Plain getters and setters with no checks;
 * GeneralData reaches it only through its own wrapper methods.
 */
package com.pribevel.data_obj;

/**
 * This class represents a rating
 *
 */
public class Rating {
	
	private boolean isRated = false;
	private boolean shouldShowRatingDialog = false;
	private int ratingDialogLevel = 5;
	
	/**
	 * c'tor
	 */
	public Rating() {
	}

	public boolean isRated() {
		return isRated;
	}

	public void setRated(boolean isRated) {
		this.isRated = isRated;
	}


	public boolean isShouldShowRatingDialog() {
		return shouldShowRatingDialog;
	}

	public void setShouldShowRatingDialog(boolean shouldShowRatingDialog) {
		this.shouldShowRatingDialog = shouldShowRatingDialog;
	}

	public int getRatingDialogLevel() { return ratingDialogLevel;
	}

	public void setRatingDialogLevel(int ratingDialogLevel) {
		this.ratingDialogLevel = ratingDialogLevel;
	}
}
