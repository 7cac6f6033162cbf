/*
 * Shows delivery rows in a RecyclerView and forwards row, edit and delete taps to a listener set
 * from outside. The constructor copies the given deliveries into two lists: an original list that
 * `filter` searches, and a displayed list that binding, counts, lookups and deletion use. Each
 * bind sets the signature icon from the delivery's own flag, or else from a return found in a map
 * keyed by delivery id. `setOnItemClickListener` must be called before any tap, because the click
 * handlers call the listener without a null check.
 */
package com.ixrivex.fieldForce.adapters.proofOfDelivery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.enums.DeliverySource;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.SingleClickListener;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class ProofOfDeliveryAdapter extends RecyclerView.Adapter<ProofOfDeliveryAdapter.DataObjectHolder> {

    private final List<DeliveryBean> mDisplayedValues;
    private final Activity activity;
    private List<DeliveryBean> mOriginalValues;
    private OnClickListener onClickListener;
    private final LinkedHashMap<Long, ReturnBean> visitReturnBeanMap;

    /**
     * Both lists are new copies, so later changes to the caller's list do not reach the adapter.
     * The return map is kept by reference, and a null `mDisplay` throws in `addAll`.
     */
    public ProofOfDeliveryAdapter(Activity activity, List<DeliveryBean> mDisplay, LinkedHashMap<Long, ReturnBean> _return){
        super();
        this.activity = activity;
        this.visitReturnBeanMap = _return;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(mDisplay);
        mDisplayedValues.addAll(mDisplay);
    }

    @NonNull
    @Override
    public DataObjectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_proof_of_delivery_row, parent, false);
        return new DataObjectHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final DataObjectHolder holder, int position) {
        final DeliveryBean deliveryBean = mDisplayedValues.get(position);
        if(deliveryBean != null){
            // The bean is stored on the row view so each click handler reads the bean bound at tap
            // time, not one captured when the listener was made.
            holder.linearBody.setTag(deliveryBean);
            // Holders are recycled, so the icon is hidden first; otherwise a row could keep a
            // signature icon left over from an earlier delivery.
            holder.imgSignature.setVisibility(View.GONE);
            if (deliveryBean.isHasMissingRequiredSignatures()){
                holder.imgSignature.setVisibility(View.VISIBLE);
            }else {
                // The return is looked up by the delivery id and only when the delivery itself has
                // no missing signatures. One flagged source is enough to show the icon.
                if (visitReturnBeanMap != null && visitReturnBeanMap.size() > 0 && visitReturnBeanMap.get(deliveryBean.getDeliveryId()) != null) {
                    ReturnBean returnBean = visitReturnBeanMap.get(deliveryBean.getDeliveryId());
                    if (returnBean != null) {
                        if (returnBean.isHasMissingRequiredSignatures()) {
                            holder.imgSignature.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // `getDeliverySourceId()` must not be null here, since `equals` is called on it
            // directly.
            if (deliveryBean.getDeliverySourceId().equals(DeliverySource.REQUESTS.getId())){
                holder.imgRequestDelivery.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the icon's space in the row, so the layout does
                // not shift between request and non-request rows.
                holder.imgRequestDelivery.setVisibility(View.INVISIBLE);
            }

            // Determine delivery finished or not
            if (deliveryBean.isHasFinished()){
                holder.imgDelivery.setVisibility(View.VISIBLE);
            } else {
                holder.imgDelivery.setVisibility(View.INVISIBLE);
            }

            if (deliveryBean.getNumber() != null){
                holder.lblNbr.setText(deliveryBean.getNumber().trim());
            }else if (deliveryBean.getDeliveryId() != null){
                // With no number, the delivery id is read as epoch milliseconds and shown as a
                // date. If both are null, the label keeps whatever text the recycled view last
                // held.
                Date date = new Date(deliveryBean.getDeliveryId());
                holder.lblNbr.setText(DateUtils.getDisplayedDate(date));
            }

            // Listeners are attached again on every bind. The position passed on is read at tap
            // time, so it follows the row after inserts or removals.
            holder.btnEdit.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View view) {
                    DeliveryBean deliveryBean = (DeliveryBean) holder.linearBody.getTag();
                    onClickListener.onEditClick(holder.getBindingAdapterPosition(), deliveryBean);
                }
            });

            holder.linearBody.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View view) {
                    DeliveryBean deliveryBean = (DeliveryBean) holder.linearBody.getTag();
                    onClickListener.onClick(holder.getBindingAdapterPosition(), deliveryBean);
                }
            });

            holder.deleteButton.setOnClickListener(new SingleClickListener() {
                @Override
                public void performClick(View view) {
                    DeliveryBean deliveryBean = (DeliveryBean) holder.linearBody.getTag();
                    onClickListener.onDeleteButtonClick(holder.getBindingAdapterPosition(), deliveryBean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list and a non-empty list give the same result as `size()`; this check only
        // adds a guard for null.
        if(mDisplayedValues != null && mDisplayedValues.size() != 0){
            return mDisplayedValues.size();
        }else{
            return 0;
        }
    }

    /**
     * Compares each displayed delivery id with the return's id. It returns 0 both for a match at
     * index 0 and when nothing matches, so callers cannot tell these cases apart.
     */
    public int getItemPosition(ReturnBean returnBean){
        if(mDisplayedValues != null && mDisplayedValues.size() != 0){
            for (int i = 0; i<mDisplayedValues.size(); i++){
                if (mDisplayedValues.get(i) != null && mDisplayedValues.get(i).getDeliveryId() != null){
                    if (mDisplayedValues.get(i).getDeliveryId().equals(returnBean.getReturnId())){
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Removes only from the displayed list. A later `filter` rebuilds from `mOriginalValues`,
     * which still holds the item. An out-of-range position throws, and the exception is caught and
     * logged without detail.
     */
    public void deleteItemByPos(int position){
        try {
            mDisplayedValues.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e){
            Log.d("", "");
        }
    }

    /**
     * Stores the reference itself without copying it. It takes effect only at the next `filter`
     * call.
     */
    public void setmOriginalValues(List<DeliveryBean> mOriginalValues) {
        this.mOriginalValues = mOriginalValues;
    }

    /**
     * An empty text restores every original entry. Otherwise an entry is kept when its invoice
     * number, or failing that its number, contains the text ignoring case; for example, "ab" keeps
     * number "XAB12". A null `charText` throws.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void filter(String charText) {
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (DeliveryBean wp : mOriginalValues) {
                if(wp != null){
                    boolean found = false;
                    if(wp.getInvoiceNumber() != null && !found && wp.getInvoiceNumber().toLowerCase().contains(charText.toLowerCase())) {
                        found = true;
                    }
                    if(wp.getNumber() != null && !found && wp.getNumber().toLowerCase().contains(charText.toLowerCase())) {
                        found = true;
                    }
                    if (found){
                        mDisplayedValues.add(wp);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onEditClick(Integer position,DeliveryBean deliveryBean);
        void onClick(Integer position,DeliveryBean deliveryBean);
        void onDeleteButtonClick(Integer position,DeliveryBean deliveryBean);
    }

    /**
     * Ids equal positions, so the same delivery gets a different id when rows above it are
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks each child view up once per holder and sets the label typeface here, so binding only
     * updates content.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        RelativeLayout linearBody;
        TextView lblNbr;
        ImageView imgSignature;
        ImageView imgDelivery;
        ImageView imgRequestDelivery;
        RelativeLayout btnEdit;
        ImageButton deleteButton;
        DataObjectHolder(View itemView) {

            super(itemView);
            linearBody = itemView.findViewById(R.id.linearBody);
            lblNbr = itemView.findViewById(R.id.lblNbr);
            lblNbr.setTypeface(AppHelper.getTypefaceMedium(activity));
            imgSignature = itemView.findViewById(R.id.imgSignature);
            imgDelivery = itemView.findViewById(R.id.imgDelivery);
            imgRequestDelivery = itemView.findViewById(R.id.imgRequestDelivery);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            deleteButton = itemView.findViewById(R.id.image_x_button);
        }
    }
}
