/*
 * Keeps one process-wide WebSocket connection alive and turns server messages into download starts
 * or termination notices. getInstance builds the static client and initWebSocket connects it on a
 * new thread. openHeart starts two Handler loops: a 10 s check that reconnects a closed client or
 * rebuilds a missing one, and a 50 s send of a fixed text. Errors and server-side closes cancel
 * both loops and reconnect on a new thread. onMessage moves itself to the Handler's thread, then
 * starts a download when pull_status is 1 and shows a failed dialog or a toast otherwise.
 */
package vip.tutuapp.d.app.core;

import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.welvelor.android.utils.ActivityUtils;
import com.welvelor.android.utils.ToastUtils;

import java.net.URI;

import javax.net.ssl.SSLParameters;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.common.bean.DownloadWSBean;
import vip.tutuapp.d.app.ui.dialog.DialogFactory;
import vip.tutuapp.d.app.ui.dialog.DownloadFailedDialog;
import vip.tutuapp.d.market.download.TutuDownloadTask;

public class MyWebSocketClient extends WebSocketClient {

	private static final long HEART_BEAT_RATE = 10 * 1000;//每隔10秒进行一次对长连接的心跳检测

	int MSG_EMPTY = 0;

	/**
	 * new Handler() binds to the Looper of the thread that constructs the client, so both loops
	 * and the re-posted onMessage run on that thread.
	 */
	private Handler mHandler = new Handler();
	private static final long MSG_TIME = 50 * 1000;
	/** The failed dialog holds its listener weakly: kept here, or a collection drops the confirm. */
	private DownloadFailedDialog.OnDeleteDialogClickListener failedListener;

	public MyWebSocketClient(URI serverUri) {
		super(serverUri);
	}

	/**
	 * Sends only while the static client is open, but reschedules itself every 50 s either way
	 * until removeCallBack cancels it.
	 */
	private Runnable MSG_RUNNABLE = new Runnable() {
		@Override
		public void run() {
			if (null != client && client.isOpen()) {
				client.send("我是空消息");
				LogUtil.w("MyWebSocketClient ->发送1条消息给后台");
			}
			mHandler.postDelayed(this, MSG_TIME);
		}
	};


	/**
	 * Each call adds one pending run of each loop. A reconnectWs triggered by onClose or onError
	 * cancels both loops, and only another openHeart call starts them again.
	 */
	public void openHeart() {
		//开启心跳检测
		mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
		mHandler.postDelayed(MSG_RUNNABLE, MSG_TIME);
	}



	/**
	 * reconnectBlocking waits for the handshake, so it runs on a new thread instead of the
	 * Handler's thread; any failure is only printed.
	 */
	private void reconnectWs() {

		removeCallBack();
		new Thread() {
			@Override
			public void run() {
				try {
					//重连
					client.reconnectBlocking();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void removeCallBack() {
		mHandler.removeCallbacks(heartBeatRunnable);
		mHandler.removeCallbacks(MSG_RUNNABLE);
	}

	private static int webSocketConnectNumber = 0;
	/**
	 * When this heartbeat itself calls reconnectWs, its pending run is removed, but the repost at
	 * the end of run restores it. The 10 s check therefore continues while the 50 s message loop
	 * stays stopped.
	 */
	private Runnable	heartBeatRunnable = new Runnable() {
		@Override
		public void run() {
			LogUtil.w("MyWebSocketClient ->心跳包检测websocket连接状态: ");
			if (client != null) {
				if (client.isClosed()) {
					reconnectWs();
				}
			} else {
				//如果client已为空，重新初始化链接
				getInstance(getURI());
				initWebSocket();
			}
			//每隔一定的时间，对长连接进行一次心跳检测
			mHandler.postDelayed(this, HEART_BEAT_RATE);
		}
	};

	private static MyWebSocketClient client;

	/**
	 * Creates the client lazily under synchronization; once a client exists, the serverUri
	 * argument is ignored.
	 */
	public synchronized static MyWebSocketClient getInstance(URI serverUri) {
		if (client == null) {
			client = new MyWebSocketClient(serverUri);
		}
		return client;
	}

	/**
	 * Requires getInstance to have run first, since it reads the static client. An open client is
	 * left alone; NOT_YET_CONNECTED connects and CLOSING or CLOSED reconnects, each blocking only
	 * the new thread.
	 */
	public static void initWebSocket() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!client.isOpen()) {
					if (client.getReadyState().equals(ReadyState.NOT_YET_CONNECTED)) {
						try {
							client.connectBlocking();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (client.getReadyState().equals(ReadyState.CLOSING)
							|| client.getReadyState().equals(ReadyState.CLOSED)) {
						try {
							client.reconnectBlocking();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}


	/**
	 * The static reference is cleared in finally even if close throws. The Handler loops are not
	 * cancelled here, so a running heartbeat then finds null and builds a new client.
	 */
	public void closeConnect() {
		try {
			if (null != client) {
				client.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client = null;
		}

	}

	private static long RECONNECT_DELAYED_TIME;

	@Override
	public void onOpen(ServerHandshake handshakedata) {
		webSocketConnectNumber = 0;
	}

	@Override
	public void onMessage(String message) {
		// Messages arrive on the socket's thread; the download and the dialog need the main thread.
		if (!mHandler.getLooper().isCurrentThread()) {
			mHandler.post(() -> onMessage(message));
			return;
		}
		try {
			JSONObject object = new JSONObject(message);
			DownloadWSBean downloadWSBean = new DownloadWSBean();

			downloadWSBean.setApp_download_url(object.optString("app_download_url"));

			downloadWSBean.setEntity_id(object.optInt("entity_id"));

			// A missing pull_status counts as 1, so a message with only a URL and an id starts a
			// download; a missing entity_id reads as 0.
			downloadWSBean.setPull_status(object.optInt("pull_status", 1));
			if (downloadWSBean.getPull_status() == 1) {
				TutuDownloadTask.getDownloadTask().inputPath(downloadWSBean, true);
			} else {
				// The dialog needs a FragmentManager, so any other current activity, or none, gets
				// a toast instead.
				if (ActivityUtils.getCurrentActivity() instanceof FragmentActivity) {
					FragmentActivity fragmentActivity = (FragmentActivity) ActivityUtils.getCurrentActivity();
					DialogFactory dialogFactory = new DialogFactory(fragmentActivity.getSupportFragmentManager());
					dialogFactory.showFailedDialog("DOWNLOAD_FAILED",TutuApplication.getInstance().getContext().getResources()
							.getString(R.string.download_terminated), failedListener = new DownloadFailedDialog.OnDeleteDialogClickListener() {
						@Override
						public void confirmDelete() {
							// The task is looked up by the entity id as a string; for example, id
							// 123 deletes task "123".
							TutuDownloadTask.getDownloadTask().deleteTaskForId(String.valueOf(downloadWSBean.getEntity_id()));
						}
					});
				}else {
					ToastUtils.createToast().show(TutuApplication.getStaticContext(),TutuApplication.getInstance().getContext().getResources()
							.getString(R.string.download_terminated));
				}
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClose(int code, String reason, boolean remote) {
		Log.e("MyWebSocketClient", "onClose: " + reason);
		// Only closes started by the server trigger a reconnect; a local close such as
		// closeConnect does not.
		if (remote) {
			reconnectWs();
		}
	}

	@Override
	public void onError(Exception ex) {
		reconnectWs();
	}

	@Override
	protected void onSetSSLParameters(SSLParameters sslParameters) {
		// The default hostname check needs setEndpointIdentificationAlgorithm, available from API 24.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			super.onSetSSLParameters(sslParameters);
		}
	}
}
