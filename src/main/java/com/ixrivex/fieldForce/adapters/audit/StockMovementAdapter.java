/*
 * A RecyclerView adapter for a stock movement audit screen that lists products and writes what the
 * user types straight into a shared map of audit entries keyed by product id. Each bound row shows
 * a product's name, an editable comment and one quantity row per known unit of measure, or a
 * single quantity row when the product has no units. Quantity and comment watchers call the two
 * updateData overloads, which create, update or drop the product's entry in auditStockMap. filter
 * rebuilds the displayed list from the original one. setOnItemClickListener must be called before
 * any quantity is typed, because each quantity edit calls the listener without a null check.
 */
package com.ixrivex.fieldForce.adapters.audit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.ToolbarActivity;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.audit.StockMovementUOMQtyBean;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The fast scroller interface is implemented, but getTextToShowInBubble gives no text for any
 * position.
 */
public class StockMovementAdapter extends  RecyclerView.Adapter<StockMovementAdapter.ViewHolder>  implements RecyclerViewFastScroller.BubbleTextGetter {

    private final Activity activity;
    /**
     * A separate copy of the caller's items, so later changes to the caller's list are not seen.
     * filter always rebuilds the displayed list from this copy.
     */
    private final List<ItemBean> mOriginalValues; // Original Values
    /**
     * This is what getItemCount and onBindViewHolder read. filter clears and refills it in place,
     * so the field can stay final.
     */
    private final List<ItemBean> mDisplayedValues;    // Values to be displayed
    private final boolean isDefaultLanguage;
    /**
     * The caller's map, held by reference and changed in place by both updateData overloads. An
     * entry here replaces the catalogue product when a row is bound, so earlier edits reappear
     * after scrolling.
     */
    private final TreeMap<Long, ProductObj> auditStockMap;
    /**
     * Keyed by unit id. A product unit with no match here gets no quantity row and cannot be
     * edited.
     */
    private final Map<Integer, UnitOfMeasureObj> unitOfMeasuresMap;
    /**
     * This is called after every quantity edit in initRow. It stays null until
     * setOnItemClickListener is called.
     */
    private OnClickListener onClickListener;

    public StockMovementAdapter(Activity activity, boolean isDefaultLanguage, List<ItemBean> items, TreeMap<Long, ProductObj> auditStockMap, Map<Integer, UnitOfMeasureObj> unitOfMeasuresMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.mOriginalValues = new ArrayList<>();
        this.mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(items);
        mDisplayedValues.addAll(items);
        this.auditStockMap = auditStockMap;
        this.unitOfMeasuresMap =  unitOfMeasuresMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(activity).inflate(R.layout.stock_movement_list_item, parent, false);
        return new ViewHolder(inflatedView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The product is looked up through DataModel by the item's id. If the item, its id, the
        // catalogue or the product is missing, the holder's views are not touched at all.
        final ItemBean itemBean = mDisplayedValues.get(position);

        if (itemBean != null && itemBean.getId() != null && DataModel.getInstance().getProducts(activity) != null) {
            ProductObj product = DataModel.getInstance().getProducts(activity).get(itemBean.getId());
            if (product != null && product.getId() != null) {
                // The audit entry is preferred over the catalogue product so the typed quantities
                // and comment are shown instead of blank fields.
                if(auditStockMap.get(product.getId()) != null) {
                    product = auditStockMap.get(product.getId());
                }
                if(product != null) {
                    // The product is kept in the tag so the comment watcher reads whichever
                    // product the holder is bound to at edit time, not one captured earlier.
                    holder.lblItemName.setTag(product);
                    bindName(holder, product.getDisplayName(isDefaultLanguage));
                    bindComment(holder, product.getComment());

                    //init linearTxtQtyUOM
                    holder.lblExpectedQuantity.setVisibility(View.GONE);
                    // Holders are recycled, so the quantity rows of the previous product must be
                    // cleared before adding new ones, or rows would pile up.
                    holder.linearTxtQtyUOM.removeAllViews();

                    if (product.getItemUnitMobileBeans() != null && product.getItemUnitMobileBeans().size() > 0) {
                        // If any unit has an expected quantity, the header becomes visible and
                        // every row gets that flag. Rows without a value then reserve the column
                        // with INVISIBLE, so the columns line up.
                        boolean isExpectedQtyFound = false;
                        if(product.getProductUomQty() != null && product.getProductUomQty().size() > 0) {
                            for (Map.Entry<Integer, StockMovementUOMQtyBean> entry : product.getProductUomQty().entrySet()) {
                                if(entry.getValue().getExpectedQuantity() != null) {
                                    isExpectedQtyFound = true;
                                    holder.lblExpectedQuantity.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                        holder.lblUOM.setVisibility(View.VISIBLE);
                        for (UnitOfMeasureObj unitOfMeasureObj: product.getItemUnitMobileBeans()) {
                            UnitOfMeasureObj unitOfMeasureObjSelected = unitOfMeasuresMap.get(unitOfMeasureObj.getUnitId());
                            if(unitOfMeasureObjSelected != null) {
                                // The product's unit is combined with the matching entry from
                                // unitOfMeasuresMap before the row is built, so the row shows that
                                // combined unit's name and base-unit flag.
                                unitOfMeasureObj = UnitOfMeasureObj.updateWithUOMItemLevel(unitOfMeasureObj, unitOfMeasureObjSelected);
                                initRow(holder, isExpectedQtyFound, product, unitOfMeasureObj);
                            }
                        }
                    } else {
                        holder.lblUOM.setVisibility(View.GONE);

                        // Products without units use the product-level expected quantity to decide
                        // whether the header and the expected column are shown.
                        boolean isExpectedQtyFound = false;
                        if(product.getProductExpectedQty() != null) {
                            holder.lblExpectedQuantity.setVisibility(View.VISIBLE);
                            isExpectedQtyFound = true;
                        }
                        initRow(holder, isExpectedQtyFound, product, null);
                    }

                    // The old watcher is removed first, so each holder keeps exactly one comment
                    // watcher. Without this, every rebind would add another one, and a single edit
                    // would write the comment several times.
                    holder.txtDescription.removeTextChangedListener(holder.descriptionWatcher);
                    holder.descriptionWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The product is read from the tag rather than from itemBean, so a
                            // recycled holder writes to the product it currently shows.
                            ProductObj productObj = (ProductObj) holder.lblItemName.getTag();
                            updateData(productObj, s.toString());
                        }
                    };
                    holder.txtDescription.addTextChangedListener(holder.descriptionWatcher);
                }
            }
        }
    }

    /**
     * Builds one quantity row and appends it to the holder. unitOfMeasureObj is null for products
     * without units, and then the product-level quantities are used.
     */
    private void initRow(final ViewHolder holder, boolean isExpectedQtyFound,final ProductObj product,final UnitOfMeasureObj unitOfMeasureObj) {
        //init view for item row
        @SuppressLint("InflateParams")
        final View uomView = LayoutInflater.from(activity).inflate(R.layout.stock_movement_list_item_uom, null);
        final LinearLayout parentLinearItem = uomView.findViewById(R.id.linearQtyUOM);
        // The product and the unit are kept in tags that the quantity watcher reads when the text
        // changes.
        parentLinearItem.setTag(product);

        final TextView lblExpectedQty = uomView.findViewById(R.id.txtExpectedQuantity);
        lblExpectedQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        final EditText txtQty = uomView.findViewById(R.id.txtActualQuantity);
        txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));
        final TextView txtUOM = uomView.findViewById(R.id.txtUOM);
        txtUOM.setTypeface(AppHelper.getTypefaceMedium(activity));

        // INVISIBLE keeps the column's width, so the rows line up with those that show an expected
        // value. GONE collapses it when no unit of the product has an expected quantity.
        if(isExpectedQtyFound) {
            lblExpectedQty.setVisibility(View.INVISIBLE);
        } else {
            lblExpectedQty.setVisibility(View.GONE);
        }
        txtUOM.setVisibility(View.GONE);
        txtUOM.setTag(unitOfMeasureObj);

        if (unitOfMeasureObj != null) {
            txtUOM.setVisibility(View.VISIBLE);
            txtUOM.setText(unitOfMeasureObj.getDisplayUnitName(isDefaultLanguage));
            // The base unit accepts whole numbers only, while other units also accept decimals.
            if(unitOfMeasureObj.getIsBaseUnit()) {
                txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                txtQty.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            // getProductUomQty is dereferenced without a check, so any product shown with units
            // must carry a non-null per-unit map.
            StockMovementUOMQtyBean stockMovementUOMQtyBean = product.getProductUomQty().get(unitOfMeasureObj.getUnitId());
            // With no stored values for this unit, the freshly inflated row keeps its layout
            // defaults.
            if(stockMovementUOMQtyBean != null) {
                if(stockMovementUOMQtyBean.getExpectedQuantity() != null) {
                    lblExpectedQty.setText(String.valueOf(stockMovementUOMQtyBean.getExpectedQuantity()));
                    lblExpectedQty.setVisibility(View.VISIBLE);
                } else {
                    lblExpectedQty.setText("");
                }
                if(stockMovementUOMQtyBean.getActualQuantity() != null) {
                    txtQty.setText(String.valueOf(stockMovementUOMQtyBean.getActualQuantity()));
                } else {
                    txtQty.setText("");
                }
            }
        } else {
            if(product.getProductExpectedQty() != null) {
                lblExpectedQty.setText(String.valueOf(product.getProductExpectedQty()));
                lblExpectedQty.setVisibility(View.VISIBLE);
            } else {
                lblExpectedQty.setText("");
            }
            // A product without units always takes whole numbers.
            txtQty.setInputType(InputType.TYPE_CLASS_NUMBER);
            if(product.getProductActualQty() != null) {
                txtQty.setText(String.valueOf(product.getProductActualQty()));
            } else {
                txtQty.setText("");
            }
        }

        // The watcher is added after the initial setText calls, so filling the row does not call
        // updateData or the listener.
        txtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                UnitOfMeasureObj unitOfMeasureObj = (UnitOfMeasureObj) txtUOM.getTag();
                ProductObj productObj = (ProductObj) parentLinearItem.getTag();
                // The trimmed text is parsed. updateData treats a null qty as a cleared quantity.
                BigDecimal qty = BigDecimalHelper.GetNumber(
                        s.toString().trim()
                );
                updateData(productObj, qty, unitOfMeasureObj);
                onClickListener.onchangeListener();
            }
        });

        //add view to linearTxtQtyUOM
        holder.linearTxtQtyUOM.addView(uomView);
    }

    /**
     * Stores one unit's quantity, or the product-level one when unitOfMeasureObj is null. An entry
     * is kept while it has an expected quantity, an actual quantity or a comment. For example,
     * typing 5 for unit 2 of product 7 when 7 has no entry creates a new bean for unit 2 with
     * actual 5 and a new entry under 7. Clearing the field later sets actual to null. With no
     * expected quantity, that removes unit 2, and if the comment is empty and no units remain,
     * product 7 is removed.
     */
    private void updateData(ProductObj productObj, BigDecimal qty, UnitOfMeasureObj unitOfMeasureObj) {
        ProductObj current = auditStockMap.get(productObj.getId());
        // The comment is read first so an entry that still has a comment is not dropped when its
        // quantities are cleared.
        String comment = null;
        if(current != null) {
            comment = current.getComment();
        }
        if(unitOfMeasureObj != null) {
            StockMovementUOMQtyBean stockMovementUOMQtyBean = null;
            if(current != null) {
                stockMovementUOMQtyBean = current.getProductUomQty().get(unitOfMeasureObj.getUnitId());
            }
            // A new bean is made only for a real quantity, so clearing a field that never had a
            // value creates nothing.
            if(stockMovementUOMQtyBean == null && qty != null) {
                stockMovementUOMQtyBean = new StockMovementUOMQtyBean(unitOfMeasureObj.getUnitId());
            }

            BigDecimal expectedQuantity = null;
            if(stockMovementUOMQtyBean != null) {
                stockMovementUOMQtyBean.setActualQuantity(qty);
                if(stockMovementUOMQtyBean.getExpectedQuantity() != null) {
                    expectedQuantity = stockMovementUOMQtyBean.getExpectedQuantity();
                }
            }

            if(current != null) {
                // A unit is dropped only when both of its quantities are null. A bean that has an
                // expected quantity stays, with its actual quantity set to null.
                if(expectedQuantity == null && qty == null) {
                    current.getProductUomQty().remove(unitOfMeasureObj.getUnitId());
                    stockMovementUOMQtyBean = null;
                }
                // The whole product is removed only when its comment is empty and its per-unit map
                // is null or empty.
                if(expectedQuantity == null && qty == null && (comment == null || comment.equals(""))) {
                    if(current.getProductUomQty() == null || current.getProductUomQty().size() <= 0) {
                        auditStockMap.remove(productObj.getId());
                    }
                }
                else {
                    // The bean and the entry are put back, which is needed when the bean was just
                    // created for a unit that was not in the map before.
                    if(stockMovementUOMQtyBean != null) {
                        current.getProductUomQty().put(unitOfMeasureObj.getUnitId(), stockMovementUOMQtyBean);
                        auditStockMap.put(productObj.getId(), current);
                    }
                }
            }
            else if(stockMovementUOMQtyBean != null) {//if new qty added
                ProductObj newProduct = ProductObj.createNewStockMovementProduct(productObj);
                newProduct.getProductUomQty().put(stockMovementUOMQtyBean.getUomId(),stockMovementUOMQtyBean);
                auditStockMap.put(productObj.getId(), newProduct);
            }
        }
        else {
            // For a product without units, the entry is dropped when it has no expected quantity,
            // the new quantity is null and the comment is empty. Otherwise the actual quantity is
            // set, creating the entry if needed.
            if((current != null ? current.getProductExpectedQty() : null) == null && qty == null && (comment == null || comment.equals(""))) {
                auditStockMap.remove(productObj.getId());
            }
            else {
                if(current == null) {
                    current = ProductObj.createNewStockMovementProduct(productObj);
                }
                current.setProductActualQty(qty);
                auditStockMap.put(productObj.getId(), current);
            }
        }
    }

    /**
     * Stores the comment under the same keep-or-drop rule as the quantity overload. A product with
     * units keeps its entry while any per-unit value remains or the comment is non-empty. A
     * product without units keeps it while either product-level quantity is set or the comment is
     * non-empty.
     */
    private void updateData(ProductObj productObj, String comment) {
        ProductObj current = auditStockMap.get(productObj.getId());
        if(productObj.getItemUnitMobileBeans() != null && productObj.getItemUnitMobileBeans().size() > 0) {
            Map<Integer, StockMovementUOMQtyBean > map = null;
            if(current != null) {
                map = current.getProductUomQty();
            }
            // Clearing the comment of a product with units removes its entry only when it has no
            // per-unit values left.
            if((map == null || map.size() <= 0) && (comment == null || comment.equals(""))) {
                auditStockMap.remove(productObj.getId());
            } else {
                if(current == null) {
                    current = ProductObj.createNewStockMovementProduct(productObj);
                }
                current.setComment(comment);
                auditStockMap.put(productObj.getId(), current);
            }
        }
        else {
            BigDecimal expectedQuantity = null;
            BigDecimal qty = null;
            if(current != null) {
                expectedQuantity = current.getProductExpectedQty();
                qty = current.getProductActualQty();
            }

            if(expectedQuantity == null && qty == null && (comment == null || comment.equals(""))) {
                auditStockMap.remove(productObj.getId());
            }
            else {
                if(current == null) {
                    current = ProductObj.createNewStockMovementProduct(productObj);
                }
                current.setComment(comment);
                auditStockMap.put(productObj.getId(), current);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues != null && mDisplayedValues.size() > 0) {
            return mDisplayedValues.size();
        } else {
            return 0;
        }
    }

    private void bindName(ViewHolder viewHolder, String name) {
        if (name != null) {
            viewHolder.lblItemName.setText(name);
        } else {
            viewHolder.lblItemName.setText("");
        }
    }

    private void bindComment(ViewHolder viewHolder, String comment) {
        if (comment != null) {
            viewHolder.txtDescription.setText(comment);
        } else {
            viewHolder.txtDescription.setText("");
        }
    }

    /* *********************************************************************************************
     *                                          Search Methods
     * *********************************************************************************************/

    public void filter(String charText) {
        // charText must not be null. An empty string restores every original item. Otherwise
        // ToolbarActivity.addProduct decides, item by item, whether that item matches.
        mDisplayedValues.clear();
        if (charText.length() == 0) {
            mDisplayedValues.addAll(mOriginalValues);
        } else {
            for (ItemBean itemBean : mOriginalValues) {
                if (ToolbarActivity.addProduct(charText, itemBean)) {
                    mDisplayedValues.add(itemBean);
                }
            }
        }
        // Every row is rebound after a filter, which also rebuilds each row's quantity views.
        notifyDataSetChanged();
    }


    /* *********************************************************************************************
     *                                          Listener Methods
     * *********************************************************************************************/

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so the same id can point to a different product after
        // filtering.
        return position;
    }
    /* *********************************************************************************************
     *                                          Holder
     * *********************************************************************************************/

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView lblItemName;
        TextView lblExpectedQuantity;
        TextView lblActualQuantity;
        TextView lblUOM;
        EditText txtDescription;
        LinearLayout linearTxtQtyUOM;
        /**
         * This holds the watcher currently attached to txtDescription, so onBindViewHolder can
         * remove it before adding a new one.
         */
        TextWatcher descriptionWatcher;

        /**
         * Looks up the row's views once and sets the medium typeface on the labels and the comment
         * field. linearTxtQtyUOM is a container and gets no typeface.
         */
        ViewHolder(View inflatedView) {
            super(inflatedView);
            lblItemName = inflatedView.findViewById(R.id.lblItemName);
            lblItemName.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblExpectedQuantity = inflatedView.findViewById(R.id.lblExpectedQuantity);
            lblExpectedQuantity.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblActualQuantity = inflatedView.findViewById(R.id.lblActualQuantity);
            lblActualQuantity.setTypeface(AppHelper.getTypefaceMedium(activity));
            lblUOM = inflatedView.findViewById(R.id.lblUOM);
            lblUOM.setTypeface(AppHelper.getTypefaceMedium(activity));
            linearTxtQtyUOM = inflatedView.findViewById(R.id.linearTxtQtyUOM);
            txtDescription = inflatedView.findViewById(R.id.txtDescription);
            txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
        }
    }

    /**
     * The callback takes no arguments and fires after each quantity change. It is not called for
     * comment edits.
     */
    public interface OnClickListener {
        void onchangeListener();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Returning null means the fast scroller has no bubble text to show for any position.
        return null;
    }
}
