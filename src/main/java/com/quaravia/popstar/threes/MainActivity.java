/*
 * Runs the main game screen. It connects the game view's end-of-game callback to a result overlay
 * with share and retry buttons, shows either ads or a pay-to-remove-ads button, and keeps the coin
 * balance in the header current. The boards, scores and game states are written to the default
 * shared preferences by save() on pause and on instance-state saving, and read back by load() on
 * resume. At launch a worker thread fetches a comma-separated version response and stores the URLs
 * and ad flag it carries. It may then award coins and posts a message to the main-thread handler,
 * which can show an update dialog.
 */
package com.quaravia.popstar.threes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quaravia.popstar.threes.notification.Utils;
import com.quaravia.popstar.threes.qstarinterface.AdPaidCallBack;
import com.quaravia.popstar.threes.qstarinterface.PayError;
import com.quaravia.popstar.threes.qstarinterface.QStarPayCallBack;
import com.quaravia.popstar.threes.qstarinterface.QstarOrder;
import com.quaravia.popstar.threes.qstarinterface.QstarPay;
import com.quaravia.popstar.threes.util.AdUtil;
import com.quaravia.popstar.threes.util.BitmapUtil;
import com.quaravia.popstar.threes.util.DataShared;
import com.quaravia.popstar.threes.util.InsertAdsManager;
import com.quaravia.popstar.threes.util.ShareUtil;
import com.quaravia.popstar.threes.util.ShortCut;
import com.quaravia.popstar.threes.view.HeaderView;
import com.umeng.analytics.game.UMGameAgent;

import net.umipay.android.GameParamInfo;
import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsChangeNotify;
import net.youmi.android.offers.PointsManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MainActivity extends BaseActivity implements
		PointsChangeNotify {

	/**
	 * Preference keys shared by save() and load(); the cells themselves use keys built from their
	 * coordinates.
	 */
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	
	public static final String SCORE = "score";
	public static final String HIGH_SCORE = "high score temp";
	public static final String UNDO_SCORE = "undo score";
	public static final String CAN_UNDO = "can undo";
	
	public static final String GAME_STATE = "game state";
	public static final String UNDO_GAME_STATE = "undo game state";
	
	public static final String UNDO_GRID = "undo";
	
	MainView gameView;
	HeaderView mHeaderView;
	// game result layer
	RelativeLayout gameOverLayer;
	ImageView gameResultImage;

	/**
	 * Writes go through this from the version-check worker thread in getNetworkVersion, not from
	 * the UI thread.
	 */
	final DataShared dataShared = new DataShared(this);

	/**
	 * Overwritten by getNetworkVersion when the response's second field starts with http; the
	 * update dialog opens whatever value is current when its yes button is clicked.
	 */
	public static String UPDATE_URL = "http://app-host.example/2048/app/2048.apk";
	private static String VERSION_URL = "http://app-host.example/2048/getversion.php?";
	private static String PACKAGE_NAME = "com.quaravia.popstar.threes";
	
	/**
	 * Keys into DataShared; the promotion URL written under this key is read back by
	 * MoreGameFragment.
	 */
	public static String KEY_DOWNLOAD_URL = "download_url";
	public static String KEY_PROMOTION_URL = "promotion_url";
	
	private Button mPayForNoAdBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		// Static reference that the menu fragments use as their context for starting activities
		// and reading stored data.
		MainApplication.mainActivity = this;
		
		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(this);
		
		/** 初始化SDK*/
        AdManager.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
        /** 通知SDK进入开启状态*/
        OffersManager.getInstance(this).onAppLaunch();
        /** 注册积分变化监听*/
        PointsManager.getInstance(this).registerNotify(this);
        GameParamInfo gameinfo = new GameParamInfo();
        /** 设置游戏公钥*/
        gameinfo.setAppId("YOUR_APP_ID");
        /** 设置游戏私钥*/
        gameinfo.setAppSecret("YOUR_APP_SECRET");
		
		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);		

		// maintain volume
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// this is for game view
		gameView = (MainView) findViewById(R.id.mainview);
		// On game over, the current board is snapshotted into the overlay image. When the score is
		// a new high score, the snapshot is also saved to the file whose existence enables the
		// title menu icon and the high-score page.
		gameView.setOnGameEndListener(new MainGame.OnGameEndListener() {
			@Override
			public void onGameOver(boolean isNewHighScore) {
				Bitmap bitmap = BitmapUtil.getBitmapFromView(gameView);
				gameResultImage.setImageBitmap(bitmap);
				gameOverLayer.setVisibility(View.VISIBLE);
				
				// add a image to preference activity
				if (isNewHighScore) {
					BitmapUtil.saveBitmap(bitmap, HighScoreFragment.folderName, HighScoreFragment.fileName);
				}
			}
		});
		// this is for game result layer
		gameOverLayer = (RelativeLayout) findViewById(R.id.main_game_over_layer);
		gameResultImage = (ImageView) findViewById(R.id.main_game_over_layer_image);
		Button buttonShare = (Button) findViewById(R.id.main_game_over_layer_btn_share);
		buttonShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared image is a fresh snapshot of the game view, scaled to 256x256 without
				// filtering.
				ShareUtil.openSharePicView(MainActivity.this,
						Bitmap.createScaledBitmap(
								BitmapUtil.getBitmapFromView(gameView), 256,
								256, false), getString(R.string.tips_share_apk));
			}
		});
		Button buttonTryAgain = (Button) findViewById(R.id.main_game_over_layer_btn_try_again);
		buttonTryAgain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the new game before hiding the overlay, so the board is already reset
				// when it becomes visible.
				gameView.game.newGame();
				gameOverLayer.setVisibility(View.GONE);
			}
		});
		mHeaderView = (HeaderView) findViewById(R.id.main_header);
		mPayForNoAdBtn = (Button) findViewById(R.id.btn_pay_for_no_ad);
		mHeaderView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent optionIntent = new Intent(MainActivity.this, OptionsActivity.class);
				MainActivity.this.startActivity(optionIntent);
			}
		});

		// With ads enabled an interstitial is shown; otherwise the pay-to-remove-ads button is
		// hidden for this session.
		if (AdUtil.isAdEnable(this)) {
			InsertAdsManager.getInstance(this).show();
			ShortCut.onEvent(this, "hello_i_am_ader", 1);
		} else {
			mPayForNoAdBtn.setVisibility(View.GONE);
			ShortCut.onEvent(this, "hello_i_am_no_ader", 1);
		}

    	mPayForNoAdBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a successful payment hides the button; errors are ignored, so the button
				// stays available.
				AdUtil.showPayForNoAdDialog(new AdPaidCallBack() {
					@Override
					public void onSuccess() {
						mPayForNoAdBtn.setVisibility(View.GONE);
					}

					@Override
					public void onError(String errorStr) {

					}
				});
			}
		});

    	mHeaderView.setOnCoinClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a coin purchase succeeds, the header is redrawn from the stored balance.
				showCoinsPriceList(new QStarPayCallBack() {
					@Override
					public void onSuccess() {
						refreshCoins();
					}

					@Override
					public void onError(PayError payError) {

					}
				});
			}
		});

		// restore the game state if it existed
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Defaults to false when the save_state preference has never been written.
		gameView.hasSaveState = settings.getBoolean("save_state", false);
		// The hasState flag is set by onSaveInstanceState; onResume calls load() again in every
		// case.
		if (savedInstanceState != null && savedInstanceState.getBoolean("hasState")) {
			load();
		}
		
		// The title menu icon appears only once a high-score image has been saved.
		if (BitmapUtil.isImageExist(HighScoreFragment.folderName, HighScoreFragment.fileName)) {
			ImageView imageMenu = (ImageView) findViewById(R.id.titlemenu);
			imageMenu.setVisibility(View.VISIBLE);
		}
		
		// 启动线程获取最新的版本信息
		Thread t = new Thread(getVersionThread);
		// The version check does network I/O, so it runs on its own thread and reports back
		// through the handler.
		t.start();

		// check notification
		Utils.checkNotification(this);

	}

	/**
	 * A negative balance is displayed as 0. Called on resume, on points changes, after coin
	 * purchases and after the launch award.
	 */
	public void refreshCoins() {
		if (QstarPay.getInstance(this).getOwnedCoins() >= 0) {
			mHeaderView.setCoinsText(QstarPay.getInstance(this).getOwnedCoins() + "");
		} else {
			mHeaderView.setCoinsText("0");
		}
	}

	private AudioManager audio = null;

	/**
	 * Menu is consumed with no action. The volume keys adjust the music stream, showing the system
	 * UI and a sound. D-pad directions map to move codes 0 up, 1 right, 2 down and 3 left. Any
	 * other key goes to the superclass, and its result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			break;
		default:
			if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode){
				gameView.game.move(3);
			} else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
				gameView.game.move(0);
			} else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
				gameView.game.move(1);
			} else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
				gameView.game.move(2);
			} else {
				bResult = super.onKeyDown(keyCode, event);
			}
		}
		return bResult;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Save the current game state
		savedInstanceState.putBoolean("hasState", true);
		save();
	}

	@Override
	protected void onPause() {
		super.onPause();

		UMGameAgent.onPause(this);
		
		// Saving on every pause is what lets onResume restore the same board.
		save();
	}

	/**
	 * A cell at x=1, y=2 is stored under "1 2" and its undo copy under "undo1 2". Empty cells are
	 * stored as 0 so that load() can clear them. The loops assume undoField has the same
	 * dimensions as field.
	 */
	private void save() {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		Tile[][] field = gameView.game.grid.field;
		Tile[][] undoField = gameView.game.grid.undoField;
		editor.putInt(WIDTH, field.length);
		editor.putInt(HEIGHT, field.length);
		for (int xx = 0; xx < field.length; xx++) {
			for (int yy = 0; yy < field[0].length; yy++) {
				if (field[xx][yy] != null) {
					editor.putInt(xx + " " + yy, field[xx][yy].getValue());
				} else {
					editor.putInt(xx + " " + yy, 0);
				}
				
				if (undoField[xx][yy] != null) {
					editor.putInt(UNDO_GRID + xx + " " + yy, undoField[xx][yy].getValue());
				} else {
					editor.putInt(UNDO_GRID + xx + " " + yy, 0);
				}
			}
		}
		editor.putLong(SCORE, gameView.game.score);
		editor.putLong(HIGH_SCORE, gameView.game.highScore);
		editor.putLong(UNDO_SCORE, gameView.game.lastScore);
		editor.putBoolean(CAN_UNDO, gameView.game.canUndo);
		editor.putInt(GAME_STATE, gameView.game.gameState);
		editor.putInt(UNDO_GAME_STATE, gameView.game.lastGameState);

		// commit() writes synchronously, so the data is on disk before the pause finishes.
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshCoins();
		
		UMGameAgent.onResume(this);
		
		load();
	}

	/**
	 * Running animations are cancelled first so none keeps drawing over the tiles replaced below.
	 */
	private void load() {
		// Stopping all animations
		gameView.game.aGrid.cancelAnimations();

		// Reading the file again
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		for (int xx = 0; xx < gameView.game.grid.field.length; xx++) {
			for (int yy = 0; yy < gameView.game.grid.field[0].length; yy++) {
				// The default of -1 marks a missing key and leaves that cell unchanged. A stored 0
				// clears the cell, and a positive value such as 2 under "0 0" becomes new Tile(0,
				// 0, 2).
				int value = settings.getInt(xx + " " + yy, -1);
				if (value > 0) {
					gameView.game.grid.field[xx][yy] = new Tile(xx, yy, value);
				} else if (value == 0) {
					gameView.game.grid.field[xx][yy] = null;
				}
				
				value = settings.getInt(UNDO_GRID + xx + " " + yy, -1);
				if (value > 0) {
					gameView.game.grid.undoField[xx][yy] = new Tile(xx, yy, value);
				} else if (value == 0) {
					gameView.game.grid.undoField[xx][yy] = null;
				}
			}
		}

		// Each scalar falls back to its current in-memory value when its key has never been saved.
		gameView.game.score = settings.getLong(SCORE, gameView.game.score);
		gameView.game.highScore = settings.getLong(HIGH_SCORE,
				gameView.game.highScore);
		gameView.game.lastScore = settings.getLong(UNDO_SCORE, gameView.game.lastScore);
		gameView.game.canUndo = settings.getBoolean(CAN_UNDO, gameView.game.canUndo);
		gameView.game.gameState = settings.getInt(GAME_STATE, gameView.game.gameState);
		gameView.game.lastGameState = settings.getInt(UNDO_GAME_STATE, gameView.game.lastGameState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Read by the handler so that no update dialog is shown on a destroyed activity.
		destroyed = true;
		/** 注销积分监听*/
        PointsManager.getInstance(this).unRegisterNotify(this);
	}

	@Override
	public void onPointBalanceChange(int arg0) {
		refreshCoins();
	}
	/**
	 * Reached from getNetworkVersion on the version-check worker thread. It awards 50 coins only
	 * when ShortCut.canAwardCoins() allows it, and posts the refresh and toast to the main looper.
	 */
	private void addCoinsAfterGetVersion() {
		if (ShortCut.canAwardCoins()) {
			final QstarOrder qstarorder = new QstarOrder(50);
			QstarPay.getInstance(this).addCoins(qstarorder, new QStarPayCallBack() {
				@Override
				public void onSuccess() {
					Handler handler = new Handler(getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							refreshCoins();
						}
					});
					// The toast reads as the award tip, then 50, then the coins label, with no
					// separators added.
					final String coins = getString(R.string.coins);
					final String coinstips = getString(R.string.tips_award_coins);
					handler = new Handler(getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.this, coinstips + 50 + coins, Toast.LENGTH_LONG).show();
						}
					});
				}

				@Override
				public void onError(PayError payError) {

				}
			});
		}
	}

	private static final int DO_NOT_UPDATE = 0;
	private static final int UPDATE_NOW = 1;
	private boolean destroyed = false;
	/**
	 * Built with the no-argument constructor during field initialisation on the UI thread, so the
	 * worker's messages are handled on the main looper.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case DO_NOT_UPDATE:
					break;
				case UPDATE_NOW:
					// 页面已关闭(或已旋转重建)时不再弹框
					if (isFinishing() || destroyed)
						break;
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
					builder.setIcon(R.drawable.ic_launcher);
					builder.setTitle(R.string.download_hint);
					builder.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Uri uri = null;
									// If parsing fails, uri stays null and no activity is started.
									try {
										uri = Uri.parse(UPDATE_URL);
									} catch (Exception e) {
									}
									if (uri != null) {
										Intent it = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								}
							});

					builder.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					builder.create().show();
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Compares the versions as floats. A server value of 1.3 against an installed 1.2 sends
	 * UPDATE_NOW, while an equal or higher installed version sends DO_NOT_UPDATE. A version that
	 * does not parse as a number throws, the stack trace is printed and no message is sent.
	 */
	Runnable getVersionThread = new Runnable() {
		@Override
		public void run() {
			try {
				String networkVersion = getNetworkVersion();
				float w_version = Float.parseFloat(networkVersion);
				PackageManager pm = getPackageManager();
				PackageInfo info = pm.getPackageInfo(PACKAGE_NAME, 0);
				String v_code = info.versionName;
				float v_version = Float.parseFloat(v_code);
				if (v_version >= w_version) {
					handler.sendEmptyMessage(DO_NOT_UPDATE);
				} else {
					handler.sendEmptyMessage(UPDATE_NOW);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns "0" when the status is not 200 or when an exception occurs before the first field is
	 * read. The caller then parses that as 0.0.
	 */
	private String getNetworkVersion() {
		String result = "0";
		String url = VERSION_URL + Utils.getParams(this);

		HttpGet getMethod = new HttpGet(url);
		getMethod.setHeader("connection", "Keep-Alive");
		getMethod.setHeader("Accept-Language", "zh-cn,zh;q=0.5");
		getMethod
				.setHeader(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727)");

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(getMethod);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				String ret = EntityUtils.toString(entity);
				// response: version,download url,promotion url,ad enabled
				String[] resultArray = ret.split(",");
				if (resultArray != null) {
					if (resultArray.length > 0)
						result = resultArray[0];
					if (resultArray.length > 1) {
						// get download url
						String url1 = resultArray[1];
						// Only values starting with http replace the stored download URL and
						// UPDATE_URL.
						if (url1.length() > 0 && url1.startsWith("http")) {
							dataShared.write(KEY_DOWNLOAD_URL, url1);
							UPDATE_URL = url1;
						}
					}
					if (resultArray.length > 2) {
						// get promotion download url
						String url1 = resultArray[2];
						if (url1.length() > 0 && url1.startsWith("http")) {
							dataShared.write(KEY_PROMOTION_URL, url1);
						}
					}
					if (resultArray.length > 3) {
						// get whether front cover ad is enable
						String fcadenable = resultArray[3];
						if (fcadenable.length() > 0) {
							// A non-numeric flag throws here. The catch below handles it, so that
							// response awards no coins.
							int enable = Integer.parseInt(fcadenable);

							dataShared.write(AdUtil.KEY_IS_AD_ENABLE, enable + "");
						}
					}
				}

				// Coins are considered only after a 200 response whose fields were processed
				// without an exception.
				addCoinsAfterGetVersion();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both the success and the failure path, so the client's connections are
			// released either way.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// While the result overlay is showing, back hides it instead of leaving the activity.
		if (gameOverLayer.getVisibility() == View.VISIBLE) {
			gameOverLayer.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

}
