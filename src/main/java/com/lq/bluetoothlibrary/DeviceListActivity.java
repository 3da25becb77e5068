/*
 * Shows bonded Bluetooth devices and, after a scan, nearby unbonded imaging-class devices in two
 * lists, and starts a printer connection when an entry is tapped. onResume and the
 * swipe-to-refresh gesture both call doDiscovery, which rebuilds both adapters, restarts discovery
 * and registers mReceiver. mReceiver then appends found devices to mNewDevicesArrayAdapter, using
 * strAddressList to skip repeats. A tap saves the entry's address to preferences and hands it to
 * the shared HPRTBlueToothService; the service's callback() closes this screen.
 */
package com.lq.bluetoothlibrary;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lq.bluetoothlibrary.Utils.Util;
import com.lq.bluetoothlibrary.application.BTApplication;
import com.lq.bluetoothlibrary.base.BaseActivity;
import com.lq.bluetoothlibrary.service.HPRTBlueToothService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 *
 * Lists any paired devices and devices detected in the area after discovery.
 * When a device is chosen by the user, its address is saved and a connection
 * to it is started.
 *
 */
public class DeviceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,HPRTBlueToothService.onCallBackFListener {
	// Debugging
	public static final boolean D = true;

	/**
	 * Both adapters are replaced with new instances on every doDiscovery call, so earlier list
	 * contents are dropped rather than merged.
	 */
	public ArrayAdapter<String> mPairedDevicesArrayAdapter;// 构造并创建一个新的数组适配器，该适配器在ListView中显示字符串
	public ArrayAdapter<String> mNewDevicesArrayAdapter;
	public BluetoothAdapter mBtAdapter;

	private HPRTBlueToothService hprtBlueToothService;
	private BTApplication app;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Comma-joined addresses already listed in the current scan, checked with contains() to drop
	 * repeated ACTION_FOUND broadcasts; doDiscovery resets it to empty.
	 */
	private String strAddressList = "";

	private Context thisCon = null;

	/**
	 * WindowFeature:扩展标题, setProgressBarIndeterminateVisibility:设置无限滚动进度条的可见性
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup the window
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);// 启用标题栏上的不定进度指示器
		setContentView(R.layout.activity_devicelist);

		// Set result CANCELED in case the user backs out
		setResult(Activity.RESULT_CANCELED);

		app=BTApplication.getInstance(this);
		hprtBlueToothService=app.getHPRTBlueToothService();
		// Registering this activity lets the service call callback(), which finishes it; onDestroy
		// sets the listener back to null.
		hprtBlueToothService.setOnCallBackFListener(this);
		init();
		thisCon=getApplicationContext();
		// mBtAdapter has to be set before onResume runs doDiscovery, because getPairedData and the
		// scan both use it.
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();// 初始化蓝牙适配器
		swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeLayout);
		swipeRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		doDiscovery();
	}

	@Override
	public void onRefresh() {
		// Turns the adapter on if it is off before rescanning, then stops the refresh spinner
		// right away instead of waiting for the scan to finish.
		if(!mBtAdapter.isEnabled()){
			mBtAdapter.enable();
		}
		doDiscovery();
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Make sure we're not doing discovery anymore
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		// Unregister broadcast listeners
		this.unregisterReceiver(mReceiver);
		hprtBlueToothService.setOnCallBackFListener(null);
	}

	/**
	 * 收索手机已经配对和新的蓝牙设备
	 */
	public void doDiscovery() {

		strAddressList=""; // 清空已发现设备的地址

		if (D)
			Log.d(TAG, "doDiscovery()");

		// 显示进度条，并将标题设置成"扫描中"
		setProgressBarIndeterminateVisibility(true);
		setTitle(R.string.activity_devicelist_scanning);

		// Turn on sub-title for new devices
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);

		//查找已经配对的设备,为配对设备列表做准备
		mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, getPairedData());
		// 初始化新连接设备列表
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1);
		// 为已经配对的设备和新设备寻找并且附上每个设备一个的ArrayAdapter视图
		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		pairedListView.setAdapter(mPairedDevicesArrayAdapter);// 给已经配对设备的ListView绑定一个adapter
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);// 给新设备的ListView绑定一个adapter

		//如果正在搜索设备，停止
		if (mBtAdapter.isDiscovering()) {// 判断是否在搜索,如果在搜索，就取消搜索
			mBtAdapter.cancelDiscovery();
		}
		// Up to five attempts to start discovery, with a 100 ms pause after each failure, so this
		// waits at most about 500 ms when every attempt fails. An interrupt during the pause
		// restores the thread's interrupt flag.
		int count=0;
		do{
			if(mBtAdapter.startDiscovery()){
				break;//搜索
			}else{
				Log.e("BlueTooth", "扫描尝试失败");
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
			count++;
		}while(count<5);

		// 注册广播接收的过滤
		IntentFilter filter = new IntentFilter();

		filter.addAction(BluetoothDevice.ACTION_FOUND);// 获取蓝牙设备时
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// 设备配对状态改变时
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);// 开始配对时
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);// 改变蓝牙设备可见性时
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// 状态改变时
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);// 扫描结束时

		// 注册BroadcastReceiver
		this.registerReceiver(mReceiver, filter);// 注册广播,监听扫描到新设备

		try {
			// 为设备列表订阅一个监听器
			// 点击 查询的列表，连接蓝牙设备
			pairedListView.setOnItemClickListener(mDeviceClickListener);
			newDevicesListView.setOnItemClickListener(mDeviceClickListener);
		} catch (Exception e) {
			Toast.makeText(this, thisCon.getString(R.string.activity_devicelist_get_device_err)+e, Toast.LENGTH_LONG).show();
		}
	}

	// The on-click listener for all devices in the ListViews 选择设备列表发生的点击事件

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		// Each entry's text ends with the device address, so the last 17 characters are taken as
		// the address.
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
			try {
				// Cancel discovery because it's costly and we're about to
				// connect
				if (mBtAdapter.isDiscovering()) {
					mBtAdapter.cancelDiscovery();
				}

				String info = ((TextView) v).getText().toString();

				// The whole entry text is passed to the service before the address check, so it is
				// set even for the "none paired" placeholder entry.
				hprtBlueToothService.setDeviceNumber(info);
				// If the entry is shorter than 17 characters, substring throws; the catch below
				// logs it and nothing is saved or connected.
				String address = info.substring(info.length()-17);// 获取蓝牙标示
				// An entry with no colon in the address, such as the placeholder, returns here
				// without saving or connecting.
				if(!address.contains(":")){
					return;
				}
				Util.savePreferences("com.ziniu.mobile.bluetooth.address.mvc", address,DeviceListActivity.this);//连接信息存入SharedReferences
				hprtBlueToothService.connect(DeviceListActivity.this, address,false,null,null,false);


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/** 发现新蓝牙设备的 BroadcastReceiver */
	public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {// 获取蓝牙设备时
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);// 返回所接收到的Intent对象所携带的附加信息集合
				// Only list devices that are not paired
				if (device != null && device.getBondState() == BluetoothDevice.BOND_NONE) {// 该蓝牙设备没有配对
					// Only devices whose major class is IMAGING are listed; other unbonded devices
					// are ignored.
					if (device.getBluetoothClass() != null && device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
						// 如果新蓝牙设备在发现队列中不存在
						String add = device.getAddress();// 获取蓝牙设备的地址
						if (!strAddressList.contains(add)) {
							//根据信号强度估算蓝牙设备距离
							float distance = (float) Math.pow(10,(float) ((Math.abs(Integer.parseInt(String.valueOf(intent.getExtras().get(BluetoothDevice.EXTRA_RSSI)))) - 59) / 20.0));

							strAddressList += (device.getAddress() + ",");// 添加地址信息
							mNewDevicesArrayAdapter.add(device.getName() + "  "+ distance+"米"+"\n" + device.getAddress());// 添加至ListView适配集合
						}
					}
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				switch (device.getBondState()) {
					case BluetoothDevice.BOND_BONDING:
						Log.d("BlueToothTestActivity", "正在配对......");
						break;
					case BluetoothDevice.BOND_BONDED:
						Log.d("BlueToothTestActivity", "完成配对");
						break;
					// BOND_NONE logs and then falls through into default, which just breaks.
					case BluetoothDevice.BOND_NONE:
						Log.d("BlueToothTestActivity", "取消配对");
					default:
						break;
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// 扫描结束时
				// When the scan ends, the progress indicator is hidden and the title switches back
				// from "scanning" to "select device".
				setProgressBarIndeterminateVisibility(false);

				setTitle(R.string.activity_devicelist_select_device);
				mNewDevicesArrayAdapter.getCount();
			}
		}
	};

	/**
	 * 获取已经配对设备的信息（名字+地址）
	 * @return String集合
	 */
	public  List<String> getPairedData() {
		List<String> infoList=new ArrayList<String>();
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();// 获得当前已配对的蓝牙设备
		// With no bonded devices, the paired-devices title stays as it is and one placeholder
		// string is returned, so the list is never empty.
		if (pairedDevices.size() > 0) {// 如果已配对的蓝牙设备有值
			// 将标题显示出来
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices) {// 遍历得到设备
				// 添加每个已经配对了的设备的名称和地址到Adapter
				infoList.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			String noDevices = getResources().getText(R.string.activity_devicelist_none_paired).toString();// 显示未成功配对
			infoList.add(noDevices);
		}
		return infoList;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    @Override
    public void callback() {
        // Runs when the Bluetooth service calls back through the listener set in onCreate.
        finish();
    }
}
