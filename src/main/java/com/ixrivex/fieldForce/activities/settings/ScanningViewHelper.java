/*
 * Shows a bottom sheet listing every ScanningMethods constant with the stored method highlighted,
 * and saves the one the user taps to AppPreferences. The adapter reports a change through
 * OnDismissListener; the sheet then closes and forwards the event to the caller's
 * OnDismissScanningBottomSheetDialog so the caller can refresh what it shows. Tapping the current
 * method neither saves nor closes the sheet.
 */
package com.ixrivex.fieldForce.activities.settings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.scanning.ScanningMethods;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.Arrays;
import java.util.List;

public class ScanningViewHelper {

    /**
     * The caller's callback, run after a new method is saved and the sheet is dismissed; it is
     * only called from a row click, so it may be set after the sheet is shown.
     */
    public OnDismissScanningBottomSheetDialog onDismissScanningBottomSheetDialog;

    public void setOnItemClickListener(OnDismissScanningBottomSheetDialog onDismissScanningBottomSheetDialog) {
        this.onDismissScanningBottomSheetDialog = onDismissScanningBottomSheetDialog;
    }

    public void showScanningBottomSheetDialog(Activity activity) {

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.AppBottomSheetDialogTheme);
        View view = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
        bottomSheetDialog.setContentView(view);
        ((TextView) view.findViewById(R.id.lblTitlePopup)).setTypeface(AppHelper.getTypefaceMedium(activity));
        ((TextView) view.findViewById(R.id.lblTitlePopup)).setText(activity.getResources().getString(R.string.ChangeScanningLibrary));

        // Every enum constant becomes one row, in declaration order.
        List<ScanningMethods> scanningMethodsList = Arrays.asList(ScanningMethods.values());

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // This bridge closes the sheet first and then notifies the caller, so the caller reacts to
        // the change that has already been saved.
        ScanningItemAdapter adapter = new ScanningItemAdapter(activity, scanningMethodsList, new OnDismissListener() {
            @Override
            public void onDismiss() {
                bottomSheetDialog.dismiss();
                onDismissScanningBottomSheetDialog.onItemClick();
            }
        });

        recyclerView.setAdapter(adapter);
        bottomSheetDialog.show();
    }

    private static class ScanningItemAdapter extends RecyclerView.Adapter<ScanningItemAdapter.ViewHolder> {
        private final Activity activity;
        private final List<ScanningMethods> itemList;
        private final OnDismissListener dismissListener;
        /**
         * The index of the stored method, or -1 when the stored name matches no constant's
         * getName, in which case no row is highlighted.
         */
        private int selectedItem = -1;

        public ScanningItemAdapter(Activity activity, List<ScanningMethods> itemList, OnDismissListener dismissListener) {
            this.activity = activity;
            this.itemList = itemList;
            this.dismissListener = dismissListener;

            // The stored value is the name string written by the click handler below, so the match
            // here compares getName values exactly, with case significant.
            String currentScanningMethod = AppPreferences.getInstance(activity).getScanningMethod();

            for (int i = 0; i < itemList.size(); i++) {

                if (itemList.get(i).getName().equals(currentScanningMethod)) {
                    selectedItem = i;
                    break;
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.itemView.setSelected(selectedItem == position);
            holder.textView.setText(itemList.get(position).getName());

            if (selectedItem == position) {
                holder.textView.setTypeface(AppHelper.getTypefaceBold(activity));
                holder.textView.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                holder.textView.setTextSize(18);

            } else {
                holder.textView.setTypeface(AppHelper.getTypefaceMedium(activity));
                holder.textView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                holder.textView.setTextSize(15);
            }
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);
                itemView.setOnClickListener(view -> {

                    int previousItem = selectedItem;
                    // The position is read at click time so it is correct even if rows were
                    // rebound.
                    selectedItem = getBindingAdapterPosition();

                    if (previousItem != selectedItem) {
                        // The preference is saved before the listener runs, so the caller reads
                        // the new value when it refreshes.
                        AppPreferences.getInstance(activity).setScanningMethod(itemList.get(selectedItem).getName());

                        // Both rows are rebound: the old one loses its highlight and the new one
                        // gains it.
                        notifyItemChanged(previousItem);
                        notifyItemChanged(selectedItem);

                        // The sheet closes only when the method actually changed.
                        dismissListener.onDismiss();
                    }
                });
            }
        }
    }

    /**
     * Internal signal from the adapter to showScanningBottomSheetDialog that a selection was
     * saved.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Caller-facing callback fired after a new scanning method is saved and the sheet has closed.
     */
    public interface OnDismissScanningBottomSheetDialog {
        void onItemClick();
    }
}
