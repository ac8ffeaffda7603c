/*
 * Lets game screens that extend it sell coins: it initializes the payment SDK, shows a
 * not-enough-coins dialog that leads to a price list, starts a payment for the chosen row and
 * credits coins when the SDK reports paid orders. Initialization runs in onCreate when the network
 * is up, or on demand from a price-list click. onInitCallback records its outcome in a static flag
 * shared by every instance. The callback passed to startYoumiPay is kept in a field and handed to
 * QstarPay when orderReceiverListener grants coins, so it is the one from the latest payment
 * started here.
 */
package com.quaravia.popstar.threes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.SimpleAdapter;

import com.quaravia.popstar.threes.notification.Utils;
import com.quaravia.popstar.threes.qstarinterface.QStarPayCallBack;
import com.quaravia.popstar.threes.qstarinterface.QstarOrder;
import com.quaravia.popstar.threes.qstarinterface.QstarPay;
import com.quaravia.popstar.threes.util.ShortCut;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.umipay.android.GameParamInfo;
import net.umipay.android.UmiPaySDKManager;
import net.umipay.android.UmiPaymentInfo;
import net.umipay.android.UmipayOrderInfo;
import net.umipay.android.interfaces.InitCallbackListener;
import net.umipay.android.interfaces.OrderReceiverListener;
import net.youmi.android.offers.OffersManager;

public class BaseActivity extends Activity implements InitCallbackListener {

	private String TAG = "BaseActivity";
	protected String[] coinsProductName = { "", "1000金币", "3000金币", "8000金币",
			"两万金币", "五万金币", "十万金币", "二十万金币", "一百万金币", "三百万金币",
			"一千万金币", "两千万金币" };
	/**
	 * Default prices per row, replaced from R.array.coins_price each time the price list opens;
	 * index 0 is the offers-wall row, so its price is never paid.
	 */
	protected int[] coinsPrice = { 0, 1, 2, 4, 8, 16, 30, 50, 100, 200, 500,
			1000 };

	protected int[] coinsGet = {};
	private static final int ZooZ_Activity_ID = 1988;

	private SimpleAdapter coinsPriceAdapter;
	TranslateAnimation left;
	TranslateAnimation right;

	/**
	 * Static, so it outlives a single activity: set true only when onInitCallback gets code 0 and
	 * back to false on code -2; while true, onCreate skips initialization and a price-list click
	 * pays at once.
	 */
	private static boolean isInitYoumiPay = false;
	/**
	 * Coins per unit of real money; startYoumiPay multiplies the price by it, so a price of 8
	 * becomes 8000.
	 */
	public static final int YoumiPayExchangesRate = 1000;
	private Context mContext;
	protected String[] itemString = { "免费赚取金币去！", "优惠购金币\n1000金币仅需1元！" };
	/**
	 * Set by startYoumiPay and read when an order is credited; null until a payment has been
	 * started.
	 */
	private QStarPayCallBack qstarcallback;
	private int paymentCoins = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;

        if(ShortCut.isNetworkAvailable(mContext) && !isInitYoumiPay){
        	initSDK();
        }
		
		// Built once per activity; the row count comes from R.array.coins_list_text, not from
		// coinsPrice.
		ArrayList<HashMap<String, Object>> coinsPriceListData = this.getData();
		coinsPriceAdapter = new SimpleAdapter(mContext, coinsPriceListData,
				R.layout.item_more_list, new String[] { "ItemText", "ItemImage" },
				new int[] { R.id.moreListText, R.id.moreListImage });
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Asks for SDK callbacks and registers this activity for the init result, which arrives in
	 * onInitCallback, and orderReceiverListener for paid orders.
	 */
	private void initSDK() {
		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setAppId("YOUR_UMIPAY_APP_ID");
		gameParamInfo.setAppSecret("YOUR_UMIPAY_APP_SECRET");
		gameParamInfo.setSDKCallBack(true);
		UmiPaySDKManager.initSDK(this, gameParamInfo,this,orderReceiverListener);
}

	/**
	 * Opens the SDK pay view with an amount in coins (realmoney 4 gives 4000), tagged with the
	 * player id from Utils.getUid; it does not check or wait for initialization.
	 */
	protected void startYoumiPay(int realmoney,QStarPayCallBack callback) {
		this.qstarcallback = callback;
		ShortCut.generateOrderId(mContext);
		UmiPaymentInfo paymentInfo = new UmiPaymentInfo();
		// 按兑换比例把人民币金额换算成金币数
		paymentInfo.setAmount(realmoney*YoumiPayExchangesRate);
		paymentInfo.setCustomInfo("优惠购金币");// 自定义数据。
		paymentInfo.setRoleId(Utils.getUid(mContext));
		paymentInfo.setSinglePayMode(false);
		UmiPaySDKManager.showPayView(this,paymentInfo);
		// Registers the order listener again each time a payment starts.
		UmiPaySDKManager.setOrderCallback(orderReceiverListener);
	}
	
	protected OrderReceiverListener orderReceiverListener = new OrderReceiverListener() {

		// Called by the SDK with new orders; only orders with status 1 are credited and returned,
		// so orders with other statuses, or that fail before being added, are left out of the
		// result.
		public List onReceiveOrders(List orderList) {
			Log.i(TAG, "onReceiveOrders!!");
			
			UmipayOrderInfo uOrderInfo;
			List<UmipayOrderInfo> newOrderList = orderList;
			List<UmipayOrderInfo> doneOrderList = new ArrayList<UmipayOrderInfo>();
			for (int i = 0; i < newOrderList.size(); i++) {
				try {
					uOrderInfo = newOrderList.get(i);
					if (uOrderInfo.getStatus() == 1) {// 对用户发放游戏内物品
						// The summary is only logged; getPayTime_s is in seconds, so it is
						// multiplied by 1000 to get the milliseconds DateFormat expects.
						String tips = String.format(
								"支付订单号:%s \n用户标记:%s \n订单状态:%s \n支付通道:%s \n获得金币:%s \n金额:%s￥ \n支付时间:%s \n自定义数据:%s \n",
								uOrderInfo.getOid(),
								uOrderInfo.getRid(),
								String.valueOf(uOrderInfo.getStatus()),
								uOrderInfo.getPayType(),
								String.valueOf(uOrderInfo.getAmount()),
								String.valueOf(uOrderInfo.getRealMoney()),
								DateFormat.format("yyyy-MM-dd kk:mm:ss",
										uOrderInfo.getPayTime_s() * 1000L)
										.toString(),
								uOrderInfo.getCData());
						Log.i(TAG, "tips!"+tips);
						
						// Coins credited are the bonus from ShortCut.calGiftCoins for the money
						// paid plus the order amount, which is already in coins; a bonus of 200 on
						// an amount of 2000 gives 2200.
						final long coins = ShortCut.calGiftCoins(uOrderInfo.getRealMoney())+uOrderInfo.getAmount();
						// Crediting and the dialog are posted to the main looper, because the
						// dialog must be shown on the main thread and the thread that calls this
						// method is chosen by the SDK.
						Handler handler = new Handler(getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								QstarOrder qstarorder = new QstarOrder(coins);
								QstarPay qstarpay = QstarPay.getInstance(mContext);
								qstarpay.addCoins(qstarorder, qstarcallback);
								showMsgDialog("亲，总数为"+coins+"的金币已经成功打入您的账户了哟~");
							}
						});
						
						// Analytics failures are swallowed, so the order still reaches
						// doneOrderList.
						try {
							ShortCut.onEvent(mContext, "qstar_pay_suc", uOrderInfo.getRealMoney());
							MobclickAgent.onEvent(mContext,
									"event_pay_channel",
									Utils.getChannel(mContext));
							UMGameAgent.pay(uOrderInfo.getRealMoney(), coins, 2);
						} catch (Exception e) {
						}
						doneOrderList.add(uOrderInfo);
						Log.i(TAG, "added!");
					}

				} catch (Exception e) {
					// A failure on one order is printed and the loop moves on; if it happens
					// before the add, that order stays out of the returned list.
					e.printStackTrace();
				}
			}

			return doneOrderList;

		}

	};

	/**
	 * Shows a cancelable prompt; the positive button opens the price list with the same callback,
	 * and the negative button only closes it.
	 */
	public void showCoinsUnenoughDialog(final QStarPayCallBack callback) {
		UMGameAgent.onEvent(mContext, "event_show_coins_unenough");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.tips);
		builder.setMessage(R.string.coins_empty);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.get_more_coins,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						UMGameAgent.onEvent(mContext, "event_press_getmorecoins");
						showCoinsPriceList(callback);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Any exception while building or showing the dialog is dropped, so callers such as the posted
	 * credit step carry on.
	 */
	protected void showMsgDialog(String msg) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.tips);
			builder.setMessage(msg);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} catch (Exception e) {
		}
	}

	protected void showCoinsPriceList(final QStarPayCallBack callback) {
		// The click listener reads prices from this array by row position, so it needs an entry
		// for every row of R.array.coins_list_text.
		coinsPrice = getResources().getIntArray(R.array.coins_price);
		DialogInterface.OnClickListener listener = getChineseGetcoinsListener(callback);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		builder.setTitle(R.string.get_more_coins);
		builder.setAdapter(coinsPriceAdapter, listener);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private DialogInterface.OnClickListener getChineseGetcoinsListener(
			final QStarPayCallBack callback) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int which) {

				// Row 0 opens the offers wall; every other row pays coinsPrice[which].
				if (which == 0) {
					OffersManager.getInstance(mContext).showOffersWall();
				} else {
					// Three cases: if initialized, pay now; if offline, show a message and stop;
					// otherwise initialize and open the pay view at once, without waiting for
					// onInitCallback.
					if(isInitYoumiPay){
						startYoumiPay(coinsPrice[which],callback);
						return;
					}
					if(!ShortCut.isNetworkAvailable(mContext)){
						showMsgDialog("您的网络好像有点问题呢，请您检查一下网络稍后重试吧:)");
						return;
					}
					initSDK();
					startYoumiPay(coinsPrice[which],callback);
				}
			}
		};

		return listener;
	}

	protected ArrayList<HashMap<String, Object>> getData() {
		itemString = new String[coinsPrice.length];
		itemString = getResources().getStringArray(R.array.coins_list_text);
        // Each map uses the keys ItemText and ItemImage, which the adapter in onCreate binds to
        // moreListText and moreListImage; every row shows the same bg_coins image.
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for(int i=0;i<itemString.length;i++)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemText", itemString[i]);
            map.put("ItemImage", R.drawable.bg_coins);
            lstImageItem.add(map);
        }
        return lstImageItem;
    }
	
	@Override
	public void onInitCallback(int code, String msg) {
		// Codes other than 0 and -2 leave the flag unchanged.
		if(code == 0){
			isInitYoumiPay = true;
		}else if(code == -2){
			isInitYoumiPay = false;
		}
	}
	

}
