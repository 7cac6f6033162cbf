/*
 * RecyclerView adapter that shows Bluetooth devices as name-and-address rows from its own list,
 * which add appends to and refreshes. Tapping a row saves that device's name and address in
 * AppPreferences, then hands the device to the listener given through setOnItemClickListener. A
 * row whose name and address both match the saved pair shows the img marker. The listener has to
 * be set before any row is tapped; BTDeviceList sets it right after creating the adapter.
 */
package com.ixrivex.fieldForce.printer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class BTDevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * A copy of the constructor list, so later changes to the caller's list do not show here.
     */
    private final List<BluetoothDevice> mOriginalValues;
    private BTDevicesAdapter.OnClickListener onClickListener;

    BTDevicesAdapter(Activity activity, ArrayList<BluetoothDevice> list) {
        this.activity = activity;
        mOriginalValues = new ArrayList<>();
        mOriginalValues.addAll(list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(activity).inflate(R.layout.print_device_list_item, viewGroup, false);
        return new SettingsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        BluetoothDevice device = mOriginalValues.get(i);
        ((SettingsViewHolder) viewHolder).populate(device);
    }

    public void setOnItemClickListener(BTDevicesAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows.
        if (mOriginalValues == null || mOriginalValues.size() == 0)
            return 0;
        else
            return mOriginalValues.size();
    }

    public void add(BluetoothDevice object) {
        // Appends at the end and redraws all rows, so rows appear in the order devices are added.
        mOriginalValues.add(object);
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void onItemSelected(BluetoothDevice device);
    }

    private class SettingsViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtText;
        private final ImageView img;

        private SettingsViewHolder(View v) {
            super(v);
            txtText = v.findViewById(R.id.txtText);
            img = v.findViewById(R.id.img);
        }

        @SuppressLint("SetTextI18n")
        private void populate(BluetoothDevice bluetoothDevice) {
            if (bluetoothDevice != null) {
                // The device is kept as the view's tag so that a click reads the device bound most
                // recently, since holders are reused for other rows.
                txtText.setTag(bluetoothDevice);
                txtText.setText(bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress());
                txtText.setTypeface(AppHelper.getTypefaceMedium(activity));
                txtText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BluetoothDevice device = (BluetoothDevice) txtText.getTag();
                        // Preferences are written before the listener runs, so the device is the
                        // one marked the next time rows are bound.
                        AppPreferences.getInstance(activity).setDeviceName(device.getName());
                        AppPreferences.getInstance(activity).setDeviceAddress(device.getAddress());
                        onClickListener.onItemSelected(device);
                    }
                });
                try {
                    // A reused holder may still show the marker from an earlier device, so it is
                    // hidden before the check.
                    img.setVisibility(View.INVISIBLE);
                    // The marker needs both name and address to match the saved pair; a device
                    // with a null name is never marked.
                    if (AppPreferences.getInstance(activity).getDeviceName() != null && AppPreferences.getInstance(activity).getDeviceAddress() != null && bluetoothDevice.getName() != null && bluetoothDevice.getAddress() != null && bluetoothDevice.getName().equals(AppPreferences.getInstance(activity).getDeviceName()) && bluetoothDevice.getAddress().equals(AppPreferences.getInstance(activity).getDeviceAddress())) {
                        img.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    img.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
