/*
 * Lists the elements of one KPI domain as rows. Each row has a quantity field with minus and plus
 * buttons. Quantities are written straight into kpiDomainElementMap, keyed by element id. That map
 * is the caller's own instance, so the caller sees every edit. The field is capped by coefficient.
 * When hasFinished is set, or the domain id is in kpiDomainIdsNotApplicable, the row is read-only:
 * it shows the stored quantity, or an empty field when none is stored.
 */
package com.ixrivex.fieldForce.adapters.performanceEvaluation;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.performanceEvaluation.PEElementBean;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PerformanceEvaluationElementItemAdapter extends RecyclerView.Adapter<PerformanceEvaluationElementItemAdapter.DataObjectHolder> {

    /**
     * A private copy of the elements passed to the constructor, so later changes to the caller's
     * list do not change the rows shown.
     */
    private final List<PEElementBean> mDisplayedValues;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private boolean hasFinished;
    private final Map<Integer, Integer> kpiDomainElementMap;
    private final String kpiDomainId;
    private final List<String> kpiDomainIdsNotApplicable;

    /**
     * The upper bound for every quantity in this domain. It is not final: the first editable bind
     * replaces null with 9999999, and the click and text handlers then always read a non-null
     * value.
     */
    private Integer coefficient;

    public PerformanceEvaluationElementItemAdapter(Activity activity, boolean isDefaultLanguage, boolean hasFinished, Integer coefficient, String kpiDomainId, List<PEElementBean> kpiDomainElements, List<String> kpiDomainIdsNotApplicable, Map<Integer, Integer> kpiDomainElementMap) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.hasFinished = hasFinished;
        this.coefficient = coefficient;
        this.kpiDomainId = kpiDomainId;
        this.kpiDomainIdsNotApplicable = kpiDomainIdsNotApplicable;
        this.kpiDomainElementMap = kpiDomainElementMap;
        mDisplayedValues = new ArrayList<>();
        mDisplayedValues.addAll(kpiDomainElements);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.performance_evaluation_element_item, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        // Each bind first tags the row with its item, so handlers created for an earlier item read
        // the current one from the tag.
        final PEElementBean item = mDisplayedValues.get(position);
        if (item != null) {
            holder.linearItem.setTag(item);
            holder.lblElementName.setText(item.getDisplayName(isDefaultLanguage));

            // Finished evaluations hide both buttons and disable the field, leaving the stored
            // quantity visible but not editable.
            if (hasFinished) {
                holder.txtMin.setVisibility(View.GONE);
                holder.txtPlus.setVisibility(View.GONE);
                holder.txtQty.setEnabled(false);
                holder.ratingBar.setEnabled(false);
                holder.min_max_layout.setVisibility(View.VISIBLE);
                holder.rate_layout.setVisibility(View.GONE);

                // A missing map entry means no quantity was entered, so the field is cleared
                // rather than showing zero.
                Integer quantity = kpiDomainElementMap.get(item.getId());
                if (quantity != null) {
                    holder.txtQty.setText(String.valueOf(quantity));
                } else {
                    holder.txtQty.setText("");
                }
            } else {
                holder.min_max_layout.setVisibility(View.VISIBLE);
                holder.rate_layout.setVisibility(View.GONE);

                Integer quantity = kpiDomainElementMap.get(item.getId());
                if (quantity != null) {
                    holder.txtQty.setText(String.valueOf(quantity));
                } else {
                    holder.txtQty.setText("");
                }

                // A domain listed as not applicable still shows its stored quantities, but the
                // field and buttons cannot change them.
                if (kpiDomainIdsNotApplicable.contains(kpiDomainId)) {
                    holder.txtPlus.setVisibility(View.GONE);
                    holder.txtMin.setVisibility(View.GONE);
                    holder.txtQty.setEnabled(false);
                } else {
                    holder.txtPlus.setVisibility(View.VISIBLE);
                    holder.txtMin.setVisibility(View.VISIBLE);
                    holder.txtQty.setEnabled(true);

                    if (coefficient == null) {
                        coefficient = 9999999;
                    }

                    // Plus adds 1 only while the value is below the cap. With a cap of 5, "4"
                    // becomes "5" and "5" stays as it is. A value above the cap, such as "7", is
                    // pulled down to "5". Text that gives no number becomes "0". Each setText
                    // passes through the TextWatcher below, which stores the new value.
                    holder.txtPlus.setOnClickListener(view -> {
                        BigDecimal max = new BigDecimal(coefficient);
                        BigDecimal no = BigDecimalHelper.GetNumber(holder.txtQty.getText().toString().trim());
                        if (no != null) {

                            if (no.compareTo(max) < 0) {
                                no = no.add(new BigDecimal(1));
                                holder.txtQty.setText(String.valueOf(no));
                            } else {
                                if (no.compareTo(max) > 0) {
                                    holder.txtQty.setText(String.valueOf(max));
                                }
                            }
                        } else {
                            holder.txtQty.setText(String.valueOf(BigDecimal.ZERO));
                        }
                    });

                    // Minus subtracts 1 only when the value is above 0 and at most the cap, so "0"
                    // and negative values stay unchanged. With a cap of 5, "3" becomes "2" and "8"
                    // becomes "5". Text that gives no number becomes "0".
                    holder.txtMin.setOnClickListener(view -> {
                        BigDecimal max = new BigDecimal(coefficient);
                        BigDecimal no = BigDecimalHelper.GetNumber(holder.txtQty.getText().toString().trim());
                        if (no != null) {

                            if ((no.compareTo(BigDecimal.ZERO) >= 0) && ((no.compareTo(max) < 0) || no.equals(max))) {
                                if (no.compareTo(BigDecimal.ZERO) != 0) {
                                    no = no.add(new BigDecimal(-1));
                                    holder.txtQty.setText(String.valueOf(no));
                                }
                            } else {
                                if (no.compareTo(max) > 0) {
                                    holder.txtQty.setText(String.valueOf(max));
                                }
                            }
                        } else {
                            holder.txtQty.setText(String.valueOf(BigDecimal.ZERO));
                        }
                    });

                    // Keeps the map in step with whatever is typed or set by the buttons.
                    holder.txtQty.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                            PEElementBean item = (PEElementBean) holder.linearItem.getTag();
                            BigDecimal number = BigDecimalHelper.GetNumber(s.toString().trim());

                            if (number != null) {
                                BigDecimal max = new BigDecimal(coefficient);
                                // A value above the cap is replaced by the cap and the handler
                                // returns at once. The replacement text fires this handler again,
                                // and that second pass stores the capped value. With a cap of 5,
                                // typing "12" shows "5" and stores 5.
                                if (number.compareTo(max) > 0) {
                                    holder.txtQty.setText(String.valueOf(max));
                                    return;
                                }
                                // The stored value is the trimmed text parsed as an Integer, keyed
                                // by the id of the element in the row tag.
                                kpiDomainElementMap.put(item.getId(), Integer.valueOf(s.toString().trim()));
                            } else {
                                // Text that gives no number removes the entry, which keeps the
                                // rule that a missing key means no quantity.
                                kpiDomainElementMap.remove(item.getId());
                            }

                            // Moves the cursor to the end after a change, since setText from the
                            // buttons or the cap would otherwise leave it elsewhere.
                            holder.txtQty.setSelection(holder.txtQty.getText().length());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // Nothing to do
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Nothing to do
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mDisplayedValues == null || mDisplayedValues.size() == 0) {
            return 0;
        } else {
            return mDisplayedValues.size();
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<PEElementBean> getmDisplayedValues() {
        return mDisplayedValues;
    }

    /**
     * The rating bar and its layout are looked up here, but binding always hides rate_layout.
     * txtRequired is hidden here and never shown again in this adapter.
     */
    class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView lblElementName, txtMin, txtPlus, txtRequired;
        RelativeLayout linearItem;
        LinearLayout min_max_layout, rate_layout;
        EditText txtQty;
        RatingBar ratingBar;

        DataObjectHolder(View itemView) {
            super(itemView);

            linearItem = itemView.findViewById(R.id.linearItem);

            lblElementName = itemView.findViewById(R.id.lblElementName);
            lblElementName.setTypeface(AppHelper.getTypefaceMedium(activity));

            min_max_layout = itemView.findViewById(R.id.min_max_layout);

            txtMin = itemView.findViewById(R.id.txtMin);
            txtMin.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtPlus = itemView.findViewById(R.id.txtPlus);
            txtPlus.setTypeface(AppHelper.getTypefaceMedium(activity));

            txtQty = itemView.findViewById(R.id.txtQty);
            txtQty.setTypeface(AppHelper.getTypefaceMedium(activity));

            rate_layout = itemView.findViewById(R.id.rate_layout);
            ratingBar = itemView.findViewById(R.id.ratingBar);

            txtRequired = itemView.findViewById(R.id.txtRequired);
            txtRequired.setTypeface(AppHelper.getTypefaceMedium(activity));
            txtRequired.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the row position as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
