/*
 * Lists the items of the visit's current return and lets the user attach images to each child item
 * and signatures to the return, saving every change back into the stored visit return. onCreate
 * calls getData, which loads the current delivery-return settings and store-visit return from
 * DataModel and closes the screen if either is missing or no return is selected. After that it
 * registers this screen with the image, signature and return subjects, and builds the UI. Results
 * come back through update, which merges them into returnBean and calls updateData_ to persist.
 * onDestroy unregisters from the same subjects.
 */
package com.ixrivex.fieldForce.activities.returns.itemsInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.modules.ActionsReturnHelper;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.activities.returns.ReturnISubject;
import com.ixrivex.fieldForce.activities.signature.SignatureISubject;
import com.ixrivex.fieldForce.activities.signature.SignaturesActivity;
import com.ixrivex.fieldForce.adapters.returns.SummaryReturnItemAdapter;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.enums.ReturnSource;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.reasons.ReasonBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.returns.ReturnChildItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnItemBean;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SummaryReturnItemsActivity extends ItemParentActivity implements IObserver {

	/**
	 * Signature images keyed by their reference, taken from the return when signatures apply; the
	 * same instance is passed both to register and to remove with the signature subject.
	 */
	private Map<String, ImageObj> signatoryImageMap;

	private List<SignatoryBean> signatoryList;
	private List<SignatoryVisitBean> signatoryImgRef;

	/**
	 * The first three flags are copied from the delivery-return settings in getData;
	 * gettingImageLocation comes from a widget setting.
	 */
	private boolean returnHasSignature = false;
	private boolean canAddMultiReturns = false;
	private boolean removeReturnSignature = false;
	private boolean gettingImageLocation = false;

	/**
	 * Working list of return items shown by the adapter; updateData_ writes this list back into
	 * returnBean each time it saves.
	 */
	private List<ReturnItemBean> returnBeanList;
	private List<ReasonBean> returnReasonList;
	private SummaryReturnItemAdapter adapter;

	private ReturnBean returnBean;
	private StoreVisitBeanReturn storeVisitBeanReturn;
	private StoreVisitBeanDeliveryReturnData storeVisitBeanDeliveryReturnData;
	/**
	 * Returns of the visit keyed by return id; updateData_ puts the current return here, replacing
	 * any earlier entry with the same id.
	 */
	private LinkedHashMap<Long, ReturnBean> visitReturnBeanMap;
	private ReturnChildItemBean selectedChildBean;
	/**
	 * selectedBeanPos and selectedChildBean are set when an item is clicked and consumed by the
	 * image result in update; openSourceId is compared with the delivery module id.
	 */
	private Integer selectedBeanPos, openSourceId;

	private Button btnAddReturnInfo;
	private Button signature_button;
	private SignatureISubject signatureISubject;
	private ISubject imagesISubject;
	private ISubject returnISubject;


	@Override
	protected int inflateLayout() {
		return R.layout.activity_returns_items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getData();
	}

	private void getData() {

		storeVisitBeanDeliveryReturnData = DataModel.getInstance().getCurrentStoreDeliveryReturnData(activity);
		storeVisitBeanReturn = DataModel.getInstance().getCurrentStoreReturn(activity);

		// Both objects are needed by everything below, so the method stops before touching any
		// field.
		if (storeVisitBeanDeliveryReturnData == null || storeVisitBeanReturn == null) {
			finish();
			return;
		}

		returnHasSignature = storeVisitBeanDeliveryReturnData.isReturnHasSignature();
		canAddMultiReturns = storeVisitBeanDeliveryReturnData.isCanAddMultiReturns();
		removeReturnSignature = storeVisitBeanDeliveryReturnData.isRemoveReturnSignature();

		signatoryList = new ArrayList<>();
		signatoryImgRef = new ArrayList<>();
		signatoryImageMap = new LinkedHashMap<>();

		returnReasonList = storeVisitBeanDeliveryReturnData.getReturnItemReasonList();
		// Null lists are replaced with empty ones so the adapter and later code need no null
		// checks.
		if (returnReasonList == null) {
			returnReasonList = new ArrayList<>();
		}
		visitReturnBeanMap = storeVisitBeanReturn.getVisitReturnBeanMap();

		if (visitReturnBeanMap == null) {
			visitReturnBeanMap = new LinkedHashMap<>();
		}

		returnBeanList = new ArrayList<>();

		returnBean = storeVisitBeanReturn.getCurrentReturn();
		// Observers are registered only on this branch, which is why onDestroy checks each subject
		// for null.
		if (returnBean != null) {

			// Passed to ImagesActivity as the gettingLocation extra when an item's images are
			// opened.
			gettingImageLocation = DataModel.getInstance().checkingSettingBeanMap(activity, WidgetSetting.ADD_LOCATION_TO_IMAGE_NAME_IN_RETURN_MODULE.getName());
			openSourceId = storeVisitBeanReturn.getOpenSourceId();
			if (returnBean.getReturnItems() != null && returnBean.getReturnItems().size() > 0) {
				returnBeanList.addAll(returnBean.getReturnItems());
			}


			imagesISubject = ImagesISubject.getInstance();
			imagesISubject.registerObserver(this, new ArrayList<>());

			// Fetched here but registered only in initUI_, and only when signatures apply.
			signatureISubject = SignatureISubject.getInstance();


			returnISubject = ReturnISubject.getInstance();
			returnISubject.registerObserver(this, new ArrayList<>());


			setTitle();
			initUI_();

		} else {
			finish();
		}

	}

	@Override
	protected void setTitle() {

		String title_ = activity.getResources().getString(R.string.AddReturnItems);
		if (returnBean != null && returnBean.getNumber() != null) {
			title_ = returnBean.getNumber();
		}

		title.setText(title_);


	}

	private void initUI_() {

		LinearLayout linearHeader = findViewById(R.id.linearHeader);
		// Both buttons below also start hidden; the conditions that follow decide which one
		// appears.
		linearHeader.setVisibility(View.GONE);

		initRecycleView();

		btnAddReturnInfo = findViewById(R.id.btnAddReturnInfo);
		btnAddReturnInfo.setTypeface(AppHelper.getTypefaceMedium(activity));
		btnAddReturnInfo.setText(R.string.ReturnInfo);
		btnAddReturnInfo.setVisibility(View.GONE);


		signature_button = findViewById(R.id.signature_button);
		signature_button.setTypeface(AppHelper.getTypefaceMedium(activity));
		signature_button.setVisibility(View.GONE);

		// Otherwise the signature collections stay as the empty ones created in getData.
		if (returnHasSignature && !removeReturnSignature) {
			signatoryList = storeVisitBeanDeliveryReturnData.getReturnSignatoryList();
			signatoryImgRef = returnBean.getSignatures();
			signatoryImageMap = returnBean.getSignature_imageMap();
		}

		// The getters above may return null, so the empty defaults are restored before the
		// collections are handed to the subject.
		if (signatoryImgRef == null) signatoryImgRef = new ArrayList<>();
		if (signatoryList == null) signatoryList = new ArrayList<>();
		if (signatoryImageMap == null) signatoryImageMap = new LinkedHashMap<>();

		// The signature button appears when signatories are configured, or when the return was
		// opened from the delivery module and the signature subject already holds signatories.
		if ((signatoryList != null && signatoryList.size() > 0)
				|| (openSourceId.equals(ReturnSource.DELIVERY_MODULE.getId())
				&& (signatureISubject.getSignatoryList() != null && signatureISubject.getSignatoryList().size() > 0))) {
			signatureISubject.registerObserver(this, signatoryList, signatoryImgRef, signatoryImageMap);
			signature_button.setVisibility(View.VISIBLE);
			initSignatures();
		}


		// This overrides the block above: the signature button is hidden again and the return info
		// button shown, although the signature observer stays registered.
		if (canAddMultiReturns || (openSourceId.equals(ReturnSource.DELIVERY_MODULE.getId()))) {
			signature_button.setVisibility(View.GONE);
			btnAddReturnInfo.setVisibility(View.VISIBLE);
		}

		initUX();
		// The argument is not used; the adapter is built over returnBeanList.
		initAdapter(new ArrayList<>());

	}

	private void initSignatures() {

		String str = activity.getResources().getString(R.string.Signatures);
		// With two images in the subject the label reads the Signatures string followed by " (2)".
		if (signatureISubject != null && signatureISubject.getImageMap() != null && signatureISubject.getImageMap().size() > 0) {
			str = str + " (" + signatureISubject.getImageMap().size() + ")";
		}
		signature_button.setText(str);

	}

	private void initUX() {

		btnAddReturnInfo.setOnClickListener(v -> {

			// When the return subject notifies this screen, update closes it.
			Intent returnIntent = new Intent(activity, AddReturnInfoActivity.class);
			startActivity(returnIntent);

		});

		signature_button.setOnClickListener(v -> {
			Intent intent = new Intent(activity, SignaturesActivity.class);
			startActivity(intent);
		});

	}

	@Override
	protected void initAdapter(List<? extends ItemBean> itemList) {

		adapter = new SummaryReturnItemAdapter(activity, isDefaultLanguage, returnBeanList, returnReasonList);
		mRecyclerView.setAdapter(adapter);

		// Position and child item are remembered so the images chosen in ImagesActivity can be
		// written back to this child in update.
		adapter.setOnItemClickListener((position, obj) -> {

			selectedBeanPos = position;
			selectedChildBean = obj;

			Intent intent = new Intent(activity, ImagesActivity.class);
			intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanReturn.getId());
			intent.putExtra(ImagesExtraFields.imageName.getName(), "return-item");
			intent.putExtra(ImagesExtraFields.gettingLocation.getName(), gettingImageLocation);
			// The casts satisfy putExtra's Serializable overload; the child's current images are
			// passed so ImagesActivity opens with them.
			intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) obj.getImageRef());
			intent.putExtra(ImagesExtraFields.imagesRef.getName(), (Serializable) obj.getImageRefMobileParams());
			intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) obj.getImageMap());
			startActivity(intent);


		});

		// Visibility follows the full list, not any search filter applied later.
		if (returnBeanList.size() > 0) {
			txtNoDATA.setVisibility(View.GONE);
		} else {
			txtNoDATA.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void actionSearch(String keyword) {

		if (adapter != null) {
			// Filtering is left to the adapter, which receives the keyword from the search action
			// shown in onCreateOptionsMenu.
			adapter.filter(keyword);
		}

	}

	@Override
	protected void actionScan() {

	}

	@Override
	protected void actionAutomatedScan() {

	}

	@Override
	public void update(Object observable) {

		// Dispatches on the type of subject that sent the notification.
		if (observable instanceof SignatureISubject) {

			SignatureISubject subject = (SignatureISubject) observable;

			// Signatures already saved on the return; keys found here are kept under the same key
			// without copying the file.
			Map<String, ImageObj> map = returnBean.getSignature_imageMap();

			Map<String, ImageObj> deleted_imageMap = new LinkedHashMap<>();
			// If the subject has no images, the return's signatures are left unchanged and an
			// empty deleted map is handed back.
			if (subject.getImageMap() != null && subject.getImageMap().size() > 0) {

				Map<String, ImageObj> signature_imageMap = new LinkedHashMap<>();
				List<SignatoryVisitBean> visitSignatoryList = new ArrayList<>();

				Map<String, ImageObj> imageMap = subject.getImageMap();
				try {
					for (Map.Entry<String, ImageObj> entry : imageMap.entrySet()) {

						String key = entry.getKey();
						ImageObj imageObj = entry.getValue();

						if (map != null && map.get(key) != null) {
							visitSignatoryList.add(new SignatoryVisitBean(imageObj.getSignatureType().getSignatoryId(), "" + key));
							signature_imageMap.put(key, imageObj);

						} else {

							// new images without a signature type are skipped
							if (imageObj.getSignatureType() == null) {
								continue;
							}

							// Matches the image to a configured signatory; an image with no match
							// is left out of the rebuilt map.
							SignatoryBean typeBean = null;
							for (SignatoryBean bean : signatoryList) {
								if (imageObj.getSignatureType().getSignatoryId().equals(bean.getSignatoryId())) {
									typeBean = bean;
									break;
								}
							}

							if (typeBean == null)
								continue;

							// Cloned so the subject's own object is not changed; the id is set to
							// the visit return's id.
							ImageObj obj = (ImageObj) imageObj.clone();
							obj.setId(storeVisitBeanReturn.getId());

							// The same value is used as the NoSQL key and as the new map and
							// reference key; the formatted form gives the file name its
							// day-month-year-hour-minute-second part.
							long currentDate = DateTimeHelper.getUniqueDateInMillis();
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
							String n = simpleDateFormat.format(currentDate);

							// new signatures are copied into the mobile storage and saved locally
							String imgName = "return-signature-" + n;
							File imagesFolder = FilesHelper.getFileStorage(activity);

							// If the folder can't be created, the image is skipped without being
							// added or marked deleted.
							boolean isExist = imagesFolder.exists();
							if (!isExist)
								isExist = imagesFolder.mkdir();

							if (isExist) {
								// createTempFile inserts a generated part between the prefix and
								// ".JPEG", so two copies made in the same second still get
								// different names.
								File image = File.createTempFile(imgName, ".JPEG", imagesFolder);

								CopyFile fc = new CopyFile();
								fc.copyFile(new File(obj.getURI()), image);

								obj.setURI(image.getAbsolutePath());

								// Saved on a separate thread that nothing waits for; the lists
								// below are updated right away.
								new Thread(() -> NoSqlManager.saveImage(activity, currentDate, obj.toJSON())).start();

								visitSignatoryList.add(new SignatoryVisitBean(obj.getSignatureType().getSignatoryId(), "" + currentDate));
								signature_imageMap.put("" + currentDate, obj);

								// The subject's original key is collected so it can be handed back
								// as deleted once the copy under the new key exists.
								Map<String, ImageObj> temp = new LinkedHashMap<>();
								temp.put(key, imageObj);

								deleted_imageMap.putAll(temp);

							}

						}

					}
					// The rebuilt collections replace the return's signatures entirely, so images
					// that were neither saved before nor matched to a signatory are dropped.
					returnBean.setSignatures(visitSignatoryList);
					returnBean.setSignature_imageMap(signature_imageMap);
					initSignatures();
					updateData_();
				} catch (Exception e) {
					// A failure stops the loop; the return keeps its earlier signatures and
					// nothing is handed back as deleted.
					e.printStackTrace();
					deleted_imageMap.clear();
				}

			}

			// Sent even when empty, and finishObserver is called whether or not the merge
			// succeeded.
			subject.setDeleted_imageMap(deleted_imageMap);
			subject.finishObserver(this);

		} else if (observable instanceof ImagesISubject) {

			// Needs a prior item click; clearing the position afterwards means a later image
			// result without a new click is ignored.
			if (selectedChildBean != null && selectedBeanPos != null) {

				ImagesISubject subject = (ImagesISubject) observable;
				selectedChildBean.setImageMap(subject.getImageMap());
				selectedChildBean.setImageRefMobileParams(subject.getImagesRef());
				selectedChildBean.setImageRef(subject.getItems());

				// Only the edited row is redrawn.
				adapter.notifyItemChanged(selectedBeanPos);
				selectedBeanPos = null;
				updateData_();
			}

		} else if (observable instanceof ReturnISubject) {
			// A return subject notification closes this screen.
			finish();
		}


	}

	@Override
	public void finishSubject() {

	}

	@Override
	public void finishObserver() {
		// Called by a subject to close this observer's screen.
		finish();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		action_search.setVisible(true);

		return true;
	}

	@Override
	protected void addItem(ItemBean object) {

	}

	@Override
	protected int getItemPosition(Long id) {
		// Always returns 0 for any id.
		return 0;
	}


	@Override
	protected void updateData() {

	}

	@Override
	protected void updateCurrencyId(boolean updateAllDrafts) {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Closes the screen whenever it resumes without a current return.
		if (returnBean == null) {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();


		// Removed with the same collections it was registered with in initUI_.
		if (signatureISubject != null)
			signatureISubject.removeObserver(this, signatoryList, signatoryImgRef, signatoryImageMap);

		if (imagesISubject != null)
			imagesISubject.removeObserver(this, new ArrayList<>());

		if (returnISubject != null)
			returnISubject.removeObserver(this, new ArrayList<>());


	}

	/**
	 * Recomputes the missing-required-signature flag, writes the item list into the return, stores
	 * the return in the visit map under its id and persists the whole visit return.
	 */
	private void updateData_() {

		if (storeVisitBeanReturn != null && returnBean != null) {

			returnBean.setHasMissingRequiredSignatures(ActionsReturnHelper.CheckingMissingRequiredSignature(returnBean, storeVisitBeanDeliveryReturnData));
			returnBean.setReturnItems(returnBeanList);
			visitReturnBeanMap.put(returnBean.getReturnId(), returnBean);
			storeVisitBeanReturn.setVisitReturnBeanMap(visitReturnBeanMap);
			UpdateData.updateReturnVisitBean(storeVisitBeanReturn);
		}

	}

}
