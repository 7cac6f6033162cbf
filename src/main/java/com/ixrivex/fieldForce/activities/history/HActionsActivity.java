/*
 * Shows the history of one store visit. It reads a serialized visit bean from the launching intent
 * and shows the observation, next visit date and skip reason labels when they have text. It then
 * builds a two-column grid with one tile for each kind of data recorded in the visit. Tapping a
 * tile opens the matching history screen and passes the same bean under the "STORES" extra; a
 * separate breaks icon opens the breaks history the same way. onCreate must read the intent before
 * initUI, which puts the store name in the title. initUI must run before initUX, which fills the
 * views it looks up and attaches the tile listener only if an adapter was created.
 */
package com.ixrivex.fieldForce.activities.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.history.hActivation.HActivationsActivity;
import com.ixrivex.fieldForce.activities.history.hAudit.HAuditActivity;
import com.ixrivex.fieldForce.activities.history.hBDA.HBDAActivity;
import com.ixrivex.fieldForce.activities.history.hCheckList.HCheckListActivity;
import com.ixrivex.fieldForce.activities.history.hLeaflet.HLeafletActivity;
import com.ixrivex.fieldForce.activities.history.hPriceCollection.HPriceCollectionActivity;
import com.ixrivex.fieldForce.activities.history.hPriceFishing.HPriceFishingActivity;
import com.ixrivex.fieldForce.activities.history.hPromoter.HBreaksActivity;
import com.ixrivex.fieldForce.activities.history.hPromoter.HStockAuditActivity;
import com.ixrivex.fieldForce.activities.history.hPromoter.HStockMovementActivity;
import com.ixrivex.fieldForce.activities.history.hPromoter.HVisitorsActivity;
import com.ixrivex.fieldForce.activities.history.hPromotion.HPromotionActivity;
import com.ixrivex.fieldForce.activities.history.hProofOfDelivery.HProofOfDeliveryActivity;
import com.ixrivex.fieldForce.activities.history.hReceipt.HReceiptsActivity;
import com.ixrivex.fieldForce.activities.history.hReturn.HReturnsActivity;
import com.ixrivex.fieldForce.activities.history.hSaleOrder.HSaleOrderActivity;
import com.ixrivex.fieldForce.activities.history.hSellout.HSelloutActivity;
import com.ixrivex.fieldForce.activities.history.hShareOfShelf.HShareOfShelfActivity;
import com.ixrivex.fieldForce.activities.history.hStock.HStockActivity;
import com.ixrivex.fieldForce.activities.history.hSurvey.HSurveyVisitActivity;
import com.ixrivex.fieldForce.activities.history.hTrackingExpiries.HTrackingExpiriesActivity;
import com.ixrivex.fieldForce.adapters.GridViewAdapter;
import com.ixrivex.fieldForce.objects.grid.GridBean;
import com.ixrivex.fieldForce.objects.history.HStoreVisitBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class HActionsActivity extends AppCompatActivity {

    /**
     * Holds this activity so it can be passed as the Context to helpers, intents and the adapter,
     * including from inside anonymous listeners.
     */
    private Activity activity;
    /**
     * Starts true and is replaced in onCreate by AppHelper's answer before getData uses it to pick
     * which branch name to display.
     */
    private boolean isDefaultLanguage=true;

    /**
     * Set from the "bean" intent extra and stays null if that extra is missing. It is the only
     * data source for this screen, and it is forwarded unchanged to every detail screen opened
     * from here.
     */
    private HStoreVisitBean storeVisitBean;
    /**
     * Remains null when no bean arrived, so the toolbar title then gets no store name.
     */
    private String storeName;

    /**
     * Shows the no-data message; getAllItemList makes it visible first and hides it only once a
     * grid adapter is set.
     */
    private TextView txtNoDATA;
    private RecyclerView mRecyclerView;
    /**
     * Only assigned when the visit has at least one recorded item, so it is null for an empty or
     * missing visit and initUX must check it before attaching the click listener.
     */
    private GridViewAdapter rcAdapter;

    /**
     * A plain TextView (not an editable field) that shows the visit's observation text. It stays
     * hidden when that text is null or empty.
     */
    private TextView observationEditText;
    private TextView lblNextVisitDate;
    private TextView lblSkipReason;
    private Toolbar toolbar;


    /**
     * Row holding the breaks icon. It starts hidden and is shown only when the promoter bean has a
     * non-empty breaks list, so breaks get this row instead of a grid tile.
     */
    private LinearLayout linearBreaks;
    /**
     * Click target for the breaks history; it can only be reached while linearBreaks is visible.
     */
    private ImageView breaks_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets the framework restore its own state; this screen keeps none of its own across
        // recreation and rebuilds everything from the intent.
        super.onCreate(savedInstanceState);
        activity=this;

        // Must run before getData, because the branch name chosen there depends on the language
        // flag.
        isDefaultLanguage= AppHelper.isDefaultLanguage(activity);

        // Reads the intent before any view exists, so that storeName is ready when initUI sets the
        // title.
        getData();

        // Inflates the layout; every findViewById call in initUI depends on it having run first.
        setContentView(R.layout.activity_history_actions);

        // Looks up and styles the views and hides the optional labels until getAllItemList decides
        // what to show.
        initUI();
        // Fills the views from the bean and wires the click listeners; this relies on initUI
        // having assigned every field it uses.
        initUX();

    }

    /**
     * Casts the Serializable extra to HStoreVisitBean; if an extra of a different Serializable
     * type were stored under "bean", the cast would throw ClassCastException.
     */
    private void getData(){
        storeVisitBean= (HStoreVisitBean) getIntent().getSerializableExtra("bean");
        // Guards against a missing extra; without it getDisplayBranchName would be called on null.
        if(storeVisitBean!=null){
            storeName=storeVisitBean.getDisplayBranchName(isDefaultLanguage);
        }
    }

    /**
     * Each lookup assumes the id exists in activity_history_actions, since a missing view would
     * fail on the first method call made on it.
     */
    private void initUI(){

        toolbar=(Toolbar)findViewById(R.id.tool_bar);
        // Runs before the title lookup below, because the title TextView is found inside the
        // toolbar that initToolbar installs as the action bar.
        initToolbar();
        // A custom TextView inside the toolbar carries the title, because initToolbar turns off
        // the action bar's own title display.
        TextView title=(TextView)toolbar.findViewById(R.id.title);
        title.setTypeface(AppHelper.getTypefaceLight(activity));
        title.setText(storeName);

        txtNoDATA=(TextView)findViewById(R.id.txtNoDATA);
        txtNoDATA.setTypeface(AppHelper.getTypefaceMedium(activity));

        linearBreaks=(LinearLayout) findViewById(R.id.linearBreaks);
        // Hidden by default; getAllItemList makes it visible only when promoter breaks exist.
        linearBreaks.setVisibility(View.GONE);

        breaks_history=(ImageView)findViewById(R.id.breaks_history);


        TextView lblBreaks=(TextView) findViewById(R.id.lblBreaks);
        lblBreaks.setTypeface(AppHelper.getTypefaceMedium(activity));

        mRecyclerView=(RecyclerView) findViewById(R.id.actions_recycler_view);
        // Sets the layout manager now, before getAllItemList attaches the adapter.
        initRecycleView();

        observationEditText =(TextView) findViewById(R.id.observation_caption);
        observationEditText.setTypeface(AppHelper.getTypefaceMedium(activity));
        // The next three labels start hidden, so a missing bean leaves them hidden.
        observationEditText.setVisibility(View.GONE);

        lblNextVisitDate=(TextView) findViewById(R.id.lblNextVisitDate);
        lblNextVisitDate.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblNextVisitDate.setVisibility(View.GONE);

        lblSkipReason=(TextView) findViewById(R.id.lblSkipReason);
        lblSkipReason.setTypeface(AppHelper.getTypefaceMedium(activity));
        lblSkipReason.setVisibility(View.GONE);
    }

    /**
     * Makes the toolbar the action bar, shows the up arrow and suppresses the default title so
     * only the custom title view shows the store name.
     */
    private void initToolbar(){
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The up arrow behaves exactly like the back button and returns to whatever screen
        // launched this one.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initRecycleView(){

        // use a two-column grid layout manager
        mRecyclerView.setHasFixedSize(true);
        // Two columns, so tiles fill row by row in the order they were added; for example, five
        // tiles make three rows, with the last row holding one tile.
        RecyclerView.LayoutManager actionsLayoutManager = new GridLayoutManager(activity,2);
        mRecyclerView.setLayoutManager(actionsLayoutManager);

        // Uses the standard animations for item changes.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Builds the grid first, because the tile listener can only be attached to an adapter that
     * getAllItemList has created.
     */
    private void initUX(){
        getAllItemList();

        if(rcAdapter !=null){
            rcAdapter.setOnItemClickListener(new GridViewAdapter.MyClickListener() {
                @Override
                public void onItemClick(GridBean gridBean) {
                    // getName holds the tile's string resource id; a null id has no matching
                    // screen, so such a tap is ignored.
                    if(gridBean!=null&&gridBean.getName()!=null){

                        Integer titleId=gridBean.getName();

                        // Each check compares the tile's resource id (boxed Integer against the
                        // int constant, compared by value) with one feature title. Distinct string
                        // resources have distinct ids, so at most one branch opens a screen. For
                        // example, a tile built with R.string.audit in getAllItemList opens
                        // HAuditActivity.
                        if(titleId.equals(R.string.SaleOrder)){
                            Intent intent = new Intent(activity, HSaleOrderActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        // Uses gridBean.getName() directly, which is the same value as titleId.
                        if(gridBean.getName().equals(R.string.Receipt)){
                            Intent intent = new Intent(activity, HReceiptsActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.audit)){
                            Intent intent = new Intent(activity, HAuditActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.companyPromotions)){
                            Intent intent = new Intent(activity, HPromotionActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.BDA)){
                            Intent intent = new Intent(activity, HBDAActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.shareOfShelf)){
                            Intent intent = new Intent(activity, HShareOfShelfActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.stockCount)){
                            Intent intent = new Intent(activity, HStockActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.proofOfDelivery)){
                            Intent intent = new Intent(activity, HProofOfDeliveryActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.returnn)){
                            Intent intent = new Intent(activity, HReturnsActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.price_fishing)){
                            Intent intent = new Intent(activity, HPriceFishingActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.price_Collection)){
                            Intent intent = new Intent(activity, HPriceCollectionActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        // StockAudit, stockMovement and Visitors tiles come from the promoter
                        // bean's lists rather than from the visit's own collections.
                        if(titleId.equals(R.string.StockAudit)){
                            Intent intent = new Intent(activity, HStockAuditActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }
                        if(titleId.equals(R.string.stockMovement)){
                            Intent intent = new Intent(activity, HStockMovementActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }
                        if(titleId.equals(R.string.Visitors)){
                            Intent intent = new Intent(activity, HVisitorsActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.ExpiryAudit)){
                            Intent intent = new Intent(activity, HTrackingExpiriesActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.Leaflet)){
                            Intent intent = new Intent(activity, HLeafletActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }
                        if(titleId.equals(R.string.checkList)){
                            Intent intent = new Intent(activity, HCheckListActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.activations)){
                            Intent intent = new Intent(activity, HActivationsActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.SellOut)){
                            Intent intent = new Intent(activity, HSelloutActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                        if(titleId.equals(R.string.Survey)){
                            Intent intent = new Intent(activity, HSurveyVisitActivity.class);
                            intent.putExtra("STORES", storeVisitBean);
                            startActivity(intent);
                        }

                    }
                }
            });
        }

        // Attached whether or not a grid exists; it passes the same bean to the breaks history
        // under the "STORES" key.
        breaks_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HBreaksActivity.class);
                intent.putExtra("STORES", storeVisitBean);
                startActivity(intent);
            }
        });

    }

    /**
     * Decides what to show from the bean. The no-data label is made visible first and is hidden
     * only at the end of the branch that builds the adapter, so a null bean or a visit with
     * nothing recorded leaves the message on screen and rcAdapter null.
     */
    private void getAllItemList() {
        txtNoDATA.setVisibility(View.VISIBLE);
        if(storeVisitBean!=null){
            // Null and empty strings are treated alike and both hide the label; any other text,
            // including whitespace, is shown.
            if(storeVisitBean.getObservations()!=null && !storeVisitBean.getObservations().equals("")){
                observationEditText.setText(storeVisitBean.getObservations());
                observationEditText.setVisibility(View.VISIBLE);
            }else{
                observationEditText.setVisibility(View.GONE);
            }

            if(storeVisitBean.getNextVisitDate_()!=null && !storeVisitBean.getNextVisitDate_().equals("")){
                // Combines the localized label, one space and the raw date string exactly as
                // stored, with no date formatting applied.
                String nextVisit=activity.getResources().getString(R.string.nextVisitDate)+" "+storeVisitBean.getNextVisitDate_();
                lblNextVisitDate.setText(nextVisit);
                lblNextVisitDate.setVisibility(View.VISIBLE);
            }else{
                lblNextVisitDate.setVisibility(View.GONE);
            }

            if(storeVisitBean.getSkipReason()!=null && !storeVisitBean.getSkipReason().equals("")){
                // Built like the next-visit label: localized prefix, a space, then the stored
                // reason.
                String skipReason=activity.getResources().getString(R.string.skipReason)+" "+storeVisitBean.getSkipReason();
                lblSkipReason.setText(skipReason);
                lblSkipReason.setVisibility(View.VISIBLE);
            }else{
                lblSkipReason.setVisibility(View.GONE);
            }



            // A visit is shown as having data if any one of its collections is non-null and
            // non-empty. The breaks list counts too, so a visit with only promoter breaks passes
            // this check, builds an empty grid and hides the no-data label, while the breaks row
            // offers the only navigation.
            if((storeVisitBean.getProductPreAuditBeans()!=null && storeVisitBean.getProductPreAuditBeans().size()>0)||
                    (storeVisitBean.getStockMovementBeans()!=null && storeVisitBean.getStockMovementBeans().size()>0)||
                    (storeVisitBean.getAudits()!=null && storeVisitBean.getAudits().size()>0)||
                    (storeVisitBean.getItemsToList()!=null && storeVisitBean.getItemsToList().size()>0)||
                    (storeVisitBean.getPlanogramVisitBeans()!=null && storeVisitBean.getPlanogramVisitBeans().size()>0)||
                    (storeVisitBean.getPromotions()!=null && storeVisitBean.getPromotions().size()>0)||
                    (storeVisitBean.getShelfAgreements()!=null && storeVisitBean.getShelfAgreements().size()>0)||
                    (storeVisitBean.getVisitBdaAgreementBeans()!=null && storeVisitBean.getVisitBdaAgreementBeans().size()>0)||
                    (storeVisitBean.getVisitProductStocks()!=null && storeVisitBean.getVisitProductStocks().size()>0)||
                    (storeVisitBean.getShareOfShelfBeans()!=null && storeVisitBean.getShareOfShelfBeans().size()>0)||
                    (storeVisitBean.getVisitReturns()!=null && storeVisitBean.getVisitReturns().size()>0)||
                    (storeVisitBean.getVisitReturnItems()!=null && storeVisitBean.getVisitReturnItems().size()>0)||
                    (storeVisitBean.getVisitDeliveries()!=null && storeVisitBean.getVisitDeliveries().size()>0)||
                    (storeVisitBean.getVisitDeliveryItems()!=null && storeVisitBean.getVisitDeliveryItems().size()>0)||
                    (storeVisitBean.getPriceFishingList()!=null && storeVisitBean.getPriceFishingList().size()>0)||
                    (storeVisitBean.getVisitPriceCollectionBeans()!=null && storeVisitBean.getVisitPriceCollectionBeans().size()>0)||
                    (storeVisitBean.getSaleOrders()!=null && storeVisitBean.getSaleOrders().size()>0)||
                    (storeVisitBean.getReceipts()!=null && storeVisitBean.getReceipts().size()>0)||
                    (storeVisitBean.getPromoterBean()!=null && storeVisitBean.getPromoterBean().getAudits()!=null && storeVisitBean.getPromoterBean().getAudits().size()>0)||
                    (storeVisitBean.getPromoterBean()!=null && storeVisitBean.getPromoterBean().getStockMovements()!=null && storeVisitBean.getPromoterBean().getStockMovements().size()>0)||
                    (storeVisitBean.getPromoterBean()!=null && storeVisitBean.getPromoterBean().getVisitors()!=null && storeVisitBean.getPromoterBean().getVisitors().size()>0)||
                    (storeVisitBean.getPromoterBean()!=null && storeVisitBean.getPromoterBean().getVisitBreaks()!=null && storeVisitBean.getPromoterBean().getVisitBreaks().getBreaks()!=null && storeVisitBean.getPromoterBean().getVisitBreaks().getBreaks().size()>0)||
                    (storeVisitBean.getExpiryTrackingBeans()!=null && storeVisitBean.getExpiryTrackingBeans().size()>0)||
                    (storeVisitBean.getVisitLeafletBeans()!=null && storeVisitBean.getVisitLeafletBeans().size()>0)||
                    (storeVisitBean.getVisitCheckList()!=null && storeVisitBean.getVisitCheckList().size()>0)||
                    (storeVisitBean.getActivationSellOutBeans()!=null && storeVisitBean.getActivationSellOutBeans().size()>0)||
                    (storeVisitBean.getSellOutBeans()!=null && storeVisitBean.getSellOutBeans().size()>0)||
                    (storeVisitBean.getVisitSurveyTaken()!=null && storeVisitBean.getVisitSurveyTaken().size()>0)){

                // Tiles are appended in the order of the checks below, which sets their grid
                // positions.
                List<GridBean> featureCheckItems=new ArrayList<>();


                // Five audit-related collections share one Audit tile, so a visit with only
                // planogram visits still gets the Audit tile, and one with all five gets just one
                // tile.
                if((storeVisitBean.getProductPreAuditBeans()!=null && storeVisitBean.getProductPreAuditBeans().size()>0)||
                        (storeVisitBean.getStockMovementBeans()!=null && storeVisitBean.getStockMovementBeans().size()>0)||
                        (storeVisitBean.getAudits()!=null && storeVisitBean.getAudits().size()>0)||
                (storeVisitBean.getItemsToList()!=null && storeVisitBean.getItemsToList().size()>0)||
                        (storeVisitBean.getPlanogramVisitBeans()!=null && storeVisitBean.getPlanogramVisitBeans().size()>0)){
                        // Each tile holds a title string id, which the click listener uses to pick
                        // the screen, an icon id and a flag passed as true for every tile here.
                        GridBean workingWithBean=new GridBean(R.string.audit, R.mipmap.audit,true);
                        featureCheckItems.add(workingWithBean);
                }

                if(storeVisitBean.getPromotions()!=null && storeVisitBean.getPromotions().size()>0){
                    GridBean bean=new GridBean(R.string.companyPromotions,R.mipmap.promotions,true);
                    featureCheckItems.add(bean);
                }

                // Further single-collection checks add one tile each when their list is non-empty.
                if(storeVisitBean.getVisitBdaAgreementBeans()!=null && storeVisitBean.getVisitBdaAgreementBeans().size()>0){
                    GridBean bean=new GridBean(R.string.BDA,R.mipmap.bda,true);
                    featureCheckItems.add(bean);
                }

                if(storeVisitBean.getShareOfShelfBeans()!=null && storeVisitBean.getShareOfShelfBeans().size()>0){
                    GridBean bean=new GridBean(R.string.shareOfShelf,R.mipmap.share_of_shelf,true);
                    featureCheckItems.add(bean);
                }


                if(storeVisitBean.getVisitProductStocks()!=null && storeVisitBean.getVisitProductStocks().size()>0){
                    GridBean bean=new GridBean(R.string.stockCount,R.mipmap.stock,true);
                    featureCheckItems.add(bean);
                }


                if(storeVisitBean.getVisitReturns()!=null && storeVisitBean.getVisitReturns().size()>0){
                    GridBean bean=new GridBean(R.string.returnn,R.mipmap.returnn,true);
                    featureCheckItems.add(bean);
                }

                if(storeVisitBean.getVisitDeliveries()!=null && storeVisitBean.getVisitDeliveries().size()>0){
                    GridBean bean=new GridBean(R.string.proofOfDelivery,R.mipmap.proof_of_delivery,true);
                    featureCheckItems.add(bean);
                }

                if(storeVisitBean.getPriceFishingList()!=null && storeVisitBean.getPriceFishingList().size()>0){
                    // Price fishing and price collection use the same icon and are told apart only
                    // by their title ids.
                    GridBean bean=new GridBean(R.string.price_fishing,R.mipmap.price,true);
                    featureCheckItems.add(bean);
                }

                if(storeVisitBean.getVisitPriceCollectionBeans()!=null && storeVisitBean.getVisitPriceCollectionBeans().size()>0){
                    GridBean bean=new GridBean(R.string.price_Collection,R.mipmap.price,true);
                    featureCheckItems.add(bean);
                }

                if(storeVisitBean.getSaleOrders()!=null && storeVisitBean.getSaleOrders().size()>0){
                    GridBean bean=new GridBean(R.string.SaleOrder,R.mipmap.sale_order,true);
                    featureCheckItems.add(bean);
                }

                if(storeVisitBean.getReceipts()!=null && storeVisitBean.getReceipts().size()>0){
                    GridBean bean=new GridBean(R.string.Receipt,R.mipmap.receipt,true);
                    featureCheckItems.add(bean);
                }

                // Promoter checks test getPromoterBean for null first, because the visit may have
                // no promoter data.
                if(storeVisitBean.getPromoterBean()!=null && storeVisitBean.getPromoterBean().getAudits()!=null && storeVisitBean.getPromoterBean().getAudits().size()>0){
                    GridBean bean=new GridBean(R.string.StockAudit,R.mipmap.audit,true);
                    featureCheckItems.add(bean);
                }

                if(storeVisitBean.getPromoterBean()!=null && storeVisitBean.getPromoterBean().getStockMovements()!=null && storeVisitBean.getPromoterBean().getStockMovements().size()>0){
                    GridBean bean=new GridBean(R.string.stockMovement,R.mipmap.stock,true);
                    featureCheckItems.add(bean);
                }

                if(storeVisitBean.getPromoterBean()!=null && storeVisitBean.getPromoterBean().getVisitors()!=null && storeVisitBean.getPromoterBean().getVisitors().size()>0){
                    GridBean bean=new GridBean(R.string.Visitors,R.mipmap.visitors,true);
                    featureCheckItems.add(bean);
                }

                // Breaks reveal the separate row instead of adding a tile, so no grid branch
                // handles R.string-based breaks navigation.
                if(storeVisitBean.getPromoterBean()!=null && storeVisitBean.getPromoterBean().getVisitBreaks()!=null && storeVisitBean.getPromoterBean().getVisitBreaks().getBreaks()!=null && storeVisitBean.getPromoterBean().getVisitBreaks().getBreaks().size()>0){
                   linearBreaks.setVisibility(View.VISIBLE);
                }

                if(storeVisitBean.getExpiryTrackingBeans()!=null && storeVisitBean.getExpiryTrackingBeans().size()>0){
                    GridBean bean=new GridBean(R.string.ExpiryAudit,R.mipmap.expiry_audit,true);
                    featureCheckItems.add(bean);
                }

                if(storeVisitBean.getVisitLeafletBeans()!=null && storeVisitBean.getVisitLeafletBeans().size()>0){
                    GridBean bean=new GridBean(R.string.Leaflet,R.mipmap.leaflet,true);
                    featureCheckItems.add(bean);
                }

                if(storeVisitBean.getVisitCheckList()!=null && storeVisitBean.getVisitCheckList().size()>0){
                    GridBean bean=new GridBean(R.string.checkList,R.mipmap.checklist,true);
                    featureCheckItems.add(bean);
                }

                if(storeVisitBean.getActivationSellOutBeans()!=null && storeVisitBean.getActivationSellOutBeans().size()>0){
                    GridBean bean=new GridBean(R.string.activations,R.mipmap.activation,true);
                    featureCheckItems.add(bean);
                }

                if(storeVisitBean.getSellOutBeans()!=null && storeVisitBean.getSellOutBeans().size()>0){
                    GridBean bean=new GridBean(R.string.SellOut,R.mipmap.sell_out,true);
                    featureCheckItems.add(bean);
                }

                if(storeVisitBean.getVisitSurveyTaken()!=null && storeVisitBean.getVisitSurveyTaken().size()>0){
                    GridBean bean=new GridBean(R.string.Survey,R.mipmap.survey,true);
                    featureCheckItems.add(bean);
                }

                // Stores the built list on the bean, and the adapter below is built from the
                // bean's getter.
                storeVisitBean.setBrandObjects(featureCheckItems);

                // Creating the adapter here is what makes rcAdapter non-null, which initUX depends
                // on to attach the tile listener.
                rcAdapter=new GridViewAdapter(activity,storeVisitBean.getBrandObjects());
                // Attaching the adapter draws the tiles in the two-column layout set in
                // initRecycleView.
                mRecyclerView.setAdapter(rcAdapter);

                // Hidden only after the adapter is set.
                txtNoDATA.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Only calls through to the framework, so the grid is not rebuilt when returning from a detail
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
