/*
 * Lets the user photograph competitor promotions during the current store visit, tag every photo
 * with one competitor currency and its rate, and delete photos. getData loads the visit's
 * promotions, store and store data from the DataModel singleton and closes the screen if there are
 * no promotions; otherwise initUI builds the toolbar, currency selector and list. The camera is
 * refused until a currency id is set. When a captured image has been saved, finishSavingImage adds
 * a new item at the top of the list, rebuilds the adapter and saves the promotions bean through
 * UpdateData, which onPause also does when isPause is set. The items list, the currency id and the
 * rate are shared by the currency dialogs, the adapter and the capture path, so a currency change
 * rewrites every existing item.
 */
package com.ixrivex.fieldForce.activities.promotions;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level3.CameraActivity;
import com.ixrivex.fieldForce.adapters.promotions.CompetitorsPromotionAdapter;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.objects.core.HierarchyType;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.promotions.CompetitorPromotionBean;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.views.CurrencyDialog;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.RecyclerViewFastScroller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CompetitorsPromotionActivity extends CameraActivity {
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private RecyclerViewFastScroller fastScroller;

    private boolean isDefaultLanguage;

    private TextView txtNoDATA;
    private List<CurrenciesObj> currenciesList;
    /**
     * Currency id applied to every competitor item; stays null until one is stored, auto-picked or
     * chosen, and openCamera returns false while it is null.
     */
    private Long competitorsCurrencyId;
    /**
     * Rate taken from the currency matching competitorsCurrencyId; it stays null if a stored id
     * matches no entry in currenciesList.
     */
    private BigDecimal competitorsCurrencyRate;
    /**
     * When the bean already had a competitors list, this is that same list, so adding to it also
     * changes the bean that updateData saves.
     */
    private List<CompetitorPromotionBean> items;
    private List<HierarchyType> hierarchyTypes;
    /**
     * Structure type id handed to the adapter, resolved in getData through a chain of fallbacks.
     */
    private Integer structureType;

    private StoreVisitBeanPromotions storeVisitBeanPromotions;

    private CompetitorsPromotionAdapter adapter;
    private Button btnCurrency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.isDefaultLanguage = AppHelper.isDefaultLanguage(activity);
        // The layout must be set before getData, because getData calls initUI, which looks up
        // views in it.
        setContentView(R.layout.activity_filters);

        this.getData();
    }

    private void getData() {
        this.hierarchyTypes = new ArrayList<>();
        // A null result closes the activity at the else branch without building any UI.
        this.storeVisitBeanPromotions = DataModel.getInstance().getCurrentStorePromotions(activity);

        if (this.storeVisitBeanPromotions != null) {
            this.visitId = this.storeVisitBeanPromotions.getId();
            StoreVisitBean store = DataModel.getInstance().getCurrentStore(activity);
            if (store != null) {
                this.currenciesList = store.getCurrenciesList();
            }
            StoreVisitBeanData storeData = DataModel.getInstance().getCurrentStoreData(activity);
            if (storeData != null) {
                // Competitor-specific hierarchy types are used only when the list is non-empty,
                // and then the structure type comes from the store's audit structure type.
                if (storeData.getCompetitorsHierarchyTypes() != null && storeData.getCompetitorsHierarchyTypes().size() > 0) {
                    this.hierarchyTypes = storeData.getCompetitorsHierarchyTypes();
                    this.structureType = storeData.getAuditStructureType();
                } else {
                    // Otherwise the filtered hierarchy types are tried first and the full set is
                    // used only if the filtered call returns null.
                    this.hierarchyTypes = DataModel.getInstance().getHierarchyTypesFiltered(activity);
                    if (this.hierarchyTypes == null) {
                        this.hierarchyTypes = DataModel.getInstance().getHierarchyTypes(activity);
                    }
                    this.structureType = DataModel.getInstance().getItemsStructureType();
                }
            }
            // Fallback chain, for example: no store data leaves structureType null, so the items
            // structure type is tried, and if that is also null catBrandItem is used.
            if (this.structureType == null) {
                this.structureType = DataModel.getInstance().getItemsStructureType();
            }
            if (this.structureType == null) {
                this.structureType = StructureType.catBrandItem.getId();
            }

            this.items = this.storeVisitBeanPromotions.getCompetitors();
            this.competitorsCurrencyId = this.storeVisitBeanPromotions.getCompetitorsCurrencyId();

            // Null lists become empty so that the currency loop and the adapter never receive
            // null.
            if (this.currenciesList == null) {
                this.currenciesList = new ArrayList<>();
            }
            if (this.hierarchyTypes == null) {
                this.hierarchyTypes = new ArrayList<>();
            }
            // The new empty list is stored back into the bean so that later captures added to
            // items are saved with it.
            if (this.items == null) {
                this.items = new ArrayList<>();
                this.storeVisitBeanPromotions.setCompetitors(this.items);
            }
            // Reads the widget setting that controls adding the location to image names in the
            // competitors promotions module.
            this.gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_COMPETITORS_PROMOTIONS_MODULE.getName());
            this.initUI();
        } else {
            finish();
        }
    }

    private void initUI() {
        this.toolbar = findViewById(R.id.tool_bar);
        this.initToolbar();

        TextView title = this.toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(this.activity.getResources().getString(R.string.competitors_promotions));

        this.txtNoDATA = findViewById(R.id.txtNoDATA);
        this.txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        String noDataString = this.activity.getResources().getString(R.string.addImages);
        this.txtNoDATA.setText(noDataString);

        LinearLayout linearCurrency = findViewById(R.id.linearCurrency);
        // The currency row is shown explicitly because this screen needs a currency before
        // capturing.
        linearCurrency.setVisibility(View.VISIBLE);
        TextView txtCurrency = findViewById(R.id.lblCurrency);
        txtCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
        this.btnCurrency = findViewById(R.id.btnCurrency);
        this.btnCurrency.setTypeface(AppHelper.getTypefaceMedium(activity));
        // Runs before the list is built, so any currency that is auto-selected has already been
        // stamped on the items when the adapter first shows them.
        this.initCurrency();

        this.mRecyclerView = findViewById(R.id.recycler_view);
        this.fastScroller = findViewById(R.id.fastScroller);

        this.initRecycleView();

        this.initUX();
    }

    private void initToolbar() {
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        this.toolbar.setNavigationOnClickListener(view -> back());
    }

    /**
     * Handles three cases: a stored id is matched and displayed; a single currency is
     * auto-selected; otherwise the first currency flagged isDefault is selected. If none is
     * flagged, the label stays on "select currency" and the id stays null.
     */
    private void initCurrency() {
        this.btnCurrency.setText(this.activity.getResources().getString(R.string.select_currency));
        if (this.currenciesList != null && this.currenciesList.size() > 0) {
            if (this.competitorsCurrencyId != null) {
                for (int index = 0; index < this.currenciesList.size(); index++) {
                    if (this.competitorsCurrencyId.equals(this.currenciesList.get(index).getId())) {
                        this.btnCurrency.setText(this.currenciesList.get(index).getCurrencyDisplayCode(this.isDefaultLanguage));
                        this.competitorsCurrencyRate = this.currenciesList.get(index).getCurrentRate();
                        break;
                    }
                }
            } else if (this.currenciesList.size() == 1) {
                // The single available currency is chosen without asking, saved to the bean, and
                // written to any existing items.
                this.competitorsCurrencyId = this.currenciesList.get(0).getId();
                this.competitorsCurrencyRate = this.currenciesList.get(0).getCurrentRate();
                this.storeVisitBeanPromotions.setCompetitorsCurrencyId(this.competitorsCurrencyId);
                this.btnCurrency.setText(this.currenciesList.get(0).getCurrencyDisplayCode(this.isDefaultLanguage));
                if (this.items != null && this.items.size() > 0) {
                    this.updateCurrencyId();
                }
            }
            else{
                CurrenciesObj currency = null;
                for (CurrenciesObj currenciesObj : this.currenciesList) {
                    if (currenciesObj.isDefault) {
                        currency = currenciesObj;
                        break;
                    }
                }
                if (currency != null) {
                    this.competitorsCurrencyId = currency.getId();
                    this.competitorsCurrencyRate = currency.getCurrentRate();
                    this.storeVisitBeanPromotions.setCompetitorsCurrencyId(this.competitorsCurrencyId);
                    this.btnCurrency.setText(currency.getCurrencyDisplayCode(this.isDefaultLanguage));
                    if (this.items != null && this.items.size() > 0) {
                        this.updateCurrencyId();
                    }
                }
            }
        }

        // With existing items, a change goes through a confirmation because every item will be
        // re-stamped; with no items, the change is applied directly.
        this.btnCurrency.setOnClickListener(t -> CurrencyDialog.dialog(activity, isDefaultLanguage,
                currenciesList, competitorsCurrencyId, false, new CurrencyDialog.onButtonDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(Dialog dialog, CurrenciesObj currency) {
                        if (currency != null) {
                            if (items != null && items.size() > 0) {
                                confirmationSelectCurrency(currency);
                            } else {
                                competitorsCurrencyId = currency.getId();
                                competitorsCurrencyRate = currency.getCurrentRate();
                                storeVisitBeanPromotions.setCompetitorsCurrencyId(competitorsCurrencyId);
                                btnCurrency.setText(currency.getCurrencyDisplayCode(isDefaultLanguage));
                            }
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }));
    }

    /**
     * Only onRightButtonClicked applies the currency; onRightCenterButtonClicked just closes the
     * dialog and the other callbacks do nothing.
     */
    private void confirmationSelectCurrency(CurrenciesObj currency) {
        if (currency != null) {
            //confirmation dialog
            CustomDialog.dialog(activity,
                    activity.getResources().getString(R.string.ConfSelectCurrency) + " " +
                            currency.getCurrencyDisplayCode(this.isDefaultLanguage) + " ?", null,
                    null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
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
                            competitorsCurrencyId = currency.getId();
                            competitorsCurrencyRate = currency.getCurrentRate();
                            storeVisitBeanPromotions.setCompetitorsCurrencyId(competitorsCurrencyId);
                            btnCurrency.setText(currency.getCurrencyDisplayCode(isDefaultLanguage));
                            // Re-stamps every existing item with the new id and rate, and the
                            // adapter refresh makes the rows show the new values.
                            updateCurrencyId();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onCenterButtonClicked(Dialog dialog) {
                        }

                        @Override
                        public void onLeftButtonClicked(Dialog dialog) {

                        }
                    }, false);
        }
    }

    /**
     * Overwrites each item's currency id and rate. For example, switching from a currency with
     * rate 1.0 to one with rate 3.75 sets every item's rate to 3.75.
     */
    private void updateCurrencyId() {
        if (this.items != null && this.items.size() > 0) {
            for (CompetitorPromotionBean item : this.items) {
                item.setCompetitorCurrencyId(this.competitorsCurrencyId);
                item.setCurrencyRate(this.competitorsCurrencyRate);
            }
        }
    }

    private void initRecycleView() {
        this.mRecyclerView.setVisibility(View.VISIBLE);
        this.mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager;

        layoutManager = new LinearLayoutManager(this);

        this.mRecyclerView.setLayoutManager(layoutManager);
        this.mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // This manager replaces the one set a few lines above, so its layout hook is the one in
        // effect.
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                // The fast scroller is shown only when the list is longer than one screen. For
                // example, positions 0 to 5 visible means 6 shown; with 10 items the scroller is
                // visible, and with 6 it is hidden. Visibility is recomputed only while the first
                // row is at position 0.
                int firstVisibleItemPosition = findFirstVisibleItemPosition();
                if (firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                    if (firstVisibleItemPosition == 0) {
                        int itemsShown = findLastVisibleItemPosition() - firstVisibleItemPosition + 1;
                        fastScroller.setVisibility(adapter.getItemCount() > itemsShown ? View.VISIBLE : View.GONE);
                    }
                } else {
                    fastScroller.setVisibility(View.GONE);
                }
            }
        });
        this.fastScroller.setRecyclerView(this.mRecyclerView);
        this.fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle);
    }

    /**
     * A new adapter is built on every call, including after each capture, so the list is rebound
     * from items each time.
     */
    private void initUX() {
        if (this.items != null && this.items.size() > 0) {
            this.txtNoDATA.setVisibility(View.GONE);
            this.adapter = new CompetitorsPromotionAdapter(this.activity, this.isDefaultLanguage, this.items, this.structureType, this.hierarchyTypes, this.currenciesList);
            this.mRecyclerView.setAdapter(this.adapter);
            this.setDataListener();
        } else
            this.txtNoDATA.setVisibility(View.VISIBLE);
    }

    private void setDataListener() {
        if (this.adapter != null) {
            // A row click is treated as a delete request for that position.
            this.adapter.setOnItemClickListener(this::confirmationDeleteItem);
        }
    }

    private void confirmationDeleteItem(int position) {
        CustomDialog.dialog(activity, activity.getResources().getString(R.string.confDelete) + " " +
                activity.getResources().getString(R.string.lImage) + " ?", null, null, null, R.string.no, R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onRightCenterButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(Dialog dialog) {
                        try {
                            // The empty-text visibility is updated only when the adapter reports
                            // that a deletion happened, and it is based on items after the
                            // deletion.
                            if (adapter.deleteImgByPos(position)) {
                                if (items != null && items.size() > 0) {
                                    txtNoDATA.setVisibility(View.GONE);
                                } else
                                    txtNoDATA.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // Any exception during deletion is only printed; the dialog is still
                            // dismissed on the next line.
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterButtonClicked(Dialog dialog) {

                    }

                    @Override
                    public void onLeftButtonClicked(Dialog dialog) {

                    }
                }, false);
    }

    @Override
    public boolean openCamera() {
        // Returns true only once a competitor currency id is set.
        if (this.competitorsCurrencyId != null) {
            return true;
        }

        return false;
    }

    @Override
    public void failedOpenCamera() {
        // Tells the user that a currency must be selected.
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.selectCurrency), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onImageCapture() {
        // The image is saved only while a promotions bean is loaded.
        if (this.storeVisitBeanPromotions != null) {
            this.savingImage();
        }
    }

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
    }

    @Override
    public void onCreateOptionsMenu() {
    }

    /**
     * Builds an item for the captured image and stamps it with the current currency and rate. The
     * image id is used both as the text image ref and in the mobile ImageRef together with the
     * image location.
     */
    @Override
    public void finishSavingImage(long imageId, String location, ImageObj imageObj) {
        if (this.storeVisitBeanPromotions != null) {
            CompetitorPromotionBean item = new CompetitorPromotionBean();
            item.setCompetitorCurrencyId(this.competitorsCurrencyId);
            item.setCurrencyRate(this.competitorsCurrencyRate);
            item.setImageRef("" + imageId);
            item.setImageObj(imageObj);
            item.setImageRefMobileParam(new ImageRef("" + imageId, imageId, location));
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            // Inserting at index 0 puts the newest capture at the top of the list.
            this.items.add(0, item);
            // Rebuilds the adapter and hides the no-data text, since the list now has at least one
            // item.
            this.initUX();

            // Saves the promotions bean right away, so the capture is kept even if onPause does
            // not save.
            this.updateData();
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, and back() then calls finish as well.
        super.onBackPressed();
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and the screen finishes directly, skipping the default key
        // handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the promotions bean on pause only when the isPause flag is set.
        if (isPause) {
            this.updateData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finishReceiveRequestId(int position) {

    }

    @Override
    public void finishReceiveRequestValidation(int accessCode, int position) {

    }

    @Override
    public void registerGettingRequest() {

    }

    @Override
    public void finishUpdatingData() {
    }

    @Override
    public void stopUpdatingData() {
    }

    @Override
    public String getImageName() {
        // Returns the same name for every capture taken on this screen.
        return "competitors-promotions";
    }

    /**
     * Saves the whole promotions bean, including its competitors list and currency id; does
     * nothing when no bean is loaded.
     */
    private void updateData() {
        if (this.storeVisitBeanPromotions != null)
            UpdateData.updatePromotionsVisitBean(this.storeVisitBeanPromotions);
    }
}
