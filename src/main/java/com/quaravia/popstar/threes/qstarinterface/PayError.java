/*
 * Holds a payment failure code, such as one of the two constants for a low balance or a failed
 * check, plus a message that can be set after construction.
 */
package com.quaravia.popstar.threes.qstarinterface;

public class PayError {
	public static final int PAY_BALANCE_UNENOUGH = -1;
	public static final int PAY_CHECK_ILLEGAL = -2;
	private int errorCode;
	private String errorMessage;

	public PayError(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
