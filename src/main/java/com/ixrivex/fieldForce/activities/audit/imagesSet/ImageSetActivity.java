/*
 * Lists the image sets of the current store visit and lets the user open, edit, delete or add one,
 * saving each change back to the visit record. onResume rebuilds the list from the visit bean held
 * by DataModel every time, so the list reflects edits made on other screens. Before ImagesActivity
 * or AddEditImageSetActivity is launched, the chosen set is marked as current on the visit bean.
 * Image changes come back through update(), which relies on that current set, because onCreate
 * registers with ImagesISubject until onDestroy removes it.
 */
package com.ixrivex.fieldForce.activities.audit.imagesSet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level0.ItemParentActivity;
import com.ixrivex.fieldForce.adapters.imageSet.ImageSetAdapter;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImageSet;
import com.ixrivex.fieldForce.objects.core.ItemBean;
import com.ixrivex.fieldForce.objects.imageRecognition.VisitImageSet;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageSetActivity extends ItemParentActivity implements IObserver {

	private StoreVisitBeanImageSet storeVisitBeanImageSet;
	/**
	 * Image sets keyed by set id. Delete and update() change this map, and updateData() stores it
	 * back on the visit bean.
	 */
	private Map<Long, VisitImageSet> visitImageSetMap = new LinkedHashMap<>();
	/**
	 * The displayed list, built from the map values in getData(). A delete removes the set from
	 * both this list and the map so they stay in step.
	 */
	private List<VisitImageSet> arrayList;
	private ISubject imagesISubject;
	private ImageSetAdapter adapter;
	private LinearLayout linearNoData;

	@Override
	protected int inflateLayout() {
		return R.layout.activity_recycleview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Publishes this instance through a static field on AppHelper, so other code can reach the
		// running screen.
		AppHelper.ImageSetActivity = this;

		imagesISubject = ImagesISubject.getInstance();
		// Registered for the whole life of the activity; the matching removeObserver is in
		// onDestroy.
		imagesISubject.registerObserver(this, new ArrayList<>());

	}

	/**
	 * Runs from onResume, so returning from the editor or images screen rebuilds the list. A
	 * missing visit bean closes the screen instead.
	 */
	private void getData() {
		storeVisitBeanImageSet = DataModel.getInstance().getCurrentStoreImageSet(activity);
		if(storeVisitBeanImageSet != null) {
			visitImageSetMap = storeVisitBeanImageSet.getVisitImageSetMap();
			if(visitImageSetMap == null) {
				visitImageSetMap = new LinkedHashMap<>();
			}
			arrayList = new ArrayList<>(visitImageSetMap.values());
			initRecycleView();
			// The argument is ignored; initAdapter works on arrayList directly.
			initAdapter(new ArrayList<>());
		}
		else{
			finish();
		}
	}

	@Override
	protected void setTitle() {
		title.setText(activity.getResources().getString(R.string.ImageSet));
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void initUI() {

		super.initUI();

		linearNoData = findViewById(R.id.linearNoData);
		linearNoData.removeAllViews();
		// The add button lives inside the no-data container, so it is only visible while the list
		// is empty. The menu's add action covers the non-empty case.
		View view = LayoutInflater.from(activity).inflate(R.layout.add_image_set_button, linearNoData);
		Button btnAddImageSet = view.findViewById(R.id.btnImageSet);
		btnAddImageSet.setTypeface(AppHelper.getTypefaceMedium(activity));
		btnAddImageSet.setOnClickListener(v -> goAddNewImageSet());
	}

	@SuppressLint("RtlHardcoded")
	@Override
	protected void initAdapter(List<? extends ItemBean> items) {

		// Reverses in place. This is safe on every resume because getData() builds a fresh list
		// first; for example, map values [A, B, C] are shown as C, B, A.
		Collections.reverse(arrayList);
		adapter = new ImageSetAdapter(activity, isDefaultLanguage, arrayList);
		mRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ImageSetAdapter.OnClickListener() {
			@Override
			public void onDeleteButtonClick(Integer position, VisitImageSet Obj) {
				confirmationDeleteItem(position, Obj);
			}

			@Override
			public void onClick(Integer pos, VisitImageSet Obj) {

				// Marking the set as current is what lets update() write the returned images into
				// the right set.
				storeVisitBeanImageSet.setCurrentVisitImageSet(Obj);
				Intent intent = new Intent(activity, ImagesActivity.class);
				intent.putExtra(ImagesExtraFields.visitId.getName(), storeVisitBeanImageSet.getId());
				intent.putExtra(ImagesExtraFields.imageName.getName(), "images-set");
				intent.putExtra(ImagesExtraFields.items.getName(), (Serializable) Obj.getImageRef());
				intent.putExtra(ImagesExtraFields.imagesMap.getName(), (Serializable) Obj.getImageMap());
				startActivity(intent);
			}

			@Override
			public void onEditClick(Integer pos, VisitImageSet Obj) {
				storeVisitBeanImageSet.setCurrentVisitImageSet(Obj);
				storeVisitBeanImageSet.setCurrentVisitImageSet(Obj);
				Intent intent = new Intent(activity, AddEditImageSetActivity.class);
				startActivity(intent);
			}
		});
		if (arrayList.size() > 0) {
			linearNoData.setVisibility(View.GONE);
		} else {
			linearNoData.setVisibility(View.VISIBLE);
		}
	}

	private void confirmationDeleteItem(Integer pos, VisitImageSet Obj) {

		final VisitImageSet obj = Obj;
		final Integer position = pos;
		CustomDialog.dialog(activity, activity.getResources().getString(
				R.string.confDelete) + " " + Obj.getDisplayImageSet(isDefaultLanguage) + " ?", null, null, null, R.string.no,
				R.string.yes, new CustomDialog.onThreeButtonsDialogClickListener() {
					@Override
					public void onCenterButtonClicked(Dialog dialog) {

					}

					@Override
					public void onLeftCenterButtonClicked(Dialog dialog) {

					}

					@Override
					public void onRightCenterButtonClicked(Dialog dialog) {
						dialog.dismiss();

					}

					@Override
					public void onLeftButtonClicked(Dialog dialog) {
					}

					// The yes button (right) is the only one that deletes; no (left) does nothing.
					@Override
					public void onRightButtonClicked(Dialog dialog) {
						dialog.dismiss();

						if (adapter != null) {

							// Removes the set's image files before the set itself is dropped.
							FilesHelper.delete_files(obj.getImageMap());

							visitImageSetMap.remove(obj.getId());
							arrayList.remove(obj);
							adapter.deleteItemByPos(position);
							// Persists the shrunken map at once.
							updateData();

							if(arrayList != null && arrayList.size() > 0) {
								linearNoData.setVisibility(View.GONE);
							}
							else{
								linearNoData.setVisibility(View.VISIBLE);
								// Rebuilds the menu so the add action, which onCreateOptionsMenu
								// shows only for a non-empty list, disappears.
								invalidateOptionsMenu();
							}
						}
					}
				}, false);
	}

	@Override
	public void update(Object eventData) {
		// Copies the image map and references from the subject into the current set, then puts it
		// in the map under its id. This adds a new set or replaces an existing one before saving.
		// The event is ignored when no set is current.
		if (eventData instanceof ImagesISubject) {
			if(storeVisitBeanImageSet != null && storeVisitBeanImageSet.getCurrentVisitImageSet() != null) {
				ImagesISubject subject = (ImagesISubject) eventData;
				storeVisitBeanImageSet.getCurrentVisitImageSet().setImageMap(subject.getImageMap());
				storeVisitBeanImageSet.getCurrentVisitImageSet().setImageRef(subject.getItems());
				visitImageSetMap.put(storeVisitBeanImageSet.getCurrentVisitImageSet().getId(), storeVisitBeanImageSet.getCurrentVisitImageSet());
				updateData();
			}
		}
	}

	@Override
	public void addItem(ItemBean item) {

	}

	@Override
	public void updateCurrencyId(boolean updateAllDrafts) {

	}

	@SuppressLint("RestrictedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		// Hidden by default and shown only when sets exist, because the empty state has its own
		// add button.
		action_addNew.setVisible(false);
		if(arrayList != null && arrayList.size() > 0){
			action_addNew.setVisible(true);
		}

		action_addNew.setOnMenuItemClickListener(item -> {
			goAddNewImageSet();
			return false;
		});

		return true;
	}

	@Override
	protected void actionScan() {

	}

	@Override
	protected void actionAutomatedScan() {

	}


	@Override
	protected void actionSearch(String strSearch) {

		if (adapter != null) {

			adapter.filter(strSearch);
		}
	}

	/**
	 * Opens the editor for a new, empty image set.
	 */
	public void goAddNewImageSet() {
		VisitImageSet visitImageSet = new VisitImageSet();
		// The current time in milliseconds becomes the set id, and that id is the map key used by
		// update() and delete.
		visitImageSet.setId(DateTimeHelper.getCurrentDateInMillis());
		storeVisitBeanImageSet.setCurrentVisitImageSet(visitImageSet);
		Intent intent = new Intent(activity, AddEditImageSetActivity.class);
		startActivity(intent);
	}


	@Override
	protected void onResume() {
		super.onResume();

		// The menu is refreshed before the data is rebuilt from the visit bean.
		invalidateOptionsMenu();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (imagesISubject != null) {
			imagesISubject.removeObserver(this, new ArrayList<>());
		}
	}

	@Override
	protected void updateData() {
		if(storeVisitBeanImageSet != null) {
			storeVisitBeanImageSet.setVisitImageSetMap(visitImageSetMap);
			UpdateData.updateImageSetVisitBean(storeVisitBeanImageSet);
		}

	}

	@Override
	public void finishObserver() {

	}

	@Override
	public void finishSubject() {

	}

	@Override
	public int getItemPosition(Long itemId) {
		return 0;
	}



}
