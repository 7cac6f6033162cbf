/*
 * Lets the user pick the Bluetooth device and font size used for printing. It loads the stored
 * BluetoothDeviceDB record through NoSqlManager, fills a three-entry font spinner and sets up an
 * empty device list. It then asks the system to enable Bluetooth; when that request returns,
 * bonded devices are listed and discovery starts, and mBTReceiver appends each device that
 * discovery finds. The static btDevices list mirrors what the adapter shows, so checkDevice can
 * keep each device listed once. Changing the font saves the record at once, and tapping a device
 * stores its address and closes the screen.
 */
package com.ixrivex.fieldForce.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.adapters.printOut.FontsSpinnerAdapter;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.FontObject;
import com.ixrivex.fieldForce.objects.database.BluetoothDeviceDB;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.Set;

public class BTDeviceList extends AppCompatActivity {

    public static final int REQUEST_CONNECT_BT = 8960;
    /**
     * Passed to startActivityForResult and matched again in onActivityResult to recognise the
     * enable-Bluetooth answer.
     */
    private static final int REQUEST_ENABLE_BT = 4096;
    private static BluetoothAdapter mBluetoothAdapter = null;
    private static BluetoothSocket mbtSocket = null;
    /**
     * Devices already shown, searched by checkDevice to avoid duplicates; static, so flushData
     * clears it before a new list is built.
     */
    private static ArrayList<BluetoothDevice> btDevices;
    /**
     * Lets only the first tap on a row save and finish; onListItemClick resets it to false.
     */
    private boolean isClicked;

    private Activity activity;
    private RecyclerView recycler_view;
    private BTDevicesAdapter adapter = null;
    private BluetoothDeviceDB deviceDB;
    private ArrayList<FontObject> arrayList;
    /**
     * Font id 1 to 3 matching the spinner entries; stays 2 when no stored value exists.
     */
    private int fontSizeId = 2;//medium

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop unregisters the receiver, so it has to be registered again when the activity
        // comes back.
        registerReceiver(mBTReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }

    /**
     * Registration happens in onCreate and again in onRestart, so each stop has a matching
     * registration. Should the receiver not be registered, unregisterReceiver throws
     * IllegalArgumentException, which is caught here.
     */
    @Override
    protected void onStop() {
        try {
            unregisterReceiver(mBTReceiver);
        } catch (Exception e) {
            Log.d("BTDeviceList", "BTDeviceList : Exception Caused by: java.lang.IllegalArgumentException: Receiver not registered: com.ixrivex.pos.printer.BTDeviceList : " + e);
        }
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // A null result means no record was saved yet; the new record is only written once the
        // font changes or a device is tapped.
        deviceDB = (BluetoothDeviceDB) NoSqlManager.getObject(this, DatabaseData.BluetoothDevice.getKey());
        if (deviceDB == null) {
            deviceDB = new BluetoothDeviceDB();
            deviceDB.setFontSize(fontSizeId);
        } else {
            // getFontSize can be null, in which case the default id is kept.
            if (deviceDB.getFontSize() != null)
                fontSizeId = deviceDB.getFontSize();
        }
        setContentView(R.layout.print_list);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView txtTitle = toolbar.findViewById(R.id.title);
        txtTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        txtTitle.setText(activity.getResources().getString(R.string.PairedDevice));

        TextView txtFonts = findViewById(R.id.lblFonts);
        txtFonts.setTypeface(AppHelper.getTypefaceLight(activity));
        arrayList = new ArrayList<>();
        FontObject smallFont = new FontObject(1, "Small");
        arrayList.add(smallFont);
        FontObject mediumFont = new FontObject(2, "Medium");
        arrayList.add(mediumFont);
        FontObject largeFont = new FontObject(3, "Large");
        arrayList.add(largeFont);
        Spinner spinnerFonts = findViewById(R.id.spinnerFonts);
        FontsSpinnerAdapter mAdapter = new FontsSpinnerAdapter(activity, arrayList);
        spinnerFonts.setAdapter(mAdapter);
        // Spinner positions start at 0 and font ids at 1, so the default id 2 (Medium) selects
        // position 1.
        spinnerFonts.setSelection(fontSizeId - 1);
        spinnerFonts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fontSizeId = arrayList.get(position).getFontId();
                // The whole record is rewritten under the same key, so a stored printer address
                // stays alongside the new font size.
                deviceDB.setFontSize(fontSizeId);
                NoSqlManager.putObject(activity, DatabaseData.BluetoothDevice.getKey(), deviceDB.toJSON());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recycler_view = findViewById(R.id.recycler_view);
        initRecycleView();
        // initDevicesList returns 0 on success, -1 when the device has no Bluetooth adapter and -2
        // when the enable request cannot start; any non-zero result or exception closes the
        // screen.
        try {
            int iReturn = initDevicesList();
            if (iReturn != 0)
                finish();
        } catch (Exception e) {
            finish();
        }
        // Registered after the list adapter exists, because onReceive adds found devices to it.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mBTReceiver, filter);
    }

    private void initRecycleView() {
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(activity);
        recycler_view.setLayoutManager(lm);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Clears static state kept from an earlier instance: closes the socket, stops discovery, drops
     * the duplicate list and detaches the adapter. Any Throwable is only logged, so setup carries
     * on.
     */
    private void flushData() {
        try {
            if (mbtSocket != null) {
                mbtSocket.close();
                mbtSocket = null;
            }

            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.cancelDiscovery();
            }

            if (btDevices != null) {
                btDevices.clear();
                btDevices = null;
            }

            if (adapter != null) {
                adapter = null;
                recycler_view.setAdapter(null);
            }
        } catch (Throwable t) {
            Log.d("Throwable", "Throwable");
        }
    }

    private int initDevicesList() {
        // Flushing first keeps devices remembered from an earlier run from being treated as
        // duplicates and skipped.
        flushData();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(getApplicationContext(), "Bluetooth not supported!!", Toast.LENGTH_LONG).show();
            return -1;
        }
        if (mBluetoothAdapter.isDiscovering())
            mBluetoothAdapter.cancelDiscovery();
        // Starts empty; onActivityResult and mBTReceiver fill it.
        adapter = new BTDevicesAdapter(activity, new ArrayList<BluetoothDevice>());
        recycler_view.setAdapter(adapter);
        // Must come after the adapter is created, since the click listener is set on it.
        onListItemClick();
        // The user's answer returns to onActivityResult under REQUEST_ENABLE_BT.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        try {
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } catch (Exception e) {
            Log.d("Exception", " startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT) " + e.getMessage());
            return -2;
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                // Bonded devices are only read when the user accepted, that is, when the result is
                // RESULT_OK.
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                try {
                    if (pairedDevices.size() > 0) {
                        // btDevices is null after flushData, so it is created lazily here and in
                        // the receiver.
                        if (btDevices == null) {
                            btDevices = new ArrayList<>();
                        }
                        for (BluetoothDevice device : pairedDevices) {
                            // Example: if discovery already reported a paired printer, checkDevice
                            // returns true and the bonded entry is skipped, leaving one row.
                            if (!checkDevice(device)) {
                                btDevices.add(device);
                                adapter.add(device);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("Exception", "Exception : " + e.getMessage());
                }
            }
        }
        // Runs whatever the result; each found device arrives later as an ACTION_FOUND broadcast
        // handled by mBTReceiver.
        mBluetoothAdapter.startDiscovery();
    }

    /**
     * Linear scan using BluetoothDevice.equals. btDevices must not be null; both callers create it
     * first.
     */
    private boolean checkDevice(BluetoothDevice device) {
        boolean appear = false;
        for (BluetoothDevice s : btDevices) {
            if (s.equals(device)) {
                appear = true;
                break;
            }
        }
        return appear;
    }

    private void onListItemClick() {
        isClicked = false;
        if (mBluetoothAdapter == null)
            return;
        if (mBluetoothAdapter.isDiscovering())
            mBluetoothAdapter.cancelDiscovery();
        // Saves the chosen address and closes the screen.
        adapter.setOnItemClickListener(new BTDevicesAdapter.OnClickListener() {
            @Override
            public void onItemSelected(BluetoothDevice device) {
                // Keeps repeated taps made before finish takes effect from writing the record
                // again.
                if (!isClicked) {
                    isClicked = true;
                    deviceDB.setAddress(device.getAddress());
                    NoSqlManager.putObject(activity, DatabaseData.BluetoothDevice.getKey(), deviceDB.toJSON());
                    finish();
                }
            }
        });
    }

    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // The found device is carried in the EXTRA_DEVICE extra of the broadcast.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                try {
                    if (btDevices == null) {
                        btDevices = new ArrayList<>();
                    }

                    // Discovery can report the same device more than once, and it may already be
                    // listed as bonded.
                    if (!checkDevice(device)) {
                        btDevices.add(device);
                        adapter.add(device);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.d("Exception", "Exception " + e.getMessage());
                }
            }
        }
    };


}
