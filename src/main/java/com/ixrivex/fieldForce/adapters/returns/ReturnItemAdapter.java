/*
 * Shows return items as RecyclerView cards, each holding one editable row per child return line
 * for quantity, unit, reason, expiry and production dates, and images. Edits go straight into the
 * ReturnItemBean and ReturnChildItemBean objects through view tags, so the host reads results from
 * the bean lists rather than from the views. mOriginalValues holds every item, and
 * mDisplayedValues holds the filtered subset that the RecyclerView indexes; deletions remove from
 * both. The return source sets the mode: RTV allows deleting items and adding blank rows, while
 * other sources allow splitting the main row's return quantity across extra rows. Deletions and
 * image requests reach the host through OnClickListener.
 */
package com.ixrivex.fieldForce.adapters.returns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.adapters.spinner.ReasonSpinnerAdapter;
import com.ixrivex.fieldForce.adapters.spinner.UOMSpinnerAdapter;
import com.ixrivex.fieldForce.enums.ReturnSource;
import com.ixrivex.fieldForce.interfaces.ISpinner;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.returns.ReturnChildItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.StringUtils;
import com.ixrivex.fieldForce.utilities.comparator.IntegerComparator;
import com.ixrivex.fieldForce.utilities.comparator.NameComparator;
import com.ixrivex.fieldForce.utilities.dateTime.CalendarFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.DatePicker;
import com.ixrivex.fieldForce.views.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Each card's child rows are built by initRow and appended to childLinear, so a card's height
 * grows with the number of child beans rather than being fixed by its layout.
 */
public class ReturnItemAdapter extends RecyclerView.Adapter<ReturnItemAdapter.ViewHolder> {

    private final Activity activity;
    private final FragmentManager manager;
    private final boolean isDefaultLanguage;
    /**
     * Compared with ReturnSource.RTV.getId() in both the bind and the row setup, and it must be
     * non-null because equals is called on it.
     */
    private final Integer returnSourceId;
    /**
     * Shared by every row, and initRow sorts this same list in place each time it builds a row.
     */
    private final List<ReasonBean> returnItemReasonList;
    /**
     * Must be set through setOnItemClickListener before a delete is confirmed or an image button
     * is tapped, because both call it without a null check.
     */
    private OnClickListener onClickListener;
    /**
     * The full list kept for filtering. Deletions remove from here too, so a later filter does not
     * bring a deleted item back.
     */
    private final List<ReturnItemBean> mOriginalValues;
    /**
     * The list actually shown. filter rebuilds it from mOriginalValues, and the positions
     * RecyclerView passes in index into it.
     */
    private final List<ReturnItemBean> mDisplayedValues;

    /**
     * Returns the live list, not a copy, so it includes the child beans the rows have edited.
     */
    public List<ReturnItemBean> getmOriginalValues() {
        return mOriginalValues;
    }

    /**
     * Each list is a new ArrayList filled from returnItemBeans, so removals here leave the
     * caller's list alone, but the bean objects are shared.
     */
    public ReturnItemAdapter(Activity con, FragmentManager man, boolean isDefaultLanguage, Integer returnSourceId, List<ReturnItemBean> returnItemBeans, List<ReasonBean> returnItemReasonList) {
        this.activity = con;
        this.manager = man;
        this.isDefaultLanguage = isDefaultLanguage;
        this.returnSourceId = returnSourceId;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(returnItemBeans);
        mDisplayedValues.addAll(returnItemBeans);
        this.returnItemReasonList = returnItemReasonList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtTitle;
        private final ImageButton deleteButton;
        private final RelativeLayout relativeAdd;
        private final LinearLayout childLinear;

        /**
         * Looks up the card views once. Child rows are not held here; they are rebuilt into
         * childLinear on each bind.
         */
        ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
            deleteButton = view.findViewById(R.id.image_x_button);
            relativeAdd = view.findViewById(R.id.relativeAdd);
            childLinear = view.findViewById(R.id.childLinear);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.return_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        final ReturnItemBean itemBean = mDisplayedValues.get(i);
        if (itemBean != null) {
            // The bean is stored on the title so the click handlers read whichever item is bound
            // to this holder at click time.
            viewHolder.txtTitle.setTag(itemBean);
            viewHolder.txtTitle.setText(itemBean.getDisplayName(isDefaultLanguage));

            // A recycled holder still carries the rows of its previous item, so they are cleared
            // before rows are rebuilt.
            viewHolder.childLinear.removeAllViews();
            if (itemBean.getReturnChildItemBeans() != null && itemBean.getReturnChildItemBeans().size() > 0) {
                for (ReturnChildItemBean returnChildItem : itemBean.getReturnChildItemBeans()) {
                    initRow(viewHolder, itemBean, returnChildItem);
                }
            }
            // Only RTV returns can delete whole items and add blank rows. Other sources hide both
            // controls and split quantities through the per-row add control instead.
            if (returnSourceId.equals(ReturnSource.RTV.getId())) {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.relativeAdd.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.relativeAdd.setVisibility(View.GONE);
            }

            viewHolder.deleteButton.setOnClickListener(v -> {
                try {
                    ReturnItemBean itemBean1 = (ReturnItemBean) viewHolder.txtTitle.getTag();
                    confirmationDeleteItem(viewHolder, itemBean1);

                } catch (Exception ex) {
                    Log.d("Exception", "Exception");
                }
            });

            viewHolder.relativeAdd.setOnClickListener(v -> {
                try {
                    ReturnItemBean returnItemBean = (ReturnItemBean) viewHolder.txtTitle.getTag();
                    if (returnItemBean.getReturnChildItemBeans() == null)
                        returnItemBean.setReturnChildItemBeans(new ArrayList<>());

                    // The id joins the item id, the current time in milliseconds and the child
                    // count. For item 42 with two children it becomes "42-<millis>-2", so two rows
                    // added in the same millisecond still differ by the count.
                    final String id = returnItemBean.getId() + "-" + DateTimeHelper.getCurrentDateInMillis() + "-" + returnItemBean.getReturnChildItemBeans().size();
                    ReturnChildItemBean returnChildItemBean = ReturnChildItemBean.setNewReturnBean(returnItemBean.getId(), id);
                    returnItemBean.getReturnChildItemBeans().add(returnChildItemBean);

                    // Appends only the new row to childLinear instead of rebinding, so existing
                    // rows keep their views and watchers.
                    initRow(viewHolder, returnItemBean, returnChildItemBean);

                } catch (Exception ex) {
                    Log.d("Exception", "Exception");
                }
            });
        }
    }

    /**
     * Shows a confirmation dialog. Only the right button deletes, the right-center button just
     * dismisses it, and the other callbacks do nothing.
     */
    private void confirmationDeleteItem(final ViewHolder holder, final ReturnItemBean bean) {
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

                // Image files of every child row are deleted before the item leaves the lists.
                deleteImagesOfReturns(bean);

                // The binding position is read before notifyItemRemoved, so both calls see the
                // same index. mOriginalValues is removed by object because its indices differ once
                // a filter is active.
                mDisplayedValues.remove(holder.getBindingAdapterPosition());
                mOriginalValues.remove(bean);
                notifyItemRemoved(holder.getBindingAdapterPosition());

                // Tells the host which item was removed, after the local lists and the view are
                // updated.
                onClickListener.onDeleteButtonClick(bean);
            }


            @Override
            public void onCenterButtonClicked(Dialog dialog) {
            }

        }, false);
    }

    /**
     * Failures while deleting files are logged and swallowed, so the dialog still goes on to
     * remove the item.
     */
    private void deleteImagesOfReturns(ReturnItemBean returnItemBean) {
        try {
            if (returnItemBean.getReturnChildItemBeans() != null && returnItemBean.getReturnChildItemBeans().size() > 0) {
                for (ReturnChildItemBean returnItems : returnItemBean.getReturnChildItemBeans()) {
                    FilesHelper.delete_files(returnItems.getImageMap());
                }
            }
        } catch (Exception ex) {
            Log.d("Exception", "Exception : " + ex);
        }
    }

    /**
     * Inflates one child row, fills it from returnChildItemBean, wires listeners that write back
     * into that bean, and appends the row to holder.childLinear. Does nothing if either bean is
     * null.
     */
    private void initRow(ViewHolder holder, ReturnItemBean itemBean, ReturnChildItemBean returnChildItemBean) {
        if (itemBean != null && returnChildItemBean != null) {
            final View rowLayout = LayoutInflater.from(activity).inflate(R.layout.return_list_child_item, null);

            LinearLayout linearItem = rowLayout.findViewById(R.id.linearItem);
            // These tags let the listeners below fetch the item and child bean from the views at
            // event time.
            linearItem.setTag(itemBean);

            LinearLayout linearChildItem = rowLayout.findViewById(R.id.itemLinear);
            linearChildItem.setTag(returnChildItemBean);

            TextView btnDeleteRow = rowLayout.findViewById(R.id.btnDeleteRow);
            btnDeleteRow.setTypeface(AppHelper.getTypefaceMedium(activity));

            RelativeLayout addItems = rowLayout.findViewById(R.id.addItems);

            TextView lblReturnQty = rowLayout.findViewById(R.id.lblReturnQty);
            lblReturnQty.setTypeface(AppHelper.getTypefaceMedium(activity));

            LinearLayout linearExpiryDate = rowLayout.findViewById(R.id.linearExpiryDate);
            // The expiry, reason and production-date blocks start hidden and are shown only when
            // later checks find data or a selected reason needs them.
            linearExpiryDate.setVisibility(View.GONE);

            TextView txtExpiredDate = rowLayout.findViewById(R.id.lblExpiryDate);
            txtExpiredDate.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtExpiredDate.setText(String.format("%s : ", activity.getResources().getString(R.string.ExpiryDate)));

            TextView txtExpiredDateValue = rowLayout.findViewById(R.id.txtExpiryDate);
            txtExpiredDateValue.setTypeface(AppHelper.getTypefaceMedium(activity));

            LinearLayout linearReason = rowLayout.findViewById(R.id.reason_linear);
            linearReason.setVisibility(View.GONE);
            Spinner spReason = rowLayout.findViewById(R.id.reason_spinner);

            EditText txtQty = rowLayout.findViewById(R.id.txtQty);
            txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

            Spinner spUOM = rowLayout.findViewById(R.id.spUOM);

            Button btnAddImages = rowLayout.findViewById(R.id.btnAddImages);
            btnAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));

            TextView lblDate = rowLayout.findViewById(R.id.lblDate);
            lblDate.setTypeface(AppHelper.getTypefaceMedium(activity));

            LinearLayout linearProductionDate = rowLayout.findViewById(R.id.linearProductionDate);
            linearProductionDate.setVisibility(View.GONE);

            TextView lblProductionDate = rowLayout.findViewById(R.id.lblProductionDate);
            lblProductionDate.setTypeface(AppHelper.getTypefaceMedium(activity));

            TextView txtProductionDate = rowLayout.findViewById(R.id.txtProductionDate);
            txtProductionDate.setTypeface(AppHelper.getTypefaceMedium(activity));

            // The reason spinner is set up only when reasons exist. Otherwise the reason block
            // stays hidden and the bean's reason is left as it was.
            if (returnItemReasonList != null && returnItemReasonList.size() > 0) {
                Collections.sort(returnItemReasonList, new NameComparator(isDefaultLanguage));
                // The adapter gets a copy taken right after sorting, so spinner index i matches
                // returnItemReasonList index i in the selection loop below.
                spReason.setAdapter(new ReasonSpinnerAdapter(activity, isDefaultLanguage, new ArrayList<>(this.returnItemReasonList)));

                // A saved reason is preselected and its block shown. With no saved reason, the
                // block appears once a selection event fires.
                if (returnChildItemBean.getReasonId() != null) {
                    for (int i = 0; i < returnItemReasonList.size(); i++) {
                        if (returnChildItemBean.getReasonId().equals(returnItemReasonList.get(i).getId())) {
                            spReason.setSelection(i);
                            break;
                        }
                    }
                    linearReason.setVisibility(View.VISIBLE);
                }

                // Each selection copies the reason onto the bean and turns the date and
                // production-date controls on or off to match the reason's flags.
                spReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        ISpinner item = (ISpinner) parent.getSelectedItem();
                        ReturnChildItemBean returnChildItem = (ReturnChildItemBean) linearChildItem.getTag();

                        returnChildItem.setReasonId(item.getFieldId());
                        ReasonBean reasonBean = (ReasonBean) item;
                        returnChildItem.setReturnItemReasonBean(reasonBean);
                        linearReason.setVisibility(View.VISIBLE);

                        // When the reason needs a date and the row has an expiry date, that expiry
                        // date becomes the bean's date and the label text. Otherwise any date
                        // already set is kept.
                        if (item.getFieldHasDate() != null && item.getFieldHasDate()) {

                            if (!StringUtils.isEmpty(returnChildItemBean.getExpiryDate())) {
                                returnChildItem.setDate(DateUtils.parseDefault_dd_mmm_yyyyToDate(returnChildItemBean.getExpiryDate()));
                                lblDate.setText(returnChildItemBean.getExpiryDate());
                            }
                            returnChildItem.setHasDate(true);
                            lblDate.setVisibility(View.VISIBLE);
                        } else {
                            // Clearing the date here means switching to a reason without a date
                            // leaves no stale date on the bean.
                            returnChildItem.setDate(null);
                            returnChildItem.setHasDate(false);
                            lblDate.setVisibility(View.GONE);
                            lblDate.setText(activity.getResources().getString(R.string.select_date));
                        }

                        if (reasonBean.isHasProductionDate()) {
                            returnChildItem.setHasProductionDate(true);
                            linearProductionDate.setVisibility(View.VISIBLE);
                        } else {
                            // The production date is cleared the same way when the new reason does
                            // not ask for one.
                            returnChildItem.setProductionDate(null);
                            returnChildItem.setHasProductionDate(false);
                            linearProductionDate.setVisibility(View.GONE);
                            txtProductionDate.setText(activity.getResources().getString(R.string.select_date));
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }

            // The unit list is sorted in place with IntegerComparator, so the spinner and the
            // index search below use the same order.
            if (itemBean.getUnitOfMeasures() != null && itemBean.getUnitOfMeasures().size() > 0) {
                // hasUOM records whether the row had units to choose from. With none, the spinner
                // is hidden and unitId is left as it was.
                returnChildItemBean.setHasUOM(true);
                Collections.sort(itemBean.getUnitOfMeasures(), new IntegerComparator());

                spUOM.setAdapter(new UOMSpinnerAdapter(activity, isDefaultLanguage, itemBean.getUnitOfMeasures()));

                if (returnChildItemBean.getUnitId() != null) {
                    for (int i = 0; i < itemBean.getUnitOfMeasures().size(); i++) {
                        if (returnChildItemBean.getUnitId().equals(itemBean.getUnitOfMeasures().get(i).getUnitId())) {
                            spUOM.setSelection(i);
                            break;
                        }
                    }
                }

                spUOM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ReturnChildItemBean returnItem = (ReturnChildItemBean) linearChildItem.getTag();
                        UnitOfMeasureObj stockUom = (UnitOfMeasureObj) parent.getSelectedItem();
                        // A null unit or null unit id is ignored, which keeps the previous unitId.
                        if (stockUom != null && stockUom.getUnitId() != null) {
                            returnItem.setUnitId(stockUom.getUnitId());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else {
                returnChildItemBean.setHasUOM(false);
                spUOM.setVisibility(View.GONE);
            }

            String addImages = activity.getResources().getString(R.string.addImages);
            // The label shows the image count; three refs give the add-images text followed by "
            // (3)".
            if (returnChildItemBean.getImageRef() != null && returnChildItemBean.getImageRef().size() > 0 && returnChildItemBean.getImageRef().size() > 0)
                btnAddImages.setText(addImages + " (" + returnChildItemBean.getImageRef().size() + ")");
            else
                btnAddImages.setText(addImages);
            btnAddImages.setOnClickListener(v -> {
                ReturnChildItemBean returnItem = (ReturnChildItemBean) linearChildItem.getTag();
                // The host gets the holder's current position and the child bean, so it can attach
                // images to that bean.
                onClickListener.onImgButtonClick(holder.getBindingAdapterPosition(), returnItem);
            });

            // Looks up the unit matching unitId so its name can follow the quantity. Quantity 5
            // with a unit displayed as "Box" gives "<ReturnQty text> : 5 Box"; with no match, only
            // the number is shown.
            if (returnChildItemBean.getReturnQty() != null) {
                UnitOfMeasureObj unitOfMeasure = null;
                if (itemBean.getUnitOfMeasures() != null && returnChildItemBean.getUnitId() != null) {
                    for (int i = 0; i < itemBean.getUnitOfMeasures().size(); i++) {
                        if (returnChildItemBean.getUnitId().equals(itemBean.getUnitOfMeasures().get(i).getUnitId())) {
                            unitOfMeasure = itemBean.getUnitOfMeasures().get(i);
                            break;
                        }
                    }
                }

                String returnQty = activity.getResources().getString(R.string.ReturnQty) + " : " + returnChildItemBean.getReturnQty();
                if (unitOfMeasure != null)
                    returnQty += " " + unitOfMeasure.getDisplayUnitName(isDefaultLanguage);
                lblReturnQty.setText(returnQty);
            } else {
                lblReturnQty.setText("");
            }

            // An existing expiry date is shown read-only, and the date label is disabled so no
            // other date can be picked for the row.
            if (returnChildItemBean.getExpiryDate() != null) {
                txtExpiredDateValue.setText(returnChildItemBean.getExpiryDate());
                linearExpiryDate.setVisibility(View.VISIBLE);
                lblDate.setEnabled(false);
            } else {
                lblDate.setEnabled(true);
            }

            // The saved quantity is filled in before the watcher is added, so it is not written
            // back on setup.
            if (returnChildItemBean.getQuantity() != null) {
                txtQty.setText(String.valueOf(returnChildItemBean.getQuantity()));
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
                    ReturnChildItemBean returnItem = (ReturnChildItemBean) linearChildItem.getTag();
                    // Every edit parses the trimmed text with BigDecimalHelper.GetNumber and
                    // stores whatever it returns on the tagged bean, including for blank text.
                    BigDecimal qty = BigDecimalHelper.GetNumber(s.toString().trim());
                    returnItem.setQuantity(qty);
                }
            });

            if (returnChildItemBean.getProductionDate() != null) {
                txtProductionDate.setText(DateUtils.getDisplayedDate(returnChildItemBean.getProductionDate()));
            } else {
                txtProductionDate.setText(activity.getResources().getString(R.string.select_date));
            }
            txtProductionDate.setOnClickListener(v -> {
                // The picker opens only when DateTimeHelper.checkAutoDateTime passes for the
                // activity; otherwise the tap does nothing.
                if (DateTimeHelper.checkAutoDateTime(activity)) {
                    ReturnChildItemBean returnChildItemBean1 = (ReturnChildItemBean) linearChildItem.getTag();
                    if (returnChildItemBean1 != null) {
                        DatePicker.showDatePicker(activity, manager, CalendarFormat.DAY.getFormat(), -5, null, new DatePicker.dateListener() {

                            @Override
                            public void datePicker(Date date, String displayedDate, String format) {
                                // A null date from the picker leaves both the bean and the label
                                // unchanged.
                                if (date != null) {
                                    returnChildItemBean1.setProductionDate(date);
                                    txtProductionDate.setText(displayedDate);
                                }
                            }

                            @Override
                            public void monthPicker(Calendar calendar) {
                            }
                        });
                    }
                }
            });

            // The date label mirrors the bean's date, or shows the select-date prompt when none is
            // set.
            if (returnChildItemBean.getDate() != null) {
                lblDate.setText(DateUtils.getDisplayedDate(returnChildItemBean.getDate()));
            } else {
                lblDate.setText(activity.getResources().getString(R.string.select_date));
            }
            lblDate.setOnClickListener(v -> {
                if (DateTimeHelper.checkAutoDateTime(activity)) {
                    ReturnChildItemBean returnChildItemBean1 = (ReturnChildItemBean) linearChildItem.getTag();
                    if (returnChildItemBean1 != null) {
                        DatePicker.showDatePicker(activity, manager, CalendarFormat.DAY.getFormat(), -5, null, new DatePicker.dateListener() {

                            @Override
                            public void datePicker(Date date, String displayedDate, String format) {
                                if (date != null) {
                                    returnChildItemBean1.setDate(date);
                                    lblDate.setText(displayedDate);
                                }
                            }

                            @Override
                            public void monthPicker(Calendar calendar) {
                            }
                        });
                    }
                }
            });

            btnDeleteRow.setOnClickListener(v -> {
                try {
                    ReturnItemBean itemBean1 = (ReturnItemBean) linearItem.getTag();

                    // Removing the last child removes the whole item through the same confirmation
                    // dialog. Otherwise only this child and its image files go.
                    if (itemBean1.getReturnChildItemBeans().size() == 1) {
                        confirmationDeleteItem(holder, itemBean1);
                    } else {
                        ReturnChildItemBean returnChildItemBean1 = (ReturnChildItemBean) linearChildItem.getTag();

                        FilesHelper.delete_files(returnChildItemBean1.getImageMap());
                        itemBean1.getReturnChildItemBeans().remove(returnChildItemBean1);
                        // Empties the row's inner layout; the row container itself stays in
                        // childLinear.
                        linearItem.removeAllViews();
                    }

                } catch (Exception ex) {
                    Log.d("Exception", "Exception");
                }
            });

            // Adds a new row holding the quantity still left of the main return quantity
            addItems.setOnClickListener(v -> {
                ReturnItemBean itemBean1 = (ReturnItemBean) holder.txtTitle.getTag();
                ReturnChildItemBean mainChild = (ReturnChildItemBean) linearChildItem.getTag();

                // Only the main return row can split, and its getReturnQty caps the total of all
                // child quantities.
                if (itemBean1 != null && mainChild != null && mainChild.getIsMainReturn()) {
                    BigDecimal sourceReturnQty = mainChild.getReturnQty();
                    if (itemBean1.getReturnChildItemBeans() == null)
                        itemBean1.setReturnChildItemBeans(new ArrayList<>());

                    BigDecimal existReturnQty = BigDecimal.ZERO;
                    // Sums every child quantity, the main row's included. Any blank quantity stops
                    // the split with a toast, so the remainder is never computed from partial
                    // numbers.
                    for (ReturnChildItemBean childItemBean : itemBean1.getReturnChildItemBeans()) {
                        if (childItemBean.getQuantity() != null)
                            existReturnQty = existReturnQty.add(childItemBean.getQuantity());
                        else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.fillAllQty), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Worked case: a main return quantity of 10 with child quantities 4 and 3
                    // gives an existing total of 7, so the new row gets 3 and the main row's
                    // expiry date. At a total of 10 or more, nothing is added and a max-quantity
                    // toast shows.
                    if (existReturnQty.compareTo(sourceReturnQty) < 0) {
                        BigDecimal returnQty = sourceReturnQty.subtract(existReturnQty);

                        ReturnChildItemBean newChildItemBean = ReturnChildItemBean.setNewReturnBean(mainChild);
                        newChildItemBean.setQuantity(returnQty);
                        newChildItemBean.setExpiryDate(mainChild.getExpiryDate());
                        itemBean1.getReturnChildItemBeans().add(newChildItemBean);
                        initRow(holder, itemBean1, newChildItemBean);

                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.MaxReturnQty), Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // RTV rows have an editable unit spinner and can be deleted but not split. Other
            // sources lock the unit; only the main row can split, and the other rows can be
            // deleted.
            if (returnSourceId.equals(ReturnSource.RTV.getId())) {
                spUOM.setEnabled(true);
                spUOM.setBackground(ContextCompat.getDrawable(activity, R.drawable.spinner_selector_g_border_g));

                btnDeleteRow.setVisibility(View.VISIBLE);
                addItems.setVisibility(View.GONE);
                lblReturnQty.setVisibility(View.GONE);

            } else {
                spUOM.setEnabled(false);
                spUOM.setBackground(ContextCompat.getDrawable(activity, R.drawable.rectangle_light_grayy));

                if (returnChildItemBean.getIsMainReturn()) {
                    addItems.setTag(returnChildItemBean);
                    addItems.setVisibility(View.VISIBLE);
                    lblReturnQty.setVisibility(View.VISIBLE);
                    btnDeleteRow.setVisibility(View.GONE);
                } else {
                    addItems.setVisibility(View.GONE);
                    lblReturnQty.setVisibility(View.GONE);
                    btnDeleteRow.setVisibility(View.VISIBLE);
                }
            }

            holder.childLinear.addView(rowLayout);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for an empty list and the list size otherwise.
        return (mDisplayedValues == null || mDisplayedValues.size() == 0) ? 0 : mDisplayedValues.size();
    }


    /**
     * Returns the index of the first displayed item whose id equals id, or 0 when none matches,
     * which is the same value as the first position. Item ids must be non-null, since equals is
     * called on getId.
     */
    public int getItemPosition(Long id) {
        if (mDisplayedValues != null) {
            for (int i = 0; i < mDisplayedValues.size(); i++) {
                if (mDisplayedValues.get(i) != null && mDisplayedValues.get(i).getId().equals(id)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        this.onClickListener = onItemClickListener;
    }

    public interface OnClickListener {
        void onDeleteButtonClick(ReturnItemBean returnItemBean);

        void onImgButtonClick(int adapterPosition, ReturnChildItemBean returnChildItemBean);
    }

    @Override
    public long getItemId(int pos) {
        // Ids are positions, so an item's id changes when items before it are removed or filtered
        // out.
        return pos;
    }

    /**
     * An out-of-range position prints the stack trace and returns null instead of throwing.
     */
    public ReturnItemBean getItemByPos(int pos) {
        try {
            return mDisplayedValues.get(pos);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Empty text restores every original item. Other text keeps, in original order, the items for
     * which ToolbarActivity.addProduct(s, item) returns true. s must be non-null. The full redraw
     * rebuilds the child rows of every visible card.
     */
    public void filter(String s) {
        mDisplayedValues.clear();
        if (s.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (final ReturnItemBean returnItemBean : mOriginalValues) {
                if (ToolbarActivity.addProduct(s, returnItemBean)) {
                    mDisplayedValues.add(returnItemBean);
                }
            }
        }

        notifyDataSetChanged();
    }
}
