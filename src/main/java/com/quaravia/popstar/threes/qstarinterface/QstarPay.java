/*
 * Keeps a local coin balance as three encrypted stored values (gained, paid, owned) and keeps
 * owned equal to gained minus paid. A lazily created singleton holds the Context and the store,
 * and appInit seeds 5800, 2800 and 3000 on first use. Before changing or returning the balance,
 * operations call checkLegal. On a mismatch checkLegal calls rollback, which rebuilds owned from
 * gained minus paid or reseeds when that is not positive, and then reports failure. Callbacks run
 * synchronously on the caller's thread.
 */
package com.quaravia.popstar.threes.qstarinterface;

import android.content.Context;

import com.quaravia.popstar.threes.util.DataShared;
import com.quaravia.popstar.threes.util.ShortCut;

public class QstarPay {
	/**
	 * volatile, so the double-checked lock in getInstance publishes a fully built instance.
	 */
	private static volatile QstarPay singleton;
	/**
	 * Set only by the first getInstance call; contexts passed to later calls are ignored.
	 */
	private static Context mContext;
	private static DataShared data;
	private String TAG="QstarPay";
	public static final String KEY_IS_INIT = "KEY_IS_INIT";
	public static final String KEY_OWNED_COINS = "KEY_OWNED_COINS";
	public static final String KEY_GAINED_COINS = "KEY_GAINED_COINS";
	public static final String KEY_PAYED_COINS = "KEY_PAYED_COINS";
	private QstarPay() {

	}
	/**
	 * The second null test inside the lock stops two threads from both creating an instance.
	 */
	public static QstarPay getInstance(Context context) {
		if (singleton == null) {
			synchronized (QstarPay.class) {
				if (singleton == null) {
					singleton = new QstarPay();
					mContext = context;
					data = new DataShared(mContext);
				}
			}
		}
		return singleton;
	}
	public void appInit()
	{
		// Recreates the store if it is missing, using the Context from the first getInstance.
		if (data == null) {
			data = new DataShared(mContext);
		}
		String isInitString = data.read(KEY_IS_INIT);
		// Seeds only while KEY_IS_INIT is empty; the seed satisfies 5800 - 2800 = 3000, so
		// checkLegal passes right after.
		if (isInitString == null || isInitString.equals("")) {
			data.write(KEY_IS_INIT, "true");
			data.write(KEY_GAINED_COINS, getCodedCoins(5800));
			data.write(KEY_OWNED_COINS,  getCodedCoins(3000));
			data.write(KEY_PAYED_COINS,  getCodedCoins(2800));
		} 
	}
	/**
	 * 支付金币的回调是线程同步的
	 * */
	public  void payCoins(QstarOrder order,QStarPayCallBack qStarPayCallBack)
	{
		appInit();
		long ownedCoins=getDecodedCoins(data.read(KEY_OWNED_COINS));
		// The balance is compared before checkLegal, so an insufficient-funds reply comes without
		// any check or rollback.
		if (ownedCoins < order.getPayValue()) {
			PayError error=new PayError(PayError.PAY_BALANCE_UNENOUGH);
			error.setErrorMessage("钻石数不足");
			if (qStarPayCallBack != null) {
				qStarPayCallBack.onError(error);
			}
		} else {
			if (this.checkLegal()) {
				long ownedCoinsAfterPay=0l;
				long payedCoinsAfterPay=0l;
				// Paid rises and owned falls by the same amount, so the equation still holds; e.g.
				// paying 500 gives 5800 - 3300 = 2500.
				payedCoinsAfterPay=getDecodedCoins(data.read(KEY_PAYED_COINS))+order.getPayValue();
				data.write(KEY_PAYED_COINS, getCodedCoins(payedCoinsAfterPay));				
				ownedCoinsAfterPay=getDecodedCoins(data.read(KEY_OWNED_COINS))-order.getPayValue();
			    data.write(KEY_OWNED_COINS, getCodedCoins(ownedCoinsAfterPay));
				if (qStarPayCallBack != null) {
					qStarPayCallBack.onSuccess();
				}
			}else {
			   PayError error=new PayError(PayError.PAY_CHECK_ILLEGAL);
			   error.setErrorMessage("金币数检测异常");
			   if (qStarPayCallBack != null) {
				   qStarPayCallBack.onError(error);
			   }
		    }
		}	
	}
	/**
	 * 获取玩家拥有的金币数,校验失败时返回错误码
	 * */
	public   long getOwnedCoins()
	{
		// On a failed check the return value is the PAY_CHECK_ILLEGAL code itself, so callers need
		// to tell it apart from a real balance.
		long result=0l;	
		appInit();
		if(checkLegal())
		result=getDecodedCoins(data.read(KEY_OWNED_COINS));
		else result=PayError.PAY_CHECK_ILLEGAL;
		return result;
	}
	/**
	 * 增加玩家的拥有金币
	 * */
	public  void addCoins(QstarOrder order,QStarPayCallBack qStarPayCallBack)
	{
		appInit();
		if(checkLegal())
		{	
		// Gained and owned both rise by the amount, so the equation still holds; adding 200 to
		// 5800/2800/3000 gives 6000/2800/3200.
		long gainedCoinsAfterAdd=getDecodedCoins(data.read(KEY_GAINED_COINS))+order.getPayValue();
		data.write(KEY_GAINED_COINS, getCodedCoins(gainedCoinsAfterAdd));
		long ownedCoinsAfterAdd=getDecodedCoins(data.read(KEY_OWNED_COINS))+order.getPayValue();
		data.write(KEY_OWNED_COINS, getCodedCoins(ownedCoinsAfterAdd));
		if (qStarPayCallBack != null) {
			qStarPayCallBack.onSuccess();
		}
		}
		else 
		{ 
		   PayError error=new PayError(PayError.PAY_CHECK_ILLEGAL);
		   error.setErrorMessage("金币数检测异常");
		   if (qStarPayCallBack != null) {
			   qStarPayCallBack.onError(error);
		   }
		}
	}

	 /**
	  * 获取加密之后的钻石的解密
	  * */
	private long getDecodedCoins(String codedCoins) {
		
		long decodedGainedCoins=0l;
		try {
			// Any exception from decryption or parsing yields 0, which then enters the checkLegal
			// sum as a real value.
			decodedGainedCoins=Integer.parseInt(ShortCut.decrypt(codedCoins));
		} catch (Exception e) {
			
		}
       return decodedGainedCoins;
	}
	/**
	 *  对解密后的钻石进行加密
	 * */
	private  String getCodedCoins(long l)
	{
		// Encrypts the decimal text of the amount, the text form getDecodedCoins parses.
		return ShortCut.encrypt(l+"");	
	}
	/**
	 * 在检测金币出现异常时进行回滚
	 * */
	private void rollback() {
		// Takes gained and paid as correct and rebuilds owned from them (5800 and 2800 give 3000);
		// a zero or negative difference reseeds all values instead.
		long decodedGainedCoins=getDecodedCoins(data.read(KEY_GAINED_COINS))-getDecodedCoins(data.read(KEY_PAYED_COINS));
		if (decodedGainedCoins > 0) {
			data.write(KEY_OWNED_COINS, getCodedCoins((getDecodedCoins(data.read(KEY_GAINED_COINS))-getDecodedCoins(data.read(KEY_PAYED_COINS)))));
		} else {
			data.write(KEY_IS_INIT, "true");
			data.write(KEY_GAINED_COINS, getCodedCoins(5800));
			data.write(KEY_OWNED_COINS,  getCodedCoins(3000));
			data.write(KEY_PAYED_COINS,  getCodedCoins(2800));
		}
	}
	
	
	/**
	 * 金币安全校验
	 * */
	private  boolean checkLegal()
	{
		appInit();
		long decodedGainedCoins=getDecodedCoins(data.read(KEY_GAINED_COINS));
		long decodedPayedCoins=getDecodedCoins(data.read(KEY_PAYED_COINS));
		long decodedOwnedCoins=getDecodedCoins(data.read(KEY_OWNED_COINS));
		
		boolean result=true;
		// On a mismatch, rollback runs before false is returned, so the stored values already
		// agree again when the caller sees the failure.
		if (decodedGainedCoins-decodedPayedCoins==decodedOwnedCoins) {
			result=true;
		} else {
			rollback();
			result = false;
		}
		return result;
	}
	


	
}
