/*
 * Shows the stored records for one URL, filtered by a date range and sorted by a chosen field and
 * direction. The URL comes from the launching intent. The four header views open pickers that
 * change only their own text. Each load reads those texts, queries the DAO on a new thread and
 * posts the result back to the main thread, where it replaces records and refreshes the adapter
 * and the count. Tapping a row opens NetMonitorDetailActivity with that record.
 */
package com.ixvoro.android.netmonitor.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixvoro.android.delivery.R;
import com.ixvoro.android.netmonitor.db.NetMonitorDao;
import com.ixvoro.android.netmonitor.model.NetMonitorModel;

import java.util.Calendar;
import java.util.List;

public class NetMonitorListActivity extends Activity {

    RecyclerView recordList;

    TextView sizeText;

    TextView searchButton;

    NetMonitorRecordAdapter adapter;

    /**
     * Set from the "url" extra, the key that NetMonitorHomeActivity puts in its bundle.
     */
    String url;

    /**
     * Item clicks index into this same list object that the adapter shows, so positions line up
     * with rows.
     */
    List<NetMonitorModel> records;

    Handler handler;

    private TextView fromTimeText;

    private TextView toTimeText;

    private TextView orderByText;

    private TextView sortingText;

    /**
     * Shown in the order-by dialog; the chosen name is written into orderByText and read back from
     * it as the DAO's order-by argument.
     */
    static final String[] sortFields = new String[]{"requestTime", "requestLength", "responseLength", "costTime"};

    Runnable loadTask = new Runnable() {

        @Override
        public void run() {

            // The filter arguments are whatever the four views display when this thread runs,
            // including their initial layout text before any picker is used.
            final List<NetMonitorModel> result = NetMonitorDao.getInstance().query(
                    fromTimeText.getText().toString(),
                    toTimeText.getText().toString(),
                    url, orderByText.getText().toString(),
                    sortingText.getText().toString());

            // records is replaced by the new result, not appended to, on the UI thread just
            // before the UI update runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    records = result;
                    updateTask.run();
                }
            });
        }
    };

    Runnable updateTask = new Runnable() {

        @Override
        public void run() {
            adapter.setData(records);

            // Runs on the main thread after records has been swapped in; 12 records show "总条数：12".
            sizeText.setText("总条数：" + records.size());
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_netmonitor_list);

        Intent i = getIntent();

        Bundle b = i.getExtras();

        // getExtras returns null when the intent has no extras, and this line would then throw.
        url = b.getString("url");

        initViews();

    }

    private void initViews() {

        recordList = (RecyclerView) findViewById(R.id.lv_record_url);
        sizeText = (TextView) findViewById(R.id.tv_size);
        searchButton = (TextView) findViewById(R.id.tv_search);

        fromTimeText = (TextView) findViewById(R.id.tv_time_from);
        toTimeText = (TextView) findViewById(R.id.tv_time_to);
        orderByText = (TextView) findViewById(R.id.tv_order_by);
        sortingText = (TextView) findViewById(R.id.tv_sorting);

        fromTimeText.setOnClickListener(clickListener);
        toTimeText.setOnClickListener(clickListener);
        orderByText.setOnClickListener(clickListener);
        sortingText.setOnClickListener(clickListener);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecords();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recordList.setLayoutManager(layoutManager);

        adapter = new NetMonitorRecordAdapter(this);

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);

        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.view_recycler_netmonitor));

        recordList.addItemDecoration(mDividerItemDecoration);

        recordList.setAdapter(adapter);

        // Must exist before loadRecords, because loadTask posts its result through it.
        handler = new Handler();
        // The first load starts as soon as the views exist, using the default filter texts.
        loadRecords();

        // 监听单元格(item)的点击事件
        adapter.setOnItemClickListener(new NetMonitorHomeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {

                Bundle bundle = new Bundle();
                // Passes the model as a Serializable under "data", the key that
                // NetMonitorDetailActivity reads.
                bundle.putSerializable("data", records.get(position));
                Intent intent = new Intent(NetMonitorListActivity.this, NetMonitorDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    public void loadRecords() {
        // Each call starts a separate thread; if loads overlap, whichever posts last sets the list
        // that is shown.
        new Thread(loadTask).start();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onClick(View v) {

            // Both date dialogs open on today's date, taken from Calendar.getInstance().
            if (v.getId() == R.id.tv_time_from) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(NetMonitorListActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1. There is no zero
                        // padding, so month index 2 and day 5 end the text in "-3-5".
                        fromTimeText.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }
                        , c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();

            } else if (v.getId() == R.id.tv_time_to) {
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(NetMonitorListActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month,
                                          int dayOfMonth) {
                        toTimeText.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }
                        , c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();
            } else if (v.getId() == R.id.tv_order_by) {
                // Picking an item only updates the text; nothing reloads until the search button
                // is pressed.
                Dialog dialog = new AlertDialog.Builder(NetMonitorListActivity.this)
                        .setItems(sortFields, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                orderByText.setText(sortFields[which]);
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            } else if (v.getId() == R.id.tv_sorting) {

                final String[] sortItems = new String[]{"升序", "降序"};
                Dialog dialog = new AlertDialog.Builder(NetMonitorListActivity.this)
                        .setItems(sortItems, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen label itself, not an index or a flag, becomes the
                                // sorting argument of the next query.
                                sortingText.setText(sortItems[which]);
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        }
    };

}
