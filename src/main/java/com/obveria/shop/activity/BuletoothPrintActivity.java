/*
 * Lets the user switch Bluetooth on or off, scan for nearby devices, and pair with or connect to
 * one for printing. Scan results arrive through a broadcast receiver registered in onCreate and
 * unregistered in onDestroy. The receiver appends each new device to the shared list that
 * BlueAdapter renders, and it updates the progress bar and the scan label. Switching on goes
 * through the system enable screen, whose result in onActivityResult starts a scan. Tapping a row
 * stops any scan, then either connects to a bonded device through a buletoothConn held in a static
 * field or starts bonding by reflection.
 */
package com.obveria.shop.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obveria.peisong.application.O2oApplication;
import com.obveria.zsyx_eat.CommonActivity;
import com.obveria.zsyx_eat.R;
import com.obveria.zsyx_eat.util.buletoothConn;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BuletoothPrintActivity extends
        CommonActivity<O2oApplication> implements View.OnClickListener, AdapterView.OnItemClickListener {

    Context context;
    BlueAdapter adapter;
    ImageView top_back;
    TextView top_title;

    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Holds devices in the order they are found. The receiver appends to it; the toggle and the
     * rescan label clear it; BlueAdapter and item clicks read from it by position.
     */
    List<BluetoothDevice> list = new ArrayList<BluetoothDevice>(); // 扫描值放到集合
    ListView listView;
    private ToggleButton buletooth_toggle;
    private ProgressBar buletooth_progre;
    private TextView buletooth_text2;
    /**
     * Static, so the last connection outlives this activity instance. Each click on a bonded
     * device replaces it.
     */
    public static buletoothConn conn;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
                    .equals(action)) { // 开始查找设备
                buletooth_progre.setVisibility(View.VISIBLE);
                buletooth_text2.setVisibility(View.VISIBLE);
                buletooth_text2.setText("取消扫描");
            }
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bluetoothDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // BluetoothDevice equality compares hardware addresses, so a device reported
                // several times during one scan is listed only once.
                if (list.contains(bluetoothDevice)) {
                    return;
                } else {
                    list.add(bluetoothDevice); // 添加搜到的信息
                    adapter.notifyDataSetChanged();// 刷新适配器
                }

            }
            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) { // 查找设备结束
                buletooth_progre.setVisibility(View.GONE);
                buletooth_text2.setText("再次扫描");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buletooth);
        context = this;
        initView();
        initInfo();
    }

    private void initInfo() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED); // 开始扫描
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED); // 扫描结束
        // State-change broadcasts are registered as well, but onReceive has no branch for them, so
        // they change nothing.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); // 蓝牙状态改变
        context.registerReceiver(receiver, intentFilter); // 注册广播接受者
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initInfo, so the receiver is not left registered to a
        // destroyed activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initView() {
        top_back = (ImageView) findViewById(R.id.top_back);
        top_back.setVisibility(View.VISIBLE);
        top_back.setOnClickListener(this);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("打印设置");

        buletooth_progre = (ProgressBar) findViewById(R.id.buletooth_progre);
        buletooth_text2 = (TextView) findViewById(R.id.buletooth_text2);
        buletooth_text2.setOnClickListener(this);
        buletooth_toggle = (ToggleButton) findViewById(R.id.buletooth_toggle);

        // The toggle is checked here before its listener is attached, so reflecting an adapter
        // that is already on doesn't fire an enable request.
        if (bluetoothAdapter.isEnabled()) { // 手机蓝牙打开
            buletooth_toggle.setChecked(true);
            Discovering(); // 开始扫描
        } else {
            buletooth_progre.setVisibility(View.GONE);
            buletooth_text2.setVisibility(View.GONE);
        }

        buletooth_toggle
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            // 请求打开蓝牙，结果在 onActivityResult 中处理
                            Intent intent = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // Request code 1 is the value onActivityResult checks before starting
                            // a scan.
                            startActivityForResult(intent, 1);

                        } else {
                            if (bluetoothAdapter.isDiscovering()) { // 判断是否扫描
                                bluetoothAdapter.cancelDiscovery();
                            }
                            // Any running scan is cancelled before Bluetooth is disabled. The list
                            // is then emptied and the scan controls hidden so no stale devices
                            // remain visible.
                            list.clear();
                            bluetoothAdapter.disable(); // 关闭蓝牙设备
                            adapter.notifyDataSetChanged();
                            buletooth_progre.setVisibility(View.GONE);
                            buletooth_text2.setVisibility(View.GONE);
                        }
                    }
                });

        listView = (ListView) findViewById(R.id.listView);

        // 适配器
        adapter = new BlueAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }

    // 开始查找设备
    private void Discovering() {

        bluetoothAdapter.startDiscovery(); // 开始查找蓝牙设备 --》 获取到广播
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.buletooth_text2:
                // The same label acts as cancel while scanning and as rescan otherwise. A new scan
                // empties the list first, so it shows only this scan's results.
                if (bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                    buletooth_progre.setVisibility(View.GONE);
                    buletooth_text2.setText("再次扫描");
                } else {
                    bluetoothAdapter.startDiscovery();
                    list.clear();
                    adapter.notifyDataSetChanged();
                    buletooth_progre.setVisibility(View.VISIBLE);
                    buletooth_text2.setText("取消扫描");
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other outcome, including the user declining, toasts a failure and unchecks the
        // toggle. Because the toggle was checked, this fires the listener's off branch, which
        // disables Bluetooth and clears the list.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) { // 开启蓝牙成功
            Discovering(); // 开始扫描
        } else {
            Toast.makeText(context, "蓝牙打开失败", Toast.LENGTH_SHORT).show();
            buletooth_toggle.setChecked(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows each device's name, plus a paired label when it is bonded. getItem returns null and
     * getItemId returns 0, so click handling reads the device from list by position.
     */
    class BlueAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BluetoothDevice device = list.get(position); // 根据位置获取设备

            // A new row is inflated on every call, so a row's second label stays empty unless the
            // device is bonded.
            View view = View.inflate(context, R.layout.item_buletooth, null);

            TextView textView1 = (TextView) view.findViewById(R.id.item_buletooth_text1);
            TextView textView2 = (TextView) view.findViewById(R.id.item_buletooth_text2);

            textView1.setText(device.getName());
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) { // 判断是否已配对
                textView2.setText("已配对");
            }
            return view;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stops an ongoing scan before pairing or connecting, and resets the scan controls to the
        // rescan state.
        if (bluetoothAdapter.isDiscovering()) { // 判断是否扫描
            bluetoothAdapter.cancelDiscovery();
            buletooth_progre.setVisibility(View.GONE);
            buletooth_text2.setText("再次扫描");
        }
        BluetoothDevice bluetoothDevice = list.get(position);
        ifbond(bluetoothDevice, view);

    }

    /**
     * Receives the tapped row's status label. For a bonded device, a new buletoothConn is created,
     * stored in conn, and given the device and that label. Otherwise createBond is invoked by
     * reflection under a progress dialog. An exception marks the row not connected. A normal
     * return marks it paired without checking the method's boolean result or waiting for bonding
     * to finish.
     */
    public void ifbond(BluetoothDevice bluetoothDevice, View view) {

        TextView textView2 = (TextView) view.findViewById(R.id.item_buletooth_text2);
        if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) { // 判断是否已配对
            conn = new buletoothConn(context);
            conn.connect(bluetoothDevice, textView2);
        } else {
            ProgressDialog progressDialog = ProgressDialog.show(context, "", "蓝牙配对中...", true);
            Method createBondMethod;
            try {
                // createBond 通过反射调用
                createBondMethod = BluetoothDevice.class
                        .getMethod("createBond");
                createBondMethod.invoke(bluetoothDevice);
            } catch (Exception e) {
                textView2.setText("未连接");
                progressDialog.dismiss();
                e.printStackTrace();
                return;
            }
            textView2.setText("已配对");
            progressDialog.dismiss();
        }

    }

}
