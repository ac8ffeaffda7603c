// Stand-in for the umipay payment SDK: handed the paid orders, returns those it has delivered.
package net.umipay.android.interfaces;

import java.util.List;

public interface OrderReceiverListener {
	List onReceiveOrders(List orderList);
}
