/*
 * Shows a searchable list of asset beans in a RecyclerView, one row per bean with its image and
 * its display name for the chosen language. The constructor copies the given beans into a master
 * list and a displayed list. filter rebuilds the displayed list from the master list and refreshes
 * the view, while binding and counting read only the displayed list. Row taps go to the
 * OnClickListener registered through setOnItemClickListener, which must be set before any row is
 * tapped.
 */
package com.ixrivex.fieldForce.adapters.assetManagement

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrivex.fieldForce.R
import com.ixrivex.fieldForce.objects.assetManagement.AssetManagementBean
import com.ixrivex.fieldForce.utilities.AppHelper
import com.ixrivex.fieldForce.views.ImagePopup
import com.ixrivex.fieldForce.views.productHelper.ProductHelper
import java.util.Locale

class AssetManagementAdapter(private var activity: Activity?, private val isDefaultLanguage: Boolean, myDataSet: List<AssetManagementBean>?) : RecyclerView.Adapter<AssetManagementAdapter.DataObjectHolder>() {

    /**
     * Master copy that filter always rebuilds from; after the constructor nothing in this class
     * adds to or removes from it.
     */
    private var mOriginalValues = mutableListOf<AssetManagementBean>()

    /**
     * Beans currently shown; the positions given to onBindViewHolder and getItemCount index into
     * this list.
     */
    private var mDisplayedValues = mutableListOf<AssetManagementBean>()

    private var onClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onClick(obj: AssetManagementBean)
    }

    init {
        // myDataSet must not be null, since the !! throws a NullPointerException during
        // construction.
        mOriginalValues.addAll(myDataSet!!)
        mDisplayedValues.addAll(myDataSet)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.activity_asset_management_row, parent, false)
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        val bean = mDisplayedValues[position]
        // The bean is stored on the row so that a tap reads whichever bean is bound to this
        // recycled holder at tap time.
        holder.linearBody.tag = bean

        ProductHelper.showProductImage(activity, true, holder.linearImg, holder.imagePopup, bean.imageUrl, bean.imageUrl)

        holder.lblDescription.text = bean.getDisplayName(isDefaultLanguage)

        holder.linearBody.setOnClickListener {
            val bean = holder.linearBody.tag as AssetManagementBean
            onClickListener!!.onClick(bean)
        }
    }

    /**
     * Ids are plain positions, so after a filter the same id can name a different bean.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return if (mDisplayedValues.size != 0) mDisplayedValues.size else 0
    }

    // Keeps the items whose name or alternative name contains the text
    fun filter(charText: String) {
        mDisplayedValues.clear()
        if (charText.isEmpty()) {
            mDisplayedValues.addAll(mOriginalValues)
        } else {
            for (bean in mOriginalValues) {
                // Matching ignores case using the default locale, so "PUMP" keeps a bean named
                // "Water pump"; a null name or alternative name never matches.
                if ((bean.name != null && bean.name!!.lowercase(Locale.getDefault()).contains(charText.lowercase(Locale.getDefault())))
                    || (bean.altName != null && bean.altName!!.lowercase(Locale.getDefault()).contains(charText.lowercase(Locale.getDefault())))) {
                    mDisplayedValues.add(bean)
                }
            }
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(mItemClickListener: OnClickListener?) {
        onClickListener = mItemClickListener
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val linearBody: LinearLayout = itemView.findViewById(R.id.linearBody)
        val lblDescription: TextView = itemView.findViewById(R.id.lblDescription)
        val linearImg: LinearLayout

        val imagePopup: ImagePopup

        init {
            linearImg = itemView.findViewById(R.id.linearImg)
            // Each holder builds its own ImagePopup from the adapter's activity, which
            // ProductHelper uses for this row's image.
            imagePopup = ImagePopup(activity)
            lblDescription.typeface = AppHelper.getTypefaceMedium(activity)
        }
    }

}
