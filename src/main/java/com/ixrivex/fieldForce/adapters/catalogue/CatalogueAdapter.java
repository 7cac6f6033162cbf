/*
 * Shows catalogue entries in a grid by name, filters them by search text, and passes taps on an
 * entry to a registered listener. The adapter keeps two lists. One is a fixed copy of the items it
 * was built with. The other is the displayed list, which `filter` rebuilds from that copy.
 * `getCount`, `getItem` and `getView` read only the displayed list. Each cell is a `GridItemView`
 * that is reused through `convertView` and re-bound with `display`.
 */
package com.ixrivex.fieldForce.adapters.catalogue;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.saleOrder.catalogue.CatalogueBean;
import com.ixrivex.fieldForce.utilities.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class CatalogueAdapter extends BaseAdapter {
	
	private final Activity activity;
	/**
	 * mOriginalValues holds every constructor item and is never changed afterwards.
	 * mDisplayedValues is the subset currently shown.
	 */
	private final List<CatalogueBean> mOriginalValues, mDisplayedValues;
	
	public CatalogueAdapter(Activity activity, List<CatalogueBean> items) {
        this.activity = activity;
        // These are new lists (of the same bean references), so clearing mDisplayedValues in
        // filter never touches the caller's list or the originals.
        mOriginalValues = new ArrayList<CatalogueBean>();
        mDisplayedValues = new ArrayList<CatalogueBean>();
        mOriginalValues.addAll(items);
        mDisplayedValues.addAll(items);
	}

	@Override
	public int getCount() {
		return mDisplayedValues.size();
	}

	@Override
	public Object getItem(int position) {
		return mDisplayedValues.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the position in the displayed list, so the same bean gets a different id after
		// filter changes the list.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemView view;
		if (convertView == null) {
			view = new GridItemView(activity);
		} else {
			// The cast holds because this adapter only ever returns GridItemView cells.
			view = (GridItemView) convertView;
		}
		view.display(mDisplayedValues.get(position));
		return view;
	}
	
	public class GridItemView extends FrameLayout{
		
		private final TextView textView; 
		
		public GridItemView(Context context){
			super(context);
			LayoutInflater.from(context).inflate(R.layout.activity_catalogue_brand_item_grid, this);
			textView = (TextView) getRootView().findViewById(R.id.text);
			textView.setTypeface(AppHelper.getTypefaceMedium(activity));
		}

		public void display(final CatalogueBean bean) {
			// The click handler reads the bean back from the tag, and display rewrites the tag on
			// every bind, so a reused cell reports the entry it now shows.
			textView.setTag(bean);
			textView.setText(bean.getName());
		    textView.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	CatalogueBean clickedCatalogue = (CatalogueBean) textView.getTag();
		        	// The listener is read at click time, so setOnItemClickListener must have been
		        	// called before the first tap.
		        	onClickListener.onItemClick(clickedCatalogue);
		        }
		    });
		}
	}
	
	private CatalogueAdapter.OnClickListener onClickListener;
    public void setOnItemClickListener(CatalogueAdapter.OnClickListener listener) {
        this.onClickListener = listener;
    }

    // to handle click in the textview
    public interface OnClickListener {
    	void onItemClick(CatalogueBean bean);
    }
    
    public void filter(String charText) {
        mDisplayedValues.clear();
        
        // An empty query restores every original item. charText itself must not be null.
        if (charText.length() == 0) {
        	mDisplayedValues.addAll(mOriginalValues);
        } else {
	        for (CatalogueBean bean : mOriginalValues) {
	        	// Both sides are lowercased, so the query "shoe" matches the name "Running SHOES".
	        	// A null name or altname simply doesn't match.
	        	if(((bean.getName()!=null && bean.getName().toLowerCase().contains(charText.toLowerCase()))) || (bean.getAltname()!=null && bean.getAltname().toLowerCase().contains(charText.toLowerCase()))){
	        		mDisplayedValues.add(bean);
	            }
	        }
        }
        // Without this call, the grid keeps drawing the old count and cells.
        notifyDataSetChanged();
    }

}
