/*
 * Pair of callbacks for an ad-paid result: success, or an error message.
 */
package com.quaravia.popstar.threes.qstarinterface;

public interface AdPaidCallBack {
	void onSuccess();
	void onError(String msg);
}
