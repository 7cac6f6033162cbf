/*
 * Shows the details of one asset from the current store visit's asset-management data, picked by
 * an integer id passed in the launching intent. onCreate looks up the matching bean before it
 * builds the views, so initUI and initUX can read the stored bean and maintenance flag. Each
 * detail row is shown only when its value is present; the name is always written. The cases button
 * opens AssetMaintenanceActivity for the same id, and the toolbar arrow, back key and back press
 * all end in finish().
 */
package com.ixrivex.fieldForce.activities.assetManagement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ixrivex.fieldForce.R
import com.ixrivex.fieldForce.objects.DataModel
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagementData
import com.ixrivex.fieldForce.objects.assetManagement.AssetManagementBean
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.utilities.PicassoHelper
import com.ixrivex.fieldForce.views.ImagePopup

import java.io.Serializable

class AssetManagementInsideActivity : AppCompatActivity() {
    /**
     * Holds this screen as the Context handed to AppHelper, the typeface lookups, ImagePopup and
     * the outgoing intent.
     */
    private lateinit var activity: Activity
    /**
     * Read once in onCreate and passed to each getDisplay*Name call on the bean to choose which
     * name it returns.
     */
    private var isDefaultLanguage: Boolean = false

    private lateinit var toolbar: Toolbar
    private lateinit var linearImg: RelativeLayout
    private lateinit var imgSKU: ImageView
    private lateinit var txtName: TextView
    private lateinit var linearTag: LinearLayout
    private lateinit var txtTag: TextView
    private lateinit var linearSN: LinearLayout
    private lateinit var txtSN: TextView
    private lateinit var linearModel: LinearLayout
    private lateinit var txtModel: TextView
    private lateinit var linearCategory: LinearLayout
    private lateinit var txtCategory: TextView
    private lateinit var linearPurchaseDate: LinearLayout
    private lateinit var txtPurchaseDate: TextView
    private lateinit var linearPurchaseCost: LinearLayout
    private lateinit var txtPurchaseCost: TextView
    private lateinit var linearSupplier: LinearLayout
    private lateinit var txtSupplier: TextView
    private lateinit var linearStatus: LinearLayout
    private lateinit var txtStatus: TextView
    private lateinit var btnViewCases: Button

    /**
     * Stays null when no bean matches the requested id; initUX then returns before filling any
     * field.
     */
    private var assetManagement: AssetManagementBean? = null
    /**
     * Copied from the visit data before the id search, so it is set even when no asset matches.
     */
    private var hasAssetMaintenance: Boolean = false

    private lateinit var imagePopup: ImagePopup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        AppHelper.displayScreen(activity)
        AppHelper.hideSoftKeyboard(activity)

        isDefaultLanguage = AppHelper.isDefaultLanguage(activity)

        setContentView(R.layout.activity_asset_management_inside)

        // Must run before initUI, which reads hasAssetMaintenance, and initUX, which reads
        // assetManagement. If getData calls finish(), onCreate still goes on to inflate and set up
        // the views.
        getExtraData()
        initUI()
    }

    private fun getExtraData() {
        val bundle: Bundle? = intent.extras
        // With no extras at all, getData is never called, so the screen is not finished and shows
        // the layout's defaults.
        bundle?.let {
            // getInt returns 0 when the key is absent, so a bundle without "assetId" searches for
            // id 0.
            val assetId: Int = it.getInt("assetId")
            getData(assetId)
        }
    }

    /**
     * The only caller passes a non-null Int, so the null check can fail only for the visit data.
     */
    private fun getData(assetId: Int?) {
        val assetManagementData: StoreVisitBeanAssetManagementData? = DataModel.getInstance().getCurrentStoreVisitBeanAssetManagementData(activity)
        if (assetId != null && assetManagementData != null) {
            hasAssetMaintenance = assetManagementData.isHasAssetMaintenance
            // The first bean whose non-null id equals assetId is kept, and the return skips
            // finish(); later beans with the same id are ignored.
            assetManagementData.assetManagements?.let { assetManagements ->
                assetManagements.forEach { bean ->
                    bean.id?.let {
                        if (it == assetId) {
                            assetManagement = bean
                            return
                        }
                    }
                }
            }
        }
        // Reached when the visit data or its list is null or no bean matches.
        finish()
    }

    private fun initUI() {
        toolbar = findViewById(R.id.tool_bar)
        initToolbar()
        val txtTitle: TextView = toolbar.findViewById<TextView>(R.id.title)
        txtTitle.typeface = AppHelper.getTypefaceLight(activity)
        txtTitle.text = activity.resources.getString(R.string.AssetDetails)

        linearImg = findViewById(R.id.linearImg)
        imgSKU = findViewById(R.id.imgSKU)
        imagePopup = ImagePopup(activity)

        val lblName: TextView = findViewById(R.id.lblName)
        lblName.typeface = AppHelper.getTypefaceBold(activity)
        txtName = findViewById(R.id.txtName)
        txtName.typeface = AppHelper.getTypefaceMedium(activity)

        linearTag = findViewById(R.id.linearTag)
        val lblTag: TextView = findViewById(R.id.lblTag)
        lblTag.typeface = AppHelper.getTypefaceBold(activity)
        txtTag = findViewById(R.id.txtTag)
        txtTag.typeface = AppHelper.getTypefaceMedium(activity)

        linearSN = findViewById(R.id.linearSN)
        val lblSN: TextView = findViewById(R.id.lblSN)
        lblSN.typeface = AppHelper.getTypefaceBold(activity)
        txtSN = findViewById(R.id.txtSN)
        txtSN.typeface = AppHelper.getTypefaceMedium(activity)

        linearModel = findViewById(R.id.linearModel)
        val lblModel: TextView = findViewById(R.id.lblModel)
        lblModel.typeface = AppHelper.getTypefaceBold(activity)
        txtModel = findViewById(R.id.txtModel)
        txtModel.typeface = AppHelper.getTypefaceMedium(activity)

        linearCategory = findViewById(R.id.linearCategory)
        val lblCategory: TextView = findViewById(R.id.lblCategory)
        lblCategory.typeface = AppHelper.getTypefaceBold(activity)
        txtCategory = findViewById(R.id.txtCategory)
        txtCategory.typeface = AppHelper.getTypefaceMedium(activity)

        linearPurchaseDate = findViewById(R.id.linearPurchaseDate)
        val lblPurchaseDate: TextView = findViewById(R.id.lblPurchaseDate)
        lblPurchaseDate.typeface = AppHelper.getTypefaceBold(activity)
        txtPurchaseDate = findViewById(R.id.txtPurchaseDate)
        txtPurchaseDate.typeface = AppHelper.getTypefaceMedium(activity)

        linearPurchaseCost = findViewById(R.id.linearPurchaseCost)
        val lblPurchaseCost: TextView = findViewById(R.id.lblPurchaseCost)
        lblPurchaseCost.typeface = AppHelper.getTypefaceBold(activity)
        txtPurchaseCost = findViewById(R.id.txtPurchaseCost)
        txtPurchaseCost.typeface = AppHelper.getTypefaceMedium(activity)

        linearSupplier = findViewById(R.id.linearSupplier)
        val lblSupplier: TextView = findViewById(R.id.lblSupplier)
        lblSupplier.typeface = AppHelper.getTypefaceBold(activity)
        txtSupplier = findViewById(R.id.txtSupplier)
        txtSupplier.typeface = AppHelper.getTypefaceMedium(activity)

        linearStatus = findViewById(R.id.linearStatus)
        val lblStatus: TextView = findViewById(R.id.lblStatus)
        lblStatus.typeface = AppHelper.getTypefaceBold(activity)
        txtStatus = findViewById(R.id.txtStatus)
        txtStatus.typeface = AppHelper.getTypefaceMedium(activity)

        btnViewCases = findViewById(R.id.btnViewCases)
        btnViewCases.typeface = AppHelper.getTypefaceMedium(activity)

        // The cases button follows only the visit-level flag, not whether a matching asset was
        // found.
        if (hasAssetMaintenance) {
            btnViewCases.visibility = View.VISIBLE
        } else {
            btnViewCases.visibility = View.GONE
        }

        initUX()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(false)
        // The navigation arrow goes through the same back() as the hardware back key.
        toolbar.setNavigationOnClickListener { back() }
    }

    private fun initUX() {
        // Without a bean, every field keeps its layout default and the cases button gets no click
        // listener.
        val bean = assetManagement ?: return

        // A missing image URL is treated like a blank one and hides the image area
        bean.imageUrl?.trim { it <= ' ' }.orEmpty().let {
            // The trim drops leading and trailing characters whose code is at or below a space, so
            // "  " or "\n" counts as blank.
            if (it != "") {
                // The trimmed URL is kept on the view's tag so the click listener opens the popup
                // with the same URL Picasso loaded.
                imgSKU.tag = it
                PicassoHelper.showImageMaxSize(it, imgSKU, false)
                linearImg.setOnClickListener {
                    val thumbnailFullPath = imgSKU.tag as String
                    imagePopup.initiatePopupWithPicasso(thumbnailFullPath.trim { it <= ' ' })
                    imagePopup.viewPopup()
                }
                linearImg.visibility = View.VISIBLE
            } else {
                linearImg.visibility = View.GONE
            }
        }

        // The name row has no visibility toggle, so whatever getDisplayName returns is shown, even
        // null.
        txtName.text = bean.getDisplayName(isDefaultLanguage)

        // The tag, serial number and model rows are hidden only on null; an empty string still
        // shows the row with no text.
        if (bean.tag != null) {
            txtTag.text = bean.tag
            linearTag.visibility = View.VISIBLE
        } else {
            linearTag.visibility = View.GONE
        }

        if (bean.serialNumber != null) {
            txtSN.text = bean.serialNumber
            linearSN.visibility = View.VISIBLE
        } else {
            linearSN.visibility = View.GONE
        }

        if (bean.model != null) {
            txtModel.text = bean.model
            linearModel.visibility = View.VISIBLE
        } else {
            linearModel.visibility = View.GONE
        }

        val displayCategoryName = bean.getDisplayCategoryName(isDefaultLanguage)
        // The category, purchase date, purchase cost, supplier and status rows hide on both null
        // and "", unlike the three rows above.
        if (displayCategoryName != null && "" != displayCategoryName) {
            txtCategory.text = displayCategoryName
            linearCategory.visibility = View.VISIBLE
        } else {
            linearCategory.visibility = View.GONE
        }

        if (bean.purchaseDateFormatted != null && bean.purchaseDateFormatted != "") {
            txtPurchaseDate.text = bean.purchaseDateFormatted
            linearPurchaseDate.visibility = View.VISIBLE
        } else {
            linearPurchaseDate.visibility = View.GONE
        }

        if (bean.purchaseCostFormatted != null && bean.purchaseCostFormatted != "") {
            txtPurchaseCost.text = bean.purchaseCostFormatted
            linearPurchaseCost.visibility = View.VISIBLE
        } else {
            linearPurchaseCost.visibility = View.GONE
        }

        if (bean.supplier != null && bean.supplier != "") {
            txtSupplier.text = bean.supplier
            linearSupplier.visibility = View.VISIBLE
        } else {
            linearSupplier.visibility = View.GONE
        }

        val displayStatusName = bean.getDisplayStatusName(isDefaultLanguage)
        if (displayStatusName != null && "" != displayStatusName) {
            txtStatus.text = displayStatusName
            linearStatus.visibility = View.VISIBLE
        } else {
            linearStatus.visibility = View.GONE
        }

        // This listener is set only when a bean was found, so a visible button on an empty screen
        // does nothing.
        btnViewCases.setOnClickListener {
            Intent(activity, AssetMaintenanceActivity::class.java).also {
                // The found bean's id always equals the requested one, so the next screen gets the
                // same "assetId" key this screen read; the cast makes it go in as a Serializable
                // rather than an Int.
                it.putExtra("assetId", bean.id as Serializable?)
                startActivity(it)
            }
        }
    }

    /**
     * The default back handling runs first, then back() calls finish() as well.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        back()
    }

    /**
     * The back key is consumed here and handled through back(); other keys go to the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Toolbar navigation, the back key and back press all end here.
     */
    private fun back() {
        finish()
    }

    /**
     * Only the default resume runs; the fields are not refreshed when the screen returns from
     * AssetMaintenanceActivity.
     */
    override fun onResume() {
        super.onResume()
    }
}
