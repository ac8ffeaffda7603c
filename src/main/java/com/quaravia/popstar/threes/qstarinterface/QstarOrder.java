/*
 * Carries the coin amount for one QstarPay operation; payCoins subtracts it and addCoins adds it.
 */
package com.quaravia.popstar.threes.qstarinterface;

public class QstarOrder{
	private long payValue=0;
    public QstarOrder(long payvalue) {
	     this.payValue=payvalue;	
	}
    public long getPayValue()
    {
    	return payValue;
    }
	public void setPayValue(int payValue)
    {
    	this.payValue=payValue;
    }
}
