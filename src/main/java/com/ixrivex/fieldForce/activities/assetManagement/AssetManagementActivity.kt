/*
 * Shows the current store visit's asset management entries as a sorted, searchable list and lets
 * the user refresh them from the server. onCreate gets the service view model and calls getData,
 * which reads the visit data from DataModel and either builds the screen or finishes when there is
 * none. initUI sets up the toolbar, the empty-state text and the RecyclerView, then initAdapter
 * sorts the list, binds it and opens AssetManagementInsideActivity with the tapped item's id. The
 * update menu item checks the network, shows a progress dialog and calls the service; success runs
 * getData again, failure shows a re-login or error popup. The shared AppHelper.isGettingData flag
 * gates both callbacks and the dialog's stop action.
 */
package com.ixrivex.fieldForce.activities.assetManagement

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixrivex.fieldForce.R
import com.ixrivex.fieldForce.activities.parent.level0.UpdateScheduleParentActivity
import com.ixrivex.fieldForce.adapters.assetManagement.AssetManagementAdapter
import com.ixrivex.fieldForce.objects.DataModel
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagementData
import com.ixrivex.fieldForce.objects.assetManagement.AssetManagementBean
import com.ixrivex.fieldForce.services.AssetsMaintenancePerBranchServiceKT
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.comparator.NameComparator
import com.ixrivex.fieldForce.views.ProgressDialogView
import com.ixrivex.fieldForce.views.invalidToken_accessDenied.ReLoginDialog

import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

class AssetManagementActivity: UpdateScheduleParentActivity() {
    /**
     * Set by getData; when it is null the activity finishes, and its branchId is what updateData
     * sends to the service.
     */
    private var storeVisitBeanAssetManagementData: StoreVisitBeanAssetManagementData? = null
    /**
     * Holds the visit's entries, or an empty list when the visit has none, so initAdapter can sort
     * without a null check.
     */
    private var assetManagements: MutableList<AssetManagementBean>? = null
    private var adapter: AssetManagementAdapter? = null
    private var assetsMaintenancePerBranchServiceKT: AssetsMaintenancePerBranchServiceKT? = null
    private var toolbar: Toolbar? = null
    private var isDefaultLanguage: Boolean = false
    private var mRecyclerView: RecyclerView? = null
    private var txtNoDATA: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity is not declared in this class; it is assigned here and then used as the context
        // for helpers, resources, dialogs and the service.
        activity = this
        isDefaultLanguage = AppHelper.isDefaultLanguage(activity)
        // ViewModelProvider returns the same service instance for this activity across
        // configuration changes.
        assetsMaintenancePerBranchServiceKT =
            ViewModelProvider(this).get(AssetsMaintenancePerBranchServiceKT::class.java)
        setContentView(R.layout.activity_recycleview)
        getData()
    }

    /**
     * Also called after a successful update, so the views are looked up again and a new adapter
     * replaces the old one.
     */
    private fun getData() {
        storeVisitBeanAssetManagementData = DataModel.getInstance()
            .getCurrentStoreVisitBeanAssetManagementData(activity)
        // Without visit data there is nothing to list, so the screen closes instead of building
        // the UI.
        if (storeVisitBeanAssetManagementData != null) {
            assetManagements = storeVisitBeanAssetManagementData!!.assetManagements
            if (assetManagements == null)
                assetManagements = ArrayList()
            initUI();
        } else finish()
    }

    private fun initUI() {
        toolbar = findViewById(R.id.tool_bar)
        initToolbar()
        val txtTitle: TextView = toolbar!!.findViewById(R.id.title)
        txtTitle.typeface = AppHelper.getTypefaceLight(activity)
        txtTitle.text = activity.resources.getString(R.string.AssetManagement)
        txtNoDATA = findViewById(R.id.txtNoDATA)
        txtNoDATA!!.typeface = AppHelper.getTypefaceMedium(activity)
        mRecyclerView = findViewById(R.id.recycler_view)
        initRecycleView()
        initAdapter()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
        toolbar!!.setNavigationOnClickListener { back() }
    }

    private fun initRecycleView() {
        mRecyclerView!!.visibility = View.VISIBLE
        mRecyclerView!!.setHasFixedSize(true)
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        mRecyclerView!!.layoutManager = mLayoutManager
        mRecyclerView!!.itemAnimator = DefaultItemAnimator()
    }

    fun initAdapter() {
        // Sorts in place before the adapter is created, so adapter positions follow NameComparator
        // order for the current language setting.
        Collections.sort(assetManagements!!, NameComparator(isDefaultLanguage))
        adapter = AssetManagementAdapter(activity, isDefaultLanguage, assetManagements)
        mRecyclerView!!.adapter = adapter
        // Only the tapped item's id goes to the detail screen as an extra under the key assetId.
        adapter!!.setOnItemClickListener(object : AssetManagementAdapter.OnClickListener {
            override fun onClick(obj: AssetManagementBean) {
                val intent = Intent(activity, AssetManagementInsideActivity::class.java)
                intent.putExtra("assetId", obj.id as Serializable?)
                startActivity(intent)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.general_menu, menu)
        val updateItem = menu.findItem(R.id.action_update)
        updateItem.isVisible = true
        // Returning false leaves the click unconsumed, so the default menu handling still runs
        // after the update starts.
        updateItem!!.setOnMenuItemClickListener {
            updateOnlineAssets()
            false
        }
        val searchItem = menu.findItem(R.id.action_search)
        searchItem.isVisible = true
        val searchView = searchItem.actionView as SearchView?
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                return false
            }

            // The adapter is filtered on every text change; submit returns false, so the
            // SearchView keeps its default submit behaviour.
            override fun onQueryTextChange(s: String): Boolean {
                if (adapter != null) adapter!!.filter(s)
                return false
            }
        })
        return true
    }

    private fun updateOnlineAssets() {
        if (!AppHelper.isNetworkAvailable(activity)) {
            val str1: String = activity.resources.getString(R.string.NoNetworkAvailable)
            val str2: String = activity.resources.getString(R.string.CheckYourConnection)
            Toast.makeText(
                activity,
                str1 + " " + str2 + activity.resources.getString(R.string.TryAgain),
                Toast.LENGTH_LONG
            ).show()
        } else {
            // Marks a request as in flight before the dialog appears; the dialog's stop action and
            // both API callbacks check this flag, and whichever clears it first handles the
            // request.
            AppHelper.isGettingData = true
            // Any earlier dialog is dismissed before a new one replaces the shared progressDialog
            // reference.
            ProgressDialogView.dismiss(progressDialog)
            progressDialog = ProgressDialogView.getProgressDialog(
                activity,
                activity.resources.getString(R.string.GettingData),
                false
            ) {
                // The service is asked to stop only while the dialog is still showing and the
                // request has not already finished.
                if (progressDialog != null && progressDialog!!.isShowing)
                    if (AppHelper.isGettingData)
                        assetsMaintenancePerBranchServiceKT!!.confLStopGettingData(activity!!, progressDialog!!)
            }
            updateData()
        }
    }

    private fun updateData() {
        assetsMaintenancePerBranchServiceKT!!.updateData(
            activity!!,
            storeVisitBeanAssetManagementData!!.branchId!!,
            object :
                AssetsMaintenancePerBranchServiceKT.APIListener {
                override fun onSuccess(isSuccessful: Boolean) {
                    // The flag check ignores a callback that arrives after the request was stopped
                    // or already handled.
                    if (AppHelper.isGettingData) {
                        AppHelper.isGettingData = false
                        ProgressDialogView.dismiss(progressDialog)
                        // Reloads the visit data from DataModel and rebuilds the list with the
                        // refreshed assets.
                        getData()
                    }
                }

                override fun onFailure(isSuccessful: Boolean, fromInvalidToken: Boolean, reason: String?) {
                    if (AppHelper.isGettingData) {
                        AppHelper.isGettingData = false
                        ProgressDialogView.dismiss(progressDialog)
                        // An invalid token leads to the re-login popup; otherwise a null or empty
                        // reason falls back to the generic error text, and any other reason is
                        // shown as given.
                        if (fromInvalidToken)
                            ReLoginDialog.getInstance().popupReLogin(activity)
                        else if (reason == null || reason == "")
                            AppHelper.popupHelper(
                                activity,
                                activity.resources.getString(R.string.ErrorHasOccurred)
                            )
                        else AppHelper.popupHelper(activity, reason)
                    }
                }
            })
    }

    override fun reLoginSuccess(hasMultipleAccounts: Boolean) {
        // After a successful re-login this calls getDataSet rather than repeating the asset
        // update.
        getDataSet()
    }
    override fun stopUpdatingData() {
        TODO("Not yet implemented")
    }

    override fun finishUpdatingData() {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        back()
    }

    /**
     * The back key is consumed here and sent to back(); every other key gets the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var back = false
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> back = true
        }
        if (!back) return super.onKeyDown(
            keyCode,
            event
        )
        back()
        return true
    }

    /**
     * The toolbar's up arrow, onBackPressed and the back key all come here to close the screen.
     */
    private fun back() {
        finish()
    }
}
