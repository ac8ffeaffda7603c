/*
 * Result callback for coin operations; QstarPay calls one of its two methods per operation.
 */
package com.quaravia.popstar.threes.qstarinterface;

public interface QStarPayCallBack{
   void onSuccess();
   void onError(PayError error);
}
