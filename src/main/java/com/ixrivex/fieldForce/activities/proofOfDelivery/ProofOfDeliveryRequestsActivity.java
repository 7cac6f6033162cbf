/*
 * Lists the delivery requests for the store delivery that DataModel currently holds, and turns a
 * chosen request into a proof-of-delivery record. onCreate registers a local broadcast receiver
 * and loads the store delivery, closing the screen if there is none. It then builds the list and,
 * when online, starts GetDeliveryRequestsService, whose reply broadcast reloads the cached
 * requests through updateData. Requests whose id already has a delivery number are hidden. Tapping
 * a request either reopens the DeliveryBean already stored for it or builds a new one whose lines
 * merge the request items by product, unit and expiry, then hands it to
 * AddProofOfDeliveryInfoActivity. The static AppHelper.isGettingData flag links each fetch to its
 * reply.
 */
package com.ixrivex.fieldForce.activities.proofOfDelivery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity;
import com.ixrivex.fieldForce.adapters.proofOfDelivery.ProofOfDeliveryRequestAdapter;
import com.ixrivex.fieldForce.enums.DeliverySource;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.StoreVisitBeanData;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryRequests;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDeliveryReturnData;
import com.ixrivex.fieldForce.objects.drivers.DriverBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryChildItemBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryItemBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryRequestBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryRequestItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.UnitOfMeasureObj;
import com.ixrivex.fieldForce.objects.salesmen.SalesmenBean;
import com.ixrivex.fieldForce.services.GetDeliveryRequestsService;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;
import com.ixrivex.fieldForce.views.DateUtils;
import com.ixrivex.fieldForce.views.ProgressDialogView;
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills in the update hooks of UpdateScheduleParentActivity: finishUpdatingData fetches again,
 * stopUpdatingData does nothing, and reLoginSuccess calls the inherited getDataSet.
 */
public class ProofOfDeliveryRequestsActivity extends UpdateScheduleParentActivity {

    /**
     * Self-reference used wherever a Context or Activity is needed, including inside the lambdas
     * and the anonymous receiver.
     */
    private Activity activity;

    /**
     * Shared store-delivery state from DataModel; goProofOfDelivery and addNewDelivery write the
     * selected delivery into it before starting the info screen.
     */
    private StoreVisitBeanDelivery storeVisitBeanDelivery;
    /**
     * Passed to DeliveryItemBean.setNewDeliveryBean for each new product line; getData replaces
     * null with an empty map.
     */
    private Map<Integer, UnitOfMeasureObj> unitOfMeasures;

    private Toolbar toolbar;

    private TextView txtNoDATA;

    /**
     * Every request last loaded from DataModel; it stays null until updateData runs, and
     * checkingData filters it before display.
     */
    private List<DeliveryRequestBean> arrayList;
    /**
     * Request id to delivery number for requests already used; its keys hide list entries and its
     * values block reuse of a number.
     */
    private LinkedHashMap<Long, String> deliveryNumbersMap;
    private boolean canManualDelivery = false;
    /**
     * When true, each child line's actual quantity is set to its expected quantity, including
     * after merged lines add their amounts together.
     */
    private boolean deliveryActualQtySameAsExpectedQty = false;

    private ProofOfDeliveryRequestAdapter adapter;
    private RecyclerView recycler_view;
    private ProgressDialog progressDialog;

    /**
     * Kept in a field so the progress dialog's cancel callback can pass the running service intent
     * to AppHelper.ConfLStopGettingData.
     */
    private Intent intent_deliveryRequestsService;
    /**
     * Serves both as the IntentFilter action for the receiver and as the "action" extra sent to
     * the service.
     */
    private final String LIVE_DELIVERY_REQUESTS = "LIVE_DELIVERY_REQUESTS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;

        setContentView(R.layout.activity_recycleview);

        // The receiver is registered before the first fetch starts, so it is already listening
        // when the service replies; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(finish_receiveDeliveryRequests, new IntentFilter(LIVE_DELIVERY_REQUESTS));

        getData();

    }

    private void getData() {
        // Without a current store delivery there is nothing to show, so the else branch closes the
        // screen at once.
        this.storeVisitBeanDelivery = DataModel.getInstance().getCurrentStoreDelivery(activity);
        if (this.storeVisitBeanDelivery != null) {
            StoreVisitBeanData storeVisitBeanData = DataModel.getInstance().getCurrentStoreData(activity);
            if (storeVisitBeanData != null) {
                unitOfMeasures = storeVisitBeanData.getUnitOfMeasures();
            }

            if (unitOfMeasures == null) {
                unitOfMeasures = new LinkedHashMap<>();
            }

            // Both flags keep their default false when no return data is stored.
            StoreVisitBeanDeliveryReturnData returnData = DataModel.getInstance().getCurrentStoreDeliveryReturnData(activity);
            if (returnData != null) {
                this.canManualDelivery = returnData.isCanManualDelivery();
                this.deliveryActualQtySameAsExpectedQty = returnData.isDeliveryActualQtySameAsExpectedQty();
            }

            this.deliveryNumbersMap = this.storeVisitBeanDelivery.getDeliveryNumbersMap();
            if (deliveryNumbersMap == null) {
                deliveryNumbersMap = new LinkedHashMap<>();
            }
            initUI();
            // arrayList is still null here, so this first pass shows the "no data" text until
            // updateData loads the requests.
            checkingData();

            // Called last because it reads storeVisitBeanDelivery and needs the views set up
            // above.
            getInvDelivery();

        } else {
            finish();
        }
    }

    private void updateData() {
        // Reads the requests that the service (or an earlier fetch) stored in DataModel; a missing
        // list becomes empty so checkingData shows the "no data" text.
        StoreVisitBeanDeliveryRequests storeVisitBeanDeliveryRequests = DataModel.getInstance().getCurrentStoreDeliveryRequests(activity);
        if (storeVisitBeanDeliveryRequests != null) {
            this.arrayList = storeVisitBeanDeliveryRequests.getDeliveryRequestList();
        }
        if (this.arrayList == null) {
            this.arrayList = new ArrayList<>();
        }
        checkingData();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initUI() {
        toolbar = findViewById(R.id.tool_bar);
        initToolbar();
        TextView txtTitle = toolbar.findViewById(R.id.title);
        txtTitle.setTypeface(AppHelper.getTypefaceLight(activity));
        txtTitle.setText(activity.getResources().getString(R.string.proofOfDelivery));

        txtNoDATA = findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));
        LinearLayout linearNoData = findViewById(R.id.linearNoData);
        // The empty-state layout is cleared and hidden; only txtNoDATA is used for the empty
        // state.
        linearNoData.removeAllViews();
        linearNoData.setVisibility(View.GONE);

        recycler_view = findViewById(R.id.recycler_view);
        initRecycleView();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The built-in title is hidden because the toolbar's own R.id.title TextView shows it.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    private void initRecycleView() {
        recycler_view.setVisibility(View.VISIBLE);
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(llm);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    private void checkingData() {
        // With an empty map the list is shown unfiltered. Otherwise a request is dropped when its
        // id maps to a non-null number, for example ids 5 and 9 with map {5 → "D-1"} leave only 9.
        List<DeliveryRequestBean> arrayListFiltered = this.arrayList;
        if (deliveryNumbersMap != null && deliveryNumbersMap.size() > 0) {
            arrayListFiltered = new ArrayList<>();
            if (arrayList != null && arrayList.size() > 0) {
                for (DeliveryRequestBean bean : arrayList) {
                    if (deliveryNumbersMap.get(bean.getId()) == null) {
                        arrayListFiltered.add(bean);
                    }
                }
            }
        }

        initAdapter(arrayListFiltered);
    }

    private void initAdapter(List<DeliveryRequestBean> arrayList) {
        // A null or empty list keeps any earlier adapter and only shows txtNoDATA; otherwise a
        // fresh adapter replaces the old one on each refresh.
        if (arrayList != null && arrayList.size() > 0) {
            adapter = new ProofOfDeliveryRequestAdapter(activity, arrayList);
            recycler_view.setAdapter(adapter);
            adapter.setOnItemClickListener((pos, bean) -> {
                if (bean != null) {
                    checkingDeliveryNbr(bean);
                }
            });

            txtNoDATA.setVisibility(View.GONE);
        } else {
            txtNoDATA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reopens a DeliveryBean already stored in the visit map under this request's id; only when
     * none exists is a new one built, after the number check.
     */
    private void checkingDeliveryNbr(DeliveryRequestBean bean) {
        if (this.storeVisitBeanDelivery != null && bean != null) {
            LinkedHashMap<Long, DeliveryBean> deliveryBeanMap = this.storeVisitBeanDelivery.getVisitDeliveryBeanMap();
            if (deliveryBeanMap != null && deliveryBeanMap.size() > 0 && deliveryBeanMap.get(bean.getId()) != null) {
                goProofOfDelivery(deliveryBeanMap.get(bean.getId()));
            } else {
                //check need popup
                if (checkingNbr(bean)) {
                    addRequestDelivery(bean);
                }
            }
        }
    }

    private boolean checkingNbr(DeliveryRequestBean bean) {
        // A request with no number, or an empty map, always passes. A number already among the
        // map's values shows a popup and returns false, so a number is used by one delivery only.
        if (bean.getNumber() != null) {
            if (deliveryNumbersMap.size() > 0) {
                HashSet<String> numbersSet = new HashSet<>(deliveryNumbersMap.values());
                if (numbersSet.size() > 0 && numbersSet.contains(bean.getNumber())) {
                    AppHelper.popupHelper(activity, activity.getResources().getString(R.string.deliveryNumberAlreadyAssigned));
                    return false;
                }
            }
        }

        return true;
    }

    private void goProofOfDelivery(DeliveryBean deliveryBean) {
        // The intent carries no extras; the selected delivery travels through the shared
        // storeVisitBeanDelivery.
        this.storeVisitBeanDelivery.setCurrentDelivery(deliveryBean);

        Intent intent = new Intent(activity, AddProofOfDeliveryInfoActivity.class);
        startActivity(intent);

        // Finishing removes this list from the back stack after the hand-over.
        finish();
    }

    private void addRequestDelivery(DeliveryRequestBean deliveryRequestBean) {
        if (this.storeVisitBeanDelivery != null && deliveryRequestBean != null) {
            DeliveryBean deliveryBean = new DeliveryBean();
            // Both the delivery id and the request id take the request's id, which is the key
            // checkingDeliveryNbr uses to find this delivery again.
            deliveryBean.setDeliveryId(deliveryRequestBean.getId());
            deliveryBean.setDeliveryRequestId(deliveryRequestBean.getId());
            deliveryBean.setDeliverySourceId(DeliverySource.REQUESTS.getId());
            deliveryBean.setNumber(deliveryRequestBean.getNumber());
            deliveryBean.setInvoiceNumber(deliveryRequestBean.getInvoiceNumber());
            // The request's invoice date is a string, parsed here into a Date with DateUtils.
            deliveryBean.setInvoiceDate(DateUtils.parseDefault_dd_mmm_yyToDate(deliveryRequestBean.getInvoiceDate()));
            // Driver and salesman are copied only when the request names one, and the selected
            // bean is built from the same id and names.
            if (deliveryRequestBean.getDriverId() != null) {
                deliveryBean.setDriverId(deliveryRequestBean.getDriverId());
                deliveryBean.setDriversSelected(new DriverBean(deliveryRequestBean.getDriverId(), deliveryRequestBean.getDriverName(), deliveryRequestBean.getDriverAltName()));
            }
            if (deliveryRequestBean.getSalesmanId() != null) {
                deliveryBean.setSalesmanId(deliveryRequestBean.getSalesmanId());
                deliveryBean.setSalesmenSelected(new SalesmenBean(deliveryRequestBean.getSalesmanId(), deliveryRequestBean.getSalesmanName(), deliveryRequestBean.getSalesmanAltName()));
            }

            // Lines are built before the bean is handed on, so the info screen gets the items
            // already filled in.
            addProofOfDeliveryItems(deliveryBean, deliveryRequestBean);

            goProofOfDelivery(deliveryBean);
        }

    }

    private void addProofOfDeliveryItems(DeliveryBean deliveryBean, DeliveryRequestBean deliveryRequestBean) {
        // Without a loaded product catalogue no lines are built and setDeliveryItems is not called
        // at all.
        if (DataModel.getInstance().getProducts(activity) != null && DataModel.getInstance().getProducts(activity).size() > 0) {
            // One DeliveryItemBean per product id; LinkedHashMap keeps products in the order they
            // first appear in the request.
            Map<Long, DeliveryItemBean> map = new LinkedHashMap<>();

            if (deliveryRequestBean != null && deliveryRequestBean.getItems() != null) {
                if (deliveryRequestBean.getItems() != null && deliveryRequestBean.getItems().size() > 0) {
                    for (DeliveryRequestItemBean deliveryRequestItemBean : deliveryRequestBean.getItems()) {
                        // Items with no product id are skipped.
                        if (deliveryRequestItemBean != null && deliveryRequestItemBean.getProductId() != null) {
                            //Product
                            if (map.get(deliveryRequestItemBean.getProductId()) == null) {
                                //has product
                                ProductObj productObj = DataModel.getInstance().getProducts(activity).get(deliveryRequestItemBean.getProductId());
                                // A product missing from the catalogue adds nothing, and since the
                                // map still lacks it, a later item with the same id tries the
                                // lookup again.
                                if (productObj != null) {
                                    //hasProducts
                                    DeliveryItemBean itemBean = DeliveryItemBean.setNewDeliveryBean(productObj, unitOfMeasures);
                                    if (itemBean.getDeliveryChildItemBeans() == null) {
                                        itemBean.setDeliveryChildItemBeans(new ArrayList<>());
                                    }

                                    // The id joins the item id, the current time in milliseconds
                                    // and the child count. For item 42 at time t the first child
                                    // is "42-t-0", and a second child created in the same
                                    // millisecond still differs as "42-t-1".
                                    String id = itemBean.getId() + "-" + DateTimeHelper.getCurrentDateInMillis() + "-" + itemBean.getDeliveryChildItemBeans().size();
                                    DeliveryChildItemBean childItemBean = DeliveryChildItemBean.setNewDeliveryBean(itemBean.getId(), id);
                                    // The actual quantity is left unset unless the return data
                                    // says it should equal the expected quantity.
                                    childItemBean.setExpectedQuantity(deliveryRequestItemBean.getExpectedQuantity());
                                    if (deliveryActualQtySameAsExpectedQty) {
                                        childItemBean.setQuantity(deliveryRequestItemBean.getExpectedQuantity());
                                    }
                                    childItemBean.setExpiryDate(deliveryRequestItemBean.getExpiryDate());
                                    // A unit on the request is stored on the child. It is also
                                    // appended to the item's unit list when that list lacks the
                                    // id, so the line's unit can always be picked.
                                    if (deliveryRequestItemBean.getUnitId() != null) {
                                        childItemBean.setUnitId(deliveryRequestItemBean.getUnitId());
                                        childItemBean.setHasUOM(true);
                                        boolean hasUnit = false;
                                        if (itemBean.getUnitOfMeasures() != null && itemBean.getUnitOfMeasures().size() > 0) {
                                            for (UnitOfMeasureObj uom : itemBean.getUnitOfMeasures()) {
                                                if (uom.getUnitId().equals(deliveryRequestItemBean.getUnitId())) {
                                                    hasUnit = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!hasUnit) {
                                            if (itemBean.getUnitOfMeasures() == null) {
                                                itemBean.setUnitOfMeasures(new ArrayList<>());
                                            }
                                            itemBean.getUnitOfMeasures().add(new UnitOfMeasureObj(deliveryRequestItemBean.getUnitId(), deliveryRequestItemBean.getUnitName()));
                                        }
                                    }

                                    itemBean.getDeliveryChildItemBeans().add(childItemBean);

                                    // Only products found in the catalogue enter the map, so later
                                    // items of that product take the merge branch below.
                                    map.put(deliveryRequestItemBean.getProductId(), itemBean);
                                }

                            } else {
                                // A repeated product either merges into a matching child line or
                                // gets a new child line.
                                DeliveryItemBean itemBean = map.get(deliveryRequestItemBean.getProductId());
                                if (itemBean != null) {
                                    //has Item
                                    List<DeliveryChildItemBean> childItemBeans = itemBean.getDeliveryChildItemBeans();
                                    if (childItemBeans != null && childItemBeans.size() > 0) {
                                        //has Item and Child
                                        boolean checkAdded = false;
                                        //check equal (has UOM and Expiry)
                                        for (DeliveryChildItemBean childItemBean : childItemBeans) {
                                            // A match needs the same unit, or no unit on both. It
                                            // also needs the same expiry date, or no expiry on
                                            // both. The later branches are reached only when the
                                            // request has no unit, and they also require the child
                                            // to have no unit.
                                            if (deliveryRequestItemBean.getUnitId() != null && deliveryRequestItemBean.getExpiryDate() != null) {
                                                if (childItemBean.getUnitId() != null && childItemBean.getUnitId().equals(deliveryRequestItemBean.getUnitId())
                                                        && childItemBean.getExpiryDate() != null && childItemBean.getExpiryDate().equals(deliveryRequestItemBean.getExpiryDate())) {
                                                    //Has
                                                    checkAdded = true;

                                                    //Add request quantity
                                                    BigDecimal expectedQty = childItemBean.getExpectedQuantity();
                                                    // Merging adds the expected quantities. For example,
                                                    // two items of one product with unit 3, no expiry
                                                    // and quantities 2 and 5 become one child with 7,
                                                    // and its actual quantity is also 7 when the flag is
                                                    // on.
                                                    expectedQty = expectedQty.add(deliveryRequestItemBean.getExpectedQuantity());
                                                    childItemBean.setExpectedQuantity(expectedQty);

                                                    if (deliveryActualQtySameAsExpectedQty) {
                                                        childItemBean.setQuantity(expectedQty);
                                                    }
                                                    break;
                                                }
                                                //check equal (has UOM and NO Expiry)
                                            } else if (deliveryRequestItemBean.getUnitId() != null && deliveryRequestItemBean.getExpiryDate() == null) {
                                                if (childItemBean.getUnitId() != null && childItemBean.getUnitId().equals(deliveryRequestItemBean.getUnitId())
                                                        && childItemBean.getExpiryDate() == null) {
                                                    //Has
                                                    checkAdded = true;

                                                    //Add request quantity
                                                    BigDecimal expectedQty = childItemBean.getExpectedQuantity();
                                                    expectedQty = expectedQty.add(deliveryRequestItemBean.getExpectedQuantity());
                                                    childItemBean.setExpectedQuantity(expectedQty);

                                                    if (deliveryActualQtySameAsExpectedQty) {
                                                        childItemBean.setQuantity(expectedQty);
                                                    }
                                                    break;
                                                }
                                            } else if (childItemBean.getUnitId() == null && deliveryRequestItemBean.getExpiryDate() != null) {
                                                //check equal (no UOM  and has Expiry)
                                                if (childItemBean.getExpiryDate() != null && childItemBean.getExpiryDate().equals(deliveryRequestItemBean.getExpiryDate())) {
                                                    //Has
                                                    checkAdded = true;

                                                    //Add request quantity
                                                    BigDecimal expectedQty = childItemBean.getExpectedQuantity();
                                                    expectedQty = expectedQty.add(deliveryRequestItemBean.getExpectedQuantity());
                                                    childItemBean.setExpectedQuantity(expectedQty);

                                                    if (deliveryActualQtySameAsExpectedQty) {
                                                        childItemBean.setQuantity(expectedQty);
                                                    }
                                                    break;
                                                }
                                            } else if (childItemBean.getUnitId() == null && deliveryRequestItemBean.getExpiryDate() == null
                                                    && childItemBean.getExpiryDate() == null) {
                                                //check equal (no UOM and no Expiry)
                                                checkAdded = true;

                                                //Add request quantity
                                                BigDecimal expectedQty = childItemBean.getExpectedQuantity();
                                                expectedQty = expectedQty.add(deliveryRequestItemBean.getExpectedQuantity());
                                                childItemBean.setExpectedQuantity(expectedQty);

                                                if (deliveryActualQtySameAsExpectedQty) {
                                                    childItemBean.setQuantity(expectedQty);
                                                }
                                                break;
                                            }
                                        }

                                        // No child matched on unit and expiry, so a new child line
                                        // is added with the same setup as the first line of a
                                        // product.
                                        if (!checkAdded) {
                                            //Has Product but no matching Child
                                            String id = itemBean.getId() + "-" + DateTimeHelper.getCurrentDateInMillis() + "-" + itemBean.getDeliveryChildItemBeans().size();
                                            DeliveryChildItemBean childItemBean = DeliveryChildItemBean.setNewDeliveryBean(itemBean.getId(), id);
                                            childItemBean.setExpectedQuantity(deliveryRequestItemBean.getExpectedQuantity());
                                            if (deliveryActualQtySameAsExpectedQty) {
                                                childItemBean.setQuantity(deliveryRequestItemBean.getExpectedQuantity());
                                            }
                                            childItemBean.setExpiryDate(deliveryRequestItemBean.getExpiryDate());
                                            if (deliveryRequestItemBean.getUnitId() != null) {
                                                childItemBean.setUnitId(deliveryRequestItemBean.getUnitId());
                                                childItemBean.setHasUOM(true);
                                                boolean hasUnit = false;
                                                if (itemBean.getUnitOfMeasures() != null && itemBean.getUnitOfMeasures().size() > 0) {
                                                    for (UnitOfMeasureObj uom : itemBean.getUnitOfMeasures()) {
                                                        if (uom.getUnitId().equals(deliveryRequestItemBean.getUnitId())) {
                                                            hasUnit = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (!hasUnit) {
                                                    if (itemBean.getUnitOfMeasures() == null) {
                                                        itemBean.setUnitOfMeasures(new ArrayList<>());
                                                    }
                                                    itemBean.getUnitOfMeasures().add(new UnitOfMeasureObj(deliveryRequestItemBean.getUnitId(), deliveryRequestItemBean.getUnitName()));
                                                }
                                            }

                                            childItemBeans.add(childItemBean);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The map values become the delivery's line list, one entry per product.
            deliveryBean.setDeliveryItems(new ArrayList<>(map.values()));
        }
    }

    private void getInvDelivery() {
        if (AppHelper.isNetworkAvailable(this.activity)) {
            // This static flag marks a fetch in progress; the receiver acts only while it is true,
            // and the dialog's cancel callback checks it.
            AppHelper.isGettingData = true;
            // Any dialog left from an earlier fetch is closed before a new one replaces the field.
            ProgressDialogView.dismiss(this.progressDialog);
            progressDialog = ProgressDialogView.getProgressDialog(this.activity, this.activity.getResources().getString(R.string.GetProofOfDeliveryRequests), false, () -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    if (AppHelper.isGettingData) {
                        AppHelper.ConfLStopGettingData(activity, intent_deliveryRequestsService, progressDialog);
                    }
                }
            });

            intent_deliveryRequestsService = new Intent(this.activity, GetDeliveryRequestsService.class);
            intent_deliveryRequestsService.putExtra("action", LIVE_DELIVERY_REQUESTS);
            intent_deliveryRequestsService.putExtra("storeId", storeVisitBeanDelivery.getId());
            intent_deliveryRequestsService.putExtra("branchId", storeVisitBeanDelivery.getBranchId());
            // The request asks for today's deliveries for this store and branch, with today
            // formatted by DateUtils.getDefaultDate.
            intent_deliveryRequestsService.putExtra("deliveryDate", DateUtils.getDefaultDate(DateTimeHelper.getCurrentDateTime()));

            this.activity.startService(intent_deliveryRequestsService);
        } else {
            // Offline, the list falls back to whatever requests DataModel already holds, then a
            // toast tells the user.
            updateData();

            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.NoNetworkAvailable) + " " + this.activity.getResources().getString(R.string.CheckYourConnection) + this.activity.getResources().getString(R.string.TryAgain), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void finishUpdatingData() {
        // After the update that follows a re-login, the delivery requests are fetched again.
        getInvDelivery();
    }

    @Override
    public void stopUpdatingData() {

    }

    private final BroadcastReceiver finish_receiveDeliveryRequests = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no fetch is marked running are ignored. The flag is
            // cleared first, so each fetch is handled once.
            if(AppHelper.isGettingData){
                AppHelper.isGettingData = false;
                // Missing extras default to false, which counts as a failure without an invalid
                // token.
                boolean result = intent.getBooleanExtra("result", false);
                boolean invalidToken = intent.getBooleanExtra("invalidToken", false);
                String msg = intent.getStringExtra("msg");

                ProgressDialogView.dismiss(progressDialog);
                // The list reloads from DataModel even when the fetch failed, so cached requests
                // still show.
                updateData();

                if(!result) {
                    // An invalid token opens the re-login dialog; any other failure shows the
                    // service's message.
                    if (invalidToken) {
                        ReLoginDialog.getInstance().popupReLogin(activity);
                    }else {
                        AppHelper.popupHelper(activity, msg);
                    }
                }
            }

        }
    };

    @Override
    public void reLoginSuccess(boolean hasMultipleAccounts) {
        getDataSet();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_menu, menu);

        //New
        final MenuItem action_new = menu.findItem(R.id.action_addNew);
        // canManualDelivery is already set because getData runs during onCreate, before the menu
        // is built; it is not read again later.
        action_new.setVisible(canManualDelivery);
        action_new.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                addNewDelivery();
                // Returning false leaves the click unconsumed, so normal menu handling still runs
                // after the callback.
                return false;
            }
        });

        //update
        final MenuItem action_update = menu.findItem(R.id.action_update);
        action_update.setVisible(true);
        action_update.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The refresh item runs the same fetch as opening the screen, including the
                // offline fallback.
                getInvDelivery();
                return false;
            }
        });

        //Search
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);

        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter exists only after a non-empty list has been shown, so searching an
                // empty screen does nothing.
                if (adapter != null) {
                    adapter.filter(newText);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        return true;
    }

    private void addNewDelivery() {
        if (this.storeVisitBeanDelivery != null) {
            // Clearing the current delivery opens the info screen with no request-based delivery
            // selected. Unlike goProofOfDelivery, this list stays open underneath.
            this.storeVisitBeanDelivery.setCurrentDelivery(null);

            Intent intent = new Intent(activity, AddProofOfDeliveryInfoActivity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration from onCreate so LocalBroadcastManager no longer holds this
        // finished activity.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(finish_receiveDeliveryRequests);
    }
}
