/*
 * Shows a list of barcode strings as rows, each with a label and a remove button. Binding stores
 * the barcode in the label's tag, and a tap on the button reads it back and passes it to a
 * listener. That listener sits in a static field, so every adapter instance shares whichever
 * listener was set most recently, and it must be set before any tap.
 */
package com.ixrivex.fieldForce.adapters.audit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.List;

public class BarcodesAuditAdapter extends RecyclerView.Adapter<BarcodesAuditAdapter.ViewHolder> {

    private final Activity activity;
    private final List<String> myDataSet;

    public BarcodesAuditAdapter(Activity activity, List<String> myDataSet) {
        this.activity = activity;
        this.myDataSet = myDataSet;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(activity).inflate(R.layout.barcodes_audit_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BarcodesAuditAdapter.ViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {
        final String barcode = myDataSet.get(position);
        // The tag holds the row's barcode, so the tap handler reports the value currently shown in
        // the label.
        holder.lblBarcode.setTag(barcode);
        holder.lblBarcode.setText(barcode);
        holder.image_x_button.setOnClickListener(view -> {
            String myTag = (String) holder.lblBarcode.getTag();
            onClickListener.onDeleteButtonClick(myTag);
        });
    }

    @Override
    public int getItemCount() {
        return myDataSet.size();
    }

    /**
     * Because this field is static, setting it through any instance replaces it for all instances.
     * It stays null until setOnItemClickListener is called.
     */
    private static OnClickListener onClickListener;

    public interface OnClickListener {
        void onDeleteButtonClick(String barcode);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView lblBarcode;
        private final ImageButton image_x_button;

        public ViewHolder(View itemView) {
            super(itemView);
            lblBarcode = itemView.findViewById(R.id.lblBarcode);
            lblBarcode.setTypeface(AppHelper.getTypefaceMedium(activity));
            image_x_button = itemView.findViewById(R.id.image_x_button);
        }
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        BarcodesAuditAdapter.onClickListener = onClickListener;
    }

}
