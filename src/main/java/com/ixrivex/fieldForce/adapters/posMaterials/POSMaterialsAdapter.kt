/*
 * Lists POS material allocations in a RecyclerView, one row each, with a status dot, a required
 * label and an optional images button. The constructor copies the allocations into a master list
 * and a displayed list, and filter narrows the displayed list by search words before refreshing.
 * Binding reads the displayed list and looks up each allocation's id in visitPOSMaterialsMap: an
 * entry colours the dot blue, no entry colours it red. Taps on a row or on its images button go to
 * the OnClickListener set through setOnItemClickListener, which must be set before anything is
 * tapped.
 */
package com.ixrivex.fieldForce.adapters.posMaterials

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrivex.fieldForce.R
import com.ixrivex.fieldForce.objects.posMaterials.POSMaterialsAllocationsBean
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterials
import com.ixrivex.fieldForce.utilities.AppHelper
import java.util.Locale

/**
 * visitPOSMaterialsMap is keyed by allocation id and is only read here, at bind time.
 */
class POSMaterialsAdapter(private val activity: Activity, private val isDefaultLanguage: Boolean, mData: MutableList<POSMaterialsAllocationsBean>, private val visitPOSMaterialsMap: Map<Long, VisitPOSMaterials>) : RecyclerView.Adapter<POSMaterialsAdapter.DataObjectHolder>() {

    /**
     * Master copy that filter always rebuilds from; nothing in this class changes it after
     * construction.
     */
    private var mOriginalValues = mutableListOf<POSMaterialsAllocationsBean>()

    private var mDisplayedValues = mutableListOf<POSMaterialsAllocationsBean>()

    private var onClickListener: POSMaterialsAdapter.OnClickListener? = null

    interface OnClickListener {
        fun onItemClick(posMaterialsAllocationsBean: POSMaterialsAllocationsBean)
        fun onItemImagesClick(posMaterialsAllocationsBean: POSMaterialsAllocationsBean)
    }

    init {
        mOriginalValues.addAll(mData)
        mDisplayedValues.addAll(mData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataObjectHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.pos_materials_list_item, parent, false)
        return DataObjectHolder(view)
    }

    override fun onBindViewHolder(holder: DataObjectHolder, position: Int) {
        val bean = mDisplayedValues[position]

        holder.linearItem.tag = bean

        holder.txtDesc.text = bean.getDisplayName(isDefaultLanguage)

        // Holders are recycled, so the button is hidden first; otherwise a bean without images
        // could show the button left over from an earlier bean.
        holder.btnPOSMaterialsImages.visibility = View.GONE

        // The button appears only when imageUrls is neither null nor empty.
        if (bean.imageUrls != null && !bean.imageUrls.isNullOrEmpty()) {
            holder.btnPOSMaterialsImages.visibility = View.VISIBLE

            holder.btnPOSMaterialsImages.setOnClickListener {
                // The bean is read from the row's tag when the button is tapped, so it is the bean
                // currently bound to this holder.
                val posMaterialsAllocationsBean = holder.linearItem.tag as POSMaterialsAllocationsBean
                onClickListener!!.onItemImagesClick(posMaterialsAllocationsBean)
            }
        }

        holder.linearItem.setOnClickListener {
            val posMaterialsAllocationsBean = holder.linearItem.tag as POSMaterialsAllocationsBean
            onClickListener!!.onItemClick(posMaterialsAllocationsBean)
        }

        // An allocation with no entry in the map gets the red dot.
        var visitPOSMaterials = visitPOSMaterialsMap[bean.id]

        if (visitPOSMaterials != null)
            holder.circleImage.setImageResource(R.drawable.circle_blue)
        else
            holder.circleImage.setImageResource(R.drawable.circle_red)

        // INVISIBLE rather than GONE keeps the label's space, so the description sits in the same
        // place on every row.
        if (bean.isRequired())
            holder.txtRequired.visibility = View.VISIBLE
        else
            holder.txtRequired.visibility = View.INVISIBLE
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return if (mDisplayedValues.size > 0) mDisplayedValues.size else 0
    }

    fun setOnItemClickListener(mItemClickListener: POSMaterialsAdapter.OnClickListener?) {
        onClickListener = mItemClickListener
    }

    /**
     * With an empty string every allocation is shown again; otherwise the text is split on single
     * spaces and each word must occur in the name or the alternative name.
     */
    fun filter(s: String) {
        mDisplayedValues.clear()
        if (s.isEmpty()) {
            mDisplayedValues.addAll(mOriginalValues)
        } else {
            // Example: "red stand" keeps "Stand red large" because both words occur, but drops
            // "Red banner" because "stand" does not; two spaces in a row give an empty word, which
            // matches any non-null name.
            val arrSearch = s.split(" ").toTypedArray()

            nextItem@ for (bean in mOriginalValues) {
                var bMatched = true

                nextCriteria@ for (strSearch in arrSearch) {
                    // Once one word has failed, the remaining words are skipped.
                    if (!bMatched)
                        break@nextCriteria
                    // Each word is compared ignoring case in the default locale; a null name or
                    // alternative name never matches.
                    if ((bean.materialsName != null && bean.materialsName!!.lowercase(Locale.getDefault()).contains(strSearch.lowercase(Locale.getDefault())))
                            || (bean.materialsAltName != null && bean.materialsAltName!!.lowercase(Locale.getDefault()).contains(strSearch.lowercase(Locale.getDefault())))) {
                        Log.d("", "")
                    }
                    else
                        bMatched = false
                }

                if (bMatched)
                    mDisplayedValues.add(bean)
            }
        }
        notifyDataSetChanged()
    }

    inner class DataObjectHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var linearItem: LinearLayout = itemView.findViewById(R.id.linearItem)
        var circleImage: ImageView = itemView.findViewById(R.id.circle_image)
        var btnPOSMaterialsImages: RelativeLayout = itemView.findViewById(R.id.btnPOSMaterialsImages)

        var txtDesc: TextView = itemView.findViewById(R.id.txtDesc)
        var txtRequired: TextView = itemView.findViewById(R.id.txtRequired)

        /**
         * These settings run once per holder; onBindViewHolder later sets the required label's
         * visibility for each bean.
         */
        init {
            txtDesc.typeface = AppHelper.getTypefaceMedium(activity)
            txtRequired.typeface = AppHelper.getTypefaceMedium(activity)

            val imgGoInside = itemView.findViewById<ImageView>(R.id.imgGoInside)

            circleImage.visibility = View.VISIBLE
            txtRequired.visibility = View.VISIBLE
            imgGoInside.visibility = View.VISIBLE
        }
    }

}
