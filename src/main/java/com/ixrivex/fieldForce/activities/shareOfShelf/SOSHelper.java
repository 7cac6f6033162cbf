/*
 * Builds one share-of-shelf category block inside linearBody and keeps a visit record in step with
 * what the user types into it. The constructor inflates the category header view and registers
 * with the images subject, and addView then fills the header from a ShareOfShelfBean and a
 * VisitShareOfShelf, adds one input row per brand and per competitor, and wires listeners that
 * write edits back into the shared visitSOSMap. checkData recomputes the actual percentage when
 * the owned or total value changes, and checkPercentage colours it and toggles the reason row
 * against the agreed percentage. Related categories share one total through visitRelatedSOSMap and
 * sosISubject notifications handled in update, which also receives image results; onDestroy
 * detaches from both subjects.
 */
package com.ixrivex.fieldForce.activities.shareOfShelf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsShareOfShelfHelper;
import com.ixrivex.fieldForce.adapters.shareOfShelf.ReasonShareOfShelfAdapter;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOS;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfBrandBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfCompetitorBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.ShareOfShelfReasonBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitBrandShareOfShelf;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitCompetitorShareOfShelf;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitRelatedSOS;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitShareOfShelf;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.BigDecimalHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance inflates exactly one category header view in its constructor, so one helper serves
 * one VisitShareOfShelf. The per-row objects are kept as view tags (categoryView holds the
 * VisitShareOfShelf, lblTitle the ShareOfShelfBean, lblTotalCategory the linked VisitRelatedSOS,
 * each brand or competitor row its own visit object), and the listeners read them back from the
 * tags.
 */
public class SOSHelper  implements IObserver  {
    /**
     * Set only when the image circle is tapped and cleared once update receives an ImagesISubject
     * result. Other helpers registered with the same images subject keep this null, so only the
     * helper whose image button was tapped stores the returned images.
     */
    VisitShareOfShelf currentVisitSOS;
    private final Activity activity;
    private final boolean isDefaultLanguage;
    private final LinearLayout linearBody;
    private final boolean hasAutoCalculateOwnedShare;
    private final boolean hasAutoCalculateTotalCategory;
    private final boolean removeExpectedSOSPercentage;
    private final boolean removeActualSOS;
    private final boolean gettingImageLocation;
    private final StoreVisitBeanSOS storeVisitBeanSOS;
    private final Map<Integer, ShareOfShelfBean> shareOfShelfMap;
    private final List<ShareOfShelfReasonBean> sosReasons;
    /**
     * Shared output map keyed by share-of-shelf id. Listeners put the tagged VisitShareOfShelf
     * back under its id after each change, so the map ends up holding the latest state for every
     * category block that was edited.
     */
    Map<Integer, VisitShareOfShelf> visitSOSMap;
    /**
     * Nested lookup of placement id, then category id, then unit id, to the VisitRelatedSOS that
     * carries a published total. An entry is added when a related category's total is typed or
     * auto-calculated, and it is removed when that total is cleared. Empty inner maps are pruned
     * on removal, so a present key implies at least one entry beneath it.
     */
    Map<Integer, Map<Integer, Map<Integer, VisitRelatedSOS>>> visitRelatedSOSMap;
    /**
     * Subject used to pass total-category changes between related category blocks. Keys have the
     * form "placement-category-unit", for example placement 3, category 7 and unit 2 give "3-7-2".
     */
    ISubject sosISubject;
    /**
     * Subject fed by the image screen. The helper registers with it in the constructor, gets its
     * result through update, and unregisters in onDestroy.
     */
    ISubject imagesISubject;
    View categoryView;
    TextView lblTitle;
    LinearLayout linearAgreementCategory;
    TextView lblAgreementCategory;
    TextView txtAgreementCategory;
    LinearLayout linearShareOfShelfCategory;
    TextView lblShareOfShelfCategory;
    TextView txtShareOfShelfCategory;
    TextView lblUnitOfMeasure;
    TextView txtUnitOfMeasure;
    TextView lblOwnedShareCategory;
    EditText txtOwnedShareCategory;
    ImageView ownedShareClear;
    Button btnAutoCalculateOwnedShare;
    TextView lblTotalCategory;
    TextView lblRelatedTotalCategory;
    EditText txtTotalCategory;
    ImageView totalCategoryClear;
    Button btnAutoCalculateToTalCategory;
    LinearLayout linearActualSOS;
    TextView lblActualSOS;
    TextView txtActualSOS;
    LinearLayout linearReason;
    TextView lblReason;
    Spinner reasonSpinner;
    EditText txtDescription;
    RelativeLayout relativeImg;
    ImageView ImgUnselected;
    ImageView ImgSelected;
    /**
     * Stores the configuration flags and shared maps, registers with the images subject, and
     * inflates the category layout with no parent so addView can append it to linearBody later.
     * Agreement, expected percentage, unit, clear icons, related label, actual percentage and
     * reason rows start hidden, and addView reveals each one only when its data exists and the
     * matching flag allows it.
     */
    public SOSHelper(final Activity activity,
                  final boolean isDefaultLanguage,
                  final LinearLayout linearBody,
                  final boolean hasAutoCalculateOwnedShare,
                  final boolean hasAutoCalculateTotalCategory,
                  final boolean removeExpectedSOSPercentage,
                  final boolean removeActualSOS,
                  final boolean gettingImageLocation,
                  final StoreVisitBeanSOS storeVisitBeanSOS,
                  final Map<Integer, ShareOfShelfBean> shareOfShelfMap,
                  final List<ShareOfShelfReasonBean> sosReasons,
                  final Map<Integer, VisitShareOfShelf> visitSOSMap,
                  final Map<Integer, Map<Integer, Map<Integer, VisitRelatedSOS>>> visitRelatedSOSMap,
                  final ISubject sosISubject,
                  final ISubject imagesISubject) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.linearBody = linearBody;
        this.hasAutoCalculateOwnedShare = hasAutoCalculateOwnedShare;
        this.hasAutoCalculateTotalCategory = hasAutoCalculateTotalCategory;
        this.removeExpectedSOSPercentage = removeExpectedSOSPercentage;
        this.removeActualSOS = removeActualSOS;
        this.gettingImageLocation=gettingImageLocation;
        this.storeVisitBeanSOS = storeVisitBeanSOS;
        this.shareOfShelfMap = shareOfShelfMap;
        this.sosReasons = sosReasons;
        this.visitSOSMap = visitSOSMap;
        this.visitRelatedSOSMap = visitRelatedSOSMap;
        this.sosISubject = sosISubject;
        this.imagesISubject=imagesISubject;
        // Registration happens here rather than in addView, so the helper can receive image
        // results even before its view is filled. Because several helpers may share this subject,
        // update filters on currentVisitSOS.
        imagesISubject.registerObserver(this, new ArrayList<>());

        // A null parent means the layout's root layout parameters come from linearBody only when
        // addView attaches the view.
        categoryView = LayoutInflater.from(activity).inflate(R.layout.activity_share_of_shelf_cat_item, null);
        lblTitle = categoryView.findViewById(R.id.lblTitle);
        lblTitle.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearAgreementCategory = categoryView.findViewById(R.id.linearAgreementCategory);
        lblAgreementCategory = categoryView.findViewById(R.id.lblAgreementCategory);
        lblAgreementCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtAgreementCategory = categoryView.findViewById(R.id.txtAgreementCategory);
        txtAgreementCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearAgreementCategory.setVisibility(View.GONE);
        linearShareOfShelfCategory = categoryView.findViewById(R.id.linearShareOfShelfCategory);
        lblShareOfShelfCategory = categoryView.findViewById(R.id.lblShareOfShelfCategory);
        lblShareOfShelfCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtShareOfShelfCategory = categoryView.findViewById(R.id.txtShareOfShelfCategory);
        txtShareOfShelfCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearShareOfShelfCategory.setVisibility(View.GONE);
        lblUnitOfMeasure = categoryView.findViewById(R.id.lblUnitOfMeasure);
        lblUnitOfMeasure.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtUnitOfMeasure = categoryView.findViewById(R.id.txtUnitOfMeasure);
        txtUnitOfMeasure.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtUnitOfMeasure.setVisibility(View.GONE);
        lblOwnedShareCategory = categoryView.findViewById(R.id.lblOwnedShareCategory);
        lblOwnedShareCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtOwnedShareCategory = categoryView.findViewById(R.id.txtOwnedShareCategory);
        txtOwnedShareCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
        ownedShareClear = categoryView.findViewById(R.id.ownedShareClear);
        ownedShareClear.setVisibility(View.GONE);
        btnAutoCalculateOwnedShare = categoryView.findViewById(R.id.btnAutoCalculateOwnedShare);
        btnAutoCalculateOwnedShare.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblTotalCategory = categoryView.findViewById(R.id.lblTotalCategory);
        lblTotalCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblRelatedTotalCategory = categoryView.findViewById(R.id.lblRelatedTotalCategory);
        lblRelatedTotalCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblRelatedTotalCategory.setVisibility(View.GONE);
        txtTotalCategory = categoryView.findViewById(R.id.txtTotalCategory);
        txtTotalCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
        totalCategoryClear = categoryView.findViewById(R.id.totalCategoryClear);
        totalCategoryClear.setVisibility(View.GONE);
        btnAutoCalculateToTalCategory = categoryView.findViewById(R.id.btnAutoCalculateToTalCategory);
        btnAutoCalculateToTalCategory.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearActualSOS = categoryView.findViewById(R.id.linearActualSOS);
        lblActualSOS = categoryView.findViewById(R.id.lblActualSOS);
        lblActualSOS.setTypeface(AppHelper.getTypefaceMedium(activity));
        txtActualSOS = categoryView.findViewById(R.id.txtActualSOS);
        txtActualSOS.setTypeface(AppHelper.getTypefaceMedium(activity));
        linearActualSOS.setVisibility(View.GONE);
        linearReason = categoryView.findViewById(R.id.linearReason);
        lblReason = categoryView.findViewById(R.id.lblReason);
        lblReason.setTypeface(AppHelper.getTypefaceMedium(activity));
        reasonSpinner = categoryView.findViewById(R.id.reasonSpinner);
        linearReason.setVisibility(View.GONE);
        txtDescription = categoryView.findViewById(R.id.txtDescription);
        txtDescription.setTypeface(AppHelper.getTypefaceMedium(activity));
        relativeImg = categoryView.findViewById(R.id.relativeImg);
        ImgUnselected = categoryView.findViewById(R.id.ImgUnselected);
        ImgSelected=categoryView.findViewById(R.id.ImgSelected);
    }

    /**
     * Fills the prebuilt category view for one visit entry and appends it, with its brand and
     * competitor rows, to linearBody. It does nothing when there is no bean map or no bean for the
     * visit's share-of-shelf id. The order matters: the visible state of percentage, reason and
     * image controls is set before the text watchers are attached, so saved values are restored
     * without being re-parsed, and the total field is filled before its watcher exists.
     */
    void addView(VisitShareOfShelf visitShareOfShelf) {
        if (shareOfShelfMap == null) {
            return;
        }

        ShareOfShelfBean shareOfShelfBean = shareOfShelfMap.get(visitShareOfShelf.getShareOfShelfId());
        if (shareOfShelfBean == null) {
            return;
        }
        // Listeners read the visit entry back from this tag, so any later replacement of the tag
        // changes which object they edit.
        categoryView.setTag(visitShareOfShelf);
        String title = shareOfShelfBean.getDisplayPlacementName(isDefaultLanguage) + " - " + shareOfShelfBean.getDisplayCategoryName(isDefaultLanguage) + " - " + shareOfShelfBean.getDisplayUnitName(isDefaultLanguage);
        lblTitle.setText(title);
        // The bean is tagged on the title so the watchers and update can recover placement,
        // category, unit and related ids without capturing them.
        lblTitle.setTag(shareOfShelfBean);

        // Related SOS
        VisitRelatedSOS visitRelatedSOS = null;
        // A related category registers under its own key and then looks for a published total from
        // any of its related ids at the same placement and unit. The first related id with an
        // entry wins, because the loop breaks on the first match. For example, with related ids
        // [7, 9] and entries for 9 only, the total from category 9 is used.
        if (shareOfShelfBean.getIsRelated() && shareOfShelfBean.getRelatedIds() != null && shareOfShelfBean.getRelatedIds().size() > 0) {
            String key = shareOfShelfBean.getPlacementId() + "-" + shareOfShelfBean.getCategoryId() + "-" + shareOfShelfBean.getUnitId();
            sosISubject.registerObserver(this, key);
            if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()) != null) {
                for (int j = 0; j < shareOfShelfBean.getRelatedIds().size(); j++) {
                    if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getRelatedIds().get(j)) != null && visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getRelatedIds().get(j)).get(shareOfShelfBean.getUnitId()) != null) {
                        visitRelatedSOS = visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getRelatedIds().get(j)).get(shareOfShelfBean.getUnitId());
                        break;
                    }
                }
            }
        }


        List<ShareOfShelfBrandBean> brandSharOfShelfList = shareOfShelfBean.getBrandSharOfShelfList();
        List<ShareOfShelfCompetitorBean> competitorShareOfShelfList = shareOfShelfBean.getCompetitorShareOfShelfList();

        // Keeps the linked total (or null) with the view. update replaces this tag each time a
        // related total changes.
        lblTotalCategory.setTag(visitRelatedSOS);


        // With auto-calculate on, the owned field is read-only and is filled only by the button
        // that sums the brand values. Otherwise it is typed directly and the button is hidden.
        if (hasAutoCalculateOwnedShare) {
            txtOwnedShareCategory.setEnabled(false);
            btnAutoCalculateOwnedShare.setVisibility(View.VISIBLE);
        } else {
            txtOwnedShareCategory.setEnabled(true);
            btnAutoCalculateOwnedShare.setVisibility(View.GONE);
        }

        // Same rule for the total: with auto-calculate on, the field is filled by the button that
        // sums owned plus competitor values. The choice made here can later be overridden when the
        // total is linked to another category.
        if (hasAutoCalculateTotalCategory) {
            txtTotalCategory.setEnabled(false);
            btnAutoCalculateToTalCategory.setVisibility(View.VISIBLE);
        } else {
            txtTotalCategory.setEnabled(true);
            btnAutoCalculateToTalCategory.setVisibility(View.GONE);
        }

        // Shows a previously saved percentage with two decimals and a percent sign. If formatting
        // throws, the raw BigDecimal text is shown without the sign. The row stays hidden when
        // removeActualSOS is set, even though the text is filled.
        if(visitShareOfShelf.getOwnedCategoryPercentage()!=null){
            try {
                String percent = CurrencyHelper.setDecimalFormatWithoutComma(visitShareOfShelf.getOwnedCategoryPercentage(), 2) + "%";
                txtActualSOS.setText(percent);
            }catch (Exception e){
                txtActualSOS.setText(String.valueOf(visitShareOfShelf.getOwnedCategoryPercentage()));
            }
            if(!removeActualSOS){
                linearActualSOS.setVisibility(View.VISIBLE);
            }
        }

        // The expected percentage is shown as the raw value plus "%", and only when the
        // expected-percentage feature is not removed.
        if (!removeExpectedSOSPercentage&&shareOfShelfBean.getShelfAgreementPercentage() != null) {
            String shelfAgreementPercentage = String.valueOf(shareOfShelfBean.getShelfAgreementPercentage())+"%";
            txtShareOfShelfCategory.setText(shelfAgreementPercentage);
            linearShareOfShelfCategory.setVisibility(View.VISIBLE);
        }
        // The agreed absolute value has no hide flag and appears whenever the bean carries one.
        if (shareOfShelfBean.getShelfAgreementValue() != null) {
            txtAgreementCategory.setText(String.valueOf(shareOfShelfBean.getShelfAgreementValue()));
            linearAgreementCategory.setVisibility(View.VISIBLE);
        }

        if (shareOfShelfBean.getUnitId() != null) {
            txtUnitOfMeasure.setText(String.valueOf(shareOfShelfBean.getDisplayUnitName(isDefaultLanguage)));
            txtUnitOfMeasure.setVisibility(View.VISIBLE);
        }

        // The reason spinner is wired only when expected percentages are in use and reasons exist.
        // Otherwise the reason row is forced hidden and the spinner keeps no adapter from this
        // method.
        if (!removeExpectedSOSPercentage&&sosReasons != null && sosReasons.size() > 0) {
            initReasonAdapter(reasonSpinner);
            // Choosing a reason writes its id onto the tagged visit entry and republishes it.
            // Setting a new adapter in initReasonAdapter can trigger this listener again with the
            // first item, which is how a reset spinner picks up a default reason.
            reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Entries of sosReasons are used by spinner position, so the adapter must list
                    // reasons in the same order as this list.
                    if (sosReasons.get(position) != null) {
                        VisitShareOfShelf visitSOS = (VisitShareOfShelf) categoryView.getTag();
                        visitSOS.setReasonId(sosReasons.get(position).getId());
                        visitSOSMap.put(visitSOS.getShareOfShelfId(), visitSOS);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Restores a saved reason by matching ids and selecting its position. The row shown
            // here can be hidden again by the checkPercentage call below, which decides visibility
            // from the percentages.
            if (visitShareOfShelf.getReasonId() != null) {
                for (int j = 0; j < sosReasons.size(); j++) {
                    if (sosReasons.get(j).getId().equals(visitShareOfShelf.getReasonId())) {
                        reasonSpinner.setSelection(j);
                        linearReason.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        } else {
            linearReason.setVisibility(View.GONE);
        }
        // Setting the saved comment happens before the description watcher is attached, so
        // restoring it does not write back into visitSOSMap.
        if (visitShareOfShelf.getComment() != null) {
            txtDescription.setText(visitShareOfShelf.getComment());
        }
        // A filled circle with the selected icon marks a category that already has at least one
        // image reference. An empty or null list shows the outlined circle.
        if(visitShareOfShelf.getImageRef()!=null&&visitShareOfShelf.getImageRef().size()>0){
            relativeImg.setBackgroundResource(R.drawable.circle_blue);
            ImgUnselected.setVisibility(View.GONE);
            ImgSelected.setVisibility(View.VISIBLE);
        }else {
            relativeImg.setBackgroundResource(R.drawable.border_circle_blue);
            ImgUnselected.setVisibility(View.VISIBLE);
            ImgSelected.setVisibility(View.GONE);
        }
        // Colours the restored percentage and sets reason visibility from the saved values before
        // any listener can change them. When there is no agreement or the percentages match, this
        // also clears the reason id and resets the spinner.
        checkPercentage(shareOfShelfBean, visitShareOfShelf, txtActualSOS, linearReason, reasonSpinner);
        // The clear icon for the owned value only appears in auto-calculate mode, since otherwise
        // the field is directly editable.
        if (visitShareOfShelf.getOwnedCategoryValue() != null) {
            txtOwnedShareCategory.setText(String.valueOf(visitShareOfShelf.getOwnedCategoryValue()));
            if (hasAutoCalculateOwnedShare) {
                ownedShareClear.setVisibility(View.VISIBLE);
            }
        }

        // Unlike the total field, this watcher has no focus check, so text set by the
        // auto-calculate button or the clear icon also updates the owned value and reruns
        // checkData.
        txtOwnedShareCategory.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ShareOfShelfBean shareOfShelfBean = (ShareOfShelfBean) lblTitle.getTag();
                VisitShareOfShelf visitSOS = (VisitShareOfShelf) categoryView.getTag();
                // The trimmed text is parsed with BigDecimalHelper.GetNumber, and the result,
                // possibly null, replaces the owned value before the percentage is recomputed.
                visitSOS.setOwnedCategoryValue(BigDecimalHelper.GetNumber(charSequence.toString().trim()));
                checkData(visitSOS, txtActualSOS, linearActualSOS, linearReason, reasonSpinner, shareOfShelfBean);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Sums the values in the visit entry's brand map and writes the sum, with 2 passed as the
        // decimal count, into the owned field. Brands whose input was cleared are missing from the
        // map and add nothing. For example, brands at 4.5 and 2 give 6.5. The text change then
        // runs the owned watcher, which stores and rechecks the value.
        btnAutoCalculateOwnedShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VisitShareOfShelf visitSOS = (VisitShareOfShelf) categoryView.getTag();
                BigDecimal sum = new BigDecimal(BigInteger.ZERO);
                if (visitSOS != null) {
                    if (visitSOS.getBrandShareOfShelfMap() != null && visitSOS.getBrandShareOfShelfMap().size() > 0) {
                        for (Map.Entry<String, VisitBrandShareOfShelf> bean : visitSOS.getBrandShareOfShelfMap().entrySet()) {
                            if (bean.getValue().getValue() != null) {
                                sum = sum.add(bean.getValue().getValue());
                            }
                        }
                    }
                    String formattedSum = CurrencyHelper.setDecimalFormatWithoutComma(sum, 2);
                    txtOwnedShareCategory.setText(formattedSum);
                    ownedShareClear.setVisibility(View.VISIBLE);
                }


            }
        });

        // Emptying the text runs the owned watcher, which stores the parsed result and reruns
        // checkData, so the actual percentage is refreshed without extra code here.
        ownedShareClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtOwnedShareCategory.setText("");
                ownedShareClear.setVisibility(View.GONE);
            }
        });

        // Both texts are reset first so that a stale total or "same as" label never stays visible
        // when the entry has no value and no link.
        txtTotalCategory.setText("");
        lblRelatedTotalCategory.setText("");
        if (visitShareOfShelf.getFullCategoryValue() != null) {
            txtTotalCategory.setText(String.valueOf(visitShareOfShelf.getFullCategoryValue()));
            if (hasAutoCalculateTotalCategory) {
                totalCategoryClear.setVisibility(View.VISIBLE);
            }
        }

        // A total published by a different category takes over the field. The field shows that
        // value and a "same as" label with the other category's name, and it is locked with its
        // auto and clear controls hidden. A link whose category equals this one is this block's
        // own published total and leaves the field editable.
        if (visitRelatedSOS != null && !visitRelatedSOS.getCategoryId().equals(shareOfShelfBean.getCategoryId())) {

            txtTotalCategory.setText(String.valueOf(visitRelatedSOS.getFullCategoryValue()));
            lblRelatedTotalCategory.setText(String.format("%s %s", activity.getResources().getString(R.string.SameAs), visitRelatedSOS.getDisplayRelatedCategoryName(isDefaultLanguage)));
            lblRelatedTotalCategory.setVisibility(View.VISIBLE);
            txtTotalCategory.setEnabled(false);
            btnAutoCalculateToTalCategory.setVisibility(View.GONE);
            totalCategoryClear.setVisibility(View.GONE);
        }

        // Edits to the total update the visit entry and, for related categories, publish or
        // withdraw this block's entry in visitRelatedSOSMap, then notify every related key except
        // this category's own.
        txtTotalCategory.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Programmatic setText calls from update, addView and the auto-calculate button
                // arrive here while the field is unfocused and are ignored. Without this check, a
                // total copied in from a related category would be republished and notify the
                // other categories again.
                if(!txtTotalCategory.hasFocus()){
                    return;
                }
                ShareOfShelfBean shareOfShelfBean = (ShareOfShelfBean) lblTitle.getTag();
                VisitShareOfShelf visitSOS = (VisitShareOfShelf) categoryView.getTag();
                BigDecimal fullCategoryValue=BigDecimalHelper.GetNumber(charSequence.toString().trim());
                // A parsed number is published as the shared total for this placement, category
                // and unit, replacing any earlier entry. The inner maps are created on demand. The
                // other categories are then notified so they can adopt the value.
                if (fullCategoryValue != null) {
                    visitSOS.setFullCategoryValue(fullCategoryValue);
                    if (shareOfShelfBean.getIsRelated() && shareOfShelfBean.getRelatedIds() != null && shareOfShelfBean.getRelatedIds().size() > 0) {
                        if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()) == null) {
                            visitRelatedSOSMap.put(shareOfShelfBean.getPlacementId(), new HashMap<>());
                        }
                        if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getCategoryId()) == null) {
                            visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).put(shareOfShelfBean.getCategoryId(), new HashMap<>());
                        }
                        // The entry carries both category names, presumably so that a linked block
                        // can show its "same as" label in either language, plus this visit's unit,
                        // share-of-shelf id and the new total.
                        visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getCategoryId()).put(shareOfShelfBean.getUnitId(), new VisitRelatedSOS(shareOfShelfBean.getPlacementId(), shareOfShelfBean.getCategoryId(), shareOfShelfBean.getCategoryName(), shareOfShelfBean.getCategoryAltName(), visitSOS.getUnitId(), visitSOS.getShareOfShelfId(), visitSOS.getFullCategoryValue()));

                        // Notifying keys for related ids other than this category reaches the
                        // blocks registered under those keys. For placement 3, unit 2 and related
                        // ids [7, 9] in category 7, only "3-9-2" is notified.
                        for (int j = 0; j < shareOfShelfBean.getRelatedIds().size(); j++) {
                            if (!shareOfShelfBean.getRelatedIds().get(j).equals(shareOfShelfBean.getCategoryId())) {
                                String key = shareOfShelfBean.getPlacementId() + "-" + shareOfShelfBean.getRelatedIds().get(j) + "-" + shareOfShelfBean.getUnitId();
                                sosISubject.notifyObservers(key);
                            }
                        }
                    }
                }else{
                    // An unparsable or empty entry clears the total and removes this block's
                    // published entry. Emptied category and placement maps are pruned, so later
                    // lookups find no leftover empty maps.
                    visitSOS.setFullCategoryValue(null);
                    if (shareOfShelfBean.getIsRelated() && shareOfShelfBean.getRelatedIds() != null && shareOfShelfBean.getRelatedIds().size() > 0) {
                        if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()) != null && visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getCategoryId()) != null && visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getCategoryId()).get(shareOfShelfBean.getUnitId()) != null) {
                            visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getCategoryId()).remove(shareOfShelfBean.getUnitId());
                            if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getCategoryId()).size() == 0) {
                                visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).remove(shareOfShelfBean.getCategoryId());
                                if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).size() == 0) {
                                    visitRelatedSOSMap.remove(shareOfShelfBean.getPlacementId());
                                }
                            }
                        }


                        // Related blocks are still notified after a removal, so they drop the
                        // copied total in update.
                        for (int j = 0; j < shareOfShelfBean.getRelatedIds().size(); j++) {
                            if (!shareOfShelfBean.getRelatedIds().get(j).equals(shareOfShelfBean.getCategoryId())) {
                                String key = shareOfShelfBean.getPlacementId() + "-" + shareOfShelfBean.getRelatedIds().get(j) + "-" + shareOfShelfBean.getUnitId();
                                sosISubject.notifyObservers(key);
                            }
                        }
                    }
                }
                // Runs for both the set and the cleared branch, so the percentage and reason state
                // follow every focused edit of the total.
                checkData(visitSOS, txtActualSOS, linearActualSOS, linearReason, reasonSpinner, shareOfShelfBean);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Computes the total as the owned value plus every competitor value in the competitor map.
        // With owned 6.5 and competitors 3 and 0.5, the total is 10. The stored total is parsed
        // back from the formatted text so the entry matches what is displayed. Because the total
        // watcher ignores unfocused changes, this handler stores the value, reruns checkData and
        // publishes to related categories itself.
        btnAutoCalculateToTalCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareOfShelfBean shareOfShelfBean = (ShareOfShelfBean) lblTitle.getTag();
                VisitShareOfShelf visitSOS = (VisitShareOfShelf) categoryView.getTag();
                BigDecimal sum = new BigDecimal(BigInteger.ZERO);
                if (visitSOS != null) {
                    // A null owned value starts the sum at zero rather than skipping the
                    // calculation.
                    if (visitSOS.getOwnedCategoryValue() != null) {
                        sum = visitSOS.getOwnedCategoryValue();
                    }
                    if (visitSOS.getCompetitorsShareOfShelfMap() != null && visitSOS.getCompetitorsShareOfShelfMap().size() > 0) {
                        for (Map.Entry<String, VisitCompetitorShareOfShelf> bean : visitSOS.getCompetitorsShareOfShelfMap().entrySet()) {
                            if (bean.getValue().getValue() != null) {
                                sum = sum.add(bean.getValue().getValue());
                            }
                        }
                    }

                    String formattedSum = CurrencyHelper.setDecimalFormatWithoutComma(sum, 2);
                    visitSOS.setFullCategoryValue(BigDecimalHelper.GetNumber(formattedSum));
                    txtTotalCategory.setText(formattedSum);
                    totalCategoryClear.setVisibility(View.VISIBLE);
                    checkData(visitSOS, txtActualSOS, linearActualSOS, linearReason, reasonSpinner, shareOfShelfBean);
                    // Publishing mirrors the focused-edit path: the nested maps are created on
                    // demand, this block's entry is replaced, and related keys other than the own
                    // category are notified.
                    if (shareOfShelfBean.getIsRelated() && shareOfShelfBean.getRelatedIds() != null && shareOfShelfBean.getRelatedIds().size() > 0) {
                        if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()) == null) {
                            visitRelatedSOSMap.put(shareOfShelfBean.getPlacementId(), new HashMap<>());
                        }
                        if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getCategoryId()) == null) {
                            visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).put(shareOfShelfBean.getCategoryId(), new HashMap<>());
                        }
                        visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getCategoryId()).put(shareOfShelfBean.getUnitId(), new VisitRelatedSOS(shareOfShelfBean.getPlacementId(), shareOfShelfBean.getCategoryId(), shareOfShelfBean.getCategoryName(), shareOfShelfBean.getCategoryAltName(), visitSOS.getUnitId(), visitSOS.getShareOfShelfId(), visitSOS.getFullCategoryValue()));

                        for (int j = 0; j < shareOfShelfBean.getRelatedIds().size(); j++) {
                            if (!shareOfShelfBean.getRelatedIds().get(j).equals(shareOfShelfBean.getCategoryId())) {
                                String key = shareOfShelfBean.getPlacementId() + "-" + shareOfShelfBean.getRelatedIds().get(j) + "-" + shareOfShelfBean.getUnitId();
                                sosISubject.notifyObservers(key);
                            }
                        }
                    }
                }


            }
        });

        // Clearing empties the field, drops the stored total and recomputes the percentage. For
        // related categories it also removes and prunes the published entry and notifies the other
        // keys, since the text watcher ignores this unfocused change.
        totalCategoryClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtTotalCategory.setText("");
                totalCategoryClear.setVisibility(View.GONE);
                ShareOfShelfBean shareOfShelfBean = (ShareOfShelfBean) lblTitle.getTag();
                VisitShareOfShelf visitSOS = (VisitShareOfShelf) categoryView.getTag();
                visitSOS.setFullCategoryValue(null);
                checkData(visitSOS, txtActualSOS, linearActualSOS, linearReason, reasonSpinner, shareOfShelfBean);
                if (shareOfShelfBean.getIsRelated() && shareOfShelfBean.getRelatedIds() != null && shareOfShelfBean.getRelatedIds().size() > 0) {
                    if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()) != null && visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getCategoryId()) != null && visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getCategoryId()).get(shareOfShelfBean.getUnitId()) != null) {
                        visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getCategoryId()).remove(shareOfShelfBean.getUnitId());
                        if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getCategoryId()).size() == 0) {
                            visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).remove(shareOfShelfBean.getCategoryId());
                            if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).size() == 0) {
                                visitRelatedSOSMap.remove(shareOfShelfBean.getPlacementId());
                            }
                        }
                    }


                    for (int j = 0; j < shareOfShelfBean.getRelatedIds().size(); j++) {
                        if (!shareOfShelfBean.getRelatedIds().get(j).equals(shareOfShelfBean.getCategoryId())) {
                            String key = shareOfShelfBean.getPlacementId() + "-" + shareOfShelfBean.getRelatedIds().get(j) + "-" + shareOfShelfBean.getUnitId();
                            sosISubject.notifyObservers(key);
                        }
                    }
                }


            }
        });

        // Every keystroke copies the full comment text onto the tagged visit entry and republishes
        // it under its share-of-shelf id.
        txtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                VisitShareOfShelf visitSOS = (VisitShareOfShelf) categoryView.getTag();
                visitSOS.setComment(charSequence.toString());
                visitSOSMap.put(visitSOS.getShareOfShelfId(), visitSOS);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Image
        relativeImg.setOnClickListener(view -> {
            // visit sos is updated with the latest data
            currentVisitSOS=(VisitShareOfShelf)categoryView.getTag();

            // Opens the image screen for this visit with the fixed image name "SOS", the location
            // flag and the entry's current image references, mobile parameters and image map. The
            // result comes back through update with an ImagesISubject, which writes it onto
            // currentVisitSOS.
            Intent imagesIntent = new Intent(activity, ImagesActivity.class);
            imagesIntent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanSOS.getId());
            imagesIntent.putExtra(ImagesExtraFields.imageName.getName(),"SOS");
            imagesIntent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
            // The lists and map are passed as Serializable extras, so their runtime types must be
            // serializable for the intent to carry them.
            imagesIntent.putExtra(ImagesExtraFields.items.getName(), (Serializable) (currentVisitSOS.getImageRef()));
            imagesIntent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) currentVisitSOS.getImageRefMobileParams());
            imagesIntent.putExtra(ImagesExtraFields.imagesMap.getName(),(Serializable) currentVisitSOS.getImageMap());
            activity.startActivity(imagesIntent);
        });

        // The category header is attached before its brand and competitor rows, so the rows appear
        // beneath it in linearBody in list order.
        linearBody.addView(categoryView);

        //Brand
        if (brandSharOfShelfList != null && brandSharOfShelfList.size() > 0) {
            // One row is built per brand in the bean. The saved value comes from the visit entry's
            // brand map under the key "shareOfShelfId-brandId", for example "12-5" for
            // share-of-shelf 12 and brand 5.
            for (int j = 0; j < brandSharOfShelfList.size(); j++) {
                ShareOfShelfBrandBean brandBean = brandSharOfShelfList.get(j);
                VisitBrandShareOfShelf visitBrandSOS = visitShareOfShelf.getBrandShareOfShelfMap().get(visitShareOfShelf.getShareOfShelfId() + "-" + brandBean.getId());
                // A brand with no saved value gets a fresh entry that is only tagged on the row.
                // It joins the map after the user types a number, so the owned auto-sum ignores
                // brands that were never filled.
                if (visitBrandSOS == null) {
                    visitBrandSOS = new VisitBrandShareOfShelf();
                    visitBrandSOS.setBrandShareOfShelfId(brandSharOfShelfList.get(j).getId());
                    visitBrandSOS.setUnitId(shareOfShelfBean.getUnitId());
                }
                View brandView = LayoutInflater.from(activity).inflate(R.layout.activity_share_of_shelf_brand_item, null);
                brandView.setTag(visitBrandSOS);
                TextView lblName = brandView.findViewById(R.id.lblName);
                lblName.setTypeface(AppHelper.getTypefaceMedium(activity));
                LinearLayout linearAgreementBrand = brandView.findViewById(R.id.linearAgreementBrand);
                TextView lblAgreementBrand = brandView.findViewById(R.id.lblAgreementBrand);
                lblAgreementBrand.setTypeface(AppHelper.getTypefaceMedium(activity));
                TextView txtAgreementBrand = brandView.findViewById(R.id.txtAgreementBrand);
                txtAgreementBrand.setTypeface(AppHelper.getTypefaceMedium(activity));
                TextView txtUnitBrand = brandView.findViewById(R.id.txtUnitBrand);
                txtUnitBrand.setTypeface(AppHelper.getTypefaceMedium(activity));
                linearAgreementBrand.setVisibility(View.GONE);
                txtUnitBrand.setVisibility(View.GONE);
                TextView lblShareOfShelfBrand = brandView.findViewById(R.id.lblShareOfShelfBrand);
                lblShareOfShelfBrand.setTypeface(AppHelper.getTypefaceMedium(activity));
                EditText txtShareOfShelfBrand = brandView.findViewById(R.id.txtShareOfShelfBrand);
                txtShareOfShelfBrand.setTypeface(AppHelper.getTypefaceMedium(activity));
                lblName.setText(brandBean.getDisplayBrandName(isDefaultLanguage));

                // The agreed brand value is shown together with the category's unit name. When
                // there is no agreement but a unit exists, only the unit name is shown, and with
                // neither, both stay hidden.
                if (brandBean.getShelfAgreementValue() != null && shareOfShelfBean.getUnitId() != null && shareOfShelfBean.getDisplayUnitName(isDefaultLanguage) != null) {
                    txtAgreementBrand.setText(brandBean.getShelfAgreementValue() + " " + shareOfShelfBean.getDisplayUnitName(isDefaultLanguage));
                    linearAgreementBrand.setVisibility(View.VISIBLE);
                } else if (shareOfShelfBean.getUnitId() != null && shareOfShelfBean.getDisplayUnitName(isDefaultLanguage) != null) {
                    txtUnitBrand.setText(shareOfShelfBean.getDisplayUnitName(isDefaultLanguage));
                    txtUnitBrand.setVisibility(View.VISIBLE);
                }

                // The saved value is set before the watcher is attached, so restoring it does not
                // touch the brand map.
                if (visitBrandSOS.getValue() != null) {
                    txtShareOfShelfBrand.setText(String.valueOf(visitBrandSOS.getValue()));
                }

                // A parsed number stores the value and unit and puts the row's entry into the
                // brand map. Unparsable or empty text removes it, which keeps the map limited to
                // brands with a value.
                txtShareOfShelfBrand.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        VisitShareOfShelf visitShareOfShelf = (VisitShareOfShelf) categoryView.getTag();
                        VisitBrandShareOfShelf visitBrandShareOfShelf = (VisitBrandShareOfShelf) brandView.getTag();
                        BigDecimal value=BigDecimalHelper.GetNumber(charSequence.toString().trim());
                        visitBrandShareOfShelf.setValue(value);
                        if(value!=null){
                            visitBrandShareOfShelf.setUnitId(shareOfShelfBean.getUnitId());
                            visitShareOfShelf.getBrandShareOfShelfMap().put(visitShareOfShelf.getShareOfShelfId() + "-" + visitBrandShareOfShelf.getBrandShareOfShelfId(), visitBrandShareOfShelf);
                        }else{
                            visitShareOfShelf.getBrandShareOfShelfMap().remove(visitShareOfShelf.getShareOfShelfId() + "-" + visitBrandShareOfShelf.getBrandShareOfShelfId());
                        }


                        // Re-setting both tags stores the same objects that were read. The updated
                        // entry is then republished in visitSOSMap.
                        categoryView.setTag(visitShareOfShelf);
                        brandView.setTag(visitBrandShareOfShelf);

                        visitSOSMap.put(visitShareOfShelf.getShareOfShelfId(), visitShareOfShelf);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });

                linearBody.addView(brandView);
            }

        }

        //Competitor
        if (competitorShareOfShelfList != null && competitorShareOfShelfList.size() > 0) {
            // Competitor rows follow the same pattern as brands, keyed by
            // "shareOfShelfId-competitorId" in the competitor map. Their values feed the total
            // auto-calculation rather than the owned share.
            for (int j = 0; j < competitorShareOfShelfList.size(); j++) {
                ShareOfShelfCompetitorBean competitorBean = competitorShareOfShelfList.get(j);
                VisitCompetitorShareOfShelf visitCompetitorShareOfShelf = visitShareOfShelf.getCompetitorsShareOfShelfMap().get(visitShareOfShelf.getShareOfShelfId() + "-" + competitorBean.getId());
                if (visitCompetitorShareOfShelf == null) {
                    visitCompetitorShareOfShelf = new VisitCompetitorShareOfShelf();
                    visitCompetitorShareOfShelf.setCompetitorId(competitorShareOfShelfList.get(j).getId());

                }

                View competitorView = LayoutInflater.from(activity).inflate(R.layout.activity_share_of_shelf_competitor_item, null);
                competitorView.setTag(visitCompetitorShareOfShelf);
                TextView lblName = competitorView.findViewById(R.id.lblName);
                lblName.setTypeface(AppHelper.getTypefaceMedium(activity));
                TextView lblShareOfShelfCompetitor = competitorView.findViewById(R.id.lblShareOfShelfCompetitor);
                lblShareOfShelfCompetitor.setTypeface(AppHelper.getTypefaceMedium(activity));
                EditText txtShareOfShelfCompetitor = competitorView.findViewById(R.id.txtShareOfShelfCompetitor);
                txtShareOfShelfCompetitor.setTypeface(AppHelper.getTypefaceMedium(activity));
                TextView txtUnitCompetitor = competitorView.findViewById(R.id.txtUnitCompetitor);
                // The unit view's id is replaced with the row index, so views of different
                // competitor rows end up sharing ids 0, 1 and so on by position.
                txtUnitCompetitor.setId(j);
                txtUnitCompetitor.setTypeface(AppHelper.getTypefaceMedium(activity));
                lblName.setText(competitorBean.getDisplayName(isDefaultLanguage));
                if (shareOfShelfBean.getUnitId() != null && shareOfShelfBean.getDisplayUnitName(isDefaultLanguage) != null) {
                    txtUnitCompetitor.setText(shareOfShelfBean.getDisplayUnitName(isDefaultLanguage));
                }

                if (visitCompetitorShareOfShelf.getValue() != null) {
                    txtShareOfShelfCompetitor.setText(String.valueOf(visitCompetitorShareOfShelf.getValue()));
                }
                // A parsed number puts this competitor into the map and anything else removes it,
                // so the total auto-sum only counts competitors with a value. Changes here do not
                // rerun checkData. The total only changes through its own field, button or a
                // related update.
                txtShareOfShelfCompetitor.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        VisitShareOfShelf visitShareOfShelf = (VisitShareOfShelf) categoryView.getTag();
                        VisitCompetitorShareOfShelf visitCompetitorShareOfShelf = (VisitCompetitorShareOfShelf) competitorView.getTag();
                        BigDecimal competitorValueTemp = BigDecimalHelper.GetNumber(charSequence.toString().trim());
                        visitCompetitorShareOfShelf.setValue(competitorValueTemp);
                        if (competitorValueTemp!= null) {
                            visitShareOfShelf.getCompetitorsShareOfShelfMap().put(visitShareOfShelf.getShareOfShelfId() + "-" + visitCompetitorShareOfShelf.getCompetitorId(), visitCompetitorShareOfShelf);
                        } else {
                            visitShareOfShelf.getCompetitorsShareOfShelfMap().remove(visitShareOfShelf.getShareOfShelfId() + "-" + visitCompetitorShareOfShelf.getCompetitorId());
                        }


                        categoryView.setTag(visitShareOfShelf);
                        competitorView.setTag(visitCompetitorShareOfShelf);
                        visitSOSMap.put(visitShareOfShelf.getShareOfShelfId(), visitShareOfShelf);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                linearBody.addView(competitorView);
            }
        }
    }

    /**
     * Recomputes the actual share whenever the owned or total value changes, then reapplies the
     * colour and reason rules through checkPercentage. It republishes the visit entry in
     * visitSOSMap on every call, so callers rely on it to persist their changes.
     */
    public void checkData(VisitShareOfShelf visitShareOfShelf, TextView txtActualSOS, LinearLayout linearActualSOS, LinearLayout linearReason, Spinner reasonSpinner, ShareOfShelfBean shareOfShelfBean) {
        if (visitShareOfShelf.getFullCategoryValue() != null && visitShareOfShelf.getOwnedCategoryValue() != null) {
            try {
                // The percentage comes from ActionsShareOfShelfHelper.getPercentage with the total
                // first and the owned value second. Any exception from it is handled in the catch
                // below.
                BigDecimal ownedCategoryPercentage = ActionsShareOfShelfHelper.getPercentage(visitShareOfShelf.getFullCategoryValue(), visitShareOfShelf.getOwnedCategoryValue());
                visitShareOfShelf.setOwnedCategoryPercentage(ownedCategoryPercentage);
                txtActualSOS.setText(ownedCategoryPercentage + "%");
            } catch (Exception ex) {
                // A failed calculation is stored and shown as zero, so the row stays visible with
                // "0%" rather than being hidden.
                txtActualSOS.setText("0%");
                visitShareOfShelf.setOwnedCategoryPercentage(BigDecimal.ZERO);
            }
            if(!removeActualSOS){
                linearActualSOS.setVisibility(View.VISIBLE);
            }

        } else {
            // Missing owned or total values clear the displayed percentage, hide its row, drop any
            // chosen reason, and store a null percentage. Resetting the spinner adapter keeps it
            // from showing a reason that the entry no longer holds.
            txtActualSOS.setText("");
            linearActualSOS.setVisibility(View.GONE);
            visitShareOfShelf.setReasonId(null);
            if (!removeExpectedSOSPercentage&&sosReasons != null && sosReasons.size() > 0) {
                initReasonAdapter(reasonSpinner);
            }
            visitShareOfShelf.setOwnedCategoryPercentage(null);
        }
        visitSOSMap.put(visitShareOfShelf.getShareOfShelfId(), visitShareOfShelf);
        // Runs after the percentage is stored so that the comparison uses the value just computed,
        // or null.
        checkPercentage(shareOfShelfBean, visitShareOfShelf, txtActualSOS, linearReason, reasonSpinner);
    }

    /**
     * Starts from the neutral state of a hidden reason row and grey text, and then applies the
     * rules only when expected percentages are in use. With the feature removed, the percentage
     * stays grey and the reason is left untouched.
     */
    private void checkPercentage(ShareOfShelfBean shareOfShelfBean, VisitShareOfShelf visitShareOfShelf, TextView txtActualSOS, LinearLayout linearReason, Spinner reasonSpinner) {
        linearReason.setVisibility(View.GONE);
        txtActualSOS.setTextColor(activity.getResources().getColor(R.color.gray));

        if (!removeExpectedSOSPercentage) {
            // No agreed percentage, or an actual percentage equal to it, counts as on target.
            // compareTo ignores scale, so 50.00 equals 50. On target, the reason id is cleared and
            // the spinner reset.
            if (shareOfShelfBean.getShelfAgreementPercentage() == null ||
                    (visitShareOfShelf.getOwnedCategoryPercentage() != null
                            && shareOfShelfBean.getShelfAgreementPercentage() != null
                            && visitShareOfShelf.getOwnedCategoryPercentage().compareTo(shareOfShelfBean.getShelfAgreementPercentage()) == 0)) {
                txtActualSOS.setTextColor(activity.getResources().getColor(R.color.gray));
                visitShareOfShelf.setReasonId(null);
                if (sosReasons != null && sosReasons.size() > 0) {
                    initReasonAdapter(reasonSpinner);
                }
            } else {
                // Any mismatch turns the text red, which includes an actual share that is above
                // the agreement or missing. The reason row opens only when both percentages exist,
                // the actual row is not removed, and reasons are available.
                if (visitShareOfShelf.getOwnedCategoryPercentage() != null&&shareOfShelfBean.getShelfAgreementPercentage()!=null&&!removeActualSOS) {
                    if (sosReasons != null && sosReasons.size() > 0) {
                        linearReason.setVisibility(View.VISIBLE);
                    }
                }
                txtActualSOS.setTextColor(activity.getResources().getColor(R.color.red));
            }
        }
    }

    /**
     * A new adapter is built on each call. Swapping it in resets the spinner to its first item,
     * which the selection listener may record as the reason.
     */
    private void initReasonAdapter(Spinner reasonSpinner) {
        ReasonShareOfShelfAdapter adapter = new ReasonShareOfShelfAdapter(activity, sosReasons);
        reasonSpinner.setAdapter(adapter);
    }

    /**
     * String notifications come from sosISubject when a related category's total changes. The
     * key's content is not read, and the whole link lookup from addView is repeated.
     * ImagesISubject notifications carry the image screen's result.
     */
    @Override
    public void update(Object object) {
        if (object instanceof String) {
            ShareOfShelfBean shareOfShelfBean = (ShareOfShelfBean) lblTitle.getTag();
            VisitRelatedSOS visitRelatedSOS = null;
            // The first related id with a published entry at this placement and unit becomes the
            // link, just as in addView.
            if (shareOfShelfBean.getIsRelated() && shareOfShelfBean.getRelatedIds() != null && shareOfShelfBean.getRelatedIds().size() > 0) {
                if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()) != null) {
                    for (int j = 0; j < shareOfShelfBean.getRelatedIds().size(); j++) {

                        if (visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getRelatedIds().get(j)) != null && visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getRelatedIds().get(j)).get(shareOfShelfBean.getUnitId()) != null) {
                            visitRelatedSOS = visitRelatedSOSMap.get(shareOfShelfBean.getPlacementId()).get(shareOfShelfBean.getRelatedIds().get(j)).get(shareOfShelfBean.getUnitId());
                            break;
                        }
                    }
                }
            }

            // The total field is reset to editable and empty before the new link state is applied,
            // which drops any previously shown copied value.
            lblTotalCategory.setTag(visitRelatedSOS);
            txtTotalCategory.setEnabled(true);
            txtTotalCategory.setText("");
            lblRelatedTotalCategory.setText("");

            VisitShareOfShelf visitShareOfShelf = (VisitShareOfShelf) categoryView.getTag();
            // A link to another category copies its total into the field and into the visit entry,
            // locks the field, and reruns checkData so that the percentage follows the related
            // category's edit.
            if (visitRelatedSOS != null && !visitRelatedSOS.getCategoryId().equals(shareOfShelfBean.getCategoryId())) {

                txtTotalCategory.setText(String.valueOf(visitRelatedSOS.getFullCategoryValue()));
                lblRelatedTotalCategory.setText(String.format("%s %s", activity.getResources().getString(R.string.SameAs), visitRelatedSOS.getDisplayRelatedCategoryName(isDefaultLanguage)));
                lblRelatedTotalCategory.setVisibility(View.VISIBLE);
                txtTotalCategory.setEnabled(false);
                btnAutoCalculateToTalCategory.setVisibility(View.GONE);
                totalCategoryClear.setVisibility(View.GONE);
                if (visitShareOfShelf != null) {
                    visitShareOfShelf.setFullCategoryValue(visitRelatedSOS.getFullCategoryValue());
                    checkData(visitShareOfShelf, txtActualSOS, linearActualSOS, linearReason, reasonSpinner, shareOfShelfBean);
                }
            } else {
                // Without a foreign link, the auto-calculate button returns if enabled. The
                // entry's total is cleared and rechecked, so a block that loses its link also
                // loses its total until it is entered again.
                if(hasAutoCalculateTotalCategory) {
                    btnAutoCalculateToTalCategory.setVisibility(View.VISIBLE);
                }
                if (visitShareOfShelf != null) {
                    visitShareOfShelf.setFullCategoryValue(null);
                    checkData(visitShareOfShelf, txtActualSOS, linearActualSOS, linearReason, reasonSpinner, shareOfShelfBean);
                }
            }


        }else if(object instanceof ImagesISubject){
            // Only the helper that opened the image screen has currentVisitSOS set. It copies the
            // returned image map, items and references onto that entry and republishes it.
            if(currentVisitSOS!=null){
                ImagesISubject imagesISubject=((ImagesISubject)object);
                currentVisitSOS.setImageMap(imagesISubject.getImageMap());
                currentVisitSOS.setImageRef(imagesISubject.getItems());
                currentVisitSOS.setImageRefMobileParams(imagesISubject.getImagesRef());
                visitSOSMap.put(currentVisitSOS.getShareOfShelfId(),currentVisitSOS);
                // Clearing it makes later image results, meant for other helpers sharing the
                // subject, pass over this one.
                currentVisitSOS=null;
            }

        }

    }

    /**
     * Empty implementations of the remaining IObserver callbacks, since this helper needs no
     * cleanup when a subject or observer finishes.
     */
    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

    /**
     * Detaches both subjects when the owning screen is destroyed. All observers are removed from
     * sosISubject, not only this helper, while the images subject drops just this one.
     */
    public void onDestroy() {
        if (sosISubject != null) {
            sosISubject.removeAllObservers();
        }
        if(imagesISubject!=null){
            imagesISubject.removeObserver(this,new ArrayList<>());
        }
    }
}
