// Stand-in for the umipay payment SDK: a paid order as the SDK hands it to the game.
package net.umipay.android;

public class UmipayOrderInfo {
	private String oid;
	private String rid;
	private int status;
	private String payType;
	private int amount;
	private int realMoney;
	private long payTime_s;
	private String cData;

	public UmipayOrderInfo(String oid, String rid, int status, String payType, int amount, int realMoney,
			long payTime_s, String cData) {
		this.oid = oid;
		this.rid = rid;
		this.status = status;
		this.payType = payType;
		this.amount = amount;
		this.realMoney = realMoney;
		this.payTime_s = payTime_s;
		this.cData = cData;
	}

	public String getOid() {
		return oid;
	}

	public String getRid() {
		return rid;
	}

	public int getStatus() {
		return status;
	}

	public String getPayType() {
		return payType;
	}

	public int getAmount() {
		return amount;
	}

	public int getRealMoney() {
		return realMoney;
	}

	public long getPayTime_s() {
		return payTime_s;
	}

	public String getCData() {
		return cData;
	}
}
