/*
 * Shows a read-only summary of delivered items, where each item row holds a title and one nested
 * child row per child bean, built by initRow. Each child row shows an optional expiry date, the
 * expected and delivered quantities, the matching unit of measure and an image button. The
 * quantity fields and unit text are disabled, so the image button is the only control. Tapping it
 * passes the item's adapter position and the child bean to the registered listener. filter keeps a
 * fixed copy of the data and rebuilds the displayed list from it.
 */
package com.ixrivex.fieldForce.adapters.proofOfDelivery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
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
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryChildItemBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.views.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SummaryProofOfDeliveryItemAdapter extends RecyclerView.Adapter<SummaryProofOfDeliveryItemAdapter.ViewHolder> {
    private final Activity activity;
    private final List<DeliveryItemBean> mOriginalValues;
    private final List<DeliveryItemBean> mDisplayedValues;
    /**
     * Passed to getDisplayName and getDisplayUnitName to pick which name variant is shown.
     */
    private final boolean isDefaultLanguage;
    private OnClickListener onClickListener;

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtTitle;
        private final LinearLayout childLinear;

        ViewHolder(View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            // The title gets its typeface, then the layout's image_x_button and relativeAdd
            // controls are hidden, since this summary offers no add or remove.
            txtTitle.setTypeface(AppHelper.getTypefaceMedium(activity));

            ((ImageButton) view.findViewById(R.id.image_x_button)).setVisibility(View.GONE);
            ((RelativeLayout) view.findViewById(R.id.relativeAdd)).setVisibility(View.GONE);

            childLinear = (LinearLayout) view.findViewById(R.id.childLinear);
        }
    }

    public SummaryProofOfDeliveryItemAdapter(Activity activity, final boolean isDefaultLanguage, final List<DeliveryItemBean> data) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(data);
        mDisplayedValues.addAll(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.proof_of_delivery_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DeliveryItemBean deliveryItemBean = mDisplayedValues.get(position);
        if (deliveryItemBean != null) {
            holder.txtTitle.setTag(deliveryItemBean);
            holder.txtTitle.setText(deliveryItemBean.getDisplayName(isDefaultLanguage));

            // Holders are recycled, so child rows from the item bound before must be cleared, or
            // they would pile up under this title.
            holder.childLinear.removeAllViews();

            // An item with a null or empty child list shows only its title.
            if (deliveryItemBean.getDeliveryChildItemBeans() != null && deliveryItemBean.getDeliveryChildItemBeans().size() > 0) {
                for (final DeliveryChildItemBean deliveryChildItemBean : deliveryItemBean.getDeliveryChildItemBeans()) {
                    initRow(holder, deliveryItemBean, deliveryChildItemBean);
                }
            }
        }
    }

    private void initRow(final ViewHolder holder, final DeliveryItemBean deliveryItemBean, final DeliveryChildItemBean deliveryChildItemBean) {
        // The cell is inflated without a parent, so the XML layout_ attributes of its root are not
        // applied; it is attached by addView at the end of this method.
        final View cell = LayoutInflater.from(activity).inflate(R.layout.proof_of_delivery_list_child_item, null);

        final LinearLayout itemLayout = (LinearLayout) cell.findViewById(R.id.linearItem);
        itemLayout.setTag(deliveryItemBean);

        final LinearLayout itemChildLayout = (LinearLayout) cell.findViewById(R.id.itemLinear);
        // The image click handler reads the child bean back from this tag.
        itemChildLayout.setTag(deliveryChildItemBean);

        LinearLayout expiryDateLayout = (LinearLayout) cell.findViewById(R.id.linearExpiryDate);
        // The expiry section starts hidden and is shown only when the child has an expiry string.
        // If parsing or formatting yields null, the section still shows, with the value text left
        // as inflated.
        expiryDateLayout.setVisibility(View.GONE);

        TextView txtExpiryDate = (TextView) cell.findViewById(R.id.lblExpiryDate);
        txtExpiryDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtExpiryDate.setText(String.format("%s : ", activity.getResources().getString(R.string.ExpiryDate)));

        TextView txtExpiryDateValue = (TextView) cell.findViewById(R.id.txtExpiryDate);
        txtExpiryDateValue.setTypeface(AppHelper.getTypefaceMedium(activity));

        if (deliveryChildItemBean.getExpiryDate() != null) {
            Date expiryDate = DateUtils.parseDefault_dd_mmm_yyToDate(deliveryChildItemBean.getExpiryDate());

            if (expiryDate != null) {
                String displayedDate = DateUtils.getDisplayedDate(expiryDate);

                if (displayedDate != null) {
                    txtExpiryDateValue.setText(displayedDate);
                }
            }

            expiryDateLayout.setVisibility(View.VISIBLE);
        }

        TextView btnDeleteRow = (TextView) cell.findViewById(R.id.btnDeleteRow);
        btnDeleteRow.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Rows are never deleted in this summary.
        btnDeleteRow.setVisibility(View.GONE);

        TextView lblExpectedQuantity = (TextView) cell.findViewById(R.id.lblO_Qty);
        lblExpectedQuantity.setTypeface(AppHelper.getTypefaceMedium(activity));

        EditText txtExpectedQuantity = (EditText) cell.findViewById(R.id.txtE_Qty);
        txtExpectedQuantity.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblDeliveredQty = (TextView) cell.findViewById(R.id.lblD_Qty);
        lblDeliveredQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        EditText txtDeliveredQty = (EditText) cell.findViewById(R.id.txtD_Qty);
        txtDeliveredQty.setTypeface(AppHelper.getTypefaceMedium(activity));

        LinearLayout lblUnitOfMeasurement = (LinearLayout) cell.findViewById(R.id.lblQtyUOM);
        RelativeLayout uomRelative = (RelativeLayout) lblUnitOfMeasurement.findViewById(R.id.uomRelative);
        TextView uomSpinnerText = (TextView) lblUnitOfMeasurement.findViewById(R.id.uomSpinner);
        uomSpinnerText.setTypeface(AppHelper.getTypefaceMedium(activity));

        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.spinner_selector_g_border_g);
        uomSpinnerText.setBackground(drawable);

        ImageView uomImageView = (ImageView) lblUnitOfMeasurement.findViewById(R.id.uomClear);

        Button btnAddImages = (Button) cell.findViewById(R.id.btnAddImages);
        btnAddImages.setTypeface(AppHelper.getTypefaceMedium(activity));

        List<UnitOfMeasureObj> unitOfMeasureObjs = deliveryItemBean.getUnitOfMeasures();

        // The unit section is shown only when the item has units; the clear icon stays hidden. The
        // child's unitId is compared with each unit's id and the first match sets the label in
        // black. With no match or a null unitId, the text stays as inflated.
        if (unitOfMeasureObjs != null && unitOfMeasureObjs.size() > 0) {
            uomRelative.setVisibility(View.VISIBLE);
            uomImageView.setVisibility(View.GONE);

            if (deliveryChildItemBean.getUnitId() != null) {
                for (int j = 0; j < deliveryItemBean.getUnitOfMeasures().size(); j++) {
                    if (deliveryChildItemBean.getUnitId().equals(deliveryItemBean.getUnitOfMeasures().get(j).getUnitId())) {
                        uomSpinnerText.setText(deliveryItemBean.getUnitOfMeasures().get(j).getDisplayUnitName(isDefaultLanguage));
                        uomSpinnerText.setTextColor(activity.getResources().getColor(R.color.black));
                        break;
                    }
                }
            }
        } else {
            uomRelative.setVisibility(View.GONE);
        }

        // Disabled with a grey background, so the unit can't be changed here.
        uomSpinnerText.setEnabled(false);

        Drawable drawables = ContextCompat.getDrawable(activity, R.drawable.rectangle_light_grayy);
        uomSpinnerText.setBackground(drawables);

        // A null quantity shows an empty field rather than a number.
        if (deliveryChildItemBean.getExpectedQuantity() != null) {
            txtExpectedQuantity.setText(String.valueOf(deliveryChildItemBean.getExpectedQuantity()));
        } else {
            txtExpectedQuantity.setText("");
        }

        // Disabled, like the delivered quantity below, so both values are display-only.
        txtExpectedQuantity.setEnabled(false);

        Drawable drawable1 = ContextCompat.getDrawable(activity, R.drawable.rectangle_light_grayy);
        txtExpectedQuantity.setBackground(drawable1);

        if (deliveryChildItemBean.getQuantity() != null) {
            txtDeliveredQty.setText(String.valueOf(deliveryChildItemBean.getQuantity()));
        } else {
            txtDeliveredQty.setText("");
        }

        txtDeliveredQty.setEnabled(false);

        Drawable drawable2 = ContextCompat.getDrawable(activity, R.drawable.rectangle_light_grayy);
        txtDeliveredQty.setBackground(drawable2);

        final String addImage = activity.getResources().getString(R.string.addImages);

        // With three image refs the label reads the addImages string followed by " (3)". A null or
        // empty list shows the bare string.
        btnAddImages.setText(deliveryChildItemBean.getImageRef() != null && deliveryChildItemBean.getImageRef().size() > 0 && deliveryChildItemBean.getImageRef().size() > 0 ? addImage + " (" + deliveryChildItemBean.getImageRef().size() + ")" : addImage);

        btnAddImages.setOnClickListener(v -> {
            DeliveryChildItemBean deliveryChildItemBean1 = (DeliveryChildItemBean) itemChildLayout.getTag();
            // The position is that of the parent item, not of the child row; the child is
            // identified by the tag bean.
            onClickListener.onImgButtonClick(holder.getAdapterPosition(), deliveryChildItemBean1);
        });

        // Cells are appended in the order of the child list.
        holder.childLinear.addView(cell);
    }

    @Override
    public int getItemCount() {
        return mDisplayedValues != null && mDisplayedValues.size() != 0 ? mDisplayedValues.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it shifts when filtering removes earlier rows.
        return i;
    }

    /**
     * A linear search of the displayed list for the first bean whose id equals the given id,
     * skipping null entries.
     */
    public int getItemPosition(Long id) {
        if (mDisplayedValues != null) {
            for (int c = 0; c < mDisplayedValues.size(); c++) {
                if (mDisplayedValues.get(c) != null) {
                    if (mDisplayedValues.get(c).getId().equals(id)) {
                        return c;
                    }
                }
            }
        }

        // Both no match and a match at the top return 0, so callers can't tell them apart.
        return 0;
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onImgButtonClick(int pos, DeliveryChildItemBean item);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void filter(String query) {
        mDisplayedValues.clear();

        // An empty query restores all items. Otherwise each original bean is kept when
        // ToolbarActivity.addProduct(query, d) returns true, and the original order is preserved.
        if (query.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (DeliveryItemBean d : mOriginalValues) {
                if (ToolbarActivity.addProduct(query, d)) {
                    mDisplayedValues.add(d);
                }
            }
        }

        // Every row is rebound, which also rebuilds each item's child rows through
        // onBindViewHolder.
        notifyDataSetChanged();
    }
}
