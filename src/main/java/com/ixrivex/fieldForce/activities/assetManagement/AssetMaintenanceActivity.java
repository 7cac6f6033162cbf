/*
 * Lists the maintenance cases of one asset in the current store visit, merging the cases already
 * stored for that asset with those recorded during the visit, which are labelled new, and showing
 * them date-sorted in a list. The list is rebuilt from the shared data model on every resume, and
 * the visit bean is written back on every pause, so edits made in the add, edit and images screens
 * appear on return. Row actions open detail, edit and image screens or delete a visit case. Image
 * changes come back through the observer update callback. The menu can refresh the case history
 * from the server, add a case or filter the list.
 */
package com.ixrivex.fieldForce.activities.assetManagement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.images.ImagesActivity;
import com.ixrivex.fieldForce.activities.images.ImagesISubject;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.assetManagement.AssetMaintenanceCasesAdapter;
import com.ixrivex.fieldForce.enums.ComparatorDate;
import com.ixrivex.fieldForce.enums.ImagesExtraFields;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagement;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagementData;
import com.ixrivex.fieldForce.objects.assetManagement.AssetMaintenanceCaseBean;
import com.ixrivex.fieldForce.objects.assetManagement.AssetManagementBean;
import com.ixrivex.fieldForce.objects.assetManagement.VisitAssetMaintenances;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;
import com.ixrivex.fieldForce.services.AssetMaintenanceCasesServiceKT;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.UpdateData;
import com.ixrivex.fieldForce.utilities.comparator.DateComparator;
import com.ixrivex.fieldForce.views.CustomDialog;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AssetMaintenanceActivity extends UpdateScheduleParentActivity implements IObserver
{
   private Activity activity;
   private boolean isDefaultLanguage;
   /**
    * Left null when the intent has no extras, which makes getData close the screen. Bundle.getInt
    * gives 0 when extras exist but lack the key, so no asset matches and the screen also closes.
    */
   private Integer assetId;
   /**
    * Visit record that holds the cases added during this visit; getData reloads it and onPause
    * persists it.
    */
   private StoreVisitBeanAssetManagement storeVisitBeanAssetManagement;
   private AssetMaintenanceCasesAdapter adapter;
   /**
    * Rebuilt from scratch by each getData call, so repeated resumes do not duplicate rows.
    */
   private List<AssetMaintenanceCaseBean> assetMaintenanceCaseBeans;
   private RecyclerView mRecyclerView;
   private Toolbar toolbar;
   private TextView txtNoDATA, lblName;
   private ISubject imagesISubject;
   /**
    * Case whose images screen is open; update uses it to route the returned images, then clears
    * it.
    */
   private AssetMaintenanceCaseBean selectedAssetMaintenanceCaseBean;
   /**
    * Visit cases for the current asset keyed by case id; deletes and image updates change these
    * objects in place, so updateData saves them.
    */
   private Map<Long, VisitAssetMaintenances> visitAssetMaintenances;
   private AssetManagementBean assetManagement;

   private AssetMaintenanceCasesServiceKT assetMaintenanceCaseServiceKT;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      activity = this;
      // Keeps a global reference to the running screen in AppHelper.
      AppHelper.AssetMaintenanceActivity = this;

      isDefaultLanguage = AppHelper.isDefaultLanguage(activity);

      ViewModelProvider viewModelProvider = new ViewModelProvider(this);
      assetMaintenanceCaseServiceKT = viewModelProvider.get(AssetMaintenanceCasesServiceKT.class);

      setContentView(R.layout.activity_asset_maintenance);

      // initUI must run before getData, which writes to lblName; getData runs in onResume, after
      // onCreate.
      initUI();

      getExtraData();
   }

   private void getExtraData()
   {
      Bundle bundle = getIntent().getExtras();
      if (bundle != null)
         assetId = bundle.getInt("assetId");
   }

   private void getData()
   {
      // A fresh list is made before any early return, so initAdapter never sees rows from a
      // previous load.
      assetMaintenanceCaseBeans = new ArrayList<>();

      StoreVisitBeanAssetManagementData storeVisitBeanAssetManagementData = DataModel.getInstance()
               .getCurrentStoreVisitBeanAssetManagementData(activity);

      // Without an asset id or visit data the screen has nothing to show and closes.
      if (assetId == null || storeVisitBeanAssetManagementData == null)
      {
         finish();
         return;
      }

      boolean isFound = false;
      List<AssetManagementBean> assetManagements = storeVisitBeanAssetManagementData.getAssetManagements();
      if (assetManagements != null)
      {
         for (AssetManagementBean assetManagementBean : assetManagements)
         {
            // Only the first asset whose id equals assetId is used; the loop then stops.
            if (assetManagementBean.getId() != null && assetManagementBean.getId().equals(assetId))
            {
               assetManagement = assetManagementBean;

               lblName.setText(assetManagementBean.getDisplayName(isDefaultLanguage));

               Map<Integer, List<AssetMaintenanceCaseBean>> assetMaintenanceCasesMap = storeVisitBeanAssetManagementData.getAssetMaintenanceCasesMap();
               if (assetMaintenanceCasesMap != null && assetMaintenanceCasesMap.size() > 0)
               {
                  // Stored cases are keyed by asset id; a missing or empty entry leaves only the
                  // visit cases.
                  List<AssetMaintenanceCaseBean> list = assetMaintenanceCasesMap.get(assetId);
                  if (list != null && list.size() > 0)
                     assetMaintenanceCaseBeans.addAll(list);
               }

               // Runs only for a matched asset, and it also builds the adapter, so an unmatched
               // asset never gets a list.
               addNewestCases();

               isFound = true;
               break;
            }
         }
      }

      if (!isFound)
         finish();
   }

   private void addNewestCases()
   {
      storeVisitBeanAssetManagement = DataModel.getInstance().getCurrentStoreVisitBeanAssetManagement(activity);

      if (storeVisitBeanAssetManagement != null)
      {
         if (assetMaintenanceCaseBeans == null)
            assetMaintenanceCaseBeans = new ArrayList<>();

         // Takes this asset's case map from the visit bean; null means no cases were added for it
         // during the visit.
         visitAssetMaintenances = storeVisitBeanAssetManagement.getVisitAssetMaintenances().get(assetId);
         if (visitAssetMaintenances != null)
         {
            for (VisitAssetMaintenances item : visitAssetMaintenances.values())
            {
               String displayedDate = DateUtils.getDisplayedDate(item.getDate());

               // Each visit case becomes a row with status 1 and the NEW label, carrying its case
               // id and image data so the row buttons can find the visit record again. Insertion
               // at index 0 does not fix the final order, because initAdapter sorts the list
               // afterwards.
               assetMaintenanceCaseBeans.add(0, new AssetMaintenanceCaseBean(item.getTypeName(), item.getTypeAltName(),
                        item.getComment(), item.getDate(), displayedDate, 1,
                        activity.getResources().getString(R.string.NEW), item.getCaseId(),
                        item.getImageRefs(), item.getImageMap()));
            }

            imagesISubject = ImagesISubject.getInstance();
            // Registers for image results only when this asset has visit cases, as only those rows
            // have a record to take images.
            imagesISubject.registerObserver(this, new ArrayList<>());
         }

         initAdapter();
      }
      else
         finish();
   }

   private void initUI()
   {
      toolbar = findViewById(R.id.tool_bar);
      initToolbar();
      TextView txtTitle = toolbar.findViewById(R.id.title);
      txtTitle.setTypeface(AppHelper.getTypefaceLight(activity));
      txtTitle.setText(activity.getResources().getString(R.string.Cases));

      lblName = findViewById(R.id.lblName);
      lblName.setTypeface(AppHelper.getTypefaceMedium(activity));

      txtNoDATA = findViewById(R.id.txtNoDATA);
      txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

      mRecyclerView = findViewById(R.id.recycler_view);
      initRecycleView();
   }

   private void initToolbar()
   {
      setSupportActionBar(toolbar);

      if (getSupportActionBar() != null)
      {
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         getSupportActionBar().setDisplayShowHomeEnabled(true);
         getSupportActionBar().setDisplayShowTitleEnabled(false);
      }

      // The toolbar up arrow closes the screen the same way the back key does.
      toolbar.setNavigationOnClickListener(v -> back());
   }

   private void initRecycleView()
   {
      // Fixed size lets the RecyclerView skip relayout of itself when adapter contents change.
      mRecyclerView.setHasFixedSize(true);

      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      mRecyclerView.setLayoutManager(layoutManager);
      mRecyclerView.setItemAnimator(new DefaultItemAnimator());
   }

   /**
    * Called after every reload. It sorts the rows and swaps in a new adapter, or shows the
    * empty-state text when there are no rows.
    */
   public void initAdapter()
   {
      if (assetMaintenanceCaseBeans != null && assetMaintenanceCaseBeans.size() > 0)
      {
         txtNoDATA.setVisibility(View.GONE);

         // Collections.sort is stable, so cases whose dates compare equal keep their insertion
         // order, with the most recently added visit cases first.
         Collections.sort(assetMaintenanceCaseBeans,
                  new DateComparator(ComparatorDate.BY_DATE));

         adapter = new AssetMaintenanceCasesAdapter(activity, isDefaultLanguage,
                  assetMaintenanceCaseBeans);
         mRecyclerView.setAdapter(adapter);
         adapter.setOnItemClickListener(new AssetMaintenanceCasesAdapter.OnClickListener()
         {
            @Override
            public void onClick(AssetMaintenanceCaseBean assetMaintenanceCaseBean)
            {
               Intent intent = new Intent(activity, AssetMaintenanceInsideActivity.class);
               intent.putExtra("assetId", assetId);
               // Detail screen gets the row's id, while edit and delete use the case id.
               intent.putExtra("caseId", assetMaintenanceCaseBean.getId());
               startActivity(intent);
            }

            @Override
            public void onDeleteButtonClick(Integer position,
                                            AssetMaintenanceCaseBean assetMaintenanceCaseBean)
            {
               confirmationDeleteItem(position, assetMaintenanceCaseBean);
            }

            @Override
            public void onEditClick(Integer position,
                                    AssetMaintenanceCaseBean assetMaintenanceCaseBean)
            {
               Intent intent = new Intent(activity, EditAssetMaintenanceCaseActivity.class);
               intent.putExtra("assetId", assetId);
               intent.putExtra("caseId", assetMaintenanceCaseBean.getCaseId());
               startActivity(intent);
            }

            @Override
            public void addImagesClick(Integer position,
                                       AssetMaintenanceCaseBean assetMaintenanceCaseBean)
            {
               // Remembered so update can write the returned images into the matching visit case.
               selectedAssetMaintenanceCaseBean = assetMaintenanceCaseBean;

               Intent intent = new Intent(activity, ImagesActivity.class);
               // Passes the current image refs and map so the images screen opens with the case's
               // existing images.
               intent.putExtra(ImagesExtraFields.visitId.getName(),
                        storeVisitBeanAssetManagement.getId());
               intent.putExtra(ImagesExtraFields.imageName.getName(), "asset-maintenance-case");
               intent.putExtra(ImagesExtraFields.items.getName(),
                        (Serializable) assetMaintenanceCaseBean.getImageRefs());
               intent.putExtra(ImagesExtraFields.imagesMap.getName(),
                        (Serializable) assetMaintenanceCaseBean.getImageMap());
               startActivity(intent);
            }
         });
      }
      else
         txtNoDATA.setVisibility(View.VISIBLE);
   }

   @Override
   public void update(Object arg)
   {
      // Ignores notifications from any subject other than the images one.
      if (arg instanceof ImagesISubject)
      {
         if (selectedAssetMaintenanceCaseBean != null && selectedAssetMaintenanceCaseBean.getCaseId() != null)
         {
            ImagesISubject sub = (ImagesISubject) arg;

            if (visitAssetMaintenances != null)
            {
               VisitAssetMaintenances visitAssetMaintenances =
                        this.visitAssetMaintenances.get(selectedAssetMaintenanceCaseBean.getCaseId());
               if (visitAssetMaintenances != null)
               {
                  // Writes the images back into the visit record, not the row object, because that
                  // record is what updateData saves and what the next getData rebuilds rows from.
                  visitAssetMaintenances.setImageRefs(sub.getItems());
                  visitAssetMaintenances.setImageMap(sub.getImageMap());
               }
            }

            // Cleared so later notifications without a new selection change nothing.
            selectedAssetMaintenanceCaseBean = null;
         }
      }
   }

   private void confirmationDeleteItem(Integer position,
                                       AssetMaintenanceCaseBean assetMaintenanceCaseBean)
   {
      // Only rows with a case id get a confirmation dialog; other rows ignore the delete button.
      if (assetMaintenanceCaseBean != null && assetMaintenanceCaseBean.getCaseId() != null)
      {
         CustomDialog.dialog(activity, activity.getResources()
                  .getString(R.string.confDelete)
                  + " " + assetMaintenanceCaseBean.getDisplayTypeName(isDefaultLanguage)
                  + " ?", null, null, null, R.string.no, R.string.yes,
                  new CustomDialog.onThreeButtonsDialogClickListener()
                  {
                     @Override
                     public void onLeftButtonClicked(Dialog dialog)
                     {
                     }

                     @Override
                     public void onLeftCenterButtonClicked(Dialog dialog)
                     {
                     }

                     @Override
                     public void onCenterButtonClicked(Dialog dialog)
                     {
                     }

                     @Override
                     public void onRightButtonClicked(Dialog dialog)
                     {
                        // The right button is the confirm choice; the other handlers do nothing,
                        // and the right-center one only closes the dialog.
                        dialog.dismiss();

                        if (adapter != null)
                        {
                           if (visitAssetMaintenances != null)
                           {
                              VisitAssetMaintenances visitAssetMaintenances =
                                       AssetMaintenanceActivity.this.visitAssetMaintenances
                                                .get(assetMaintenanceCaseBean.getCaseId());
                              if (visitAssetMaintenances != null)
                              {
                                 // For a visit case, the image files on disk are deleted before
                                 // the record leaves the map. A row with no matching visit record
                                 // is only removed from the adapter.
                                 FilesHelper.delete_files(visitAssetMaintenances.getImageMap());
                                 AssetMaintenanceActivity.this.visitAssetMaintenances
                                          .remove(assetMaintenanceCaseBean.getCaseId());
                              }
                           }

                           // Removes the row by its position as reported by the adapter.
                           adapter.deleteItemByPos(position);
                        }
                     }

                     @Override
                     public void onRightCenterButtonClicked(Dialog dialog)
                     {
                        dialog.dismiss();
                     }
                  }, false);
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      getMenuInflater().inflate(R.menu.general_menu, menu);

      MenuItem item = menu.findItem(R.id.action_history);
      item.setVisible(true);
      item.setOnMenuItemClickListener(menuItem ->
      {
         // Returning false leaves the click free for further default handling.
         getChangesLogs();
         return false;
      });

      item = menu.findItem(R.id.action_addNew);
      item.setVisible(true);
      item.setOnMenuItemClickListener(menuItem ->
      {
         Intent intent = new Intent(activity, AddAssetMaintenanceCaseActivity.class);
         // assetManagement is set only once getData has matched the asset.
         intent.putExtra("assetId", assetManagement.getId());
         intent.putExtra("assetName", assetManagement.getName());
         intent.putExtra("assetAltName", assetManagement.getAltName());
         startActivity(intent);
         return false;
      });

      item = menu.findItem(R.id.action_search);
      item.setVisible(true);

      SearchView searchView = (SearchView) item.getActionView();
      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
      {
         @Override
         public boolean onQueryTextSubmit(String query)
         {
            // Submit is not handled here; filtering happens on each text change instead.
            return false;
         }

         @Override
         public boolean onQueryTextChange(String newText)
         {
            // The list is filtered on every keystroke; before an adapter exists, typing does
            // nothing.
            if (adapter != null)
               adapter.filter(newText);

            return false;
         }
      });

      return true;
   }

   private void getChangesLogs()
   {
      if (AppHelper.isNetworkAvailable(activity))
      {
         // Shared flag marking a fetch in progress; both the API callbacks and the progress
         // dialog's cancel action check it.
         AppHelper.isGettingData = true;

         // Any previous progress dialog is closed before a new one replaces the reference, so none
         // is left orphaned.
         ProgressDialogView.dismiss(progressDialog);
         progressDialog = ProgressDialogView.getProgressDialog(activity,
                  activity.getResources().getString(R.string.GettingData), false, () ->
                  {
                     if (progressDialog != null && progressDialog.isShowing())
                     {
                        // The cancel action asks the service to stop only while the fetch is still
                        // marked active.
                        if (AppHelper.isGettingData)
                           assetMaintenanceCaseServiceKT.confLStopGettingData(activity, progressDialog);
                     }
                  });

         getLogs();
      }
      else
         Toast.makeText(activity, activity.getResources().getString(R.string.NoNetworkAvailable) + " " +
                  activity.getResources().getString(R.string.CheckYourConnection) +
                  activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
   }

   private void getLogs()
   {
      // Asks the service to refresh this asset's data from the server, then reloads the screen
      // from the data model.
      assetMaintenanceCaseServiceKT.updateData(activity, assetId, new AssetMaintenanceCasesServiceKT.APIListener()
      {
         @Override
         public void onSuccess(boolean isReturned)
         {
            // Both callbacks act only while the shared flag is still set, so a response that comes
            // after the flag was cleared elsewhere is dropped.
            if (AppHelper.isGettingData)
            {
               AppHelper.isGettingData = false;

               ProgressDialogView.dismiss(progressDialog);

               // Reloads from the data model so refreshed cases replace the current rows.
               getData();
            }
         }

         @Override
         public void onFailure(boolean isReturned, boolean isReLogin, String message)
         {
            if (AppHelper.isGettingData)
            {
               AppHelper.isGettingData = false;

               ProgressDialogView.dismiss(progressDialog);

               if (isReLogin)
                  ReLoginDialog.getInstance().popupReLogin(activity);
               else
               {
                  // An empty or null server message falls back to the generic error text.
                  if (message == null || message.equals(""))
                     message = activity.getResources().getString(R.string.ErrorHasOccurred);

                  AppHelper.popupHelper(activity, message);
               }
            }
         }
      });
   }

   @Override
   public void reLoginSuccess(boolean hasMultipleAccounts)
   {
      // After a re-login the parent's data loading runs again; its finish callback then fetches
      // the change logs.
      getDataSet();
   }

   @Override
   public void onBackPressed()
   {
      super.onBackPressed();

      back();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      // The back key is consumed here and closes the screen, returning true so the event is not
      // passed on.
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
         back();
         return true;
      }

      return super.onKeyDown(keyCode, event);
   }

   private void back()
   {
      finish();
   }

   @Override
   protected void onResume()
   {
      super.onResume();

      // Reloading on each resume picks up cases added or edited in the screens this one opens.
      getData();
   }

   @Override
   protected void onPause()
   {
      super.onPause();

      // Saves the visit bean each time the screen leaves the foreground, including after deletes
      // and image changes.
      updateData();
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();

      // Unregisters from the images subject so it no longer calls back into a destroyed screen.
      if (imagesISubject != null)
         imagesISubject.removeObserver(this, new ArrayList<>());
   }

   private void updateData()
   {
      if (storeVisitBeanAssetManagement != null)
      {
         // When every visit case of this asset has been deleted, the asset's empty entry is
         // dropped from the visit bean before saving.
         if (assetId != null && visitAssetMaintenances != null && visitAssetMaintenances.size() == 0)
            storeVisitBeanAssetManagement.getVisitAssetMaintenances().remove(assetId);

         UpdateData.updateAssetManagementVisitBean(storeVisitBeanAssetManagement);
      }
   }

   @Override
   public void stopUpdatingData()
   {
   }

   @Override
   public void finishUpdatingData()
   {
      // After the update that follows a re-login, the change logs are fetched again.
      getChangesLogs();
   }

   @Override
   public void finishSubject()
   {
   }

   @Override
   public void finishObserver()
   {
   }
}
