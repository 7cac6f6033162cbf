/*
 * Shows suggested sales order items in a RecyclerView, one card per item id, with one inflated
 * child row per child bean holding a unit picker, a quantity field and suggested/expected quantity
 * labels. The beans and the id-to-bean map come from the caller and are changed in place: typing,
 * choosing or clearing units, and deleting rows or items all write straight into them. Two id
 * lists back the view: the full list and the filtered list that positions index into. Each bind
 * builds one UOMSpinnerDialog per item, shared by that item's rows, and refilters its list with
 * the item's set of selected unit ids whenever that set changes.
 */
package com.ixrivex.fieldForce.adapters.suggestedSalesOrder;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.adapters.spinner.uom.UOMSpinnerDialog;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderChildItemBean;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderExpectedQtyBean;
import com.ixrivex.fieldForce.objects.suggestedSalesOrder.SuggestedSalesOrderItemBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SuggestedSalesOrderAdapter extends RecyclerView.Adapter<SuggestedSalesOrderAdapter.ViewHolder> {

    /**
     * Ids of every item, in the map's insertion order at construction; filter rebuilds the
     * displayed list from this one.
     */
    private final List<Long> mOriginalValues;
    /**
     * Ids currently shown; adapter positions index this list, and filter and item deletion change
     * it.
     */
    private final List<Long> mDisplayedValues;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    /**
     * When true, a row's empty requested quantity is prefilled from its suggested quantity, or
     * failing that its matching expected quantity.
     */
    private final boolean requiredToFillAllSuggestedQty;
    /**
     * Expected quantities per item id; rows pick the entry whose unit id matches their own.
     */
    private final Map<Long, List<SuggestedSalesOrderExpectedQtyBean>> suggestedSalesOrderExpectedQtyMap;
    /**
     * Held, not copied, so item deletions here remove entries from the caller's map and bean edits
     * are visible to the caller.
     */
    private final LinkedHashMap<Long, SuggestedSalesOrderItemBean> visitSuggestedSaleOrderMap;

    /**
     * Both id lists start with the key set in LinkedHashMap insertion order, so the first display
     * matches the map's order.
     */
    public SuggestedSalesOrderAdapter(Activity activity,
                                      boolean isDefaultLanguage,
                                      boolean requiredToFillAllSuggestedQty,
                                      Map<Long, List<SuggestedSalesOrderExpectedQtyBean>> suggestedSalesOrderExpectedQtyMap,
                                      LinkedHashMap<Long, SuggestedSalesOrderItemBean> visitSuggestedSaleOrderMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.requiredToFillAllSuggestedQty = requiredToFillAllSuggestedQty;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(visitSuggestedSaleOrderMap.keySet());
        mDisplayedValues.addAll(visitSuggestedSaleOrderMap.keySet());
        this.suggestedSalesOrderExpectedQtyMap = suggestedSalesOrderExpectedQtyMap;
        this.visitSuggestedSaleOrderMap = visitSuggestedSaleOrderMap;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.suggested_sales_order_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position indexes the displayed list; a null id or an id no longer in the map leaves the
        // holder's views as an earlier bind left them.
        Long id = mDisplayedValues.get(position);
        if (id != null) {
            SuggestedSalesOrderItemBean bean = visitSuggestedSaleOrderMap.get(id);
            if (bean != null) {
                // The bean is kept as the title's tag so click listeners read whichever bean the
                // recycled holder is bound to when clicked.
                holder.txtTitle.setTag(bean);
                holder.txtTitle.setText(bean.getDisplayName(isDefaultLanguage));

                // The picker is initialised only when the item has units; the same dialog instance
                // is handed to every child row of this item.
                UOMSpinnerDialog dialog = new UOMSpinnerDialog();
                if (bean.getUnitOfMeasures() != null && bean.getUnitOfMeasures().size() > 0) {
                    dialog.initiateProductPopUp(activity, isDefaultLanguage, bean.getUnitOfMeasures());
                    // Starts the picker's list filtered by the unit ids already chosen in this
                    // item's rows.
                    dialog.getAdapter().filter(bean.getUnitIdSelected());
                }

                // A recycled holder still contains the previous item's rows, so they are cleared
                // before one row per child bean is added.
                holder.childLinear.removeAllViews();
                if (bean.getSuggestedSaleOrderChildItemBeans().size() > 0) {
                    for (SuggestedSalesOrderChildItemBean childBean : bean.getSuggestedSaleOrderChildItemBeans()) {
                        initRow(holder, dialog, bean, childBean);
                    }
                }

                if (bean.isHasAutoGenerateChild()) {
                    holder.deleteButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                }
                holder.deleteButton.setOnClickListener(view -> {
                    try {
                        confirmationDeleteItem(holder, (SuggestedSalesOrderItemBean) holder.txtTitle.getTag());
                    } catch (Exception e) {
                        Log.d("Exception", "Exception");
                    }
                });
                // Adding rows is only offered for items with units; updateAddBtn hides the button
                // once every unit has a row.
                if (bean.getUnitOfMeasures() != null && bean.getUnitOfMeasures().size() > 0) {
                    updateAddBtn(holder, bean);
                    holder.relativeAdd.setOnClickListener(view -> {
                        try {
                            SuggestedSalesOrderItemBean tag = (SuggestedSalesOrderItemBean) holder.txtTitle.getTag();
                            // The new child is appended to the bean before updateAddBtn runs, so
                            // the count it checks already includes the new row.
                            SuggestedSalesOrderChildItemBean newChildBean = SuggestedSalesOrderChildItemBean.setNewSuggestedSalesOrderChildItemBean(tag.getId());
                            tag.getSuggestedSaleOrderChildItemBeans().add(newChildBean);
                            updateAddBtn(holder, tag);
                            initRow(holder, dialog, tag, newChildBean);
                        } catch (Exception e) {
                            Log.d("Exception", "Exception");
                        }
                    });
                } else {
                    holder.relativeAdd.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides the add button when the item has at least one row and no fewer rows than units, since
     * each row takes a distinct unit; with 3 units, 3 rows hide it and 2 rows show it. A null unit
     * list always shows it.
     */
    public void updateAddBtn(@NonNull ViewHolder holder, SuggestedSalesOrderItemBean bean) {
        if (bean.getUnitOfMeasures() != null && bean.getSuggestedSaleOrderChildItemBeans().size() > 0 && bean.getSuggestedSaleOrderChildItemBeans().size() >= bean.getUnitOfMeasures().size()) {
            holder.relativeAdd.setVisibility(View.GONE);
        } else {
            holder.relativeAdd.setVisibility(View.VISIBLE);
        }
    }

    private void confirmationDeleteItem(ViewHolder holder, SuggestedSalesOrderItemBean bean) {
        // The right-centre callback only dismisses; the right-button callback removes the item.
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete) + " " + bean.getDisplayName(isDefaultLanguage) + " ?", null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
            @Override
            public void onLeftButtonClicked(Dialog dialog) {
            }

            @Override
            public void onLeftCenterButtonClicked(Dialog dialog) {
            }

            @Override
            public void onRightCenterButtonClicked(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(Dialog dialog) {
                dialog.dismiss();
                // The item leaves the displayed list by its current binding position, and the full
                // list and shared map by id, so a later filter cannot bring it back.
                mDisplayedValues.remove(holder.getBindingAdapterPosition());
                mOriginalValues.remove(bean.getId());
                visitSuggestedSaleOrderMap.remove(bean.getId());
                // Notifying a single removal lets the RecyclerView animate it instead of rebinding
                // every card.
                notifyItemRemoved(holder.getBindingAdapterPosition());
            }

            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }
        }, false);
    }

    /**
     * Inflates one child row, binds it to childBean and appends it to the holder. Items with units
     * get a picker and a delete-row button; items without units get integer-only input and use the
     * expected quantity only when exactly one is listed.
     */
    private void initRow(@NonNull ViewHolder holder, UOMSpinnerDialog dialog, SuggestedSalesOrderItemBean bean, SuggestedSalesOrderChildItemBean childBean) {
        View view = LayoutInflater.from(activity).inflate(R.layout.suggested_sales_order_list_child_item, null);
        LinearLayout linearItem = view.findViewById(R.id.linearItem);
        // Item and child beans are stored as tags so listeners read them at event time.
        linearItem.setTag(bean);

        // Null when no expected quantities exist for this item; every use checks for that.
        List<SuggestedSalesOrderExpectedQtyBean> expectedQtyList = suggestedSalesOrderExpectedQtyMap.get(bean.getId());

        LinearLayout itemLinear = view.findViewById(R.id.itemLinear);
        itemLinear.setTag(childBean);
        TextView btnDeleteRow = view.findViewById(R.id.btnDeleteRow);
        btnDeleteRow.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblExpectedQuantity = view.findViewById(R.id.lblExpectedQuantity);
        lblExpectedQuantity.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblSuggestedQuantity = view.findViewById(R.id.lblSuggestedQuantity);
        lblSuggestedQuantity.setTypeface(AppHelper.getTypefaceMedium(activity));
        EditText txtQty = view.findViewById(R.id.txtQty);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        RelativeLayout uomRelative = view.findViewById(R.id.uomRelative);
        TextView uomSpinner = view.findViewById(R.id.uomSpinner);
        uomSpinner.setTypeface(AppHelper.getTypefaceMedium(activity));
        uomSpinner.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_g_border_g));
        uomSpinner.setText(activity.getResources().getString(R.string.select_unit));
        ImageView uomClear = view.findViewById(R.id.uomClear);
        if (bean.getUnitOfMeasures() != null && bean.getUnitOfMeasures().size() > 0) {
            btnDeleteRow.setVisibility(View.VISIBLE);
            uomRelative.setVisibility(View.VISIBLE);
            uomClear.setVisibility(View.GONE);
            lblExpectedQuantity.setVisibility(View.GONE);
            lblSuggestedQuantity.setVisibility(View.GONE);

            // A preselected unit is looked up among the item's units to set its label and input
            // type: the base unit takes whole numbers only, other units allow decimals.
            if (childBean.getUnitId() != null) {
                boolean isUomIDInItemList = false;
                for (int i = 0; i < bean.getUnitOfMeasures().size(); i++) {
                    if (childBean.getUnitId().equals(bean.getUnitOfMeasures().get(i).getUnitId())) {
                        isUomIDInItemList = true;
                        uomSpinner.setText(bean.getUnitOfMeasures().get(i).getDisplayUnitName(isDefaultLanguage));
                        uomSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                        uomClear.setVisibility(View.VISIBLE);
                        if (bean.getUnitOfMeasures().get(i).getIsBaseUnit()) {
                            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }

                        if (childBean.getSuggestedQuantity() != null) {
                            lblSuggestedQuantity.setText(String.format("%s: %s", activity.getResources().getString(R.string.suggestedQuantity), CurrencyHelper.setDecimalFormatWithoutComma(childBean.getSuggestedQuantity(), 2)));
                            lblSuggestedQuantity.setVisibility(View.VISIBLE);
                            // Prefill applies only when the row is still empty and the user has
                            // never typed in it.
                            if (requiredToFillAllSuggestedQty && childBean.getRequestedQuantity() == null && !childBean.isEdited()) {
                                childBean.setRequestedQuantity(childBean.getSuggestedQuantity());
                            }
                        }
                        if (expectedQtyList != null && expectedQtyList.size() > 0) {
                            for (int j = 0; j < expectedQtyList.size(); j++) {
                                if (childBean.getUnitId().equals(expectedQtyList.get(j).getUomId())) {
                                    lblExpectedQuantity.setText(String.format("%s: %s", activity.getResources().getString(R.string.expectedQuantity), CurrencyHelper.setDecimalFormatWithoutComma(expectedQtyList.get(j).getExpectedQuantity(), 2)));
                                    lblExpectedQuantity.setVisibility(View.VISIBLE);
                                    childBean.setExpectedQuantity(expectedQtyList.get(j).getExpectedQuantity());
                                    // The expected-quantity prefill runs after the suggested one
                                    // and only while requested is still null, so suggested wins;
                                    // with suggested 5 and expected 7, requested becomes 5.
                                    if (requiredToFillAllSuggestedQty && childBean.getRequestedQuantity() == null && !childBean.isEdited()) {
                                        childBean.setRequestedQuantity(expectedQtyList.get(j).getExpectedQuantity());
                                    }
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                // A unit id that is not among the item's units is dropped, so the row shows the
                // select prompt.
                if (!isUomIDInItemList) {
                    childBean.setUnitId(null);
                }
            }
            uomSpinner.setOnClickListener(view1 -> {
                SuggestedSalesOrderItemBean tag = (SuggestedSalesOrderItemBean) linearItem.getTag();
                SuggestedSalesOrderChildItemBean tag1 = (SuggestedSalesOrderChildItemBean) itemLinear.getTag();
                // Opens only while some unit is unused; with 3 units all chosen, a tap does
                // nothing until one row's unit is cleared.
                if (tag.getUnitOfMeasures() == null || tag.getUnitIdSelected().size() < tag.getUnitOfMeasures().size()) {
                    dialog.showPopUp();
                    dialog.setOnItemClickListener(obj -> {
                        if (obj != null && obj.getUnitId() != null) {
                            // Choosing the row's current unit does nothing. Otherwise the old unit
                            // is released from the item's selected set and the new one added,
                            // keeping that set equal to the units held by its rows.
                            if (tag1.getUnitId() == null || !obj.getUnitId().equals(tag1.getUnitId())) {
                                tag.getUnitIdSelected().remove(tag1.getUnitId());
                                tag.getUnitIdSelected().add(obj.getUnitId());
                                tag1.setUnitId(obj.getUnitId());
                                uomSpinner.setText(obj.getDisplayUnitName(isDefaultLanguage));
                                uomSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                                uomClear.setVisibility(View.VISIBLE);
                                if (obj.getIsBaseUnit()) {
                                    txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    // Switching to the base unit with a fractional quantity
                                    // truncates it (2.75 becomes "2"); setting the text fires the
                                    // watcher, which stores the new value.
                                    if (tag1.getRequestedQuantity() != null && !isIntegerValue(tag1.getRequestedQuantity())) {
                                        txtQty.setText(String.valueOf(tag1.getRequestedQuantity().toBigInteger().intValue()));
                                        AppHelper.popupHelper(activity, activity.getResources().getString(R.string.TheDecimalFractionHasBeenRemoved));
                                    }
                                } else {
                                    txtQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                }
                                dialog.closePopUp();
                                // Refiltered after closing so the picker next opens without the
                                // units now in use.
                                dialog.getAdapter().filter(tag.getUnitIdSelected());
                                lblExpectedQuantity.setVisibility(View.GONE);
                                lblSuggestedQuantity.setVisibility(View.GONE);
                                if (childBean.getSuggestedQuantity() != null) {
                                    lblSuggestedQuantity.setText(String.format("%s: %s", activity.getResources().getString(R.string.suggestedQuantity), CurrencyHelper.setDecimalFormatWithoutComma(childBean.getSuggestedQuantity(), 2)));
                                    lblSuggestedQuantity.setVisibility(View.VISIBLE);
                                    // Unlike the bind-time prefill, this writes into the field, so
                                    // the watcher stores the value and marks the row edited; the
                                    // expected-quantity check below then sees a non-null value and
                                    // skips.
                                    if (requiredToFillAllSuggestedQty && childBean.getRequestedQuantity() == null) {
                                        txtQty.setText(CurrencyHelper.setDecimalFormatWithoutComma(childBean.getSuggestedQuantity(), 2));
                                    }
                                }

                                if (expectedQtyList != null && expectedQtyList.size() > 0) {
                                    for (int j = 0; j < expectedQtyList.size(); j++) {
                                        // childBean is the same object as tag1, so its unit id is
                                        // now the one just chosen.
                                        if (childBean.getUnitId().equals(expectedQtyList.get(j).getUomId())) {
                                            lblExpectedQuantity.setText(String.format("%s: %s", activity.getResources().getString(R.string.expectedQuantity), CurrencyHelper.setDecimalFormatWithoutComma(expectedQtyList.get(j).getExpectedQuantity(), 2)));
                                            lblExpectedQuantity.setVisibility(View.VISIBLE);
                                            childBean.setExpectedQuantity(expectedQtyList.get(j).getExpectedQuantity());
                                            if (requiredToFillAllSuggestedQty && childBean.getRequestedQuantity() == null) {
                                                txtQty.setText(CurrencyHelper.setDecimalFormatWithoutComma(expectedQtyList.get(j).getExpectedQuantity(), 2));
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            });

            uomSpinner.setEnabled(true);
            // Clearing frees the unit for other rows and hides both labels; the typed quantity is
            // kept.
            uomClear.setOnClickListener(view14 -> {
                SuggestedSalesOrderItemBean tag = (SuggestedSalesOrderItemBean) linearItem.getTag();
                SuggestedSalesOrderChildItemBean tag2 = (SuggestedSalesOrderChildItemBean) itemLinear.getTag();
                tag.getUnitIdSelected().remove(tag2.getUnitId());
                dialog.getAdapter().filter(tag.getUnitIdSelected());
                tag2.setUnitId(null);
                uomSpinner.setText(activity.getResources().getString(R.string.select_unit));
                uomSpinner.setTextColor(activity.getResources().getColor(R.color.black));
                uomClear.setVisibility(View.GONE);
                lblExpectedQuantity.setVisibility(View.GONE);
                lblSuggestedQuantity.setVisibility(View.GONE);
            });
        } else {
            lblExpectedQuantity.setVisibility(View.GONE);
            lblSuggestedQuantity.setVisibility(View.GONE);

            // Without units the field accepts whole numbers only.
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (childBean.getSuggestedQuantity() != null) {

                lblSuggestedQuantity.setText(String.format("%s: %s", activity.getResources().getString(R.string.suggestedQuantity), CurrencyHelper.setDecimalFormatWithoutComma(childBean.getSuggestedQuantity(), 2)));
                lblSuggestedQuantity.setVisibility(View.VISIBLE);
                if (requiredToFillAllSuggestedQty && childBean.getRequestedQuantity() == null && !childBean.isEdited()) {
                    childBean.setRequestedQuantity(childBean.getSuggestedQuantity());
                }
            }
            if (expectedQtyList != null) {
                // With no unit to match on, an expected quantity is used only if exactly one entry
                // exists.
                if (expectedQtyList.size() == 1) {
                    if (expectedQtyList.get(0).getExpectedQuantity() != null) {
                        lblExpectedQuantity.setText(String.format("%s: %s", activity.getResources().getString(R.string.expectedQuantity), CurrencyHelper.setDecimalFormatWithoutComma(expectedQtyList.get(0).getExpectedQuantity(), 2)));
                        lblExpectedQuantity.setVisibility(View.VISIBLE);
                        childBean.setExpectedQuantity(expectedQtyList.get(0).getExpectedQuantity());
                        if (requiredToFillAllSuggestedQty && childBean.getRequestedQuantity() == null && !childBean.isEdited()) {
                            childBean.setRequestedQuantity(expectedQtyList.get(0).getExpectedQuantity());
                        }
                    }
                }
            }

            // INVISIBLE rather than GONE keeps the button's space so rows line up.
            btnDeleteRow.setVisibility(View.INVISIBLE);
            uomRelative.setVisibility(View.GONE);
        }
        // The text is set before the watcher is attached, so showing stored or prefilled values
        // does not mark the row as edited.
        if (childBean.getRequestedQuantity() != null) {
            txtQty.setText(CurrencyHelper.setDecimalFormatWithoutComma(childBean.getRequestedQuantity(), 2));
        } else {
            txtQty.setText("");
        }
        txtQty.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the child bean from the tag rather than the captured one.
                SuggestedSalesOrderChildItemBean tag = (SuggestedSalesOrderChildItemBean) itemLinear.getTag();
                tag.setEdited(true);
                // Any edit marks the row as user-edited, which stops later bind-time prefills.
                if (s.toString().isEmpty()) {
                    tag.setRequestedQuantity(null);
                } else if (s.toString().matches("^0.*$")) {
                    // Input starting with 0 is cleared
                    txtQty.setText("");
                    tag.setRequestedQuantity(null);
                } else {
                    // Other text is trimmed and converted by BigDecimalHelper.GetNumber into the
                    // requested quantity.
                    tag.setRequestedQuantity(BigDecimalHelper.GetNumber(s.toString().trim()));
                }
            }
        });

        btnDeleteRow.setOnClickListener(view12 -> {
            try {
                SuggestedSalesOrderItemBean tag = (SuggestedSalesOrderItemBean) linearItem.getTag();
                // Deleting the only remaining row is treated as deleting the whole item and goes
                // through the confirmation dialog.
                if (tag.getSuggestedSaleOrderChildItemBeans().size() == 1) {
                    confirmationDeleteItem(holder, tag);
                } else {
                    SuggestedSalesOrderChildItemBean tag1 = (SuggestedSalesOrderChildItemBean) itemLinear.getTag();
                    // Releasing the unit and refiltering makes it available to the item's other
                    // rows again.
                    tag.getUnitIdSelected().remove(tag1.getUnitId());
                    tag.getSuggestedSaleOrderChildItemBeans().remove(tag1);
                    dialog.getAdapter().filter(tag.getUnitIdSelected());
                    // Empties this row's inner layout; the emptied row view stays in childLinear
                    // until the next bind rebuilds the rows.
                    linearItem.removeAllViews();
                    // Shows the add button again now that there are fewer rows than units.
                    updateAddBtn(holder, tag);
                }
            } catch (Exception e) {
                Log.d("Exception", "Exception");
            }
        });
        holder.childLinear.addView(view);
    }

    private boolean isIntegerValue(BigDecimal bd) {
        // Trailing zeros are stripped so the scale reflects real fraction digits: 2.00 becomes 2
        // (scale 0, true), 2.50 becomes 2.5 (scale 1, false), and 100 becomes 1E+2 (scale -2,
        // true).
        return bd.stripTrailingZeros().scale() <= 0;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        return (mDisplayedValues == null || mDisplayedValues.size() == 0) ? 0 : mDisplayedValues.size();
    }


    /**
     * Linear search of the displayed list; an id that is absent returns 0, the same as the first
     * position.
     */
    public int getItemPosition(Long id) {
        if (mDisplayedValues != null) {
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                if (mDisplayedValues.get(i) != null) {
                    if (mDisplayedValues.get(i).equals(id)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    public void filter(String charText) {
        mDisplayedValues.clear();
        // Empty text restores every id in its original order; otherwise an id is kept when
        // ToolbarActivity.addProduct accepts its bean.
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (Long id : mOriginalValues) {
                SuggestedSalesOrderItemBean bean = visitSuggestedSaleOrderMap.get(id);
                if (bean != null) {
                    if (ToolbarActivity.addProduct(charText, bean)) {
                        mDisplayedValues.add(id);
                    }
                }
            }
        }
        // A full rebind rebuilds every card's rows from the beans, so quantities and units already
        // entered are preserved.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes when filtering shifts its position.
        return position;
    }

    /**
     * Looks up each card's views once; child rows are inflated separately per bind in initRow.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtTitle;
        private final ImageButton deleteButton;
        private final RelativeLayout relativeAdd;
        private final LinearLayout childLinear;

        ViewHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
            deleteButton = itemView.findViewById(R.id.image_x_button);
            relativeAdd = itemView.findViewById(R.id.relativeAdd);
            childLinear = itemView.findViewById(R.id.childLinear);

        }
    }
}
