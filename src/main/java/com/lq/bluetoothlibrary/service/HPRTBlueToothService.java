/*
 * Drives a Bluetooth label printer through the static HPRTPrinterHelper API. It switches the
 * Bluetooth adapter on, opens the printer port on a background task, and lays out and prints one
 * fixed-format shipping label. connect is the entry point. If the port is already open, it fires
 * the registered callbacks at once. Otherwise ConnectAsyncTask opens the port behind a looping
 * progress dialog, then either prints each queued HPRTBlueTooth record on a worker thread or fires
 * the callbacks. print160_HY turns a plan of section heights in 160 units into dot offsets on a
 * 1248-dot page and draws each section from top to bottom before sending the job.
 */
package com.lq.bluetoothlibrary.service;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lq.bluetoothlibrary.R;
import com.lq.bluetoothlibrary.ShowBlueToothCheckDialogActivity;
import com.lq.bluetoothlibrary.Utils.StringUtil;
import com.lq.bluetoothlibrary.application.BTApplication;
import com.lq.bluetoothlibrary.bean.HPRTBlueTooth;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each instance keeps its own listeners and progress dialog. IsOpened, PortOpen and every drawing
 * call are static, so all instances share one printer connection.
 */
public class HPRTBlueToothService {

    private static final String TAG = "HPRTBlueToothService";
    /**
     * Used for resources, toasts and dialogs; zoomImg and print use it even when they run on a
     * worker thread.
     */
    private Context context;
    /**
     * Read by isBlueToothEnable and disableBluetooth; EnableBluetooth replaces it with a fresh
     * default adapter.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BTApplication app;
    /**
     * Only getHPRTPrinterHelper creates and returns this; the printing code in this class calls
     * the static methods instead.
     */
    private HPRTPrinterHelper mHPRTPrinter;
    /**
     * At most one dialog is held: startBluetoothProgressDialog dismisses the previous one before
     * creating another, and stopBluetoothProgressDialog clears it.
     */
    private Dialog progressDialog = null;
    /**
     * The frame animation inside the progress dialog; it is started after the dialog is shown and
     * stopped when the dialog is dismissed.
     */
    private AnimationDrawable animationDrawable;
    private AlertDialog dialog;
    /**
     * Gets callback when a connection succeeds or is already open, and btpCallback after a print
     * job when sendBody is non-null and printFlag is false.
     */
    private OnCallBackListener onCallBackListener;
    /**
     * Gets only the connection callback, and on both connect paths it is notified before
     * onCallBackListener.
     */
    private onCallBackFListener onCallBackFListener;

    /**
     * Only stored and returned by the accessors at the end of the class; nothing else here reads
     * it.
     */
    private String deviceNumber;

    public interface OnCallBackListener {
        void callback();

        /**
         * Called from print160_HY on whatever thread ran the print. That is a plain worker thread
         * when printing starts from ConnectAsyncTask. printFlag is always false when this fires.
         */
        void btpCallback(Object sendBody, Boolean printFlag);
    }

    public interface onCallBackFListener {
        void callback();
    }

    /**
     * Caches the default adapter and the application instance; construction neither enables
     * Bluetooth nor opens the printer.
     */
    public HPRTBlueToothService(Context context) {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        app = BTApplication.getInstance(context);
        System.out.println("finish initialize");
    }

    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    public void setOnCallBackFListener(HPRTBlueToothService.onCallBackFListener onCallBackFListener) {
        this.onCallBackFListener = onCallBackFListener;
    }


    /**
     * splitIndex之前的字体显示一种样式 之后的显示另一种样式
     */
    public SpannableString getShowText(String text, int splitIndex) {
        // The first span covers characters 0 to splitIndex and the second covers splitIndex to the
        // end, so splitIndex must lie within 0..text.length(). For example, "Status: ok" with
        // splitIndex 8 gives "Status: " the text_s36_ffffff style and "ok" the text_s36_0099cc
        // style.
        SpannableString spanAddress = new SpannableString(text);
        spanAddress.setSpan(new TextAppearanceSpan(context, R.style.text_s36_ffffff), 0, splitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanAddress.setSpan(new TextAppearanceSpan(context, R.style.text_s36_0099cc), splitIndex, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanAddress;
    }

    /**
     * Same split as the two-argument version, but the caller chooses both style resources.
     */
    public SpannableString getShowText(String text, int splitIndex, int style1, int style2) {
        SpannableString spanAddress = new SpannableString(text);
        spanAddress.setSpan(new TextAppearanceSpan(context, style1), 0, splitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanAddress.setSpan(new TextAppearanceSpan(context, style2), splitIndex, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanAddress;
    }


    /**
     * 检查蓝牙是否打开
     */
    public boolean isBlueToothEnable() {
        // Reflects the adapter state only; it says nothing about the printer port.
        if (bluetoothAdapter.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * 检查蓝牙是否连接
     */
    public boolean isBlueToothConnect() {
        // Both checks are needed: the adapter must be on and the static printer port must report
        // open. A port opened earlier therefore counts as connected for as long as Bluetooth stays
        // enabled.
        if (!isBlueToothEnable()) {
            return false;
        }
        if (!HPRTPrinterHelper.IsOpened()) {
            return false;
        }
        return true;
    }

    public boolean isConnected() {
        // Gives the same result as isBlueToothConnect.
        return isBlueToothConnect();
    }

    /**
     * 获取打印实例
     */
    public HPRTPrinterHelper getHPRTPrinterHelper() {
        // Created on the first call; later calls on the same service return that instance.
        if (mHPRTPrinter == null) {
            mHPRTPrinter = new HPRTPrinterHelper();
        }
        return mHPRTPrinter;
    }

    public boolean EnableBluetooth() {
        // Refreshes the field, so later calls such as disableBluetooth use the same adapter this
        // method switched on.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                return true;
            }

            // enable() only starts the switch-on, which completes asynchronously. The wait below
            // gives it time before the state is checked again.
            bluetoothAdapter.enable();

            try {
                // Blocks the calling thread for 500 ms. connect calls this before starting its
                // task, so the wait happens on connect's caller. If the adapter is still turning
                // on after the wait, the method returns false even though the adapter may come on
                // moments later.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag so code further up the caller's thread can still see
                // the interruption.
                Thread.currentThread().interrupt();
            }

            if (bluetoothAdapter.isEnabled()) {
                Log.d("PRTLIB", "BTO_EnableBluetooth --> Open OK");
                return true;
            }

        } else {
            Log.d("HPRTSDKSample", "Activity_Main --> EnableBluetooth " + "Bluetooth Adapter is null.");
        }

        return false;
    }

    public void disableBluetooth() {
        // Acts only when the adapter is on; it does not close the printer port first.
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
        }
    }


    /**
     * 蓝牙连接提醒窗口
     */
    public void showBluetoothCheckDialog(Context context) {
        // Pass an Activity here. The intent sets no flags, and Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from any other kind of context.
        context.startActivity(new Intent(context, ShowBlueToothCheckDialogActivity.class));
    }


    /**
     * 连接蓝牙打印机
     */
    public void connect(Context context, String printMac, boolean warn, List<HPRTBlueTooth> list, Object sendBody, boolean printFlag) {
        // The result of switching the adapter on is ignored; the port check and the task below run
        // either way.
        if (!isBlueToothEnable()) {
            EnableBluetooth();
        }
        // An already-open port skips the task entirely. The callbacks fire, but nothing in list or
        // sendBody is printed on this path.
        if (!HPRTPrinterHelper.IsOpened()) {
            new ConnectAsyncTask(context, printMac, list, warn, sendBody, printFlag).execute();
        } else {
            Toast.makeText(context, "蓝牙设备已连接成功", Toast.LENGTH_SHORT).show();
            if (onCallBackFListener != null) {
                onCallBackFListener.callback();
            }
            if (onCallBackListener != null) {
                onCallBackListener.callback();
            }
        }
    }


    /**
     * 连接蓝牙的进度框
     */
    public void startBluetoothProgressDialog(Context context, String message) {
        try {
            // Dismissing the old dialog first keeps only one on screen and keeps the field
            // pointing at the visible one.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            progressDialog = new Dialog(context, R.style.CustomProgressDialog);
            progressDialog.setContentView(R.layout.custom_progressdialog);
            ImageView loadingImageView = (ImageView) progressDialog.findViewById(R.id.loadingImageView);// 获得imageview对象
            loadingImageView.setImageResource(R.drawable.progress_round);// 设置动画背景
            // The cast depends on progress_round being an animation drawable. Any other drawable
            // throws ClassCastException, which the catch below only logs.
            animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();// 获得动画背景
            animationDrawable.setOneShot(false);// 设置是否循环
            ((TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg)).setText(message);// 提示文字
            progressDialog.show();// 显示loading
            animationDrawable.start();// 开始

        } catch (Exception e) {
            // Any failure here is only logged; the caller is not told.
            e.printStackTrace();
        }
    }

    public void stopBluetoothProgressDialog() {
        try {
            // Does nothing when no dialog is held; onPostExecute calls this for both outcomes.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a background
     * thread. The String progress type is declared but nothing publishes progress.
     */
    private class ConnectAsyncTask extends AsyncTask<Void, String, String> {

        private Context context;
        private String mac;
        private List<HPRTBlueTooth> list;
        private boolean warn;
        private Object sendBody;
        private boolean printFlag;

        /**
         * Captures everything the later main-thread callbacks need, since the task outlives the
         * connect call.
         */
        ConnectAsyncTask(Context now, String mac, List<HPRTBlueTooth> list, boolean warn, Object sendBody, boolean printFlag) {
            context = now;
            this.mac = mac;
            this.list = list;
            this.warn = warn;
            this.sendBody = sendBody;
            this.printFlag = printFlag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work starts; onPostExecute dismisses it whatever the
            // result.
            startBluetoothProgressDialog(context, "正在连接蓝牙设备");
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The port string is "Bluetooth," followed by the MAC, and a return of 0 is
                // treated as success. Any other value, or an exception, yields "FAIL".
                if (HPRTPrinterHelper.PortOpen("Bluetooth," + mac) == 0) {
                    return "SUCCESS";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "FAIL";
        }

        @Override
        protected void onPostExecute(String sResult) {
            stopBluetoothProgressDialog();
            // Only the two literal results exist, so anything other than "FAIL" means the port
            // opened.
            if (sResult.equals("FAIL")) {
                // warn chooses between launching the check-dialog activity and showing a short
                // toast.
                if (warn) {
                    showBluetoothCheckDialog(context);
                } else {
                    Toast.makeText(context, "连接蓝牙设备失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A non-empty list means print jobs. They run on a new plain thread so the main
                // thread is not held while labels are sent, and the success toast appears before
                // any label is printed.
                if (list != null && !list.isEmpty()) {
                    Toast.makeText(context, "蓝牙打印指令发送成功!", Toast.LENGTH_SHORT).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (HPRTBlueTooth hprtBlueTooth : list) {
                                // The connection is rechecked for every record. Each record
                                // reached while disconnected is skipped with its own toast instead
                                // of being printed.
                                if (isBlueToothConnect()) {
                                    // Every record gets the same sendBody and printFlag, so with a
                                    // body and printFlag false, btpCallback fires once per printed
                                    // record.
                                    print(hprtBlueTooth, sendBody, printFlag);
                                } else {
                                    // A Toast needs a Looper on the calling thread, and this is a
                                    // plain worker thread, so it is posted to the main thread.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, "请连接蓝牙打印机!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }
                    }).start();
                } else {
                    // With no records, the task only reports the connection, using the same
                    // listener order as connect's already-open path.
                    Toast.makeText(context, "连接蓝牙设备成功", Toast.LENGTH_SHORT).show();
                    if (onCallBackFListener != null) {
                        onCallBackFListener.callback();
                    }
                    if (onCallBackListener != null) {
                        onCallBackListener.callback();
                    }
                }
            }
        }
    }


    public void print(HPRTBlueTooth data, Object sendBody, boolean printFlag) {
        // print can run on a worker thread, as it does from ConnectAsyncTask, so the warning toast
        // is posted to the main looper.
        if (!HPRTPrinterHelper.IsOpened()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getText(R.string.activity_main_tips), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Every record uses this one layout; nothing here selects another.
            print160_HY(data, sendBody, printFlag);//普通标签打印
        }
    }


    private void print160_HY(HPRTBlueTooth data, Object sendBody, boolean printFlag) {
        // rotation is also the first argument of every horizontal Line call. In the vertical
        // rules, that slot holds an x coordinate, so changing rotation would also shift where the
        // horizontal rules start.
        String rotation = "0";//纸张方向
        try {
            List<String> strings = new ArrayList<>();
            // The 1248 here is the same total that the section heights below are scaled to.
            HPRTPrinterHelper.printAreaSize(rotation, "200", "200", "1248", "1");
            /**
             *  各区块高度, 合计160, 按比例换算为1248点
             */
            Float[] heights = new Float[]{new Float(9.0f), new Float(15f), new Float(10f),
                    new Float(22.5f), new Float(8.5f), new Float(5f), new Float(2f),
                    new Float(9f), new Float(18.5f), new Float(11.5f), new Float(28f),
                    new Float(2f), new Float(10f), new Float(9f)
            };
            // Builds prefix sums, so totalHeight[k] is the top of section k in units of 160. The
            // left-hand index is evaluated and incremented before the right side, so _i - 1 refers
            // to the previous entry. The 14 heights add up to exactly 160, so totalHeight[14] is
            // 160.
            Float[] totalHeight = new Float[heights.length + 1];
            totalHeight[0] = Float.valueOf(0f);
            int _i = 0;
            for (Float height : heights) {
                totalHeight[++_i] = totalHeight[_i - 1] + height;
            }
            List<Float> totalHeightList = new ArrayList<>();
            _i = 0;
            for (Float height : totalHeight) {
                // Each boundary is scaled by 1248 / 160 = 7.8 dots per unit. For example, 9
                // becomes 70.2 and 24 becomes 187.2, which intValue later truncates to 70 and 187.
                totalHeightList.add(_i++, height / 160 * 1248);
            }


            // Always 0, the top of the label.
            int y0 = totalHeightList.get(0).intValue();
            // The logo is sized to 177 dots wide and the first section's height, about 70 dots.
            // The remark image is sized to 445 wide and the gap between boundaries 5 and 6, 546 -
            // 507 = 39 dots.
            Bitmap icon_logo = zoomImg(R.drawable.android_best_logo, 177, totalHeightList.get(1).intValue());
            Bitmap laile_remark = zoomImg(R.drawable.laile_hprt_remark, 445,
                    totalHeightList.get(6).intValue() - totalHeightList.get(5).intValue());


            //标准件头部分
            HPRTPrinterHelper.Line(rotation, String.valueOf(y0), "608", String.valueOf(y0), "2");
            // Images and text are placed by absolute y, so offsets such as +2 and +23 count from
            // the section's top rule.
            HPRTPrinterHelper.Expanded(rotation, String.valueOf(y0 + 2), icon_logo);
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "180", String.valueOf(y0 + 23),
                    StringUtil.isEmpty(data.getDeliveryCode()) ? "" : data.getDeliveryCode());
            // Magnification is set back to 1,1 after each enlarged block so that later text is not
            // drawn at this size.
            HPRTPrinterHelper.SetMag("1", "2");
            // Shared by the header badge and the classification badge further down; empty when no
            // special amount is set.
            String money = !StringUtil.isEmpty(data.getSpecialMoney()) ? data.getSpecialMoney() : "";
            // A null express type throws here, and the catch at the end abandons the rest of the
            // label. Codes other than "1", "2" and "3" print no badge.
            if (data.getExpressType().equals("1")) {//代收货款
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT_Anti_White, "8", "1", "300", String.valueOf(y0 + 10),
                        "代收货款 " + money);
            } else if (data.getExpressType().equals("2")) { //货到付款
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT_Anti_White, "8", "1", "300", String.valueOf(y0 + 10),
                        "货到付款 " + money);
            } else if (data.getExpressType().equals("3")) {//保价
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT_Anti_White, "8", "1", "300", String.valueOf(y0 + 10),
                        "保价 " + money);
            }
            HPRTPrinterHelper.SetMag("1", "1");


            //末端代码
            int y2 = totalHeightList.get(1).intValue();
            // This rule sits at boundary 1, about 70 dots down.
            HPRTPrinterHelper.Line(rotation, String.valueOf(y2), "608", String.valueOf(y2), "2");
            HPRTPrinterHelper.SetMag("2", "3");
            HPRTPrinterHelper.Contrast("3");//反显
            // The sorting code prints at magnification 2,3, 20 dots below the rule. An empty code
            // still makes the call, with an empty string.
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "0", String.valueOf(y2 + 20),
                    StringUtil.isEmpty(data.getSortingCode()) ? "" : data.getSortingCode());
            HPRTPrinterHelper.Contrast("0");//正显

            //集包地名称或集包编码
            int y3 = totalHeightList.get(2).intValue();
            HPRTPrinterHelper.Line(rotation, String.valueOf(y3), "608", String.valueOf(y3), "2");
            HPRTPrinterHelper.SetMag("2", "2");
            // The package center name wins. The package code prints only when the name is empty,
            // and nothing prints when both are empty.
            if (!StringUtil.isEmpty(data.getPackageCenterName())) {
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "0", String.valueOf(y3 + 18), data.getPackageCenterName());
            } else if (!StringUtil.isEmpty(data.getPkgCode())) {
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "0", String.valueOf(y3 + 18), data.getPkgCode());
            }
            HPRTPrinterHelper.SetMag("1", "1");


            //快递单号条码
            int y4 = totalHeightList.get(3).intValue();
            HPRTPrinterHelper.Line(rotation, String.valueOf(y4), "608", String.valueOf(y4), "2");
            // The bar height is 80% of the section, computed from the unrounded boundary 4 minus
            // the truncated y4: (440.7 - 265) * 0.8 = 140.56, which becomes 140 dots.
            int barHeight = (int) ((totalHeightList.get(4) - y4) * 0.8f);
            HPRTPrinterHelper.Barcode(HPRTPrinterHelper.BARCODE, "128", "3", "1", String.valueOf(barHeight), "60",
                    String.valueOf(y4 + 5), true, "7", "0", "5", data.getMailNo());


            //签字回单条码二维码
            int y5 = totalHeightList.get(4).intValue();
            // This section holds the signature label, the mail number text and a QR code at x 450.
            HPRTPrinterHelper.Line(rotation, String.valueOf(y5), "608", String.valueOf(y5), "2");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y5 + 3), "收件人签字:");

            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y5 + 45),
                    "单号：" + data.getMailNo());
            HPRTPrinterHelper.PrintQR(HPRTPrinterHelper.BARCODE, "450", String.valueOf(y5 + 5), "2", "5", data.getMailNo());


            //签字图片
            int y6 = totalHeightList.get(5).intValue() + 5;
            // This rule and the remark image stop at x 445, leaving the QR area to the right. The
            // vertical rule at x 445 below runs from y5 to y7 to close that box.
            HPRTPrinterHelper.Line(rotation, String.valueOf(y6), "445", String.valueOf(y6), "2");
            HPRTPrinterHelper.Expanded(rotation, String.valueOf(y6 + 2), laile_remark);
            // The +9 here and the +5 on y6 move these rules off the computed boundaries; for
            // example, 546 + 9 = 555.
            int y7 = totalHeightList.get(6).intValue() + 9;
            HPRTPrinterHelper.Line("445", String.valueOf(y5), "445", String.valueOf(y7), "2");
            HPRTPrinterHelper.Line(rotation, String.valueOf(y7), "608", String.valueOf(y7), "2");


            //标准件尾部分
            int y9 = totalHeightList.get(7).intValue();

            // The second part of the label repeats the logo and prints the mail number enlarged.
            HPRTPrinterHelper.Line(rotation, String.valueOf(y9), "608", String.valueOf(y9), "2");
            HPRTPrinterHelper.Expanded(rotation, String.valueOf(y9 + 2), icon_logo);
            HPRTPrinterHelper.SetMag("2", "2");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "180", String.valueOf(y9 + 12), data.getMailNo());
            HPRTPrinterHelper.SetMag("1", "1");


            //收件方信息 寄件方信息
            int y10 = totalHeightList.get(8).intValue();
            // Reverse display stays on until the Contrast("0") call below, so it covers the
            // receiver's name, region and address lines.
            HPRTPrinterHelper.Line(rotation, String.valueOf(y10), "608", String.valueOf(y10), "2");
            HPRTPrinterHelper.Contrast("3");//反显
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y10 + 5),
                    data.getReceiverMan() + "    " + data.getReceiverManPhone());
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y10 + 35),
                    data.getReceiverProvince() + " " + data.getReceiverCity() + " " + data.getReceiverArea());
            // StringUtil cuts the address into pieces of 23. At most the first two pieces print,
            // 30 dots apart, and a null result prints no address line.
            List<String> _ri = StringUtil.splitTextByLength(data.getReceiverManAddress(), 23);
            if (_ri != null) {
                if (_ri.size() == 1) {
                    HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y10 + 65),
                            _ri.get(0));
                } else {
                    HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y10 + 65),
                            _ri.get(0));
                    HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y10 + 95),
                            _ri.get(1));
                }
            }
            HPRTPrinterHelper.Contrast("0");//正显
            int y11 = totalHeightList.get(9).intValue();
            HPRTPrinterHelper.Line(rotation, String.valueOf(y11), "608", String.valueOf(y11), "2");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y11 + 5),
                    data.getSenderMan() + "    " + data.getSenderManPhone());
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y11 + 30),
                    data.getSenderProvince() + " " + data.getSenderCity() + " " + data.getSenderArea());
            // The sender gets only the first 23-character piece; any longer text does not appear
            // in this block.
            List<String> senderAddress = StringUtil.splitTextByLength(data.getSenderManAddress(), 23);
            if (senderAddress.size() != 0) {
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y11 + 55), senderAddress.get(0));
            }


            //备注
            int y12 = totalHeightList.get(10).intValue();
            HPRTPrinterHelper.Line(rotation, String.valueOf(y12), "608", String.valueOf(y12), "2");//横线
            // The vertical rule at x 40 spans the receiver and sender blocks, from y10 to y12. The
            // single characters at x 5 sit in that left column.
            HPRTPrinterHelper.Line("40", String.valueOf(y10), "40", String.valueOf(y12), "2");//竖线
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "5", String.valueOf(y10 + 25), "收");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "5", String.valueOf(y10 + 85), "件");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "5", String.valueOf(y11 + 15), "寄");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "5", String.valueOf(y11 + 45), "件");
            // A second, smaller barcode of the same mail number, with a fixed height of 90, placed
            // 40 dots into the remark section.
            HPRTPrinterHelper.Barcode(HPRTPrinterHelper.BARCODE, "128", "2", "1", "90", "1",
                    String.valueOf(y12 + 40), true, "7", "0", "5", data.getMailNo());
            //快递分类
            int y13 = totalHeightList.get(11).intValue();
            // y13 - 30 puts this line just above boundary 11, at about 1084 - 30 = 1054.
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "0", String.valueOf(y13 - 30), "已验视");
            if (data.getExpressType().equals("1")) {//代收货款
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT_Anti_White, "8", "1", "100", String.valueOf(y13 - 30),
                        "代收货款 " + money);
            } else if (data.getExpressType().equals("2")) { //货到付款
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT_Anti_White, "8", "1", "100", String.valueOf(y13 - 30),
                        "货到付款 " + money);
            } else if (data.getExpressType().equals("3")) {//保价
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT_Anti_White, "8", "1", "100", String.valueOf(y13 - 30),
                        "保价 " + money);
            }
            HPRTPrinterHelper.Line(rotation, String.valueOf(y13), "608", String.valueOf(y13), "2");//横线
            HPRTPrinterHelper.Line("378", String.valueOf(y12), "378", String.valueOf(y13), "2");//竖线

            // getStrList splits the remark into chunks of 8, and only the first nine are drawn, 22
            // dots apart starting at y12 + 10. The ninth lands at y12 + 186, about 865 + 186 =
            // 1051, just above the badge line at about 1054.
            List<String> remark_num = StringUtil.getStrList(data.getRemark(), 8);
            if (remark_num != null) {
                for (int i = 0; i < remark_num.size(); i++) {
                    if (i < 9) {
                        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "380",
                                String.valueOf(y12 + 10 + i * 22), remark_num.get(i));
                    }
                }
            }

            // The third part is a compact repeat of the receiver. It splits the address again and
            // prints only the first piece.
            int y14 = totalHeightList.get(12).intValue() + 2;
            HPRTPrinterHelper.Line(rotation, String.valueOf(y14), "608", String.valueOf(y14), "2");
            HPRTPrinterHelper.Contrast("3");//反显
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y14 + 4),
                    data.getReceiverMan() + "    " + data.getReceiverManPhone());
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y14 + 26),
                    data.getReceiverProvince() + " " + data.getReceiverCity() + " " + data.getReceiverArea());
            List<String> receiverAddress2 = StringUtil.splitTextByLength(data.getReceiverManAddress(), 23);
            if (receiverAddress2.size() != 0) {
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y14 + 48),
                        receiverAddress2.get(0));
            }


            //底部发件信息
            int y15 = totalHeightList.get(13).intValue();
            HPRTPrinterHelper.Line(rotation, String.valueOf(y15), "608", String.valueOf(y15), "2");

            HPRTPrinterHelper.Contrast("0");//正显
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y15 + 5), data.getSenderMan());
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "50", String.valueOf(y15 + 30), data.getSenderManPhone());

            // Boundary 14 equals the full 1248, and the -3 places the closing rule at 1245.
            int y16 = totalHeightList.get(14).intValue() - 3;
            HPRTPrinterHelper.Line(rotation, String.valueOf(y16), "608", String.valueOf(y16), "2");
            HPRTPrinterHelper.Line("40", String.valueOf(y14), "40", String.valueOf(y16), "2");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "5", String.valueOf(y14 + 9), "收");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "5", String.valueOf(y14 + 39), "件");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "5", String.valueOf(y15 + 5), "寄");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "5", String.valueOf(y15 + 35), "件");
            // The vertical rule at x 304 splits the bottom section: sender on the left, fixed text
            // and the mail number on the right.
            HPRTPrinterHelper.Line("304", String.valueOf(y15), "304", String.valueOf(y16), "2");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "314", String.valueOf(y15 + 5), "百世云配");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "8", "1", "314", String.valueOf(y15 + 30), "单号:" + data.getMailNo());
            // Form and Speed are issued after all drawing and just before Print sends the job;
            // Print's return value is only logged.
            HPRTPrinterHelper.Form(); // 走到标签一开始
            HPRTPrinterHelper.Speed("0"); // Speed 速度： 快 Fast ：”0” ，中 Middle ：”1” ，慢 Slow ：”2”


            Log.i("", "HPRTPrinterHelper.Print result=" + HPRTPrinterHelper.Print());

            // Fires only after Print returned without an exception, and only when a body was given
            // and printFlag is false. It runs on this method's thread.
            if (null != sendBody && !printFlag) {
                if (onCallBackListener != null) {
                    onCallBackListener.btpCallback(sendBody, printFlag);
                }
            }


        } catch (Exception e) {
            // Any exception, including one from a null field in data, stops drawing at that point.
            // Print is not reached if the failure came before it, and neither the caller nor the
            // listeners are told.
            e.printStackTrace();
        }
    }


    private Bitmap zoomImg(int drawable, int mWidth, int mHeight) {
        // The stream is closed in the finally block even if decoding fails; a close error is only
        // logged.
        InputStream is = context.getResources().openRawResource(drawable);
        BitmapDrawable bmpDraw;
        try {
            // Decodes the raw resource; the size of the resulting bitmap is the base for the scale
            // factors below.
            bmpDraw = new BitmapDrawable(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Bitmap bitmap = bmpDraw.getBitmap();

        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) mWidth) / width;
        // Width and height are scaled independently, so the aspect ratio is not kept. A 354 by 140
        // source scaled to 177 by 70 gives 0.5 on both axes, while a 354 by 280 source would give
        // 0.5 and 0.25.
        float scaleHeight = ((float) mHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbm;
    }

    public String getTime() {
        Date now = new Date();
        // A new formatter on each call, using the default locale and time zone; SimpleDateFormat
        // is not thread-safe, so none is shared between calls.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(now);
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }
}
