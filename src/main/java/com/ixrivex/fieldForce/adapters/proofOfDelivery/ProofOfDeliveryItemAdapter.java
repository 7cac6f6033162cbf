/*
 * Shows delivery items in a RecyclerView, each with child rows where the user edits expected and
 * delivered quantities, picks a unit of measure, adds images and deletes rows or whole items.
 * Binding builds every child row from the item's child beans and tags the beans onto views, so
 * each listener reads the bean it edits from a tag rather than from a captured position. All child
 * rows of one item share one unit popup, and the item's selected unit id list is kept in step with
 * the units chosen in its rows. Every edit writes straight into the beans and is reported to the
 * host through OnClickListener. filter rebuilds the displayed list from the full list, and
 * deletions remove from both lists.
 */
package com.ixrivex.fieldForce.adapters.proofOfDelivery;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.adapters.spinner.uom.UOMSpinnerDialog;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryChildItemBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unchecked")

public class ProofOfDeliveryItemAdapter extends RecyclerView.Adapter<ProofOfDeliveryItemAdapter.ViewHolder> {

    /**
     * Full set of items; filter always rebuilds the displayed list from this one, so item deletion
     * also removes from here.
     */
    private final List<DeliveryItemBean> mOriginalValues;
    /**
     * Items currently shown; adapter positions index into this list.
     */
    private final List<DeliveryItemBean> mDisplayedValues;

    /**
     * When false, the delivered quantity field of every row is locked at "0".
     */
    private final boolean ifDelivered;
    /**
     * When true, item delete, add row and row delete are hidden, and the expected quantity field
     * and unit picker are disabled.
     */
    private final boolean ifRequestSource;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * Called without null checks from click handlers, text watchers and item deletion, and even
     * during binding when a delivered quantity is forced to "0", so it must be set before the list
     * is first bound.
     */
    private OnClickListener onClickListener;

    /**
     * Holds the title, the item delete button, the add row area and the container that initRow
     * fills with child rows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtTitle;
        private final ImageButton deleteButton;
        private final RelativeLayout relativeAdd;
        private final LinearLayout childLinear;

        ViewHolder(View view){

            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
            deleteButton = view.findViewById(R.id.image_x_button);
            relativeAdd = view.findViewById(R.id.relativeAdd);
            childLinear = view.findViewById(R.id.childLinear);

        }

    }

    /**
     * The given list is copied into two new lists, so later changes to the caller's list are not
     * seen; the child beans inside the items are shared.
     */
    public ProofOfDeliveryItemAdapter(Activity activity, boolean isDefaultLanguage,boolean ifRequestSource,boolean ifDelivered, List<DeliveryItemBean> deliveryItemBeans) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.ifRequestSource = ifRequestSource;
        this.ifDelivered = ifDelivered;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(deliveryItemBeans);
        mDisplayedValues.addAll(deliveryItemBeans);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.proof_of_delivery_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {

        final DeliveryItemBean item = mDisplayedValues.get(i);
        if (item != null) {
            // Listeners read the item from this tag, so they act on whatever item the recycled
            // holder is bound to now.
            holder.txtTitle.setTag(item);
            holder.txtTitle.setText(item.getDisplayName(isDefaultLanguage));

            // A new popup per bind, shared by every child row of this item; its adapter filter is
            // re-applied with the item's selected unit ids after every unit change in those rows.
            final UOMSpinnerDialog uomSpinnerDialog = new UOMSpinnerDialog();

            if (item.getUnitOfMeasures() != null && item.getUnitOfMeasures().size() > 0){
                uomSpinnerDialog.initiateProductPopUp(activity,isDefaultLanguage, item.getUnitOfMeasures());
                uomSpinnerDialog.getAdapter().filter(item.getUnitIdSelected());
            }
            // Holders are recycled, so rows from the previously bound item must be removed before
            // this item's rows are added.
            holder.childLinear.removeAllViews();
            if (item.getDeliveryChildItemBeans() != null && item.getDeliveryChildItemBeans().size() > 0){
                for (DeliveryChildItemBean deliveryChildItemBean: item.getDeliveryChildItemBeans()) {
                    initRow(holder,uomSpinnerDialog,item,deliveryChildItemBean);
                }
            }
            // Visibility is reset first because a recycled holder may still have it hidden from
            // another item.
            holder.deleteButton.setVisibility(View.VISIBLE);
            if (ifRequestSource){
                holder.deleteButton.setVisibility(View.GONE);
            }
            holder.deleteButton.setOnClickListener(view -> {
                try {
                    confirmationDeleteItem(holder, (DeliveryItemBean) holder.txtTitle.getTag());
                }catch (Exception e){
                    Log.d("Exception", "Exception");
                }
            });

            // Adding rows needs a unit list, since the number of rows is capped by the number of
            // units (see updateAddBtn).
            if (ifRequestSource || item.getUnitOfMeasures() == null || item.getUnitOfMeasures().size() <= 0){
                holder.relativeAdd.setVisibility(View.GONE);
            }
            else {
                updateAddBtn(holder, item);
                holder.relativeAdd.setOnClickListener(view -> {
                    try {
                        DeliveryItemBean currentItem = (DeliveryItemBean) holder.txtTitle.getTag();
                        if (currentItem.getDeliveryChildItemBeans() == null){
                            currentItem.setDeliveryChildItemBeans(new ArrayList<>());
                        }
                        // Builds the child id from the item id, the current time in milliseconds
                        // and the current row count, e.g. item 42 with two rows gives
                        // "42-<millis>-2".
                        final String child_AutoId = currentItem.getId() + "-" + DateTimeHelper.getCurrentDateInMillis() + "-" + currentItem.getDeliveryChildItemBeans().size();

                        DeliveryChildItemBean deliveryChildItemBean = DeliveryChildItemBean.setNewDeliveryBean(currentItem.getId(),child_AutoId);

                        currentItem.getDeliveryChildItemBeans().add(deliveryChildItemBean);
                        updateAddBtn(holder,currentItem);
                        // The new row is appended straight to the holder's container without
                        // notifying the adapter.
                        initRow(holder,uomSpinnerDialog,currentItem,deliveryChildItemBean);
                    }catch (Exception e){
                        Log.d("Exception", "Exception");
                    }
                });
            }

        }}

    /**
     * Shows the add area while the item has fewer child rows than units, e.g. 3 units and 2 rows
     * keeps it visible, 3 rows hides it. With rows present the unit list is read without a null
     * check; callers reach this only when the item has units.
     */
    public void updateAddBtn(ViewHolder holder, DeliveryItemBean currentItem){

        if (currentItem.getDeliveryChildItemBeans() == null || currentItem.getDeliveryChildItemBeans().size() <= 0){
            holder.relativeAdd.setVisibility(View.VISIBLE);
        }
        else if (currentItem.getDeliveryChildItemBeans().size() < currentItem.getUnitOfMeasures().size()){
            holder.relativeAdd.setVisibility(View.VISIBLE);
        }
        else {
            holder.relativeAdd.setVisibility(View.GONE);
        }

    }

    /**
     * Asks before deleting the whole item; onRightButtonClicked deletes,
     * onRightCenterButtonClicked only dismisses and the other callbacks do nothing.
     */
    private void confirmationDeleteItem(ViewHolder holder, DeliveryItemBean item) {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete) + " " + item.getDisplayName(isDefaultLanguage) + " ?", null, null, null, R.string.no,
                R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        deleteImagesOfDelivery(item);
                        // Displayed list is removed by position and the full list by item, so both
                        // stay in step even while a filter is active.
                        mDisplayedValues.remove(holder.getBindingAdapterPosition());
                        mOriginalValues.remove(item);
                        notifyItemRemoved(holder.getBindingAdapterPosition());
                        // The host is told only after the image files and list entries are gone.
                        onClickListener.onDeleteButtonClick(item);
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }
                }, false);
    }

    /**
     * Deletes the image files of every child row; any exception is logged and swallowed so the
     * item deletion still goes on.
     */
    private void deleteImagesOfDelivery(DeliveryItemBean item) {

        try {
            if (item.getDeliveryChildItemBeans() != null && item.getDeliveryChildItemBeans().size() > 0) {
                for (DeliveryChildItemBean childItem : item.getDeliveryChildItemBeans()) {
                    FilesHelper.delete_files(childItem.getImageMap());
                }
            }

        }catch (Exception e){
            Log.d("Exception", "Exception : " + e);
        }
    }

    /**
     * Inflates one child row, fills it from the child bean, wires its fields and buttons to update
     * the beans and the host, then appends it to the holder's container.
     */
    private void initRow(ViewHolder holder, UOMSpinnerDialog uomSpinnerDialog, DeliveryItemBean item,DeliveryChildItemBean childItem) {
        // Inflated without a parent, so the layout_ attributes on the row layout's root are not
        // applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.proof_of_delivery_list_child_item, null);

        LinearLayout linearItem = view.findViewById(R.id.linearItem);
        // The item and child beans are tagged here so every listener of this row reads them back
        // from these views.
        linearItem.setTag(item);

        LinearLayout itemLinear = view.findViewById(R.id.itemLinear);
        itemLinear.setTag(childItem);

        LinearLayout linearExpiryDate = view.findViewById(R.id.linearExpiryDate);
        // Expiry is hidden unless the child has an expiry date.
        linearExpiryDate.setVisibility(View.GONE);

        TextView lblExpiryDate = view.findViewById(R.id.lblExpiryDate);
        lblExpiryDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblExpiryDate.setText(String.format("%s : ", activity.getResources().getString(R.string.ExpiryDate)));

        TextView txtExpiryDate = view.findViewById(R.id.txtExpiryDate);
        txtExpiryDate.setTypeface(AppHelper.getTypefaceMedium(activity));

        if (childItem.getExpiryDate() != null){
            txtExpiryDate.setText(childItem.getExpiryDate());
            // The raw stored text is shown first and replaced by the display format only when it
            // parses.
            Date date = DateUtils.parseDefault_dd_mmm_yyToDate(childItem.getExpiryDate());
            if (date != null){
                String formatDate = DateUtils.getDisplayedDate(date);
                if (formatDate != null){
                    txtExpiryDate.setText(formatDate);
                }
            }
            linearExpiryDate.setVisibility(View.VISIBLE);
        }

        TextView btnDeleteRow = view.findViewById(R.id.btnDeleteRow);
        btnDeleteRow.setTypeface(AppHelper.getTypefaceMedium(activity));
        btnDeleteRow.setVisibility(View.GONE);
        // Row delete appears only when editing is allowed and the item has units.
        if (!ifRequestSource && item.getUnitOfMeasures() != null && item.getUnitOfMeasures().size() > 0) {
            btnDeleteRow.setVisibility(View.VISIBLE);
        }

        TextView lblO_Qty = view.findViewById(R.id.lblO_Qty);
        lblO_Qty.setTypeface(AppHelper.getTypefaceMedium(activity));

        EditText txtE_Qty = view.findViewById(R.id.txtE_Qty);
        txtE_Qty.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtE_Qty.setEnabled(true);
        if (ifRequestSource){
            txtE_Qty.setEnabled(false);
        }

        TextView lblD_Qty = view.findViewById(R.id.lblD_Qty);
        lblD_Qty.setTypeface(AppHelper.getTypefaceMedium(activity));

        EditText txtD_Qty = view.findViewById(R.id.txtD_Qty);
        txtD_Qty.setTypeface(AppHelper.getTypefaceMedium(activity));

        LinearLayout lblQtyUOM = view.findViewById(R.id.lblQtyUOM);
        RelativeLayout uomRelative = lblQtyUOM.findViewById(R.id.uomRelative);

        TextView uomSpinner = lblQtyUOM.findViewById(R.id.uomSpinner);
        uomSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        uomSpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_g_border_g));
        uomSpinner.setText(activity.getResources().getString(R.string.select_unit));

        ImageView uomClear = lblQtyUOM.findViewById(R.id.uomClear);

        Button btnAddImages = view.findViewById(R.id.btnAddImages);
        btnAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));

        List<UnitOfMeasureObj> uom_List = item.getUnitOfMeasures();

        if (uom_List != null && uom_List.size() > 0){
            // hasUOM on the child records whether its item offers units.
            childItem.setHasUOM(true);
            uomRelative.setVisibility(View.VISIBLE);
            uomClear.setVisibility(View.GONE);


            // A stored unit id that is not among the item's units is reset to null, so the row
            // shows the "select unit" text; the item's selected unit list is not changed here.
            if (childItem.getUnitId() != null){
                boolean found = false;
                for (int x = 0; x < item.getUnitOfMeasures().size(); x++){
                    if (childItem.getUnitId().equals(item.getUnitOfMeasures().get(x).getUnitId())){
                        found = true;
                        uomSpinner.setText(item.getUnitOfMeasures().get(x).getDisplayUnitName(isDefaultLanguage));
                        uomSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                        uomClear.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                if (!found){
                    childItem.setUnitId(null);
                }
            }

            uomSpinner.setOnClickListener(view1 -> {

                DeliveryItemBean currentItem = (DeliveryItemBean) linearItem.getTag();
                DeliveryChildItemBean deliveryChildItemBean = (DeliveryChildItemBean) itemLinear.getTag();

                // The popup opens only while fewer units are selected than exist, e.g. with 3
                // units all taken, tapping does nothing, even to change this row's own unit.
                if (currentItem.getUnitIdSelected() == null || (currentItem.getUnitIdSelected().size() < currentItem.getUnitOfMeasures().size())){

                    uomSpinnerDialog.showPopUp();

                    // The listener is set on each open, so the shared popup reports to the row
                    // that opened it.
                    uomSpinnerDialog.setOnItemClickListener(item1 -> {
                        if (item1 != null && item1.getUnitId() != null){
                            // Picking the row's current unit returns early and leaves the popup
                            // open.
                            if (deliveryChildItemBean.getUnitId() != null && item1.getUnitId().equals(deliveryChildItemBean.getUnitId())){
                                return;
                            }
                            if (currentItem.getUnitIdSelected() == null){
                                currentItem.setUnitIdSelected(new ArrayList<>());
                            }
                            // Swaps this row's old unit id (a no-op when null) for the new one, so
                            // the selected list keeps one entry per row.
                            currentItem.getUnitIdSelected().remove(deliveryChildItemBean.getUnitId());
                            currentItem.getUnitIdSelected().add(item1.getUnitId());
                            deliveryChildItemBean.setUnitId(item1.getUnitId());
                            uomSpinner.setText(item1.getDisplayUnitName(isDefaultLanguage));
                            uomSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                            uomClear.setVisibility(View.VISIBLE);
                            uomSpinnerDialog.closePopUp();
                            uomSpinnerDialog.getAdapter().filter(currentItem.getUnitIdSelected());
                            onClickListener.updateUnitId(currentItem,deliveryChildItemBean);
                        }
                    });
                }
            });

            // Clearing removes the row's unit from the item's selected list and re-filters the
            // popup, so the unit can be picked again by any row.
            uomClear.setOnClickListener(view1 -> {
                DeliveryItemBean currentItem = (DeliveryItemBean) linearItem.getTag();
                DeliveryChildItemBean deliveryChildItemBean = (DeliveryChildItemBean) itemLinear.getTag();
                if (currentItem.getUnitIdSelected() == null){
                    currentItem.setUnitIdSelected(new ArrayList<>());
                }
                currentItem.getUnitIdSelected().remove(deliveryChildItemBean.getUnitId());
                uomSpinnerDialog.getAdapter().filter(currentItem.getUnitIdSelected());
                deliveryChildItemBean.setUnitId(null);
                uomSpinner.setText(activity.getResources().getString(R.string.select_unit));
                uomSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                uomClear.setVisibility(View.GONE);
                onClickListener.updateUnitId(currentItem,deliveryChildItemBean);
            });

            uomSpinner.setEnabled(true);
            // In request source mode the picker is locked and the clear icon hidden, even if a
            // unit is set.
            if (ifRequestSource){
                uomSpinner.setEnabled(false);
                uomSpinner.setBackground(ContextCompat.getDrawable(activity,R.drawable.edit_text_background_lg));
                uomClear.setVisibility(View.GONE);
            }

        }else {
            childItem.setHasUOM(false);
            uomRelative.setVisibility(View.GONE);
        }
        String label_Add_Images = activity.getResources().getString(R.string.addImages);
        // A count is appended when the row has image references, e.g. 3 images gives the label
        // plus " (3)".
        if (childItem.getImageRef() != null && childItem.getImageRef().size() > 0 && childItem.getImageRef().size() > 0){
            label_Add_Images = label_Add_Images + " (" + childItem.getImageRef().size() + ")";
        }

        btnAddImages.setText(label_Add_Images);
        btnAddImages.setOnClickListener(view12 -> {
            final DeliveryChildItemBean deliveryChildItemBean = (DeliveryChildItemBean) itemLinear.getTag();
            // Passes the holder's current position and the child bean tagged on this row.
            onClickListener.onImgButtonClick(holder.getBindingAdapterPosition(), deliveryChildItemBean);
        });

        if (childItem.getExpectedQuantity() != null) {
            // Formatted with three decimals, then cut by getFirstFiveCharacters to fit the field.
            String strExpectedQuantity = CurrencyHelper.setDecimalFormatWithoutComma(childItem.getExpectedQuantity(), 3);
            strExpectedQuantity = getFirstFiveCharacters(strExpectedQuantity);
            txtE_Qty.setText(strExpectedQuantity);
        }else
        {
            txtE_Qty.setText("");
        }

        // Added after the initial setText, so filling the field during binding does not fire it;
        // each later edit writes the parsed value to the bean and recomputes the return quantity.
        txtE_Qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                final DeliveryItemBean currentItem = (DeliveryItemBean) linearItem.getTag();
                final DeliveryChildItemBean deliveryChildItemBean = (DeliveryChildItemBean) itemLinear.getTag();
                String enteredValue = editable.toString().trim();
                final BigDecimal currentValue = BigDecimalHelper.GetNumber(enteredValue);
                // Stores the parsed text as the expected quantity before the return quantity is
                // derived from it.
                deliveryChildItemBean.setExpectedQuantity(currentValue);
                updateReturnQty(currentItem, deliveryChildItemBean);
            }
        });

        if (childItem.getQuantity() != null) {
            String strDeliveryQuantity = CurrencyHelper.setDecimalFormatWithoutComma(childItem.getQuantity(), 3);
            strDeliveryQuantity = getFirstFiveCharacters(strDeliveryQuantity);
            txtD_Qty.setText(strDeliveryQuantity);
        }else
        {
            txtD_Qty.setText("");
        }

        txtD_Qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                final DeliveryItemBean currentItem = (DeliveryItemBean) linearItem.getTag();
                final DeliveryChildItemBean deliveryChildItemBean = (DeliveryChildItemBean) itemLinear.getTag();
                String enteredValue = editable.toString().trim();
                final BigDecimal currentValue = BigDecimalHelper.GetNumber(enteredValue);
                // Stores the parsed text as the delivered quantity before the return quantity is
                // derived from it.
                deliveryChildItemBean.setQuantity(currentValue);
                updateReturnQty(currentItem, deliveryChildItemBean);
            }
        });
        if (ifDelivered){
            txtD_Qty.setEnabled(true);
        }
        else {
            // Not delivered: the delivered quantity is forced to zero and locked
            if (childItem.getQuantity() == null || childItem.getQuantity().compareTo(BigDecimal.ZERO) != 0){
                // This setText runs after the watcher above is attached, so it writes the parsed
                // "0" into the child's quantity and calls the listener during binding.
                txtD_Qty.setText("0");
            }
            txtD_Qty.setEnabled(false);
        }

        btnDeleteRow.setOnClickListener(view13 -> {
            try{
                final DeliveryItemBean currentItem = (DeliveryItemBean) linearItem.getTag();

                // Deleting the only remaining row turns into deleting the whole item, behind the
                // same confirmation.
                if (currentItem.getDeliveryChildItemBeans().size() == 1){
                    confirmationDeleteItem(holder, currentItem);
                }else {
                    final DeliveryChildItemBean deliveryChildItemBean = (DeliveryChildItemBean) itemLinear.getTag();
                    FilesHelper.delete_files(deliveryChildItemBean.getImageMap());

                    if (currentItem.getUnitIdSelected() == null){
                        currentItem.setUnitIdSelected(new ArrayList<>());
                    }
                    // Frees the row's unit so the popup can offer it again after the filter below.
                    currentItem.getUnitIdSelected().remove(deliveryChildItemBean.getUnitId());
                    currentItem.getDeliveryChildItemBeans().remove(deliveryChildItemBean);
                    uomSpinnerDialog.getAdapter().filter(currentItem.getUnitIdSelected());
                    // Empties the row's inner content; the row view itself stays in the holder's
                    // container until the item is rebound.
                    linearItem.removeAllViews();
                    updateAddBtn(holder, currentItem);
                    onClickListener.onDeleteChildButtonClick(deliveryChildItemBean);
                }
            }catch (Exception e){
                Log.d("Exception","Exception");
            }
        });
        holder.childLinear.addView(view);
    }

    /**
     * Return quantity is expected minus delivered, never below zero. A null expected counts as 0
     * and a null delivered counts as the expected, giving 0. Example: expected 10 and delivered 7
     * gives 3; delivered 12 gives -2, stored as 0.
     */
    private void updateReturnQty(DeliveryItemBean currentItem, DeliveryChildItemBean deliveryChildItemBean) {
        BigDecimal expectedQty = deliveryChildItemBean.getExpectedQuantity();
        if (expectedQty == null){
            expectedQty = BigDecimal.ZERO;
        }
        BigDecimal deliveredQty = deliveryChildItemBean.getQuantity();
        if (deliveredQty == null){
            deliveredQty = expectedQty;
        }
        BigDecimal returnValue = expectedQty.subtract(deliveredQty);
        if (returnValue.compareTo(BigDecimal.ZERO) > 0){
            deliveryChildItemBean.setReturnQuantity(returnValue);
        }
        else {
            returnValue = BigDecimal.ZERO;
            deliveryChildItemBean.setReturnQuantity(returnValue);
        }
        onClickListener.updateReturnQty(currentItem, deliveryChildItemBean);
    }

    /**
     * Keeps the first five characters and drops a trailing dot, e.g. "12.500" becomes "12.50" and
     * "1234.500" becomes "1234."; with the dot dropped that is "1234". Strings shorter than five
     * and null pass through unchanged.
     */
    public static String getFirstFiveCharacters(String input) {
        if (input != null && input.length() >= 5) {
            input = input.substring(0, 5);
            if (input.endsWith(".")) {
                input = input.substring(0, input.length() - 1);
            }
        }
        return input;
    }

    @Override
    public int getItemCount() {
        // Zero for a null or empty list, otherwise the displayed count.
        return (mDisplayedValues == null || mDisplayedValues.size() == 0) ? 0 : mDisplayedValues.size();
    }

    /**
     * Returns the index of the first displayed item with a matching id, or 0 when none matches,
     * which cannot be told apart from a match at the first position. Item ids are read without a
     * null check.
     */
    public int getItemPosition(Long id) {
        if (mDisplayedValues != null) {
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                DeliveryItemBean deliveryItemBean = mDisplayedValues.get(i);
                if (deliveryItemBean != null) {
                    if (deliveryItemBean.getId().equals(id)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across filtering or deletion.
        return position;
    }

    /**
     * Host callbacks for deletions, image requests, unit changes and return quantity changes; the
     * adapter has already updated the beans before calling them.
     */
    public interface OnClickListener {
        void onDeleteButtonClick(DeliveryItemBean deliveryItemBean);
        void onImgButtonClick(int position, DeliveryChildItemBean deliveryChildItemBean);
        void onDeleteChildButtonClick(DeliveryChildItemBean deliveryChildItemBean);
        void updateUnitId(DeliveryItemBean deliveryItemBean, DeliveryChildItemBean deliveryChildItemBean);
        void updateReturnQty(DeliveryItemBean deliveryItemBean, DeliveryChildItemBean deliveryChildItemBean);
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Empty text restores every item; otherwise items are kept when ToolbarActivity.addProduct
     * matches them. newText must not be null. The full rebind rebuilds every child row from the
     * beans.
     */
    public void filter(String newText) {
        mDisplayedValues.clear();
        if (newText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (DeliveryItemBean item : mOriginalValues) {
                if (ToolbarActivity.addProduct(newText, item)) {
                    mDisplayedValues.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
