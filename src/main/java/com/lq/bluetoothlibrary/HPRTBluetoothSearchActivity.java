/*
 * Provides the Bluetooth printer settings screen: an on/off toggle pair and a status area showing
 * whether the printer is connected. Turning the mode on, either through the enable button or the
 * device row, enables the adapter if needed, saves the "bluetooth" preference as 1 and opens
 * DeviceListActivity. Turning it off saves 0 and asks HPRTBlueToothService to disable Bluetooth.
 * Every onResume recomputes the status text, serial number, images and toggle visibility from the
 * saved mode and the service's connection state.
 */
package com.lq.bluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lq.bluetoothlibrary.Utils.StringUtil;
import com.lq.bluetoothlibrary.Utils.Util;
import com.lq.bluetoothlibrary.application.BTApplication;
import com.lq.bluetoothlibrary.base.BaseActivity;
import com.lq.bluetoothlibrary.service.HPRTBlueToothService;

public class HPRTBluetoothSearchActivity extends BaseActivity {
	private ImageView bluetoothEnable, bluetoothDisable;// 是否打开蓝牙
	private ImageView bluetoothPrinterImageOnline,	bluetoothPrinterImageOffline;// 连上在线、离线
	private TextView bt_online,tv_printernumber;// 连上在线、离线状态，打印机序列号
	private Context thisCon = this;// 上下文
	private View relativelayout;
	private BTApplication btApp;// 蓝牙管理对象
	private HPRTBlueToothService hprtBlueToothService;
	private BluetoothAdapter mBluetoothAdapter;
	private BTApplication app;
	private CheckBox hprtCbx,zhikeCbx;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hprt_bluetooth_search);

		// app and btApp both come from the same getInstance call; the status logic below reads
		// btApp.
		app=BTApplication.getInstance(this);
		btApp = BTApplication.getInstance(this);
		hprtBlueToothService = btApp.getHPRTBlueToothService();// 初始化
		init();


		relativelayout = this.findViewById(R.id.bt_device);
		bluetoothEnable = (ImageView) this.findViewById(R.id.bluetoothEnable);
		bluetoothDisable = (ImageView) this.findViewById(R.id.bluetoothDisable);

		bluetoothPrinterImageOnline = (ImageView) this.findViewById(R.id.bluetoothPrinterImageOnline);
		bluetoothPrinterImageOffline = (ImageView) this.findViewById(R.id.bluetoothPrinterImageOffline);
		bt_online = (TextView) this.findViewById(R.id.bt_online);
		tv_printernumber = (TextView) this.findViewById(R.id.tv_printernumber);

		mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();

		initListener();

		// Asks the service to enable Bluetooth each time the screen is created, before any button
		// is pressed.
		hprtBlueToothService.EnableBluetooth();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The status is recomputed on every resume, so it reflects a connection made in
		// DeviceListActivity after returning from it.
		isConnectBluetooth();
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {

		bluetoothEnable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开启蓝牙
				bluetoothEnable.setVisibility(View.GONE);
				bluetoothDisable.setVisibility(View.VISIBLE);

				// enable() is only called when the adapter is off. The device list opens right
				// away either way, and its own discovery retries cover an adapter that is still
				// starting.
				if (!mBluetoothAdapter.isEnabled()) {// 判断是否打开蓝牙
					mBluetoothAdapter.enable();// 强制开启蓝牙
				}
				Util.savePreferences("bluetooth", 1,HPRTBluetoothSearchActivity.this);
				// 跳转到DeviceListActivity activity
				Intent serverIntent = new Intent(thisCon,
						DeviceListActivity.class);
				startActivity(serverIntent);
			}
		});

		bluetoothDisable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭蓝牙
				bluetoothEnable.setVisibility(View.VISIBLE);
				bluetoothDisable.setVisibility(View.GONE);

				// Saves 0 before shutting Bluetooth off so that the mode check in
				// isConnectBluetooth reports the mode as off.
				Util.savePreferences("bluetooth",0, HPRTBluetoothSearchActivity.this);// 设置蓝牙未打开

				bluetoothPrinterImageOnline.setVisibility(View.GONE);
				bluetoothPrinterImageOffline.setVisibility(View.VISIBLE);

				hprtBlueToothService.disableBluetooth();// 强制关闭蓝牙
				bt_online.setText(thisCon.getString(R.string.activity_main_bluetooth_close));
				bt_online.setTextColor(getResources().getColor(R.color.wechat_text_gray));
			}
		});
		// Tapping the device row does the same as the enable button: it switches the toggles,
		// enables the adapter, saves 1 and opens the device list.
		relativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开启蓝牙
				bluetoothEnable.setVisibility(View.GONE);
				bluetoothDisable.setVisibility(View.VISIBLE);

				if (!mBluetoothAdapter.isEnabled()) {// 判断是否打开蓝牙
					mBluetoothAdapter.enable();// 强制开启蓝牙
				}

				Util.savePreferences("bluetooth",1, HPRTBluetoothSearchActivity.this);

				// 跳转到DeviceListActivity activity
				Intent serverIntent = new Intent(thisCon, DeviceListActivity.class);
				startActivity(serverIntent);
			}
		});

	}

	/**
	 * 根据打印机连接状态刷新界面
	 */
	private void isConnectBluetooth() {

		// There are three outcomes: mode off shows the enable button and the closed text; mode on
		// but not connected shows the offline image; connected shows green text and the online
		// image. In both mode-on cases the disable button is the visible one.
		if (btApp.isBluetooth()) {// 是否选中选中蓝牙打印机

			boolean conn = hprtBlueToothService.isBlueToothConnect();// 是否连接
			if (!conn) {// 未连接
				// An empty device number means no printer has been chosen yet; a non-empty one
				// means a printer was chosen but the connection is down, so a different message is
				// shown.
				if (StringUtil.isEmpty(hprtBlueToothService.getDeviceNumber())) {
					// 没有检测到,未连接打印机
					bt_online.setText(thisCon.getString(R.string.activity_main_bluetooth_device));
				}else{
					// 检测到,未连接上打印机
					bt_online.setText(thisCon.getString(R.string.activity_main_scan_error));
				}

				bt_online.setTextColor(getResources().getColor(R.color.wechat_text_gray));

				String printer_number = hprtBlueToothService.getDeviceNumber();// 打印机序列号
				tv_printernumber.setText(printer_number);
				bluetoothPrinterImageOnline.setVisibility(View.GONE);
				bluetoothPrinterImageOffline.setVisibility(View.VISIBLE);
				bluetoothEnable.setVisibility(View.GONE);
				bluetoothDisable.setVisibility(View.VISIBLE);
			} else {
				// 已连接
				bt_online.setText(thisCon.getString(R.string.activity_main_connected));
				bt_online.setTextColor(thisCon.getResources().getColor(R.color.wechat_text_green));
				String printer_number = hprtBlueToothService.getDeviceNumber();
				tv_printernumber.setText(printer_number);
				bluetoothPrinterImageOnline.setVisibility(View.VISIBLE);
				bluetoothPrinterImageOffline.setVisibility(View.GONE);
				bluetoothEnable.setVisibility(View.GONE);
				bluetoothDisable.setVisibility(View.VISIBLE);
			}
		}else {// 蓝牙打印机未开启
			bt_online.setText(thisCon.getString(R.string.activity_main_bluetooth_close));
			bt_online.setTextColor(getResources().getColor(R.color.wechat_text_gray));
			// The stored serial number is still shown while the mode is off, so the last chosen
			// printer stays visible.
			String printer_number = hprtBlueToothService.getDeviceNumber();
			tv_printernumber.setText(printer_number);
			bluetoothPrinterImageOnline.setVisibility(View.GONE);
			bluetoothPrinterImageOffline.setVisibility(View.VISIBLE);
			bluetoothEnable.setVisibility(View.VISIBLE);
			bluetoothDisable.setVisibility(View.GONE);
		}

	}
}
