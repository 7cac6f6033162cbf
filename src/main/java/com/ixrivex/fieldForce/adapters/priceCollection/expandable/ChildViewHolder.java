/*
 * Binds one child row of an expandable price-collection list: a check toggle plus shelf price,
 * promo price and comment fields. checkedIds_Map maps an item id to the parent ids under which
 * that item is checked. Edits go to a per-item clone kept in pc_Map, and both maps are passed in
 * on each bind and shared across rows. The click, focus and text listeners read the current item
 * from lblItemName's tag rather than capturing it, so a recycled holder writes to the item it
 * shows now. checkPricesBackground paints both price fields red when a checked item has no price.
 */
package com.ixrivex.fieldForce.adapters.priceCollection.expandable;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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

class ChildViewHolder extends com.ixrivex.fieldForce.expandablerecyclerview.ChildViewHolder
{
    private final Activity activity;
    private final  boolean isDefaultLanguage;
    private final CurrenciesObj currenciesObj;

    private final TextView lblItemName;

    private final RelativeLayout relativeChecked;
    private final ImageView btnChecked;

    private final LinearLayout linearChild;
    private final EditText txtPrice;
    private final EditText txtPromoPrice;
    private final EditText txtDescription;

    /**
     * Watchers from the previous bind are kept here so the next bind can detach them before adding
     * new ones.
     */
    private TextWatcher priceWatcher;
    private TextWatcher promoPriceWatcher;
    private TextWatcher descriptionWatcher;

    ChildViewHolder(View childItemView, Activity activity, boolean isDefaultLanguage, CurrenciesObj currenciesObj)
    {
        super(childItemView);
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.currenciesObj = currenciesObj;

        linearChild = (LinearLayout)  itemView.findViewById(R.id.linearChild);

        relativeChecked = itemView.findViewById(R.id.relativeChecked);
        btnChecked = itemView.findViewById(R.id.btnChecked);

        lblItemName = itemView.findViewById(R.id.lblItemName);
        lblItemName.setTypeface(AppHelper.getTypefaceMedium(activity));

        txtPrice = itemView.findViewById(R.id.txtPrice);
        txtPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblCurrency = itemView.findViewById(R.id.lblCurrency);
        lblCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The currency symbol is set once here from the constructor's currency and is not
        // refreshed on bind.
        lblCurrency.setText(this.currenciesObj.getCurrencyDisplaySymbol(isDefaultLanguage));

        txtDescription = itemView.findViewById(R.id.txtDescription);
        txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));

        TextView lblPrice = itemView.findViewById(R.id.lblPrice);
        lblPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        TextView lblPromoPrice = itemView.findViewById(R.id.lblPromoPrice);
        lblPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtPromoPrice = itemView.findViewById(R.id.txtPromoPrice);
        txtPromoPrice.setTypeface(AppHelper.getTypefaceMedium(activity));
    }

    void bind( int adapterPosition, PriceCollectionItemBean obj, Map<Long, List<Long>> checkedIds_Map,
       Map<Long, PriceCollectionItemBean> pc_Map)
    {
        // The tags must be set before bindChild below. Its setText calls fire the watchers still
        // attached from an earlier bind, and those watchers find their item through this tag.
        linearChild.setTag(adapterPosition);
        lblItemName.setTag(obj);
        lblItemName.setText(obj.getDisplayName(isDefaultLanguage));

        List<Long> checkedIds = checkedIds_Map.get(obj.getId());
        PriceCollectionItemBean pcIB = pc_Map.get(obj.getId());

        // The saved clone is shown only when the item is checked under this row's parent.
        // Otherwise the unedited item is shown with disabled fields, even if a clone exists
        // because the item is checked under another parent.
        if (checkedIds != null && checkedIds.contains(obj.getParentItemId()) && pcIB != null)
        {
            bindChild(pcIB, txtPrice, txtPromoPrice, txtDescription);
            checkedChild(relativeChecked, btnChecked, txtPrice, txtPromoPrice, txtDescription, true);
        }
        else
        {
            bindChild(obj, txtPrice, txtPromoPrice, txtDescription);
            checkedChild(relativeChecked, btnChecked, txtPrice, txtPromoPrice, txtDescription, false);
        }

        relativeChecked.setOnClickListener(view ->
        {
          try
          {
              PriceCollectionItemBean relativeObj = (PriceCollectionItemBean) lblItemName.getTag();

              List<Long> checkedIdsI = checkedIds_Map.get(relativeObj.getId());

              // This is the first check of the item anywhere. It starts the item's parent list and
              // creates the clone that will hold the edits. The clone carries the selected
              // currency's id and current rate and an empty child list.
              if(checkedIdsI == null)
              {
                  checkedIdsI = new ArrayList<>();
                  checkedIdsI.add(relativeObj.getParentItemId());
                  checkedIds_Map.put(relativeObj.getId(), checkedIdsI);

                  PriceCollectionItemBean clonedObj = (PriceCollectionItemBean) relativeObj.clone();
                  clonedObj.setCurrencyId(currenciesObj.getId());
                  clonedObj.setCurrencyRate(currenciesObj.getCurrentRate());
                  clonedObj.setChildPricesCollectionList(new ArrayList<>());
                  pc_Map.put(relativeObj.getId(), clonedObj);
                  bindChild(clonedObj, txtPrice, txtPromoPrice, txtDescription);
                  checkedChild(relativeChecked, btnChecked, txtPrice, txtPromoPrice, txtDescription, true);
              }
              else
              {
                  // The item is already checked under another parent, for example parent 1, and is
                  // now checked under parent 2. The existing clone is reused, so both parents show
                  // and edit the same values. A new clone is made only if none exists.
                  if (!checkedIdsI.contains(relativeObj.getParentItemId()))
                  {
                      checkedIdsI.add(relativeObj.getParentItemId());
                      checkedIds_Map.put(relativeObj.getId(), checkedIdsI);
                      PriceCollectionItemBean pcPCIB = pc_Map.get(relativeObj.getId());
                      if(pcPCIB == null)
                      {
                          pcPCIB = (PriceCollectionItemBean) relativeObj.clone();
                          pcPCIB.setCurrencyId(currenciesObj.getId());
                          pcPCIB.setCurrencyRate(currenciesObj.getCurrentRate());
                          pcPCIB.setChildPricesCollectionList(new ArrayList<>());
                          pc_Map.put(relativeObj.getId(), pcPCIB);
                      }
                      bindChild(pcPCIB, txtPrice, txtPromoPrice, txtDescription);
                      checkedChild(relativeChecked, btnChecked, txtPrice, txtPromoPrice, txtDescription, true);
                  }
                  else
                  {
                      // Unchecking removes only this parent. The clone and its edits survive while
                      // another parent still has the item checked, and both map entries go once
                      // the list is empty.
                      checkedIdsI.remove(relativeObj.getParentItemId());
                      if(checkedIdsI.size() > 0)
                          checkedIds_Map.put(relativeObj.getId(), checkedIdsI);
                      else
                      {
                          checkedIds_Map.remove(relativeObj.getId());
                          pc_Map.remove(relativeObj.getId());
                      }

                      // The fields go back to the original item's values, not the clone's.
                      bindChild(relativeObj, txtPrice, txtPromoPrice, txtDescription);
                      checkedChild(relativeChecked, btnChecked, txtPrice, txtPromoPrice, txtDescription, false);
                  }
              }

          } catch (Exception e) { e.printStackTrace();  }
        });

        //-------------------------------------------------------

        // while focused the raw value is shown, otherwise the formatted one
        txtPrice.setOnFocusChangeListener((view, b) ->
        {
            // Gaining focus shows the raw BigDecimal text for editing, for example 12.5. Losing
            // focus redraws the clone's price with setDecimalFormat at 5 decimals. Nothing happens
            // unless the item has a clone holding a price. The setText below fires the price
            // watcher, which parses and stores the value again.
            try
            {
                PriceCollectionItemBean pPriceCollectionItemBean = (PriceCollectionItemBean) lblItemName.getTag();

                if(pPriceCollectionItemBean != null)
                {
                    PriceCollectionItemBean pcIBI = pc_Map.get(pPriceCollectionItemBean.getId());

                    if (pcIBI != null && pcIBI.getShelfPrice() != null)
                    {
                        String newValue = !b ? CurrencyHelper.setDecimalFormat(pcIBI.getShelfPrice(), 5) :
                                "" + pcIBI.getShelfPrice();

                        txtPrice.setText(newValue);
                        // Moves the cursor to the end of the new text.
                        txtPrice.setSelection(txtPrice.getText().length());
                    }
                }
            } catch(Exception e){ e.printStackTrace(); }
        });

        // Without this removal, a recycled holder would stack one more watcher per bind, and each
        // of them would fire on every keystroke.
        if (priceWatcher != null) txtPrice.removeTextChangedListener(priceWatcher);
        txtPrice.addTextChangedListener(priceWatcher = new TextWatcher()
        {
            @Override public void onTextChanged(CharSequence p_Text, int start, int before, int count)
            {
                try
                {
                    BigDecimal newItemShelfPrice = null;
                    if(!p_Text.toString().equals(""))
                    {
                        // Commas are stripped before parsing, so text such as "1,234.5" is stored
                        // as 1234.5. Empty text stores null.
                        CharSequence shelfPriceString = p_Text.toString().replaceAll(",", "").trim();
                        if(!shelfPriceString.toString().equals(""))
                            newItemShelfPrice = new BigDecimal(shelfPriceString.toString());
                    }

                    // ***** Must recall get Tag that have changed ********
                    PriceCollectionItemBean newObj = (PriceCollectionItemBean) lblItemName.getTag();

                    if(newObj == null)
                        return;

                    List<Long> checkedIdsI = checkedIds_Map.get(newObj.getId());

                    // Changes on an item not checked under this parent are not stored; they only
                    // reset the background to normal.
                    if (checkedIdsI == null || !checkedIdsI.contains(newObj.getParentItemId()))
                    {
                        checkPricesBackground(false);
                        return;
                    }

                    PriceCollectionItemBean newObjC = pc_Map.get(newObj.getId());
                    if(newObjC != null)
                        newObjC.setShelfPrice(newItemShelfPrice);

                    checkPricesBackground(true);

                } catch (Exception e) { Log.d("", ""); }
            }

            @Override public void beforeTextChanged(CharSequence p_Text, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable edittable) {}
        });

        // The promo price field gets the same focus handling as the shelf price field.
        txtPromoPrice.setOnFocusChangeListener((view, b) ->
        {
            try
            {
                PriceCollectionItemBean pPriceCollectionItemBean = (PriceCollectionItemBean) lblItemName.getTag();

                if(pPriceCollectionItemBean != null)
                {
                    PriceCollectionItemBean pcIBI = pc_Map.get(pPriceCollectionItemBean.getId());

                    if (pcIBI != null && pcIBI.getPromoPrice() != null)
                    {
                        String newValue = !b ? CurrencyHelper.setDecimalFormat(pcIBI.getPromoPrice(), 5) :
                                "" + pcIBI.getPromoPrice();

                        txtPromoPrice.setText(newValue);
                        txtPromoPrice.setSelection(txtPromoPrice.getText().length());
                    }
                }
            }
            catch(Exception e){ e.printStackTrace(); }
        });

        // Detached for the same reason as priceWatcher.
        if (promoPriceWatcher != null) txtPromoPrice.removeTextChangedListener(promoPriceWatcher);
        txtPromoPrice.addTextChangedListener(promoPriceWatcher = new TextWatcher()
        {
            @Override public void onTextChanged(CharSequence p_Text, int start, int before, int count)
            {
                try
                {
                    BigDecimal newPromoPrice = null;
                    if(!p_Text.toString().equals(""))
                    {
                        CharSequence promoPriceString = p_Text.toString().replaceAll(",", "").trim();
                        if(!promoPriceString.toString().equals(""))
                            newPromoPrice = new BigDecimal(promoPriceString.toString());
                    }

                    // ***** Must recall get Tag that have changed ********
                    PriceCollectionItemBean newObj = (PriceCollectionItemBean) lblItemName.getTag();

                    if(newObj == null)
                        return;

                    List<Long> checkedIdsI = checkedIds_Map.get(newObj.getId());

                    if (checkedIdsI == null || !checkedIdsI.contains(newObj.getParentItemId()))
                    {
                        checkPricesBackground(false);
                        return;
                    }

                    PriceCollectionItemBean newObjC = pc_Map.get(newObj.getId());
                    if(newObjC != null)
                        newObjC.setPromoPrice(newPromoPrice);

                    checkPricesBackground(true);

                 } catch (Exception e) { Log.d("", ""); }
            }

            @Override public void beforeTextChanged(CharSequence p_Text, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable edittable) {}
        });

        if (descriptionWatcher != null) txtDescription.removeTextChangedListener(descriptionWatcher);
        txtDescription.addTextChangedListener(descriptionWatcher = new TextWatcher()
        {
            @Override public void onTextChanged(CharSequence p_Text, int start, int before, int count)
            {
                // Unlike the price watchers, this one has no try block and no background update.
                // The comment is stored only for an item checked under this parent.
                PriceCollectionItemBean newObj = (PriceCollectionItemBean) lblItemName.getTag();
                if(newObj == null)
                    return;

                List<Long> checkedIdsI = checkedIds_Map.get(newObj.getId());

                if (checkedIdsI == null || !checkedIdsI.contains(newObj.getParentItemId()))
                    return;

                PriceCollectionItemBean newObjC = pc_Map.get(newObj.getId());
                if(newObjC != null)
                    newObjC.setComment(p_Text.toString());
            }

            @Override public void beforeTextChanged(CharSequence p_Text, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable edittable) {}
        });
    }

    /**
     * Switches the toggle's look and enables or disables all three fields. If a price field held
     * focus, clearFocus fires its focus listener with false, which redraws the value in formatted
     * form.
     */
    private void checkedChild(RelativeLayout relativeChecked, ImageView btnChecked, EditText txtPrice,
       EditText txtPromoPrice, EditText txtDescription, boolean isChecked)
    {
        if(isChecked)
        {
            relativeChecked.setBackgroundResource(R.drawable.circle_blue);
            btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_w));

            txtPrice.setEnabled(true);
            txtPrice.clearFocus();

            txtPromoPrice.setEnabled(true);
            txtPromoPrice.clearFocus();

            txtDescription.setEnabled(true);
        }
        else
        {
            relativeChecked.setBackgroundResource(R.drawable.border_circle_blue);
            btnChecked.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tick_b));

            txtPrice.setEnabled(false);
            txtPrice.clearFocus();

            txtPromoPrice.setEnabled(false);
            txtPromoPrice.clearFocus();

            txtDescription.setEnabled(false);
        }

        // Recolors after the enable change, so an unchecked row never stays red.
        checkPricesBackground(isChecked);
    }

    private void bindChild(PriceCollectionItemBean obj, EditText txtPrice, EditText txtPromoPrice,
       EditText txtDescription)
    {
        // A null or negative price shows as an empty field. Zero and positive values are formatted
        // to 5 decimals.
        if (obj.getShelfPrice() != null && obj.getShelfPrice().signum() >= 0)
            txtPrice.setText(CurrencyHelper.setDecimalFormat(obj.getShelfPrice(), 5));
        else txtPrice.setText("");

        if (obj.getPromoPrice() != null && obj.getPromoPrice().signum() >= 0)
            txtPromoPrice.setText(CurrencyHelper.setDecimalFormat(obj.getPromoPrice(), 5));
        else txtPromoPrice.setText("");

        txtDescription.setText(obj.getComment());
    }

    // a checked item with neither a price nor a promo price gets red fields
    private void checkPricesBackground(boolean isChecked)
    {
        // The test compares the text itself, so only "" and "0" count as missing, and a formatted
        // zero such as "0.00000" keeps the normal background. One filled field is enough to clear
        // the red on both fields.
        if (isChecked
           && (txtPrice.getText().toString().equals("") || txtPrice.getText().toString().equals("0"))
           && (txtPromoPrice.getText().toString().equals("") || txtPromoPrice.getText().toString().equals("0")))
        {
            txtPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
            txtPromoPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background_red));
        }
        else
        {
            txtPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
            txtPromoPrice.setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_background));
        }
    }
}
