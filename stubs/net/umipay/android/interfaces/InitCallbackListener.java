// Stand-in for the umipay payment SDK: told how its initialisation ended (0: success).
package net.umipay.android.interfaces;

public interface InitCallbackListener {
	void onInitCallback(int code, String msg);
}
