/*
 * Runs a three-step screen for adding or editing one invoice collection in the current store
 * visit: an info step, then an items step, then a payment step. Each step is drawn into the same
 * linearData container by its own helper, and all three edit one shared currentInvoiceCollection
 * bean. The string invoiceCollectionActionName records the visible step; back(), the helper
 * callbacks and onCreateOptionsMenu read it to move between steps and to decide whether the scan
 * action shows. Image changes come back from ImagesActivity through the images subject and reach
 * the bean in update(). Saving puts the bean into visitInvoiceCollectionBeanMap, and updateData
 * hands that map to UpdateData.
 */
package com.ixrivex.fieldForce.activities.invoiceCollection;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsInvoiceCollectionHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.InvoiceCollectionActionName;
import com.ixrivex.fieldForce.enums.InvoiceCollectionType;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanInvoiceCollection;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.distributor.DistributorBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionChildItemBean;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionItemBean;
import com.ixrivex.fieldForce.objects.paymentType.PaymentTypeBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeFormat;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields such as structureType, allItems, barcodeItems, currenciesList, unitOfMeasures,
 * selectedCurrency and mRecyclerView are not declared here, so they come from the
 * ItemParentActivity chain; getData fills the ones it needs before any step is built.
 */
public class AddEditInvoiceCollectionActivity extends ItemParentActivity implements IObserver {

    //Layouts
    private LinearLayout linearData;

    //LifeCycle
    private List<DistributorBean> distributorList;
    private List<PaymentTypeBean> paymentTypeList;
    /**
     * Saved collections keyed by invoice collection id, in insertion order; when the visit held no
     * map this is a new one, which updateData then attaches to the visit.
     */
    private LinkedHashMap<Long, InvoiceCollectionBean> visitInvoiceCollectionBeanMap;
    /**
     * The single bean that the info, items and payment steps all read and write; the visit's
     * in-progress collection if there is one, otherwise a new bean.
     */
    private InvoiceCollectionBean currentInvoiceCollection;
    private StoreVisitBeanInvoiceCollection storeVisitBeanInvoiceCollection;
    private ISubject imagesISubject;
    /**
     * The image map the bean held when the screen opened; its keys go to ImagesActivity as
     * o_items, and it is paired with the bean's current map in FilesHelper.delete_files on both
     * save and cancel.
     */
    private Map<String, ImageObj> old_imageMap;
    /**
     * Read from the launching intent and forwarded unchanged to every ImagesActivity launch.
     */
    private boolean deleteFileRemoveDb = false;

    //Config
    private boolean invoiceCollectionDistributorRequired = false;
    private boolean invoiceCollectionRetailImagesRequired = false;
    private boolean invoiceCollectionImagesRequired = false;
    /**
     * Both consumer-price flags go to the items helper and to the item checks run when leaving the
     * items step.
     */
    private boolean invoiceCollectionRemoveConsumerPrice;
    private boolean hasConsumerPriceRequired;

    //Vars
    private String invoiceCollectionActionName;
    /**
     * Defaults to true when the launching intent carries no "isNewInvoice" extra; passed to the
     * info helper on every initInfo call.
     */
    private boolean isNewInvoice = true;
    /**
     * Picks which reference list update() fills with returned images; each image callback sets it
     * just before starting ImagesActivity.
     */
    private boolean isRetailImages = false;

    //Helpers
    private AddEditInvoiceCollectionInfoHelper invoiceCollectionHelper;
    private AddEditInvoiceCollectionItemsHelper invoiceCollectionItemsHelper;
    private AddEditInvoiceCollectionPaymentHelper invoiceCollectionPaymentHelper;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_invoice_collection;
    }

    /**
     * getExtras must run before getData, because getData ends in initInfo, which passes
     * isNewInvoice to the info helper, and the image callbacks use deleteFileRemoveDb.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.isRetailImages = false;

        getExtras();
        getData();
    }

    /**
     * A missing bundle or any exception leaves the defaults: deleteFileRemoveDb false and
     * isNewInvoice true.
     */
    private void getExtras() {
        try {
            if (getIntent().getExtras() != null) {
                deleteFileRemoveDb = getIntent().getExtras().getBoolean(ImagesExtraFields.deleteFileRemoveDb.getName(), false);
                isNewInvoice = getIntent().getExtras().getBoolean("isNewInvoice", true);
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception");
        }
    }

    /**
     * Loads everything from DataModel, swapping each null list or map for an empty one so later
     * code can iterate without null checks. It then resumes or creates the bean, registers for
     * barcode and image events, builds the three helpers and shows the info step. With no current
     * invoice-collection visit it only closes the screen, and no helper or observer is set up.
     */
    private void getData() {
        storeVisitBeanInvoiceCollection = DataModel.getInstance().getCurrentStoreVisitBeanInvoiceCollection(activity);
        if (storeVisitBeanInvoiceCollection != null) {
            //Initialising items Data
            structureType = DataModel.getInstance().getItemsStructureType();

            // With no configured structure type, the category-brand-item structure is used.
            if (structureType == null)
                structureType = StructureType.catBrandItem.getId();

            hierarchyTypes = DataModel.getInstance().getHierarchyTypes(activity);

            if (hierarchyTypes == null)
                hierarchyTypes = new ArrayList<>();

            allItems = DataModel.getInstance().getProducts(activity);

            if (allItems == null)
                allItems = new LinkedHashMap<>();

            barcodeItems = DataModel.getInstance().getBarcodeItems(activity);

            if (barcodeItems == null)
                barcodeItems = new LinkedHashMap<>();

            // The store visit may be null, which leaves the three lists null until the empty
            // defaults just below replace them.
            StoreVisitBean storeVisitBean = DataModel.getInstance().getCurrentStore(activity);

            if (storeVisitBean != null) {
                hasCameraScanBarcode = storeVisitBean.isHasCameraScanBarcode();
                distributorList = storeVisitBean.getDistributorList();
                currenciesList = storeVisitBean.getCurrenciesList();
                paymentTypeList = storeVisitBean.getPaymentTypeList();
            }

            if (distributorList == null) distributorList = new ArrayList<>();
            if (currenciesList == null) currenciesList = new ArrayList<>();
            if (paymentTypeList == null) paymentTypeList = new ArrayList<>();

            StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);

            if (storeVisitBeanData != null) {
                unitOfMeasures = storeVisitBeanData.getUnitOfMeasures();
            }

            if (unitOfMeasures == null) {
                unitOfMeasures = new LinkedHashMap<>();
            }

            invoiceCollectionDistributorRequired = storeVisitBeanInvoiceCollection.isInvoiceCollectionDistributorRequired();
            invoiceCollectionImagesRequired = storeVisitBeanInvoiceCollection.isInvoiceCollectionImagesRequired();
            invoiceCollectionRetailImagesRequired = storeVisitBeanInvoiceCollection.isInvoiceCollectionRetailImagesRequired();

            // Kept as an Integer and passed to the items helper as is, so a null variance is
            // handed on rather than turned into zero.
            Integer allowedPriceVariance = storeVisitBeanInvoiceCollection.getAllowedPriceVariance();
            boolean invoiceCollectionValidateConsumerPriceVsBaseUnitPrice = storeVisitBeanInvoiceCollection.isInvoiceCollectionValidateConsumerPriceVsBaseUnitPrice();
            boolean invoiceCollectionValidateShelfPrice = storeVisitBeanInvoiceCollection.isInvoiceCollectionValidateShelfPrice();
            boolean invoiceCollectionValidateSellingPrice = storeVisitBeanInvoiceCollection.isInvoiceCollectionValidateSellingPrice();
            invoiceCollectionRemoveConsumerPrice = storeVisitBeanInvoiceCollection.isInvoiceCollectionRemoveConsumerPrice();
            hasConsumerPriceRequired = storeVisitBeanInvoiceCollection.isHasConsumerPriceRequired();

            visitInvoiceCollectionBeanMap = storeVisitBeanInvoiceCollection.getVisitInvoiceCollectionBeanMap();

            if (visitInvoiceCollectionBeanMap == null)
                visitInvoiceCollectionBeanMap = new LinkedHashMap<>();

            // An in-progress collection is resumed; otherwise a new bean is stamped with the
            // current time in milliseconds.
            currentInvoiceCollection = storeVisitBeanInvoiceCollection.getCurrentInvoiceCollection();

            if (currentInvoiceCollection == null)
                currentInvoiceCollection = new InvoiceCollectionBean(DateTimeHelper.getCurrentDateInMillis());

            // Taken before any ImagesActivity round trip, so it keeps the map as it was on opening
            // even after update() gives the bean a new map.
            old_imageMap = currentInvoiceCollection.getImageMap();

            registerBarcodeScannerLibrary(this);

            imagesISubject = ImagesISubject.getInstance();
            // Registration is what lets update() receive the results of ImagesActivity; onDestroy
            // removes it.
            imagesISubject.registerObserver(this, new ArrayList<>());

            // The info and payment helpers get the same currentInvoiceCollection object, so edits
            // made in either show up in the other and in the items step.
            invoiceCollectionHelper = new AddEditInvoiceCollectionInfoHelper(activity, isDefaultLanguage, manager, linearData, invoiceCollectionDistributorRequired, invoiceCollectionRetailImagesRequired, invoiceCollectionImagesRequired, distributorList, currentInvoiceCollection);

            invoiceCollectionItemsHelper = new AddEditInvoiceCollectionItemsHelper(activity, isDefaultLanguage, currenciesList, allowedPriceVariance, invoiceCollectionValidateSellingPrice, invoiceCollectionRemoveConsumerPrice, invoiceCollectionValidateShelfPrice, invoiceCollectionValidateConsumerPriceVsBaseUnitPrice, hasConsumerPriceRequired);

            invoiceCollectionPaymentHelper = new AddEditInvoiceCollectionPaymentHelper(activity, isDefaultLanguage, linearData, paymentTypeList, currentInvoiceCollection);

            initInfo();

        } else {
            finish();
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.AddInvoiceCollection));
    }

    /**
     * linearData is assigned here, and getData passes it to two helpers, so this must have run
     * before getData.
     */
    protected void initUI() {
        super.initUI();
        linearData = (LinearLayout) findViewById(R.id.linearData);
    }

    //region invoiceCollectionInfo
    private void initInfo() {
        invoiceCollectionActionName = InvoiceCollectionActionName.INVOICE_COLLECTION_INFO.getName();

        invoiceCollectionHelper.initAddInvoiceCollectionInfo(new AddEditInvoiceCollectionInfoHelper.OnClickListener() {
            @Override
            public void addRetailImages() {
                // Set before launching so that update() writes the returned references to
                // imageRefs, not invoiceImageRefs.
                isRetailImages = true;
                Intent intent = new Intent(activity, ImagesActivity.class);
                intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanInvoiceCollection.getId());
                intent.putExtra(ImagesExtraFields.imageName.getName(), "invoice-collection-retail");
                intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), deleteFileRemoveDb);
                // Both image launches send the same imagesMap and the same o_items keys; only the
                // image name and the reference list (items) differ between retail and invoice
                // images.
                intent.putExtra(ImagesExtraFields.o_items.getName(), new ArrayList<>(old_imageMap.keySet()));
                intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) currentInvoiceCollection.getImageRefs());
                intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) currentInvoiceCollection.getImageMap());
                startActivity(intent);
            }

            @Override
            public void addInvoiceImages() {
                isRetailImages = false;
                Intent intent = new Intent(activity, ImagesActivity.class);
                intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanInvoiceCollection.getId());
                intent.putExtra(ImagesExtraFields.imageName.getName(), "invoice-collection");
                intent.putExtra(ImagesExtraFields.deleteFileRemoveDb.getName(), deleteFileRemoveDb);
                intent.putExtra(ImagesExtraFields.o_items.getName(), new ArrayList<>(old_imageMap.keySet()));
                intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) currentInvoiceCollection.getInvoiceImageRefs());
                intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) currentInvoiceCollection.getImageMap());
                startActivity(intent);
            }

            @Override
            public void addItems() {
                // The type is checked first because checkingInvoiceCollectionInfo calls equals on
                // it and would throw on null.
                if (currentInvoiceCollection.getInvoiceCollectionType() == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.selectInvoiceType), Toast.LENGTH_LONG).show();
                } else if (checkingInvoiceCollectionInfo()) {
                    initItems();
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.PleaseFillAllRequiredFields), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void cancel() {
                confirmationExist();
            }
        }, isNewInvoice);
    }

    /**
     * Returns false when a required info field is missing. ORAL collections need the distributor
     * id when distributorRequired is set, extra info when the selected distributor flags extra
     * info, and retail images when those are required. Every other type also needs an invoice
     * date, a SKU count, and invoice images when required. Example: ORAL, distributor not
     * required, selected distributor with the extra-info flag set and extra info "" gives false.
     */
    private boolean checkingInvoiceCollectionInfo() {
        if (currentInvoiceCollection.getInvoiceCollectionType().equals(InvoiceCollectionType.ORAL)) {
            // The nested distributor test reduces to: a distributor is selected, its extra-info
            // flag is true, and the extra info is null or empty.
            if (invoiceCollectionDistributorRequired && currentInvoiceCollection.getDistributorId() == null ||
                    (currentInvoiceCollection.getSelectedDistributor() != null && (currentInvoiceCollection.getSelectedDistributor() == null || currentInvoiceCollection.getSelectedDistributor().getFieldHasExtraInfo() && (!currentInvoiceCollection.getSelectedDistributor().getFieldHasExtraInfo() || currentInvoiceCollection.getDistributorExtraInfo() == null || currentInvoiceCollection.getDistributorExtraInfo().equals("")))) ||
                    (invoiceCollectionRetailImagesRequired && (currentInvoiceCollection.getImageRefs() == null || currentInvoiceCollection.getImageRefs().size() == 0))) {
                return false;
            }
        } else if (currentInvoiceCollection.getInvoiceDate() == null || invoiceCollectionDistributorRequired && currentInvoiceCollection.getDistributorId() == null ||
                (currentInvoiceCollection.getSelectedDistributor() != null && (currentInvoiceCollection.getSelectedDistributor() == null || currentInvoiceCollection.getSelectedDistributor().getFieldHasExtraInfo() && (!currentInvoiceCollection.getSelectedDistributor().getFieldHasExtraInfo() || currentInvoiceCollection.getDistributorExtraInfo() == null || currentInvoiceCollection.getDistributorExtraInfo().equals("")))) ||
                currentInvoiceCollection.getSkusCount() == null || (invoiceCollectionRetailImagesRequired && (currentInvoiceCollection.getImageRefs() == null || currentInvoiceCollection.getImageRefs().size() == 0)) || (invoiceCollectionImagesRequired && (currentInvoiceCollection.getInvoiceImageRefs() == null || currentInvoiceCollection.getInvoiceImageRefs().size() == 0))) {
            return false;
        }
        return true;
    }
    //endregion

    //region invoiceCollectionItem
    private void initItems() {
        // The rebuilt menu reads invoiceCollectionActionName, which is set to the items step on
        // the next line, so the scan action can appear.
        invalidateOptionsMenu();

        invoiceCollectionActionName = InvoiceCollectionActionName.INVOICE_COLLECTION_ITEMS.getName();

        invoiceCollectionItemsHelper.initAddInvoiceCollectionItemInfo(linearData, new AddEditInvoiceCollectionItemsHelper.OnClickListener() {
            @Override
            public void next(Button nextBtn) {
                AppHelper.hideKeyboard(activity, nextBtn);

                // Checks run in order: currency chosen, at least one item, the item checks
                // (discount, then missing data, then an exception message), then for PHYSICAL the
                // SKU count against the number of item lines. Example: skusCount 3 with 4 lines
                // fails (compareTo gives -1); skusCount 4 with 4 lines moves on to payment.
                if (currentInvoiceCollection.getCurrencyId() != null) {
                    if (currentInvoiceCollection.getInvoiceItems() != null && currentInvoiceCollection.getInvoiceItems().size() > 0) {
                        ActionsInvoiceCollectionHelper.CheckingInvoiceCollectionItemsInfo checkingInvoiceCollectionItemsInfo = new ActionsInvoiceCollectionHelper.CheckingInvoiceCollectionItemsInfo().invoke(currentInvoiceCollection, invoiceCollectionRemoveConsumerPrice, hasConsumerPriceRequired);
                        if (checkingInvoiceCollectionItemsInfo.isExistWrongDiscountData()) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.discountVsTotal), Toast.LENGTH_LONG).show();
                        } else if (checkingInvoiceCollectionItemsInfo.isExistMissingData()) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.adjustItemData), Toast.LENGTH_LONG).show();
                        } else if (checkingInvoiceCollectionItemsInfo.isExistExceptionInvoiceCollection()) {
                            Toast.makeText(activity, checkingInvoiceCollectionItemsInfo.getMsg().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            if (currentInvoiceCollection.getInvoiceCollectionType().equals(InvoiceCollectionType.PHYSICAL) && currentInvoiceCollection.getSkusCount() != null && currentInvoiceCollection.getSkusCount().compareTo(BigInteger.valueOf(currentInvoiceCollection.getInvoiceItems().size())) < 0) {
                                Toast.makeText(activity, activity.getResources().getString(R.string.skusCountVsSelectedSkus), Toast.LENGTH_LONG).show();
                            } else {
                                initPayment();
                            }
                        }
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.SelectProduct), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.selectCurrency), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void back(Button backBtn) {
                AppHelper.hideKeyboard(activity, backBtn);
                initInfo();
            }
        });

        // Rebuilds the list, the product dropdown, the currency picker and the filters each time
        // the items step opens, including when returning from payment.
        initRecycleView();

        DISPLAY_ITEMS_IN_DROPDOWNS = true;
        initItemsDropdown();
        // The confirmation text warns that choosing a currency deletes the prices already entered,
        // which is what updateCurrencyId does.
        buildCurrency(currentInvoiceCollection.getCurrencyId(), R.string.no, null, R.string.yes, activity.getResources().getString(R.string.pricesWillBeDeleted) + " " + activity.getResources().getString(R.string.ConfSelectCurrencyPC));

        buildFilters();
        // The empty list is ignored; the override below always binds the bean's own items.
        initAdapter(new ArrayList<>());
    }

    /**
     * Stores the chosen currency on the bean, clears all entered prices through the items helper
     * since they were in the old currency, then redraws. The confirm argument is not read. If
     * selectedCurrency is null, getId throws on the first line, so nothing is changed and the
     * exception is only logged.
     */
    protected void updateCurrencyId(boolean confirm) {

        try {
            currentInvoiceCollection.setCurrencyId(selectedCurrency.getId());
            currentInvoiceCollection.setSelectedCurrency(selectedCurrency);
            invoiceCollectionItemsHelper.deletePrices(currentInvoiceCollection);
            initAdapter(new ArrayList<>());
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> list) {
        // Binds the bean's invoiceItems and the selected currency; the passed list plays no part.
        invoiceCollectionItemsHelper.initAdapter(mRecyclerView, currentInvoiceCollection.getInvoiceItems(), selectedCurrency);
    }

    /**
     * Adds a product line or moves it to the top. A product already in the list gets one more
     * child line, but only while it has fewer children than units of measure. A new product is
     * built from allItems with one child line. An id missing from allItems adds nothing. Example:
     * a product with two units of measure and two child lines gets no new child but still moves to
     * index 0.
     */
    protected void addItem(ItemBean itemBean) {
        if (itemBean != null && itemBean.getId() != null) {
            boolean isExist = false;
            InvoiceCollectionItemBean bean = null;

            if (currentInvoiceCollection.getInvoiceItems() != null && currentInvoiceCollection.getInvoiceItems().size() > 0) {
                for (InvoiceCollectionItemBean item : currentInvoiceCollection.getInvoiceItems()) {
                    if (item.getProductId().equals(itemBean.getId())) {
                        bean = item;
                        isExist = true;

                        if (bean.getInvoiceCollectionChildItemBeans() == null)
                            bean.setInvoiceCollectionChildItemBeans(new ArrayList<>());


                        if (bean.getUnitOfMeasures() != null && bean.getUnitOfMeasures().size() > 0 && bean.getInvoiceCollectionChildItemBeans().size() < bean.getUnitOfMeasures().size()) {
                            InvoiceCollectionChildItemBean invoiceCollectionChildItemBean = InvoiceCollectionChildItemBean.setNewInvoiceCollectionChildItemBean(bean.getProductId());

                            bean.getInvoiceCollectionChildItemBeans().add(invoiceCollectionChildItemBean);
                        }
                        break;
                    }
                }
            }
            if (!isExist) {
                ProductObj productObj = allItems.get(itemBean.getId());
                if (productObj != null) {
                    bean = InvoiceCollectionItemBean.setNewInvoiceCollectionItemBean(productObj, unitOfMeasures);

                    if (bean.getInvoiceCollectionChildItemBeans() == null)
                        bean.setInvoiceCollectionChildItemBeans(new ArrayList<>());

                    InvoiceCollectionChildItemBean invoiceCollectionChildItemBean = InvoiceCollectionChildItemBean.setNewInvoiceCollectionChildItemBean(bean.getProductId());

                    bean.getInvoiceCollectionChildItemBeans().add(invoiceCollectionChildItemBean);
                }
            } else {
                // Removed here and re-added at index 0 below, so an existing product moves to the
                // top without appearing twice.
                currentInvoiceCollection.getInvoiceItems().remove(bean);
            }
            if (bean != null) {
                currentInvoiceCollection.getInvoiceItems().add(0, bean);

                initAdapter(new ArrayList<>());
            }
        }
    }

    @Override
    protected int getItemPosition(Long productId) {
        return 0;
    }

    @Override
    protected void actionSearch(String itemName) {

    }

    @Override
    protected void actionAutomatedScan() {

    }

    //endregion

    //region invoiceCollectionPayment
    private void initPayment() {
        invalidateOptionsMenu();

        invoiceCollectionActionName = InvoiceCollectionActionName.INVOICE_COLLECTION_PAYMENT.getName();

        invoiceCollectionPaymentHelper.initAddInvoiceCollectionInfo(new AddEditInvoiceCollectionPaymentHelper.OnClickListener() {
            @Override
            public void back() {
                initItems();
            }

            @Override
            public void saveInvoiceCollection() {
                // Save checks run in order: payment type chosen, sub total present, SKU amount not
                // above the sub total, total amount not above the sub total. Example: subTotal 100
                // with skusAmount 120 shows skuVsAmount and nothing is saved.
                if (currentInvoiceCollection.getPaymentTypeId() == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.selectPaymentType), Toast.LENGTH_LONG).show();
                } else if (currentInvoiceCollection.getSubTotal() == null) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.AmountCannotBeNull), Toast.LENGTH_LONG).show();
                } else if (currentInvoiceCollection.getSubTotal() != null && currentInvoiceCollection.getSkusAmount() != null && currentInvoiceCollection.getSkusAmount().compareTo(currentInvoiceCollection.getSubTotal()) > 0) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.skuVsAmount), Toast.LENGTH_LONG).show();
                } else if (currentInvoiceCollection.getSubTotal() != null && currentInvoiceCollection.getTotalAmount() != null && currentInvoiceCollection.getTotalAmount().compareTo(currentInvoiceCollection.getSubTotal()) > 0) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.discountVsTotal), Toast.LENGTH_LONG).show();
                } else {
                    // Called as (current, old); the cancel path in confirmationExist passes the
                    // same two maps in the reverse order.
                    FilesHelper.delete_files(currentInvoiceCollection.getImageMap(), old_imageMap);

                    currentInvoiceCollection.setCreatedOn(DateTimeFormat.default_dd_mmm_yy_hms.getDateFormat().format(DateTimeHelper.getCurrentDateInMillis()));
                    // Keyed by invoice collection id, so saving a collection that is already in
                    // the map replaces its entry instead of adding a second one.
                    visitInvoiceCollectionBeanMap.put(currentInvoiceCollection.getInvoiceCollectionId(), currentInvoiceCollection);
                    // Clearing the in-progress collection makes the next getData start a new bean;
                    // storage is written by updateData, not here.
                    storeVisitBeanInvoiceCollection.setCurrentInvoiceCollection(null);
                    finish();
                }
            }
        });
    }

    //endregion

    @Override
    public void update(Object observable) {
        // Barcode results go to the parent's addBarcode. Image results replace the bean's image
        // map, fill the reference list chosen by isRetailImages, and refresh the info step's
        // images. The null guard skips image results while there is no bean.
        if (observable instanceof ScanningISubject) {
            super.addBarcode(observable);
        } else if (observable instanceof ImagesISubject) {
            if (currentInvoiceCollection != null) {
                currentInvoiceCollection.setImageMap(((ImagesISubject) observable).getImageMap());
                if (isRetailImages) {
                    currentInvoiceCollection.setImageRefs(((ImagesISubject) observable).getItems());
                } else {
                    currentInvoiceCollection.setInvoiceImageRefs(((ImagesISubject) observable).getItems());
                }
                invoiceCollectionHelper.bindImages();
            }
        }
    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void finishObserver() {

    }

    /**
     * The scan action is hidden by default and shown only on the items step, and then only if the
     * store visit allows camera barcode scanning.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        action_scan.setVisible(false);

        if (invoiceCollectionActionName != null && invoiceCollectionActionName.equals(InvoiceCollectionActionName.INVOICE_COLLECTION_ITEMS.getName())) {
            action_scan.setVisible(hasCameraScanBarcode);
        }

        return true;
    }

    protected void actionScan() {
        launchBarcodeScannerLibrary(false);
    }

    /**
     * Items goes back to info and payment goes back to items; the info step, or no step yet, asks
     * whether to discard.
     */
    @Override
    protected void back() {
        if (invoiceCollectionActionName != null) {
            if (invoiceCollectionActionName.equals(InvoiceCollectionActionName.INVOICE_COLLECTION_ITEMS.getName())) {
                initInfo();
            } else if (invoiceCollectionActionName.equals(InvoiceCollectionActionName.INVOICE_COLLECTION_PAYMENT.getName())) {
                initItems();
            } else {
                confirmationExist();
            }
        } else {
            confirmationExist();
        }
    }

    /**
     * Shows a no/yes dialog. onRightCenterButtonClicked only dismisses it, while
     * onRightButtonClicked deletes files by comparing the old and current image maps, clears the
     * in-progress collection and closes without adding to visitInvoiceCollectionBeanMap. With no
     * invoice-collection visit no dialog is shown.
     */
    private void confirmationExist() {
        if (storeVisitBeanInvoiceCollection != null) {
            CustomDialog.dialog(activity, activity.getResources().getString(R.string.invoiceCollectionNotSaved), null, null, null, R.string.no, R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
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
                    FilesHelper.delete_files(old_imageMap, currentInvoiceCollection.getImageMap());

                    storeVisitBeanInvoiceCollection.setCurrentInvoiceCollection(null);

                    finish();
                }

                @Override
                public void onCenterButtonClicked(Dialog dialog) {

                }
            }, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Barcode and image registrations made in getData are undone here; imagesISubject stays
        // null when getData closed the screen early, hence the check.
        destroyBarcodeScannerLibrary(this);

        if (imagesISubject != null) {
            imagesISubject.removeObserver(this, new ArrayList<>());
        }
    }

    @Override
    protected void updateData() {
        // Puts the possibly new map back on the visit bean before calling UpdateData, so a map
        // created in getData is stored too; does nothing without a visit.
        if (storeVisitBeanInvoiceCollection != null) {
            //Invoice Collection
            storeVisitBeanInvoiceCollection.setVisitInvoiceCollectionBeanMap(visitInvoiceCollectionBeanMap);
            UpdateData.updateInvoiceCollectionVisitBean(storeVisitBeanInvoiceCollection);
        }
    }
}
