/*
 * Shows a dialog-style notice when Bluetooth mode is on but the device has disconnected, with
 * three choices. Reconnect opens DeviceListActivity. Cancel just closes. Shut down saves the
 * "bluetooth" preference as 0, disables the adapter, increases the application's version counter
 * by one and shows a toast. Every choice finishes this activity.
 */
package com.lq.bluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lq.bluetoothlibrary.Utils.Util;
import com.lq.bluetoothlibrary.application.BTApplication;
import com.lq.bluetoothlibrary.base.BaseActivity;

public class ShowBlueToothCheckDialogActivity extends BaseActivity {

    private TextView mMessage;
    private RelativeLayout mCancel, mShutdown, mReconnect;
    private BluetoothAdapter bluetoothAdapter;
    private BTApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_blue_tooth_check_dialog);
        initView();
        // initMessage has to run before any click, because the shutdown handler uses the
        // bluetoothAdapter and app that it sets.
        initMessage();
        clickEvent();
    }

    private void initView() {
        mMessage = (TextView) findViewById(R.id.message);
        mCancel = (RelativeLayout) findViewById(R.id.cancel);
        mShutdown = (RelativeLayout) findViewById(R.id.shutdown);
        mReconnect = (RelativeLayout) findViewById(R.id.reconnect);
    }

    private void initMessage() {
        mMessage.setText("当前是蓝牙模式，但是蓝牙设备已断开连接，请选择操作。");
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        app = BTApplication.getInstance(this);
    }

    private void clickEvent() {
        mReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowBlueToothCheckDialogActivity.this, DeviceListActivity.class);
                startActivity(intent);
                // finish() runs after starting the device list, so going back from the list does
                // not return to this notice.
                finish();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mShutdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.savePreferences("bluetooth", 0, ShowBlueToothCheckDialogActivity.this);// 设置蓝牙未打开
                bluetoothAdapter.disable();
                // Increases the shared application's version value by exactly one when the mode is
                // shut down.
                app.setVersion(app.getVersion() + 1);
                Toast.makeText(ShowBlueToothCheckDialogActivity.this, "蓝牙模式已关闭", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
