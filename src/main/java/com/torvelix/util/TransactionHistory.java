package com.torvelix.util;

/**
 * One offer transaction the web service holds for a user; isChecked is 1 once it was redeemed.
 */
public class TransactionHistory {

	private String offerName;
	private double amount;
	private double payout;
	private int isChecked;

	public TransactionHistory(String offerName, double amount, double payout, int isChecked) {
		this.offerName = offerName;
		this.amount = amount;
		this.payout = payout;
		this.isChecked = isChecked;
	}

	public String getOfferName() {
		return offerName;
	}

	public double getAmount() {
		return amount;
	}

	public double getPayout() {
		return payout;
	}

	public int getIsChecked() {
		return isChecked;
	}
}
