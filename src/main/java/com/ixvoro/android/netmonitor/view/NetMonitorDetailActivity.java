/*
 * Shows every field of one captured request in a fixed layout. onCreate inflates the layout, looks
 * up all the text views and reads the NetMonitorModel passed as the "data" serializable extra,
 * then copies its fields into the views. Both the views and the model must be in place before
 * bindData runs.
 */
package com.ixvoro.android.netmonitor.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.netmonitor.model.NetMonitorModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NetMonitorDetailActivity extends Activity {

    private TextView typeText;
    private TextView codeText;
    private TextView urlText;

    private TextView hostText;
    private TextView protocolText;
    private TextView clientIpText;

    private TextView requestTimeText;
    private TextView responseTimeText;
    private TextView sequenceText;

    private TextView requestLengthText;
    private TextView responseLengthText;
    private TextView costTimeText;
    private TextView pathText;

    private TextView serverIpText;

    private TextView uploadStatusText;

    private NetMonitorModel model;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initViews, because findViewById finds views only after the layout is
        // set.
        setContentView(R.layout.activity_netmonitor_detail);

        initViews();

        Intent i = getIntent();
        // Same key that NetMonitorListActivity uses; if there is no such extra, model is null and
        // bindData throws a NullPointerException.
        model = (NetMonitorModel) i.getSerializableExtra("data");

        bindData();

    }

    public void initViews() {

        hostText = (TextView) findViewById(R.id.tv_host);
        protocolText = (TextView) findViewById(R.id.tv_protocol);
        clientIpText = (TextView) findViewById(R.id.tv_clientIp);

        urlText = (TextView) findViewById(R.id.tv_url);
        typeText = (TextView) findViewById(R.id.tv_type);
        codeText = (TextView) findViewById(R.id.tv_code);
        requestTimeText = (TextView) findViewById(R.id.tv_requestTime);

        responseTimeText = (TextView) findViewById(R.id.tv_responseTime);
        requestLengthText = (TextView) findViewById(R.id.tv_requestLength);
        responseLengthText = (TextView) findViewById(R.id.tv_responseLength);
        costTimeText = (TextView) findViewById(R.id.tv_costTime);

        serverIpText = (TextView) findViewById(R.id.tv_serverIp);

        sequenceText = (TextView) findViewById(R.id.tv_sequence);
        uploadStatusText = (TextView) findViewById(R.id.tv_uploadstatus);

        pathText = (TextView) findViewById(R.id.tv_path);

    }

    public void bindData() {

        // TextView shows a null string as empty, so a missing host, protocol or address shows as a
        // blank field.
        hostText.setText(model.host);
        protocolText.setText(model.protocol);
        clientIpText.setText(model.clientIp);

        urlText.setText(model.url);
        typeText.setText(model.method);
        // Converted to text because setText(int) would treat the number as a string resource id.
        codeText.setText(Integer.toString(model.status));
        SimpleDateFormat formatter;

        // Times are shown to the minute in the device's default time zone, so a request and a
        // response in the same minute show the same text. costTime below holds the exact
        // difference in milliseconds.
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d1 = new Date(model.requestTime);
        String t1 = formatter.format(d1);
        requestTimeText.setText(t1);

        d1 = new Date(model.responseTime);
        t1 = formatter.format(d1);
        responseTimeText.setText(t1);
        // Lengths can show -1 when the body length was unknown at capture time.
        requestLengthText.setText(Long.toString(model.requestLength));
        responseLengthText.setText(Long.toString(model.responseLength));
        costTimeText.setText(Long.toString(model.costTime));

        serverIpText.setText(model.serverIp);

        sequenceText.setText(model.sequence);
        uploadStatusText.setText(Integer.toString(model.uploadstatus));

        pathText.setText(model.path);
    }


}
