/*
 * Shows the Wi-Fi networks found by scanning in a list, lets the user join one, and reports the
 * connection state in a status line. onCreate registers a receiver for scan, Wi-Fi state and
 * network state broadcasts. It turns Wi-Fi on when the device is neither connected nor running a
 * hotspot, then starts a worker that posts a scan message to ApHandler every 10 seconds. ApHandler
 * runs on the main thread and rescans and refreshes the adapter from mWifiList, unless the list is
 * being scrolled. onDestroy unregisters the receiver and stops the worker, since both hold
 * references to this activity.
 */
package com.branoro.map.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.map.R;
import com.branoro.map.adapter.WifiapAdapter;
import com.branoro.map.util.WifiUtils;
import com.branoro.map.wifiap.WifiApConst;
import com.branoro.map.wifiap.WifiapBroadcast;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_wifiap)
public class WifiapActivity extends MdBaseActivity implements View.OnClickListener,WifiapBroadcast.NetWorkChangeListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	private Button mBackBN,mNextBN;
	private ListView mWifiLV;
	private WifiapAdapter mWifiApAdapter;
	private WifiapBroadcast mWifiapBroadcast;
	private ArrayList<ScanResult> mWifiList;
	private ApHandler mHandler;
	private SearchWifiThread mSearchWifiThread;
	private TextView mStatusTV;
	private String serverIPaddres;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifiap);
		mWifiapBroadcast=new WifiapBroadcast(this);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mWifiapBroadcast, intentFilter);

		mStatusTV=(TextView) findViewById(R.id.status);
		mWifiLV=(ListView) findViewById(R.id.wifi_list);
		mBackBN=(Button) findViewById(R.id.back);
		mNextBN=(Button) findViewById(R.id.next);
		mWifiList=new ArrayList<ScanResult>();
		mWifiApAdapter=new WifiapAdapter(this, mWifiList);
		mWifiLV.setAdapter(mWifiApAdapter);
		mHandler=new ApHandler();
		mSearchWifiThread=new SearchWifiThread(mHandler);
		mWifiLV.setOnScrollListener(this);
		mWifiLV.setOnItemClickListener(this);
		mBackBN.setOnClickListener(this);
		mNextBN.setOnClickListener(this);
		// Wi-Fi is switched on only when there is neither a connection nor an active hotspot, so a
		// running hotspot is left alone.
		if (!WifiUtils.isWifiConnect(getActivity())&&!WifiUtils.isWifiApEnabled(getActivity())) {
			WifiUtils.OpenWifi(getActivity());
		}
		// Exactly one of these two texts can apply: a connected device shows its SSID, and an
		// enabled but unconnected one gets the second message.
		if (WifiUtils.isWifiConnect(getActivity())) {
			mStatusTV.setText("已连接"+WifiUtils.getSSID(getActivity()));
		}
		if (WifiUtils.isWifiEnabled(getActivity())&&!WifiUtils.isWifiConnect(getActivity())) {
			mStatusTV.setText("Wifi已开启，未连接");
		}
		
		// The first list refresh comes about 10 seconds after this, because the worker sleeps
		// before it posts anything.
		mSearchWifiThread.start();//开启扫描线程
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mWifiapBroadcast);	
		// This clears the running flag and interrupts the worker's sleep, so it leaves its loop
		// without posting another refresh.
		mSearchWifiThread.stop();
		mSearchWifiThread = null;
		super.onDestroy();
	}

	/**
	 * Clears and refills mWifiList in place, so the list given to the adapter in onCreate and
	 * indexed by onItemClick stays the same object. The results are read from getScanResults right
	 * after startScan requests a new scan.
	 */
	private void getWifiList() {
		this.mWifiList.clear();//清空先前列表，防止Adapter重复添加
		//获得接点列表
		WifiUtils.startScan(getActivity());
		List<ScanResult> listWifi = WifiUtils.getScanResults(getActivity());
		this.mWifiList.addAll(listWifi);//填充WifiList
	}
	
	 /**
	  * Hands the list to the adapter and redraws it; ApHandler passes mWifiList, the same list
	  * onItemClick indexes by position.
	  */
	 public void refreshAdapter(List<ScanResult> list_result_data)
	 {
		 this.mWifiApAdapter.setData(list_result_data);
		 this.mWifiApAdapter.notifyDataSetChanged();
	 }
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			startActivity(new Intent(this, SocketActivity.class));
			break;
		default:
			break;
		}
		
	}
	//wifi接入
	@Override
	public void WifiConnected() {
		mHandler.sendEmptyMessage(WifiApConst.WiFiConnectSuccess);
	}
	//wifi状态改变
	@Override
	public void wifiStatusChange() {
		mHandler.sendEmptyMessage(WifiApConst.NetworkChanged);
	}
	
	/**
	 * Built in onCreate on the main thread, so its messages run there and may touch views. While
	 * isRespond is false, an ApScanResult is dropped, not queued, and the next refresh comes on
	 * the following tick about 10 seconds later. Message codes other than the two cases are
	 * ignored.
	 */
	private class ApHandler extends Handler {
		
		private boolean isRespond = true;

		public ApHandler() {
			super();
		}

		public void setRespondFlag(boolean flag) {
			isRespond = flag;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WifiApConst.ApScanResult:
				if (isRespond) {
					getWifiList();
					refreshAdapter(mWifiList);
				}
				break;
		
			case WifiApConst.NetworkChanged:
				// The toast is shown only when Wi-Fi is no longer enabled.
				if (WifiUtils.isWifiEnabled(getActivity())) {
					mStatusTV.setText("Wifi状态变化1");
				}else{
					mStatusTV.setText("Wifi状态变化2");
					showShortToast("Wifi 连接关闭");
				}
				break;
			}
		}

	}
	
	/**
	 * Loops while running is set and no hotspot is enabled: it sleeps 10 seconds, then posts
	 * ApScanResult if it is still running. Once a hotspot is enabled the loop ends for good, and
	 * only a new start call creates another thread.
	 */
	private class SearchWifiThread implements Runnable {
		/**
		 * Volatile so the worker thread sees the false written by stop on the main thread.
		 */
		private volatile boolean running = false;
		private Thread thread = null;
		private Handler handler = null;

		SearchWifiThread(Handler handler) {
			this.handler = handler;
		}

		public void run() {
			while (!WifiUtils.isWifiApEnabled(WifiapActivity.this) && running) {
				
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (running) {
					handler.sendEmptyMessage(WifiApConst.ApScanResult);
				}
			}
		}

		public void start() {
			thread = new Thread(this);
			running = true;
			thread.start();
		}

		public void stop() {
			running = false;
			thread.interrupt();
			// Also drops any ApScanResult already queued but not yet handled, so no refresh runs
			// after stop.
			handler.removeMessages(WifiApConst.ApScanResult);
			thread = null;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Refreshes are allowed only in the idle state, so rows do not change under a finger or
		// during a fling.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
			mHandler.setRespondFlag(true);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
			mHandler.setRespondFlag(false);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING: 
			mHandler.setRespondFlag(false);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ScanResult ap = mWifiList.get(position);
		// Only networks whose SSID starts with WIFI_AP_HEADER are joined, as WPA with the fixed
		// WIFI_AP_PASSWORD. The status text is set before the attempt and is replaced with an
		// error text when connectWifi returns false.
		if (ap.SSID.startsWith(WifiApConst.WIFI_AP_HEADER)) {
			mStatusTV.setText("已连接"+ap.SSID);
			boolean connFlag = WifiUtils.connectWifi(this, ap.SSID, WifiApConst.WIFI_AP_PASSWORD, WifiUtils.WifiCipherType.WIFICIPHER_WPA);
			if (!connFlag) {
				mStatusTV.setText("连接错误");
				mHandler.sendEmptyMessage(WifiApConst.WiFiConnectError);
			} 
		} else if (WifiUtils.isWifiConnect(this)
				&& ap.BSSID.equals(WifiUtils.getBSSID(this))) {

		} else {
			// Reached for networks without the header that are not the current connection; the
			// current connection, matched by BSSID above, is ignored. These networks are not
			// joined, only named in a toast.
			showShortToast(ap.SSID);
		}

	}
	
	
	private Activity getActivity(){
		return this;
	}
	
	 /**
	  * Both overloads show a Toast.LENGTH_LONG message; the int overload first resolves a string
	  * resource id.
	  */
	 private void showShortToast(String text) {
	        Toast mToast;
	        mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
	        mToast.show();
	    }
	 
	 private void showShortToast(int textID) {
	        Toast mToast;
	        mToast = Toast.makeText(this, getString(textID), Toast.LENGTH_LONG);
	        mToast.show();
	    }
	
}
