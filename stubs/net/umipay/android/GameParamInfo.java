// Stand-in for the umipay payment SDK, which cannot be had here: the game's keys for the SDK.
package net.umipay.android;

public class GameParamInfo {
	private String appId;
	private String appSecret;
	private boolean sdkCallBack;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setSDKCallBack(boolean sdkCallBack) {
		this.sdkCallBack = sdkCallBack;
	}
}
