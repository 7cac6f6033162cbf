/*
 * Shows the items of the current delivery in a store visit and lets the user attach images to each
 * child item, open the linked return summary, or open signature capture. On create it loads the
 * delivery, return and delivery-return settings from DataModel. It closes itself when the
 * settings, the delivery visit or its current delivery is null. It then registers with three
 * singleton subjects for images, returns and signatures. Results come back through update(), which
 * dispatches on the subject's type. Image and signature results rewrite the current DeliveryBean,
 * and updateData_ stores the whole delivery visit again through UpdateData.
 */
package com.ixrivex.fieldForce.activities.proofOfDelivery;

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
import com.ixrivex.fieldForce.activities.returns.ReturnISubject;
import com.ixrivex.fieldForce.activities.returns.itemsInfo.SummaryReturnItemsActivity;
import com.ixrivex.fieldForce.activities.signature.SignatureISubject;
import com.ixrivex.fieldForce.activities.signature.SignaturesActivity;
import com.ixrivex.fieldForce.adapters.proofOfDelivery.SummaryProofOfDeliveryItemAdapter;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.ReturnSource;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryChildItemBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CopyFile;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SummaryProofOfDeliveryItemsActivity extends ItemParentActivity implements IObserver {
    private StoreVisitBeanDelivery storeVisitBeanDelivery;
    private StoreVisitBeanReturn storeVisitBeanReturn;
    private DeliveryBean deliveryBean;
    private ReturnBean returnBean;
    private List<DeliveryItemBean> deliveryBeanList;
    private SummaryProofOfDeliveryItemAdapter adapter;
    /**
     * Both flags are copied from the delivery-return settings; signatures are loaded and shown
     * only when the first is true and the second is false.
     */
    private boolean deliveryHasSignature = false, removeDeliverySignature = false;
    private Button return_button, signature_button;
    /**
     * The visit's deliveries keyed by delivery id; updateData_ puts the edited delivery back under
     * its own id, replacing the entry it came from.
     */
    private LinkedHashMap<Long, DeliveryBean> visitDeliveryBeanMap;
    private StoreVisitBeanDeliveryReturnData storeVisitBeanDeliveryReturnData;
    private ISubject returnISubject, imagesISubject;
    /**
     * Adapter position of the last clicked item, kept as a boxed Integer so null can mean no
     * pending images result; imagesObserver clears it after applying one.
     */
    private Integer selectedBeanPos;
    private SignatureISubject signatureISubject;
    /**
     * These three collections are handed to the signature subject both on register and on remove,
     * so initUI_ settles their final references before registering.
     */
    private List<SignatoryBean> signatoryList;
    private List<SignatoryVisitBean> signatoryImgRef;
    private Map<String, ImageObj> signatoryImageMap;
    /**
     * Child item whose images were sent to ImagesActivity; imagesObserver writes the returned
     * images into it.
     */
    private DeliveryChildItemBean selectedChildBean;

    @Override
    protected int inflateLayout() {
        return R.layout.activity_proof_of_delivery_items;
    }

    @Override
    protected void updateData() {
    }

    @Override
    protected void updateCurrencyId(boolean updateAllDrafts) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getData leads to initUI_, which calls findViewById, so it runs only after
        // super.onCreate.
        getData();
    }

    private void getData() {
        storeVisitBeanDeliveryReturnData = DataModel.getInstance().getCurrentStoreDeliveryReturnData(activity);
        storeVisitBeanDelivery = DataModel.getInstance().getCurrentStoreDelivery(activity);
        storeVisitBeanReturn = DataModel.getInstance().getCurrentStoreReturn(activity);
        // A missing return visit is allowed: returnBean then stays null and the return button
        // stays hidden.
        if (storeVisitBeanDeliveryReturnData == null || storeVisitBeanDelivery == null) {
            finish();
            return;
        }
        deliveryHasSignature = storeVisitBeanDeliveryReturnData.isDeliveryHasSignature();
        removeDeliverySignature = storeVisitBeanDeliveryReturnData.isRemoveDeliverySignature();
        signatoryList = new ArrayList<>();
        signatoryImgRef = new ArrayList<>();
        signatoryImageMap = new LinkedHashMap<>();
        visitDeliveryBeanMap = storeVisitBeanDelivery.getVisitDeliveryBeanMap();
        // Falls back to an empty map so updateData_ can always put the current delivery into it.
        if (visitDeliveryBeanMap == null) visitDeliveryBeanMap = new LinkedHashMap();
        deliveryBeanList = new ArrayList<>();
        deliveryBean = storeVisitBeanDelivery.getCurrentDelivery();
        if (deliveryBean != null) {
            // Items go into a separate list that the adapter shows; updateData_ writes that same
            // list back with setDeliveryItems.
            if (deliveryBean.getDeliveryItems() != null && deliveryBean.getDeliveryItems().size() > 0)
                deliveryBeanList.addAll(deliveryBean.getDeliveryItems());
            if (storeVisitBeanReturn != null) {
                // The return map is read with the delivery id, so a delivery's return is the entry
                // stored under the same id.
                storeVisitBeanReturn.setOpenSourceId(ReturnSource.DELIVERY_MODULE.getId());
                returnBean = storeVisitBeanReturn.getVisitReturnBeanMap().get(deliveryBean.getDeliveryId());
            }
            imagesISubject = ImagesISubject.getInstance();
            // Both subjects are registered before initUI_ builds the screen.
            imagesISubject.registerObserver(this, new ArrayList<>());
            returnISubject = ReturnISubject.getInstance();
            returnISubject.registerObserver(this, new ArrayList<>());
            initUI_();
        } else {
            finish();
        }
    }

    @Override
    protected void setTitle() {
        title.setText(activity.getResources().getString(R.string.AddItemProofOfDelivery));
    }

    @Override
    protected void actionAutomatedScan() {

    }

    @Override
    protected void actionScan() {

    }

    @Override
    protected int getItemPosition(Long itemId) {
        return 0;
    }

    @Override
    protected void addItem(ItemBean itemBean) {

    }

    protected void initUI_() {

        ((LinearLayout) findViewById(R.id.linearHeader)).setVisibility(View.GONE);
        initRecycleView();
        return_button = findViewById(R.id.return_button);
        return_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        return_button.setVisibility(View.GONE);
        signature_button = findViewById(R.id.signature_button);
        signature_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        signature_button.setVisibility(View.GONE);
        Button finish_button = findViewById(R.id.finish_button);
        finish_button.setTypeface(AppHelper.getTypefaceMedium(activity));
        finish_button.setVisibility(View.GONE);
        // The fields keep the empty collections from getData unless the delivery needs signatures;
        // stored values that are null are replaced by empty ones.
        if (deliveryHasSignature && !removeDeliverySignature) {
            signatoryList = storeVisitBeanDeliveryReturnData.getDeliverySignatoryList();
            if (signatoryList == null) signatoryList = new ArrayList<>();
            signatoryImgRef = deliveryBean.getSignatures();
            if (signatoryImgRef == null) signatoryImgRef = new ArrayList<>();
            signatoryImageMap = deliveryBean.getSignature_imageMap();
            if (signatoryImageMap == null) signatoryImageMap = new LinkedHashMap<>();
            if (signatoryList != null && signatoryList.size() > 0) {
                // The signature button appears only when at least one signatory is configured.
                signature_button.setVisibility(View.VISIBLE);
                initSignatures();
            }
        }
        signatureISubject = SignatureISubject.getInstance();
        // Registration happens even when signatures are off, using the empty collections, so
        // onDestroy can always remove the same references.
        signatureISubject.registerObserver(this, signatoryList, signatoryImgRef, signatoryImageMap);

        // A non-empty return takes priority: the return button shows and the signature button is
        // hidden even when signatures apply.
        if (returnBean != null && returnBean.getReturnItems() != null && returnBean.getReturnItems().size() > 0) {
            return_button.setVisibility(View.VISIBLE);
            signature_button.setVisibility(View.GONE);
        }
        initUX();
        // The list passed here is ignored; initAdapter builds the adapter from deliveryBeanList.
        initAdapter(new ArrayList<>());

    }

    /**
     * Adds the count of stored signature references to the label, e.g. two references give
     * "Signatures (2)"; with none the plain label is used.
     */
    private void initSignatures() {
        String label = activity.getResources().getString(R.string.Signatures);
        String lable;

        if (deliveryBean.getSignatures() != null && deliveryBean.getSignatures().size() > 0)
            lable = label + " (" + deliveryBean.getSignatures().size() + ")";
        else lable = label;
        signature_button.setText(lable);
    }

    private void initUX() {
        return_button.setOnClickListener(view -> {
            if (returnBean != null && returnBean.getReturnItems().size() > 0) {
                // Sets the current return first, so the summary screen opens the return tied to
                // this delivery.
                storeVisitBeanReturn.setCurrentReturn(returnBean);
                startActivity(new Intent(activity, SummaryReturnItemsActivity.class));
            }
        });

        signature_button.setOnClickListener(view -> {
            startActivity(new Intent(activity, SignaturesActivity.class));
        });
    }

    @Override
    protected void initAdapter(List<? extends ItemBean> itemBeansList) {
        adapter = new SummaryProofOfDeliveryItemAdapter(activity, isDefaultLanguage, deliveryBeanList);
        mRecyclerView.setAdapter(adapter);
        // The click records position and child so imagesObserver knows where to apply the result;
        // the extras carry the child's current image references and map.
        adapter.setOnItemClickListener((position, child) -> {
            selectedBeanPos = position;
            selectedChildBean = child;
            Intent intent = new Intent(activity, ImagesActivity.class);
            intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanDelivery.getId());
            intent.putExtra(ImagesExtraFields.imageName.getName(), "delivery-item");
            intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) selectedChildBean.getImageRef());
            intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) selectedChildBean.getImageMap());
            startActivity(intent);
        });

        if (deliveryBeanList.size() > 0) {
            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishSubject() {

    }

    @Override
    public void update(Object object) {
        // Dispatches on the runtime type of the notifying subject; any other object is ignored.
        if (object instanceof SignatureISubject)
            signatureObserver((SignatureISubject) object);
        else if (object instanceof ImagesISubject)
            imagesObserver((ImagesISubject) object);
        else if (object instanceof ReturnISubject)
            returnObserver((ReturnISubject) object);
    }

    /**
     * Any update from the return subject closes this screen.
     */
    private void returnObserver(ReturnISubject subject) {
        finish();
    }

    /**
     * Rebuilds the delivery's signature references and image map from the subject's map. Keys
     * already stored on the delivery are kept as they are. A new key is kept only if its signatory
     * is known; its file is copied and it is stored under a fresh id. Example: stored {A}, subject
     * {A, X} with X's signatory known gives references [A, newId], and X goes into the replaced
     * map. An empty or null subject map changes nothing and does not call finishObserver.
     */
    private void signatureObserver(SignatureISubject subject) {

        Map<String, ImageObj> imageMapDefault = deliveryBean.getSignature_imageMap();
        HashMap<String, ImageObj> deletedImageObjMap = new LinkedHashMap<>();
        if (subject.getImageMap() != null && subject.getImageMap().size() > 0) {
            HashMap<String, ImageObj> newImageMap = new LinkedHashMap<>();
            List<SignatoryVisitBean> signatureRef = new ArrayList();
            Map<String, ImageObj> imageMap = subject.getImageMap();
            // An exception ends the loop and keeps the delivery's signatures as they were; the
            // round still ends for this observer, with no image handed back as replaced.
            try {
                for (Map.Entry<String, ImageObj> imageObjEntrySet : imageMap.entrySet()) {
                    String key = imageObjEntrySet.getKey();
                    ImageObj value = imageObjEntrySet.getValue();
                    if (imageMapDefault == null || imageMapDefault.get(key) == null) {
                        // new signature: keep it only if it belongs to a known signatory
                        if (value.getSignatureType() == null) continue;
                        boolean deleted = true;
                        // Matches by signatory id; a new signature whose signatory matches none in
                        // signatoryList is dropped.
                        for (SignatoryBean bean : signatoryList)
                            if (value.getSignatureType().getSignatoryId().equals(bean.getSignatoryId())) {
                                deleted = false;
                                break;
                            }
                        if (!deleted) {
                            ImageObj cloneImgObj = (ImageObj) value.clone();
                            cloneImgObj.setId(storeVisitBeanDelivery.getId());
                            // The same time-based value names the file and becomes the image's key
                            // and reference id.
                            long imageId = DateTimeHelper.getUniqueDateInMillis();
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
                            String strTime = df.format(imageId);
                            String imageName = "delivery-signature-" + strTime;
                            File storage = FilesHelper.getFileStorage(activity);
                            // If the storage folder is missing and cannot be created, only this
                            // signature is skipped.
                            if (!storage.exists()) if (!storage.mkdir()) continue;
                            File myFile = File.createTempFile(imageName, ".JPEG", storage);
                            new CopyFile().copyFile(new File(cloneImgObj.getURI()), myFile);
                            cloneImgObj.setURI(myFile.getAbsolutePath());
                            // The image is saved on a background thread, while the in-memory map
                            // and references are updated at once.
                            new Thread(() -> {
                                NoSqlManager.saveImage(activity, imageId, cloneImgObj.toJSON());
                            }).start();
                            signatureRef.add(new SignatoryVisitBean(cloneImgObj.getSignatureType().getSignatoryId(), imageId + ""));
                            newImageMap.put(imageId + "", cloneImgObj);
                            // Records the subject's original entry as replaced, since the delivery
                            // now holds a copy under a new key.
                            deletedImageObjMap.put(key, value);
                        }
                    } else {
                        // Existing signatures keep their key and object unchanged.
                        signatureRef.add(new SignatoryVisitBean(value.getSignatureType().getSignatoryId(), key + ""));
                        newImageMap.put(key, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                subject.finishObserver(this);
                return;
            }
            // Entries stored on the delivery but absent from the subject's map are dropped,
            // because both collections are rebuilt only from the subject's entries.
            deliveryBean.setSignatures(signatureRef);
            deliveryBean.setSignature_imageMap(newImageMap);
            initSignatures();
            updateData_();
            // The replaced-entries map is handed back before finishObserver ends this observer's
            // part in the round.
            subject.setDeleted_imageMap(deletedImageObjMap);
            subject.finishObserver(this);
        }
    }

    private void imagesObserver(ImagesISubject subject) {
        // Applies only after a click recorded a selection; since the position is cleared
        // afterwards, a second images update without a new click does nothing.
        if (selectedChildBean != null && selectedBeanPos != null) {
            selectedChildBean.setImageMap(subject.getImageMap());
            selectedChildBean.setImageRef(subject.getItems());
            adapter.notifyItemChanged(selectedBeanPos);
            selectedBeanPos = null;
            updateData_();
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
        return true;
    }

    @Override
    protected void actionSearch(String newText) {
        // The adapter may still be null if the menu's search is used before initUI_ ran, since
        // getData can finish early.
        if (adapter != null) adapter.filter(newText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen when no current delivery was loaded.
        if (deliveryBean == null) finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this observer with the same collection references used when registering; a
        // subject left null was never registered.
        if (signatureISubject != null)
            signatureISubject.removeObserver(this, signatoryList, signatoryImgRef, signatoryImageMap);
        if (imagesISubject != null)
            imagesISubject.removeObserver(this, new ArrayList<>());
        if (returnISubject != null)
            returnISubject.removeObserver(this, new ArrayList<>());
    }

    /**
     * Recomputes the missing-required-signatures flag, writes the item list into the delivery,
     * puts it back in the visit's map under its id, and stores the whole delivery visit through
     * UpdateData. It does nothing while the visit or delivery is null.
     */
    private void updateData_() {
        if (storeVisitBeanDelivery != null && deliveryBean != null) {
            deliveryBean.setHasMissingRequiredSignatures(ActionsDeliveryHelper.CheckingMissingRequiredSignature(deliveryBean, storeVisitBeanDeliveryReturnData));
            deliveryBean.setDeliveryItems(deliveryBeanList);
            visitDeliveryBeanMap.put(deliveryBean.getDeliveryId(), deliveryBean);
            storeVisitBeanDelivery.setVisitDeliveryBeanMap(visitDeliveryBeanMap);
            UpdateData.updateDeliveryVisitBean(storeVisitBeanDelivery);
        }
    }
}
