/*
 * Lets a field user record what was actually delivered for the current delivery, and keeps an
 * automatically built return and the delivery's signatures in step with those entries. On creation
 * it loads the shared visit data, closes at once when no delivery is open, builds or refreshes the
 * paired return, and then sets up the item list and the finish, return and signature buttons.
 * Edits in the list feed the return through AutomatedReturnHelper, while the images, signature,
 * return and scanning subjects report back through the update method. Delivery changes are saved
 * by updateData and the return by updateReturnData on pause. Each of the three buttons first needs
 * a passing CheckingData run before it moves on.
 */
package com.ixrivex.fieldForce.activities.proofOfDelivery;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsDeliveryHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.returns.ReturnHelper;
import com.ixrivex.fieldForce.activities.returns.ReturnISubject;
import com.ixrivex.fieldForce.activities.returns.itemsInfo.AddReturnItemsActivity;
import com.ixrivex.fieldForce.activities.scanning.ScanningISubject;
import com.ixrivex.fieldForce.activities.signature.SignatureISubject;
import com.ixrivex.fieldForce.activities.signature.SignaturesActivity;
import com.ixrivex.fieldForce.adapters.proofOfDelivery.ProofOfDeliveryItemAdapter;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DeliverySource;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.ReturnSource;
import com.ixrivex.fieldForce.enums.StructureType;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryChildItemBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CopyFile;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Leans on the parent for the recycler view, the item catalogues, dropdowns and barcode scanning.
 * It registers with the images, signature and return subjects, and handles scanning results in
 * update as well.
 */
public class AddProofOfDeliveryItemsActivity extends ItemParentActivity implements IObserver {

    /**
     * Per-visit settings that switch signatures, automated returns, camera scanning, numbering
     * links and the quantity cap; they are read once in getData.
     */
    private StoreVisitBeanDeliveryReturnData storeVisitBeanDeliveryReturnData;

    //Delivery
    private StoreVisitBeanDelivery storeVisitBeanDelivery;

    /**
     * Signature images keyed by the same string ids that the signatoryImgRef entries carry.
     * initUI_ swaps in the delivery's own map when signatures apply, and the field is then handed
     * to both registerObserver and removeObserver on the signature subject.
     */
    private Map<String, ImageObj> signatoryImageMap;
    /**
     * References that pair a signatory id with an image key in signatoryImageMap.
     */
    private List<SignatoryVisitBean> signatoryImgRef;
    /**
     * Signatories the settings ask for, empty unless delivery signatures are on and not removed.
     * Its size decides which buttons show and whether finishing goes through the signature screen.
     */
    private List<SignatoryBean> signatoryList;

    private ISubject imagesISubject;
    private SignatureISubject signatureISubject;
    /**
     * Set together with selectedBeanPos when a row's image button is tapped, and read when the
     * images subject reports back.
     */
    private DeliveryChildItemBean selectedChildBean;
    /**
     * Cleared after use, so a later images notification is ignored until another row's image
     * button is tapped.
     */
    private Integer selectedBeanPos;
    private ProofOfDeliveryItemAdapter adapter;
    /**
     * Working copy of the delivery's item rows, with the most recently added or tapped item first.
     * It is written back into deliveryBean only in updateData, and CheckingData may replace it
     * with a reordered list.
     */
    private List<DeliveryItemBean> deliveryBeanList;
    /**
     * Deliveries of the visit keyed by delivery id; updateData stores the edited bean here before
     * saving the visit.
     */
    private LinkedHashMap<Long, DeliveryBean> visitDeliveryBeanMap;
    private DeliveryBean deliveryBean;

    //Return
    private StoreVisitBeanReturn storeVisitBeanReturn;
    /**
     * Returns of the visit; it is only set when a return store exists and automated returns are
     * on.
     */
    private LinkedHashMap<Long, ReturnBean> visitReturnBeanMap;
    /**
     * The return paired with this delivery, built or refreshed in getData. It is null when there
     * is no return store, when automated returns are removed, or after removeReturnDelivery has
     * deleted it.
     */
    private ReturnBean returnBean;
    private AutomatedReturnHelper automatedReturnHelper;
    /**
     * Set only just before the return screen is opened, so a return notification reaches this
     * activity only on that path.
     */
    private ISubject returnISubject;

    /**
     * These flags are copied from storeVisitBeanDeliveryReturnData in getData and stay fixed for
     * the life of the screen.
     */
    private boolean removeDeliverySignature = false;
    private boolean removeAutomatedReturn = false;
    private boolean deliveryHasSignature = false;

    private boolean hasCameraScanBarcode = false;
    private boolean deliveryReturnRequired = false;
    private boolean deliveryQtyNotGreaterExpectedQty = false;

    private Button return_button, signature_button, finish_button;
    /**
     * ifRemoveReturn is set by the paths that lead to the signature screen and consumed once in
     * update, where it deletes the paired return after the signatures are saved; onResume clears
     * it.
     */
    private boolean ifRequestSource = false, ifDelivered = false, ifRemoveReturn = false;


    @Override
    protected int inflateLayout() {
        return R.layout.activity_proof_of_delivery_items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getData();
    }

    /**
     * Loads the shared state, fills defaults for absent catalogues, prepares the paired return and
     * only then builds the UI, so every method reached from initUI_ may assume deliveryBean is
     * set.
     */
    private void getData() {
        //region Get global data
        storeVisitBeanDeliveryReturnData = DataModel.getInstance().getCurrentStoreDeliveryReturnData(activity);
        storeVisitBeanDelivery = DataModel.getInstance().getCurrentStoreDelivery(activity);
        storeVisitBeanReturn = DataModel.getInstance().getCurrentStoreReturn(activity);

        // Nothing can be shown without the settings or the delivery store; the return store is
        // optional and is checked separately below.
        if(storeVisitBeanDeliveryReturnData == null || storeVisitBeanDelivery == null){
            finish();
            return;
        }

        // The fallbacks give the parent empty but non-null collections and a default structure
        // type, so later lookups never meet null.
        hierarchyTypes = DataModel.getInstance().getHierarchyTypes(activity);
        if (hierarchyTypes == null)
            hierarchyTypes = new ArrayList<>();

        structureType = DataModel.getInstance().getItemsStructureType();
        if (structureType == null)
            structureType = StructureType.catBrandItem.getId();

        allItems = DataModel.getInstance().getProducts(activity);
        if (allItems == null) {
            allItems = new LinkedHashMap<>();
        }

        barcodeItems = DataModel.getInstance().getBarcodeItems(activity);
        if (barcodeItems == null) {
            barcodeItems = new LinkedHashMap<>();
        }

        StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
        if(storeVisitBeanData != null)
            unitOfMeasures = storeVisitBeanData.getUnitOfMeasures();

        if (unitOfMeasures == null) {
            unitOfMeasures = new LinkedHashMap<>();
        }
        //endregion

        removeDeliverySignature = storeVisitBeanDeliveryReturnData.isRemoveDeliverySignature();
        removeAutomatedReturn = storeVisitBeanDeliveryReturnData.isRemoveAutomatedReturn();
        deliveryHasSignature = storeVisitBeanDeliveryReturnData.isDeliveryHasSignature();

        hasCameraScanBarcode = storeVisitBeanDeliveryReturnData.isHasCameraScanBarcode();
        automatedReturnHelper = new AutomatedReturnHelper();

        deliveryReturnRequired = storeVisitBeanDeliveryReturnData.isDeliveryReturnRequired();
        // These numbering links are only needed to build or refresh the return below, so they stay
        // local.
        boolean isReturnNbrSameAsDeliveryNbr = storeVisitBeanDeliveryReturnData.isReturnNbrSameAsDeliveryNbr();
        boolean isInvoiceNbrSameAsDeliveryNbr = storeVisitBeanDeliveryReturnData.isInvoiceNbrSameAsDeliveryNbr();
        boolean isInvoiceNbrSameAsReturnNbr = storeVisitBeanDeliveryReturnData.isInvoiceNbrSameAsReturnNbr();
        deliveryQtyNotGreaterExpectedQty = storeVisitBeanDeliveryReturnData.isDeliveryQtyNotGreaterExpectedQty();

        signatoryList = new ArrayList<>();
        signatoryImgRef = new ArrayList<>();
        signatoryImageMap = new LinkedHashMap<>();

        visitDeliveryBeanMap = storeVisitBeanDelivery.getVisitDeliveryBeanMap();
        if (visitDeliveryBeanMap == null)
            visitDeliveryBeanMap = new LinkedHashMap<>();

        deliveryBeanList = new ArrayList<>();

        deliveryBean = storeVisitBeanDelivery.getCurrentDelivery();

        if (deliveryBean != null) {

            // Request-sourced deliveries hide the header in initUI_ and are flagged to the
            // adapter.
            if (deliveryBean.getDeliverySourceId().equals(DeliverySource.REQUESTS.getId()))
                ifRequestSource = true;

            if (deliveryBean.isIfDelivered() != null)
                ifDelivered = deliveryBean.isIfDelivered();

            //region Delivery
            if (deliveryBean.getDeliveryItems() != null && deliveryBean.getDeliveryItems().size() > 0)
                deliveryBeanList.addAll(deliveryBean.getDeliveryItems());
            //endregion

            //region Return
            if (storeVisitBeanReturn != null && !removeAutomatedReturn) {
                // Marks the return store as opened from the delivery module before the paired
                // return is looked up.
                storeVisitBeanReturn.setOpenSourceId(ReturnSource.DELIVERY_MODULE.getId());

                visitReturnBeanMap = storeVisitBeanReturn.getVisitReturnBeanMap();
                if (visitReturnBeanMap == null)
                    visitReturnBeanMap = new LinkedHashMap<>();

                // The paired return is looked up by the delivery's id. A new one is built when
                // none is found, and an existing one is refreshed only when at least one of the
                // numbering links between delivery, return and invoice is on.
                returnBean = visitReturnBeanMap.get(deliveryBean.getDeliveryId());
                if (returnBean == null) {
                    returnBean = automatedReturnHelper.automatedReturnBean(deliveryBean, isReturnNbrSameAsDeliveryNbr, isInvoiceNbrSameAsReturnNbr);
                } else if (isReturnNbrSameAsDeliveryNbr || isInvoiceNbrSameAsDeliveryNbr || isInvoiceNbrSameAsReturnNbr) {
                    returnBean = automatedReturnHelper.updateAutomatedReturnBean(returnBean, deliveryBean, isReturnNbrSameAsDeliveryNbr, isInvoiceNbrSameAsReturnNbr);
                }

                // Copies the delivery's delivered and finished state onto the return so the two
                // stay in step.
                returnBean.setIfDelivered(deliveryBean.isIfDelivered());
                returnBean.setHasFinished(deliveryBean.isHasFinished());
            }
            //endregion

            imagesISubject = ImagesISubject.getInstance();
            // Registered with an empty list; it stays registered until onDestroy removes it.
            imagesISubject.registerObserver(this, new ArrayList<>());

            registerBarcodeScannerLibrary(this);
            initUI_();

        } else {
            finish();
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.AddItemProofOfDelivery));
    }

    /**
     * Must run after getData has set deliveryBean, because initSignatures and the signature lists
     * below read it.
     */
    private void initUI_() {
        LinearLayout linearHeader = findViewById(R.id.linearHeader);
        linearHeader.setVisibility(View.VISIBLE);
        if (ifRequestSource)
            linearHeader.setVisibility(View.GONE);

        initRecycleView();

        return_button = findViewById(R.id.return_button);
        return_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        return_button.setVisibility(View.GONE);
        signature_button = findViewById(R.id.signature_button);
        signature_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        signature_button.setVisibility(View.GONE);
        initSignatures();
        finish_button = findViewById(R.id.finish_button);
        finish_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        finish_button.setVisibility(View.GONE);

        // When signatures apply, the empty placeholders from getData are replaced by the settings'
        // signatories and the delivery's own references and images, each falling back to an empty
        // collection.
        if (deliveryHasSignature && !removeDeliverySignature) {
            signatoryList = storeVisitBeanDeliveryReturnData.getDeliverySignatoryList();
            if (signatoryList == null) {
                signatoryList = new ArrayList<>();
            }

            signatoryImgRef = deliveryBean.getSignatures();

            if (signatoryImgRef == null) {
                signatoryImgRef = new ArrayList<>();
            }

            signatoryImageMap = deliveryBean.getSignature_imageMap();

            if (signatoryImageMap == null) {
                signatoryImageMap = new LinkedHashMap<>();
            }
        }

        signatureISubject = SignatureISubject.getInstance();
        // Registration comes after the swap above, so the subject works on the delivery's lists
        // rather than on the placeholders.
        signatureISubject.registerObserver(this, signatoryList, signatoryImgRef, signatoryImageMap);

        // Buttons start hidden and this chain picks a combination. With signatures pending and
        // automated returns removed, only Signatures shows. With signatures pending and a required
        // return, only Finish shows. With signatures pending otherwise, Return and Signatures
        // show. Without pending signatures, Finish shows alone when returns are removed or
        // required, and otherwise Return and Finish show.
        if (deliveryHasSignature && !removeDeliverySignature && signatoryList != null && signatoryList.size() > 0 && removeAutomatedReturn) {
            signature_button.setVisibility(View.VISIBLE);

        } else if (deliveryHasSignature && !removeDeliverySignature && signatoryList != null && signatoryList.size() > 0) {
            if (deliveryReturnRequired)
                finish_button.setVisibility(View.VISIBLE);
            else {
                return_button.setVisibility(View.VISIBLE);
                signature_button.setVisibility(View.VISIBLE);
            }
        } else if (removeAutomatedReturn) {
            finish_button.setVisibility(View.VISIBLE);
        } else if (deliveryReturnRequired) {
            finish_button.setVisibility(View.VISIBLE);
        } else {
            return_button.setVisibility(View.VISIBLE);
            finish_button.setVisibility(View.VISIBLE);
        }

        DISPLAY_ITEMS_IN_DROPDOWNS = true;
        initItemsDropdown();

        buildFilters();

        // This override ignores its list argument and always builds from deliveryBeanList.
        initAdapter(new ArrayList<>());

        initUX();
    }

    /**
     * With two stored signatures the label becomes the Signatures text followed by " (2)"; with
     * none it is the plain text. update calls this again after new signatures arrive.
     */
    private void initSignatures(){
        //Signatures button label with the current count
        String str = activity.getResources().getString(R.string.Signatures);
        if (deliveryBean.getSignatures() != null && deliveryBean.getSignatures().size() > 0)
            str += " (" + deliveryBean.getSignatures().size() + ")";
        signature_button.setText(str);
    }

    /**
     * Every button first needs at least one item row and a CheckingData run. Missing fields are
     * reported before over-quantity rows, and either report leaves the list reordered with the
     * faulty rows on top.
     */
    private void initUX() {

        finish_button.setOnClickListener(view -> {

            if (storeVisitBeanDelivery != null && deliveryBeanList.size() > 0) {

                CheckingData checkingData = new CheckingData();
                checkingData.invoke();

                boolean existEmptyItem = checkingData.existEmptyItem;
                boolean existMissingWrongQty = checkingData.existMissingWrongQty;

                if (existEmptyItem) {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.allFieldsRequired));
                } else if (existMissingWrongQty) {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.deliveryQtyNotGreaterExpectedQty));
                } else {
                    // A return with items either opens the return screen, when the return is
                    // required, or asks to delete it and finish. Otherwise, when signatures are
                    // pending, the user is asked to go to the signature screen and the return is
                    // marked for removal. In all other cases the user is asked to save and finish.
                    if (storeVisitBeanReturn != null &&
                            returnBean != null && returnBean.getReturnItems() != null &&
                            returnBean.getReturnItems().size() > 0) {
                        if (deliveryReturnRequired) {
                            // Registering first means the return screen's notification reaches
                            // update, which marks the delivery finished and closes this screen.
                            registerReturnObserver();
                            storeVisitBeanReturn.setCurrentReturn(returnBean);
                            startActivity(new Intent(activity, AddReturnItemsActivity.class));
                        } else {
                            confirmationFinishDelivery(activity.getResources().getString(R.string.DeleteReturnAndFinish), true, true, false);
                        }
                    } else if (deliveryHasSignature && !removeDeliverySignature && signatoryList != null && signatoryList.size() > 0) {
                        ifRemoveReturn = true;
                        confirmationFinishDelivery(activity.getResources().getString(R.string.SignaturesAndFinish), false, false, true);
                    } else {
                        // removeReturn is true here as well, so a return with no items is deleted
                        // before finishing.
                        confirmationFinishDelivery(activity.getResources().getString(R.string.SaveAndFinish), true, true, false);
                    }
                }
            } else {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.SelectProduct));
            }

        });

        return_button.setOnClickListener(view -> {
            // Needs the return store and at least one row, and opens the return screen only when
            // the paired return has items.
            if (storeVisitBeanReturn != null && deliveryBeanList.size() > 0) {
                CheckingData checkingData = new CheckingData();
                checkingData.invoke();

                boolean existEmptyItem = checkingData.existEmptyItem;
                boolean existMissingWrongQty = checkingData.existMissingWrongQty;
    
                if (existEmptyItem) {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.allFieldsRequired));
                } else if (existMissingWrongQty) {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.deliveryQtyNotGreaterExpectedQty));
                } else if (returnBean != null && returnBean.getReturnItems() != null && returnBean.getReturnItems().size() > 0) {
                    registerReturnObserver();

                    storeVisitBeanReturn.setCurrentReturn(returnBean);
                    startActivity(new Intent(activity, AddReturnItemsActivity.class));
                } else {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.noReturnsAvailable));
                }
            } else {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.SelectProduct));
            }
        });

        signature_button.setOnClickListener(view -> {
            if (deliveryBeanList.size() > 0) {
                CheckingData checkingData = new CheckingData();
                checkingData.invoke();

                boolean existEmptyItem = checkingData.existEmptyItem;
                boolean existMissingWrongQty = checkingData.existMissingWrongQty;

                if (existEmptyItem) {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.allFieldsRequired));
                } else if (existMissingWrongQty) {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.deliveryQtyNotGreaterExpectedQty));
                } else {
                    // Set so the paired return is deleted once the signature screen reports back;
                    // the two branches below differ only in the prompt text.
                    ifRemoveReturn = true;
                    if (returnBean != null && returnBean.getReturnItems() != null && returnBean.getReturnItems().size() > 0) {
                        confirmationFinishDelivery(activity.getResources().getString(R.string.DeleteReturnAndFinish), false, false, true);
                    } else
                        confirmationFinishDelivery(activity.getResources().getString(R.string.SignaturesAndFinish), false, false, true);
                }
            } else {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.SelectProduct));
            }

        });
    }

    private void registerReturnObserver(){
        returnISubject = ReturnISubject.getInstance();
        returnISubject.registerObserver(this, new ArrayList<>());
    }

    /**
     * Nothing happens until the right-hand button is pressed. The return removal then runs first,
     * and finish wins over goSignatures when both are true. The save-and-finish call passes (true,
     * true, false), so the return is deleted, the delivery is marked finished and the screen
     * closes.
     */
    private void confirmationFinishDelivery(String message, boolean finish, boolean removeReturn, boolean goSignatures) {
        CustomDialog.dialog(activity, message, null, null, null, R.string.no, R.string.yes,
                new CustomDialog.onThreeButtonsDialogClickListener() {
                    @Override
                    public void onLeftButtonClicked(final Dialog dialog) {
                    }

                    @Override
                    public void onLeftCenterButtonClicked(final Dialog dialog) {
                    }

                    @Override
                    public void onCenterButtonClicked(final Dialog dialog) {
                    }

                    @Override
                    public void onRightCenterButtonClicked(final Dialog dialog) {
                        // This button only closes the dialog and leaves all state untouched.
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClicked(final Dialog dialog) {
                        dialog.dismiss();
                        if (removeReturn)
                            removeReturnDelivery();

                        if (finish) {
                            deliveryBean.setHasFinished(true);
                            finish();
                        } else if (goSignatures) {
                            Intent intent = new Intent(activity, SignaturesActivity.class);
                            intent.putExtra("canDeleteSignatures", true);
                            startActivity(intent);
                        }
                    }

                }, false);
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> list) {

        // The adapter is given deliveryBeanList itself, so it must be rebuilt whenever that field
        // is replaced, as addItem and CheckingData do.
        adapter = new ProofOfDeliveryItemAdapter(activity, isDefaultLanguage, ifRequestSource, ifDelivered, deliveryBeanList);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ProofOfDeliveryItemAdapter.OnClickListener() {

            @Override
            public void onDeleteButtonClick(DeliveryItemBean deliveryItemBean) {
                // The item's return lines are dropped together with the delivery row, unless
                // automated returns are off.
                if (!removeAutomatedReturn)
                    automatedReturnHelper.removeReturnItemBean(returnBean, deliveryItemBean);
                deliveryBeanList.remove(deliveryItemBean);
            }

            @Override
            public void onDeleteChildButtonClick(DeliveryChildItemBean childItemBean) {
                if (!removeAutomatedReturn)
                    automatedReturnHelper.removeReturnChildItemBean(returnBean, childItemBean);
            }

            @Override
            public void onImgButtonClick(int pos, DeliveryChildItemBean childItemBean) {
                selectedBeanPos = pos;
                selectedChildBean = childItemBean;

                Intent intent = new Intent(activity, ImagesActivity.class);
                intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanDelivery.getId());
                intent.putExtra(ImagesExtraFields.imageName.getName(), "delivery-item");
                // No activity result is read here; update picks up the edited images from the
                // images subject.
                intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) childItemBean.getImageRef());
                intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) childItemBean.getImageMap());
                startActivity(intent);
            }

            @Override
            public void updateReturnQty(DeliveryItemBean deliveryItemBean, DeliveryChildItemBean childItemBean) {
                // When a child's return quantity is set to 3, its return line is created or
                // updated, or the child's observers are notified if it has any. When the quantity
                // is set back to 0 or cleared, the line is removed from the return.
                if (!removeAutomatedReturn && childItemBean != null) {
                    if (childItemBean.getReturnQuantity() != null
                            && childItemBean.getReturnQuantity().compareTo(BigDecimal.ZERO) > 0) {
                        if (childItemBean.getmObservers() != null)
                            childItemBean.notifyObservers(childItemBean.getReturnQuantity());
                        else
                            automatedReturnHelper.automatedReturns(returnBean, deliveryItemBean, childItemBean);
                    } else {
                        automatedReturnHelper.removeReturnChildItemBean(returnBean, childItemBean);
                    }
                }
            }

            @Override
            public void updateUnitId(DeliveryItemBean deliveryItemBean, DeliveryChildItemBean childItemBean) {
                // Unlike the quantity handler, a unit change never removes a return line, and it
                // is ignored unless the return quantity is positive.
                if (!removeAutomatedReturn && childItemBean != null && childItemBean.getReturnQuantity() != null
                        && childItemBean.getReturnQuantity().compareTo(BigDecimal.ZERO) > 0) {
                    if (childItemBean.getmObservers() != null)
                        childItemBean.notifyObservers(childItemBean.getUnitId());
                    else
                        automatedReturnHelper.automatedReturns(returnBean, deliveryItemBean, childItemBean);
                }
            }
        });

        // The empty-state text follows the row count each time the adapter is rebuilt.
        if (deliveryBeanList.size() > 0)
            txtNoDATA.setVisibility(View.GONE);
        else
            txtNoDATA.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getItemPosition(Long itemId) {
        return adapter.getItemPosition(itemId);
    }

    @Override
    protected void addItem(ItemBean item) {
        // Ignores items without an id.
        if (item == null || item.getId() == null)
            return;

        DeliveryItemBean deliveryItemBean = null;
        boolean existsItem = false;
        if (deliveryBeanList != null && deliveryBeanList.size() > 0) {
            // Tapping an item already in the list moves it to the top, and adds one more child row
            // only while the item has fewer children than units of measure. An item with two units
            // and one child gets a second child; with two children it is only moved.
            for (DeliveryItemBean dbean : deliveryBeanList) {
                if (dbean.getId().equals(item.getId())) {
                    deliveryItemBean = dbean;
                    existsItem = true;

                    if (deliveryItemBean.getDeliveryChildItemBeans() == null)
                        deliveryItemBean.setDeliveryChildItemBeans(new ArrayList<>());

                    if (deliveryItemBean.getUnitOfMeasures() != null &&
                            deliveryItemBean.getUnitOfMeasures().size() > 0 &&
                            deliveryItemBean.getDeliveryChildItemBeans().size() < deliveryItemBean.getUnitOfMeasures().size()) {
                        // A child id joins the item id, the current time in milliseconds and the
                        // current child count, for example 42-<millis>-1 for the second child of
                        // item 42.
                        String id = deliveryItemBean.getId() + "-" + DateTimeHelper.getCurrentDateInMillis() + "-" + deliveryItemBean.getDeliveryChildItemBeans().size();

                        DeliveryChildItemBean childItemBean = DeliveryChildItemBean.setNewDeliveryBean(deliveryItemBean.getId(), id);
                        deliveryItemBean.getDeliveryChildItemBeans().add(childItemBean);
                    }

                    break;
                }
            }
        }

        if (!existsItem) {
            // Ids missing from the product catalogue leave deliveryItemBean null, so nothing is
            // added and the adapter is not rebuilt.
            ProductObj productObj = allItems.get(item.getId());

            if (productObj != null) {
                deliveryItemBean = DeliveryItemBean.setNewDeliveryBean(productObj, unitOfMeasures);

                if (deliveryItemBean.getDeliveryChildItemBeans() == null)
                    deliveryItemBean.setDeliveryChildItemBeans(new ArrayList<>());

                String id = deliveryItemBean.getId() + "-" + DateTimeHelper.getCurrentDateInMillis() + "-" + deliveryItemBean.getDeliveryChildItemBeans().size();

                DeliveryChildItemBean childItemBean = DeliveryChildItemBean.setNewDeliveryBean(deliveryItemBean.getId(), id);
                deliveryItemBean.getDeliveryChildItemBeans().add(childItemBean);
            }
        } else {
            // Removed here and re-inserted at index 0 below, which moves the existing row to the
            // top.
            deliveryBeanList.remove(deliveryItemBean);
        }


        if (deliveryItemBean != null) {
            deliveryBeanList.add(0, deliveryItemBean);
            initAdapter(new ArrayList<>());
        }
    }

    @Override
    public void update(final Object objectSubject) {
        // Rebuilds the delivery's signature references and images from the subject's map. Images
        // already keyed in the delivery's map are kept under their key. New ones are matched to a
        // signatory by id, copied into the app's file storage under a new time-based key and saved
        // to the database on a background thread, and their old keys are collected in
        // deletedImageMap for the subject.
        if (objectSubject instanceof SignatureISubject) {
            SignatureISubject subject = (SignatureISubject) objectSubject;

            Map<String, ImageObj> signatureImageMap = deliveryBean.getSignature_imageMap();
            HashMap<String, ImageObj> deletedImageMap = new LinkedHashMap<>();

            Map<String, ImageObj> new_imageMap = subject.getImageMap();

            // When the subject hands back no images the signatures stay as they were, but the
            // delivery is still marked finished and saved below.
            if (new_imageMap != null && new_imageMap.size() > 0) {

                HashMap<String, ImageObj> signatureNewImageMap = new LinkedHashMap<>();
                List<SignatoryVisitBean> newRef = new ArrayList<>();

                try {
                    if (signatoryList != null && signatoryList.size() > 0) {
                        Iterator it = new_imageMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry pair = (Map.Entry) it.next();
                            String id = (String) pair.getKey();
                            ImageObj imageObj = (ImageObj) pair.getValue();

                            if (signatureImageMap == null || signatureImageMap.get(id) == null) {
                                if (imageObj.getSignatureType() != null) {
                                    for (SignatoryBean sbean : signatoryList) {
                                        if (imageObj.getSignatureType().getSignatoryId().equals(sbean.getSignatoryId())) {
                                            // The clone takes the visit id and, once the file is
                                            // copied, the new file path.
                                            ImageObj newImageObj = (ImageObj) imageObj.clone();
                                            newImageObj.setId(storeVisitBeanDelivery.getId());

                                            // This one value is the database key, the new map key
                                            // and the reference id, and it also forms the file
                                            // name.
                                            long dateTime = DateTimeHelper.getUniqueDateInMillis();
                                            String name = "delivery-signature-" + new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss").format(dateTime);

                                            File outDir = FilesHelper.getFileStorage(activity);
                                            boolean saving = true;
                                            // If the folder cannot be created the image is
                                            // skipped: no reference is added and its old key is
                                            // not reported back.
                                            if (!outDir.exists()) {
                                                saving = outDir.mkdir();
                                            }

                                            if (saving) {
                                                File outFile = File.createTempFile(name, ".JPEG", outDir);

                                                CopyFile copyFile = new CopyFile();
                                                copyFile.copyFile(new File(newImageObj.getURI()), outFile);
                                                newImageObj.setURI(outFile.getAbsolutePath());

                                                //Save image in database
                                                new Thread(() -> NoSqlManager.saveImage(activity, dateTime, newImageObj.toJSON())).start();

                                                SignatoryVisitBean proofRef = new SignatoryVisitBean(newImageObj.getSignatureType().getSignatoryId(), dateTime + "");
                                                newRef.add(proofRef);
                                                signatureNewImageMap.put(dateTime + "", newImageObj);

                                                deletedImageMap.put(id, imageObj);
                                            }
                                            // Stops at the first signatory whose id matches.
                                            break;
                                        }
                                    }
                                }
                            } else {
                                SignatoryVisitBean proofRef = new SignatoryVisitBean(imageObj.getSignatureType().getSignatoryId(), id + "");
                                newRef.add(proofRef);
                                signatureNewImageMap.put(id, imageObj);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Keep the existing signatures and leave the delivery unfinished. The round
                    // still ends for this observer, with no image handed back as replaced.
                    subject.finishObserver(this);
                    return;
                }
                deliveryBean.setSignatures(newRef);
                deliveryBean.setSignature_imageMap(signatureNewImageMap);
                initSignatures();
            }

            // Deletes the paired return only when a path leading to the signature screen set the
            // flag. It is cleared first, so a later notification does not repeat the deletion.
            if (ifRemoveReturn) {
                ifRemoveReturn = false;
                removeReturnDelivery();
            }

            // Every signature notification that gets past the try block ends with the delivery
            // marked finished and saved before the subject is told this observer is done.
            deliveryBean.setHasFinished(true);
            updateData();

            subject.setDeleted_imageMap(deletedImageMap);
            subject.finishObserver(this);
        } else if (objectSubject instanceof ImagesISubject) {

            // Acts only for the row chosen in onImgButtonClick.
            if (selectedChildBean != null && selectedBeanPos != null) {

                ImagesISubject imagesISubject = (ImagesISubject) objectSubject;
                selectedChildBean.setImageMap(imagesISubject.getImageMap());
                selectedChildBean.setImageRef(imagesISubject.getItems());

                adapter.notifyItemChanged(selectedBeanPos);

                selectedBeanPos = null;

                updateData();
            }
        } else if (objectSubject instanceof ReturnISubject) {

            // Reachable only after registerReturnObserver, so it follows the return screen opened
            // from the finish or return button.
            deliveryBean.setHasFinished(true);
            finish();

        } else if (objectSubject instanceof ScanningISubject) {
            ScanningISubject subject = (ScanningISubject) objectSubject;

            if (subject.getBarcodeList() != null && subject.getBarcodeList().size() > 0) {
                for (String barcode : subject.getBarcodeList()) {
                    addBarcode(barcode);
                }
            }
        }
    }

    /**
     * Needs a return id, because that id keys both the visit's return map and its return number
     * map. Images are deleted first, then the map entries, and then returnBean is nulled so the
     * onPause save no longer puts it back before the return store is saved.
     */
    public void removeReturnDelivery() {
        if (storeVisitBeanReturn != null && !removeAutomatedReturn && returnBean != null &&
                returnBean.getReturnId() != null) {

            new ReturnHelper().deleteImages(returnBean);

            visitReturnBeanMap.remove(returnBean.getReturnId());
            storeVisitBeanReturn.setVisitReturnBeanMap(visitReturnBeanMap);
            storeVisitBeanReturn.getReturnNumbersMap().remove(returnBean.getReturnId());
            returnBean = null;
            UpdateData.updateReturnVisitBean(storeVisitBeanReturn);
        }
    }

    @Override
    public void finishObserver() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        action_search.setVisible(true);
        // The scan action appears only when camera scanning is enabled for the visit.
        action_scan.setVisible(hasCameraScanBarcode);
        return true;
    }

    @Override
    protected void actionAutomatedScan() {
    }

    @Override
    protected void actionSearch(String query) {
        // Search is ignored until the adapter exists.
        if (null != adapter)
            adapter.filter(query);
    }

    @Override
    protected void actionScan() {
        launchBarcodeScannerLibrary(false);
    }

    @Override
    protected void back() {

        // Leaving is blocked only by over-quantity rows; rows with missing fields do not stop it,
        // though the check still moves them to the top.
        if (storeVisitBeanDelivery != null) {
            CheckingData checkingData = new CheckingData();
            checkingData.invoke();

            boolean existMissingWrongQty = checkingData.existMissingWrongQty;

            if (existMissingWrongQty) {
                AppHelper.popupHelper(activity, activity.getResources().getString(R.string.deliveryQtyNotGreaterExpectedQty));
            } else
                finish();
        } else
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes any screen resumed without a delivery.
        if (deliveryBean == null)
            finish();

        ifRemoveReturn = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the paired return whenever the screen leaves the foreground, so return edits made
        // through the list are kept without finishing.
        updateReturnData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // removeObserver gets the same list instances that registerObserver received in initUI_.
        if (signatureISubject != null)
            signatureISubject.removeObserver(this, signatoryList, signatoryImgRef, signatoryImageMap);

        if (imagesISubject != null)
            imagesISubject.removeObserver(this, new ArrayList<>());

        if (returnISubject != null)
            returnISubject.removeObserver(this, new ArrayList<>());

        destroyBarcodeScannerLibrary(this);
    }

    /**
     * When returnBean is null the map is still written back and saved, which keeps a deleted
     * return deleted.
     */
    private void updateReturnData(){
        if (storeVisitBeanReturn != null && !removeAutomatedReturn) {
            if (returnBean != null)
                visitReturnBeanMap.put(returnBean.getReturnId(), returnBean);
            storeVisitBeanReturn.setVisitReturnBeanMap(visitReturnBeanMap);
            UpdateData.updateReturnVisitBean(storeVisitBeanReturn);
        }
    }

    @Override
    protected void updateData() {
        // The bean is first passed through ActionsDeliveryHelper.removeObserver and the result
        // replaces deliveryBean. The missing-signature flag is then recomputed and the working
        // rows written in, so the saved delivery matches what the list shows.
        if (storeVisitBeanDelivery != null && deliveryBean != null) {
            deliveryBean = ActionsDeliveryHelper.removeObserver(deliveryBean);
            deliveryBean.setHasMissingRequiredSignatures(ActionsDeliveryHelper.CheckingMissingRequiredSignature(deliveryBean, storeVisitBeanDeliveryReturnData));
            deliveryBean.setDeliveryItems(deliveryBeanList);

            visitDeliveryBeanMap.put(deliveryBean.getDeliveryId(), deliveryBean);
            storeVisitBeanDelivery.setVisitDeliveryBeanMap(visitDeliveryBeanMap);
            UpdateData.updateDeliveryVisitBean(storeVisitBeanDelivery);
        }
    }

    @Override
    public void finishSubject() {
    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {
    }

    /**
     * Validates the rows and also reorders them, so the faulty ones are shown first.
     */
    class CheckingData {
        private boolean existEmptyItem, existMissingWrongQty;

        /**
         * Each row stops at its first faulty child. A child counts as empty when it has units but
         * no unit id, or when its quantity or expected quantity is null or negative; zero is
         * allowed. With the cap on, a child with expected 5 and quantity 7 flags over-quantity.
         */
        void invoke() {
            existEmptyItem = false;
            existMissingWrongQty = false;

            if (deliveryBeanList == null || deliveryBeanList.size() == 0)
                return;

            List<DeliveryItemBean> deliveryItemBeansEmpty = new ArrayList<>();
            List<DeliveryItemBean> deliveryItemBeansMissWrong = new ArrayList<>();
            List<DeliveryItemBean> deliveryItemBeansWithoutIssue = new ArrayList<>(deliveryBeanList);
            for (DeliveryItemBean dbean : deliveryBeanList) {

                List<DeliveryChildItemBean> childItemBeanList = dbean.getDeliveryChildItemBeans();
                // Rows without children pass and stay in the issue-free group.
                if (childItemBeanList == null || childItemBeanList.size() == 0)
                    continue;

                for (DeliveryChildItemBean cbean : childItemBeanList) {
                    if ((cbean.isHasUOM() && cbean.getUnitId() == null) ||
                            cbean.getQuantity() == null || cbean.getQuantity().signum() < 0 ||
                            cbean.getExpectedQuantity() == null || cbean.getExpectedQuantity().signum() < 0) {
                        existEmptyItem = true;
                        deliveryItemBeansEmpty.add(dbean);
                        deliveryItemBeansWithoutIssue.remove(dbean);
                        break;
                    } else if (deliveryQtyNotGreaterExpectedQty &&
                            cbean.getQuantity() != null && cbean.getExpectedQuantity() != null &&
                            cbean.getExpectedQuantity().compareTo(cbean.getQuantity()) < 0) {
                        existMissingWrongQty = true;
                        deliveryItemBeansMissWrong.add(dbean);
                        deliveryItemBeansWithoutIssue.remove(dbean);
                        break;
                    }
                }

            }

            if (existEmptyItem || existMissingWrongQty) {
                // The order is empty rows first, then over-quantity rows, then the rest in their
                // original order. A new list replaces the field, so initAdapter is called to hand
                // it to the adapter.
                deliveryBeanList = new ArrayList<>();
                deliveryBeanList.addAll(deliveryItemBeansEmpty); // add on first
                deliveryBeanList.addAll(deliveryItemBeansMissWrong);
                deliveryBeanList.addAll(deliveryItemBeansWithoutIssue);
                initAdapter(new ArrayList<>());
            }
        }
    }
}
