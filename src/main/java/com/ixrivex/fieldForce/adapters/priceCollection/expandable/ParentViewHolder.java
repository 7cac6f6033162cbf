/*
 * Binds one price-collection row: it shows an item's name, shelf price, promo price and comment,
 * plus a round toggle that marks the item as collected. The checked state lives in two maps that
 * the adapter shares, both keyed by item id. A row counts as checked when the list in
 * checkedIds_Map contains the item's own id and pc_Map holds an editable clone of the item. bind
 * fills the fields from that clone when the row is checked, or from the item itself otherwise, and
 * then attaches listeners. The toggle creates or drops the clone, the text watchers write edits
 * into it only while the row is checked, and checkPricesBackground turns both price fields red
 * when a checked row has no price.
 */
package com.ixrivex.fieldForce.adapters.priceCollection.expandable;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds its views once in the constructor, so each later bind only swaps data and listeners on a
 * recycled row.
 */
class ParentViewHolder extends com.ixrivex.fieldForce.expandablerecyclerview.ParentViewHolder {

    /**
     * Start and end angles, in degrees, for the expand indicator rotation built in
     * onExpansionToggled.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;
    private final LinearLayout linearChild;
    private final RelativeLayout relativeChecked;
    private final ImageView btnChecked;
    private final Activity activity;
    private final EditText txtPrice;
    private final TextView lblItemName;
    private final EditText txtDescription;
    private final EditText txtPromoPrice;
    private final CurrenciesObj currenciesObj;
    /**
     * Chooses which display name bind shows and which currency symbol the constructor shows.
     */
    private final boolean isDefaultLanguage;
    private final LinearLayout linearBody;

    /**
     * Looks up every child view and gives each label and field the medium typeface; this has to
     * happen before bind, which uses the stored views.
     */
    ParentViewHolder(final View itemView, final Activity activity, final boolean isDefaultLanguage, final CurrenciesObj currenciesObj) {
        super(itemView, true);
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.currenciesObj = currenciesObj;
        linearChild = itemView.findViewById(R.id.linearChild);
        relativeChecked = itemView.findViewById(R.id.relativeChecked);
        btnChecked = itemView.findViewById(R.id.btnChecked);
        linearBody = itemView.findViewById(R.id.linearBody);

        lblItemName = itemView.findViewById(R.id.lblItemName);
        lblItemName.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtPrice = itemView.findViewById(R.id.txtPrice);
        txtPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblCurrency = itemView.findViewById(R.id.lblCurrency);
        lblCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The symbol is set once here rather than in bind, because the adapter hands the same
        // CurrenciesObj to every row.
        lblCurrency.setText(currenciesObj.getCurrencyDisplaySymbol(isDefaultLanguage));

        txtDescription = itemView.findViewById(R.id.txtDescription);
        txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblPrice = itemView.findViewById(R.id.lblPrice);
        lblPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblPromoPrice = itemView.findViewById(R.id.lblPromoPrice);
        lblPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtPromoPrice = itemView.findViewById(R.id.txtPromoPrice);
        txtPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    void bind(final int position, final PriceCollectionItemBean itemBean, final Map<Long, List<Long>> checkedIds_Map, final Map<Long, PriceCollectionItemBean> pc_Map, final boolean ifSummary) {
        linearChild.setTag(position);
        // The bean is stored as a tag so that the listeners below read whichever item this
        // recycled row was most recently bound to, not an earlier one.
        lblItemName.setTag(itemBean);
        lblItemName.setText(itemBean.getDisplayName(isDefaultLanguage));

        List<Long> childList = checkedIds_Map.get(itemBean.getId());
        final PriceCollectionItemBean selectedPCItemBean = pc_Map.get(itemBean.getId());

        // In summary mode, unchecked rows hide their body and toggle, so only collected items show
        // details.
        if (ifSummary) {
            if (childList != null && childList.contains(itemBean.getId()) && selectedPCItemBean != null) {
                linearBody.setVisibility(View.VISIBLE);
                relativeChecked.setVisibility(View.VISIBLE);
            } else {
                linearBody.setVisibility(View.GONE);
                relativeChecked.setVisibility(View.GONE);
            }
        }

        // A row is checked only when the list holds the item's own id and a clone exists; then the
        // clone's values are shown and editable, otherwise the original's values are shown and the
        // fields are disabled.
        if (childList != null && childList.contains(itemBean.getId()) && (selectedPCItemBean != null)) {
            bindChild(selectedPCItemBean, txtPrice, txtPromoPrice, txtDescription);
            checkedChild(relativeChecked, btnChecked, txtPrice, txtPromoPrice, txtDescription, true);
        } else {
            bindChild(itemBean, txtPrice, txtPromoPrice, txtDescription);
            checkedChild(relativeChecked, btnChecked, txtPrice, txtPromoPrice, txtDescription, false);
        }

        // The toggle has three outcomes: with no list, it creates one plus a fresh clone; when the
        // list lacks the id, it adds the id and reuses the existing clone or makes one; when the
        // list has the id, it removes it and drops both map entries if the list becomes empty.
        relativeChecked.setOnClickListener(view -> {
            try {
                final PriceCollectionItemBean item = (PriceCollectionItemBean) lblItemName.getTag();
                List<Long> childList1 = checkedIds_Map.get(item.getId());
                if (childList1 == null) {
                    childList1 = new ArrayList<>();
                    childList1.add(item.getId());
                    checkedIds_Map.put(item.getId(), childList1);
                    // The clone takes the edits, so the bean shown in the list is left untouched;
                    // the clone is stamped with the current currency id and rate and starts with
                    // an empty child list.
                    PriceCollectionItemBean clone = (PriceCollectionItemBean) item.clone();
                    clone.setCurrencyId(currenciesObj.getId());
                    clone.setCurrencyRate(currenciesObj.getCurrentRate());
                    clone.setChildPricesCollectionList(new ArrayList<>());
                    pc_Map.put(item.getId(), clone);
                    bindChild(clone, txtPrice, txtPromoPrice, txtDescription);
                    checkedChild(relativeChecked, btnChecked, txtPrice, txtPromoPrice, txtDescription, true);
                } else if (!childList1.contains(item.getId())) {
                    childList1.add(item.getId());
                    checkedIds_Map.put(item.getId(), childList1);
                    PriceCollectionItemBean pc = pc_Map.get(item.getId());
                    if (pc == null) {
                        pc = (PriceCollectionItemBean) item.clone();
                        pc.setCurrencyId(currenciesObj.getId());
                        pc.setCurrencyRate(currenciesObj.getCurrentRate());
                        pc.setChildPricesCollectionList(new ArrayList<>());
                        pc_Map.put(item.getId(), pc);
                    }
                    bindChild(pc, txtPrice, txtPromoPrice, txtDescription);
                    checkedChild(relativeChecked, btnChecked, txtPrice, txtPromoPrice, txtDescription, true);
                } else {
                    childList1.remove(item.getId());
                    if (childList1.size() > 0) {
                        checkedIds_Map.put(item.getId(), childList1);
                    } else {
                        // Removing the pc_Map entry discards every price and comment entered for
                        // this item, so checking it again starts from a fresh clone.
                        checkedIds_Map.remove(item.getId());
                        pc_Map.remove(item.getId());
                    }
                    // Once unchecked, the fields go back to the original item's values and are
                    // disabled.
                    bindChild(item, txtPrice, txtPromoPrice, txtDescription);
                    checkedChild(relativeChecked, btnChecked, txtPrice, txtPromoPrice, txtDescription, false);
                }

            } catch (final Exception e) {
                e.printStackTrace();
            }
        });

        // When the field gains focus it shows the clone's raw BigDecimal string, for example 12.5
        // as "12.5", for editing; when it loses focus it rewrites the value with five decimals
        // through CurrencyHelper. Nothing happens when the clone has no shelf price.
        txtPrice.setOnFocusChangeListener((v, hasFocus) -> {
            try {
                final PriceCollectionItemBean item = (PriceCollectionItemBean) lblItemName.getTag();
                if (item != null) {
                    final PriceCollectionItemBean foundCopObj = pc_Map.get(item.getId());
                    if (foundCopObj != null && foundCopObj.getShelfPrice() != null) {
                        final String kValue = hasFocus ? "" + foundCopObj.getShelfPrice() : CurrencyHelper.setDecimalFormat(foundCopObj.getShelfPrice(), 5);
                        txtPrice.setText(kValue);
                        // Moves the cursor to the end of the text, because setText would otherwise
                        // leave it at the start.
                        txtPrice.setSelection(txtPrice.getText().length());
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        });

        txtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                try {
                    BigDecimal value = null;
                    if (!charSequence.toString().equals("")) {
                        final CharSequence newCharS = charSequence.toString().replaceAll(",", "").trim();
                        if (!newCharS.toString().equals("")) {
                            value = new BigDecimal(newCharS.toString());
                        }
                    }
                    final PriceCollectionItemBean item = (PriceCollectionItemBean) lblItemName.getTag();
                    if (item != null) {
                        final List<Long> childList1 = checkedIds_Map.get(item.getId());
                        // The clone is written only while the row is checked; either way the
                        // background is worked out again from both fields' current text.
                        if (childList1 != null && childList1.contains(item.getId())) {
                            final PriceCollectionItemBean pc = pc_Map.get(item.getId());
                            if (pc != null) {
                                pc.setShelfPrice(value);
                            }
                            checkPricesBackground(true);
                        }else {
                            checkPricesBackground(false);
                        }
                    }
                } catch (final Exception e) {
                    Log.d("", "");
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });

        // Same focus handling as the shelf price field, applied to the clone's promo price.
        txtPromoPrice.setOnFocusChangeListener(( v,  hasFocus) -> {
            try {
                final PriceCollectionItemBean item = (PriceCollectionItemBean) lblItemName.getTag();
                if (item != null) {
                    final PriceCollectionItemBean foundCopObj = pc_Map.get(item.getId());
                    if (foundCopObj != null && foundCopObj.getPromoPrice() != null) {
                        final String kValue = hasFocus ? "" + foundCopObj.getPromoPrice() : CurrencyHelper.setDecimalFormat(foundCopObj.getPromoPrice(), 5);
                        txtPromoPrice.setText(kValue);
                        txtPromoPrice.setSelection(txtPromoPrice.getText().length());
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        });

        // Mirrors the shelf price watcher but writes the promo price; both watchers call
        // checkPricesBackground, because the red marking depends on the two fields together.
        txtPromoPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                try {
                    BigDecimal value = null;
                    if (!charSequence.toString().equals("")) {
                        final CharSequence newCharS = charSequence.toString().replaceAll(",", "").trim();
                        if (!newCharS.toString().equals("")) {
                            value = new BigDecimal(newCharS.toString());
                        }
                    }
                    final PriceCollectionItemBean item = (PriceCollectionItemBean) lblItemName.getTag();
                    if (item != null) {
                        final List<Long> childList1 = checkedIds_Map.get(item.getId());
                        if (childList1 != null && childList1.contains(item.getId())) {
                            final PriceCollectionItemBean pc = pc_Map.get(item.getId());
                            if (pc != null) {
                                pc.setPromoPrice(value);
                            }

                            checkPricesBackground(true);
                        }else {
                            checkPricesBackground(false);
                        }
                    }
                } catch (final Exception e) {
                    Log.d("", "");
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });

        // The comment is stored as plain text with no parsing and only while the row is checked;
        // it has no effect on the price backgrounds.
        txtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                final PriceCollectionItemBean item = (PriceCollectionItemBean) lblItemName.getTag();
                if (item != null) {
                    final List<Long> childList1 = checkedIds_Map.get(item.getId());
                    if (childList1 != null && childList1.contains(item.getId())) {
                        final PriceCollectionItemBean pc = pc_Map.get(item.getId());
                        if (pc != null) {
                            pc.setComment(charSequence.toString());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });

    }

    /**
     * Sets the toggle's filled or outlined look and tick icon and enables or disables all three
     * fields; it ends by working out the price backgrounds for the new state.
     */
    private void checkedChild(final RelativeLayout relativeChecked, final ImageView btnChecked, final EditText txtPrice,
                              final EditText txtPromoPrice, final EditText txtDescription, final boolean isChecked) {
        if (isChecked) {
            relativeChecked.setBackgroundResource(R.drawable.circle_blue);
            btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_w));
            txtPrice.setEnabled(true);
            // Clearing focus fires the focus listener with hasFocus false, which rewrites the
            // field in the five-decimal format if the clone holds a price.
            txtPrice.clearFocus();
            txtPromoPrice.setEnabled(true);
            txtPromoPrice.clearFocus();
            txtDescription.setEnabled(true);
        } else {
            relativeChecked.setBackgroundResource(R.drawable.border_circle_blue);
            btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_b));
            txtPrice.setEnabled(false);
            txtPrice.clearFocus();
            txtPromoPrice.setEnabled(false);
            txtPromoPrice.clearFocus();
            txtDescription.setEnabled(false);
        }
        checkPricesBackground(isChecked);
    }

    /**
     * Fills the three fields from the given bean; a null or negative price shows as empty, and
     * zero or above shows with five decimals. Each setText fires the text watchers, which write
     * back into the clone when the row is checked.
     */
    private void bindChild(final PriceCollectionItemBean selectedPCItemBean, final EditText txtPrice, final EditText txtPromoPrice,
                           final EditText txtDescription) {
        if (selectedPCItemBean.getShelfPrice() != null && selectedPCItemBean.getShelfPrice().signum() >= 0) {
            txtPrice.setText(CurrencyHelper.setDecimalFormat(selectedPCItemBean.getShelfPrice(), 5));
        } else {
            txtPrice.setText("");
        }
        if (selectedPCItemBean.getPromoPrice() != null && selectedPCItemBean.getPromoPrice().signum() >= 0) {
            txtPromoPrice.setText(CurrencyHelper.setDecimalFormat(selectedPCItemBean.getPromoPrice(), 5));
        } else {
            txtPromoPrice.setText("");
        }
        txtDescription.setText(selectedPCItemBean.getComment());
    }

    // Marks both price fields red when the item is checked but neither price has been entered
    private void checkPricesBackground(boolean isChecked){
        // This compares the raw text, so only an empty field or exactly "0" counts as missing; any
        // other text, including other spellings of zero, keeps the normal background.
        if (isChecked && (txtPrice.getText().toString().equals("") || txtPrice.getText().toString().equals("0")) && (txtPromoPrice.getText().toString().equals("") || txtPromoPrice.getText().toString().equals("0"))){
            txtPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
            txtPromoPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        } else {
            txtPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
            txtPromoPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
        }
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        super.setExpanded(isExpanded);
    }

    /**
     * Builds a rotation around the view's centre: from 180 to 0 degrees when expanding and from
     * -180 to 0 when collapsing.
     */
    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);

        RotateAnimation rotateAnimation;
        if (expanded) {
            rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        // 200 ms long; fillAfter keeps the final angle once the animation ends.
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
    }

}
