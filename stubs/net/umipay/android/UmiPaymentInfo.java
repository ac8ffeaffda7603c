// Stand-in for the umipay payment SDK: what one payment asks for.
package net.umipay.android;

public class UmiPaymentInfo {
	int amount;
	private String customInfo;
	private String roleId;
	private boolean singlePayMode;

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setSinglePayMode(boolean singlePayMode) {
		this.singlePayMode = singlePayMode;
	}
}
