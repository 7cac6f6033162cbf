/*
 * Shows a catalogue's images in a grid: each cell has a thumbnail and a name. When selection is
 * allowed, each cell also has a checkbox that adds or removes the linked product in `productMap`.
 * For each bound cell, the price is worked out in steps. It starts from the product's own values,
 * is overridden by a price-list entry if one exists, falls back to defaults where values are
 * missing, and is converted into the selected currency. The results are stored in view tags, and
 * the checkbox handler reads them back to build the `ProductObj` it puts in the map. Tapping a
 * thumbnail opens `CataloguePagerActivity` at that image's index in the full list. `filter`
 * narrows the grid by product fields or image names.
 */
package com.ixrivex.fieldForce.adapters.catalogue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.activities.catalogue.CataloguePagerActivity;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.catalogue.CatalogueBean;
import com.ixrivex.fieldForce.objects.saleOrder.catalogue.CatalogueImagesBean;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;
import com.ixrivex.fieldForce.utilities.PicassoHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CatalogueInsideAdapter extends BaseAdapter {
	
	private final Activity activity;
	/**
	 * Pager positions are indexes into mOriginalValues, so they stay valid while mDisplayedValues
	 * is filtered.
	 */
	private final List<CatalogueImagesBean> mOriginalValues, mDisplayedValues;
	private final boolean isDefaultLanguage;
	private final CatalogueBean bean;
	/**
	 * The selection, keyed by product id. It is stored as given and changed in place by checkbox
	 * clicks, so the caller sees every add and remove.
	 */
	private final Map<Long, ProductObj> productMap;
	private final boolean canSelectItems;
	/**
	 * An optional per-product price list whose price and tax-inclusive price override the
	 * product's own when both are present.
	 */
	private final Map<Long,PriceObj> priceListMap;
	private final List<CurrenciesObj> currencies;
	private final CurrenciesObj currencySelected;
	private final CurrenciesObj mainCurrency;
	private final Boolean isVatEnabled;
	private final Boolean editSO;//view or edit
	/**
	 * When true, adding a product also calls onAddItem on the registered listener.
	 */
	private final boolean getAvailableQuantity;
	
	public CatalogueInsideAdapter(Activity activity, boolean isDefaultLanguage, CatalogueBean bean, List<CatalogueImagesBean> items,
								  Map<Long, ProductObj> productMap, boolean canSelectItems, Map<Long,PriceObj> priceListMap, List<CurrenciesObj> currencies,
								  CurrenciesObj currencySelected, CurrenciesObj mainCurrency, Boolean isVatEnabled, Boolean editSO, boolean getAvailableQuantity) {
        this.activity = activity;
        this.isDefaultLanguage = isDefaultLanguage;
        this.bean = bean;
        mOriginalValues = new ArrayList<>();
        mDisplayedValues = new ArrayList<>();
        mOriginalValues.addAll(items);
        mDisplayedValues.addAll(items);
        this.productMap = productMap;
        this.canSelectItems = canSelectItems;
        this.priceListMap = priceListMap;
        this.currencies = currencies;
        this.currencySelected = currencySelected;
        this.mainCurrency = mainCurrency;
        this.isVatEnabled = isVatEnabled;
        this.editSO = editSO;
        this.getAvailableQuantity = getAvailableQuantity;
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
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemView view;
		if (convertView == null) {
			view = new GridItemView(activity);
		} else {
			view = (GridItemView) convertView;
		}
		view.display(mDisplayedValues.get(position), position);
		return view;
	}
	
	public class GridItemView extends FrameLayout{
		
		private final ImageView img;
		private final TextView itemName;
		private final CheckBox itemCheckBox;
		/**
		 * These views carry the resolved price values in their tags for the checkbox handler. The
		 * adapter only sets and reads their tags.
		 */
		private final View txtPCurrency,txtPNPrice,txtPTPrice,txtInvNetPrice,txtInvTaxPrice, txtEditCurrency, txtEditPrice;
		private final RelativeLayout relativeItem;
		
		public GridItemView(Context context){
			super(context);
			LayoutInflater.from(context).inflate(R.layout.activity_catalogue_item_grid, this);
			relativeItem = getRootView().findViewById(R.id.relativeItem);
			img = getRootView().findViewById(R.id.img);
			itemName = getRootView().findViewById(R.id.itemName);
			itemName.setTypeface(AppHelper.getTypefaceMedium(activity));
			itemCheckBox = getRootView().findViewById(R.id.itemCheckBox);
			txtPCurrency = getRootView().findViewById(R.id.txtPCurrency);
			txtPNPrice = getRootView().findViewById(R.id.txtPNPrice);
			txtPTPrice = getRootView().findViewById(R.id.txtPTPrice);
			txtInvNetPrice = getRootView().findViewById(R.id.txtInvNetPrice);
			txtInvTaxPrice = getRootView().findViewById(R.id.txtInvTaxPrice);
			txtEditCurrency = getRootView().findViewById(R.id.txtEditCurrency);
			txtEditPrice = getRootView().findViewById(R.id.txtEditPrice);
		}

		public void display(final CatalogueImagesBean imgBean, final int imgPos) {
			// The position in the full list is kept on the image so its click opens the pager at this item.
			img.setTag(mOriginalValues.indexOf(imgBean));
			if(imgBean.getThumbnailURL()!=null){
				Log.d("imagePath", "imagePath : " + imgBean.getThumbnailURL());
                // The thumbnail URL is trimmed and its spaces are encoded as %20, then loaded at
                // 200×200.
                PicassoHelper.showThumbResizable(imgBean.getThumbnailURL().trim().replaceAll(" ","%20"), img, 200, 200, false);
			}
			itemName.setText(imgBean.getName());

			// The product is looked up by the image's product id. If there is no product data at
			// all, the cell falls through to the grey, no-checkbox branch below.
			if(DataModel.getInstance().getProducts(activity) != null){
				final ProductObj product = DataModel.getInstance().getProducts(activity).get(imgBean.getProductId());
				// The product is kept on the name's tag so the checkbox handler acts on the
				// product this cell currently shows.
				itemName.setTag(product);

				// An image with no matching product cannot be selected: its checkbox is hidden and
				// its listener removed.
				if(product == null) {
					relativeItem.setBackgroundResource(R.drawable.border_rectangle_gray_4);
					itemCheckBox.setOnClickListener(null);
					itemCheckBox.setVisibility(View.INVISIBLE);
				}else{
					
					//check if we can add products to the sale order
					if(canSelectItems){
						ProductObj sProduct;
						// The copy already in productMap is preferred, so a product that is
						// already selected shows its stored prices and edit price instead of the
						// catalogue defaults.
						if(productMap.get(product.getId())!=null){
							sProduct = productMap.get(product.getId());
						}else{
							sProduct = product;
						}
						itemCheckBox.setVisibility(View.VISIBLE);
						
						//case product already selected
						if(productMap.containsKey(imgBean.getProductId())){
			        		relativeItem.setBackgroundResource(R.drawable.border_rectangle_blue_4);
			        		itemCheckBox.setChecked(true);
						//case product not in selection
						}else{
							itemCheckBox.setChecked(false);
		        			relativeItem.setBackgroundResource(R.drawable.border_rectangle_gray_4);
						}
						if(sProduct != null) {

							Long currency = sProduct.getCurrency();
							BigDecimal pnPrice = sProduct.getPrice();
							BigDecimal ptPrice = sProduct.getPriceWithTax();
							BigDecimal editPrice = sProduct.getEdit_price();
							Long editCurrency = sProduct.getEdit_currency();

							//check if product has priceObj
							if (priceListMap != null) {
								PriceObj priceObj = priceListMap.get(sProduct.getId());
								if (priceObj != null && priceObj.getPrice() != null && priceObj.getPriceTTC() != null) {
									currency = priceObj.getCurrency();
									pnPrice = priceObj.getPrice();
									ptPrice = priceObj.getPriceTTC();
								}
							}
							//in case we don't have any currency
							if (currency == null && mainCurrency != null && mainCurrency.getCurrencyGroup() != null) {
								currency = mainCurrency.getCurrencyGroup();
							}
							if (pnPrice == null)
								pnPrice = BigDecimal.ZERO;
							if (ptPrice == null)
								ptPrice = BigDecimal.ZERO;
							// Without a stored edit price, the edit price defaults to the
							// tax-inclusive price when VAT is on, and to the net price otherwise.
							// For example, net 10 and tax-inclusive 12 with VAT on give an edit
							// price of 12. The edit currency is then set to the resolved currency.
							if (editPrice == null) {
								//case vat enabled
								if (isVatEnabled != null && isVatEnabled) {
									editPrice = ptPrice;
								//case vat not enabled
								} else {
									editPrice = pnPrice;
								}
								editCurrency = currency;
							}

							// The invoice prices start as the unconverted values and stay that way
							// unless the conversion below applies.
							BigDecimal invNetPrice = pnPrice;
							BigDecimal invTaxPrice = ptPrice;

							//check if the currency used is different from the currency selected
							if (currency != null && currencySelected != null && !currency.equals(currencySelected.getCurrencyGroup())) {
								CurrenciesObj productCurrency = null;
								if (currencies != null ) {
									for (CurrenciesObj c : currencies) {
										if (c.getCurrencyGroup().equals(currency)) {
											productCurrency = c;
											break;
										}
									}
								}
								if (productCurrency != null) {
									//Net Price
									invNetPrice = CurrencyHelper.switchCurrencies(pnPrice, productCurrency, currencySelected);
									//Tax Price
									invTaxPrice = CurrencyHelper.switchCurrencies(ptPrice, productCurrency, currencySelected);
								}
							}

							//check if the edit currency used is different from the currency selected
							if (editCurrency != null && currencySelected != null && !editCurrency.equals(currencySelected.getCurrencyGroup())) {
								CurrenciesObj editProductCurrency = null;
								if (currencies != null) {
									for (CurrenciesObj c : currencies) {
										if (c.getCurrencyGroup().equals(editCurrency)) {
											editProductCurrency = c;
											break;
										}
									}
								}
								if (editProductCurrency != null) {
									editPrice = CurrencyHelper.switchCurrencies(editPrice, editProductCurrency, currencySelected);
									editCurrency = currencySelected.getCurrencyGroup();
								}
							}

							// The values are stored in tags because the click handler runs later
							// and must use what was resolved for the product this cell shows at
							// that moment.
							txtPCurrency.setTag(currency);
							txtPNPrice.setTag(pnPrice);
							txtPTPrice.setTag(ptPrice);
							txtInvNetPrice.setTag(invNetPrice);
							txtInvTaxPrice.setTag(invTaxPrice);
							txtEditCurrency.setTag(editCurrency);
							txtEditPrice.setTag(editPrice);

							itemCheckBox.setOnClickListener(view -> {
								ProductObj p = (ProductObj) itemName.getTag();
								// A click toggles the product: if it is already selected it is
								// removed; otherwise a new entry is built with the prices in the
								// tags.
								if (productMap.containsKey(p.getId())) {
									productMap.remove(p.getId());
									itemCheckBox.setChecked(false);
								} else {
									Long c = (Long) txtPCurrency.getTag();
									BigDecimal n = (BigDecimal) txtPNPrice.getTag();
									BigDecimal t = (BigDecimal) txtPTPrice.getTag();

									BigDecimal iN = (BigDecimal) txtInvNetPrice.getTag();
									BigDecimal iT = (BigDecimal) txtInvTaxPrice.getTag();

									BigDecimal eP = (BigDecimal) txtEditPrice.getTag();
									Long eC = (Long) txtEditCurrency.getTag();

									// The new entry is built from the catalogue product on the
									// name's tag, then given the resolved prices. It is not built
									// from the stored copy used for display.
									ProductObj newProduct = ProductObj.createNewProduct(p.getId(), p);
									newProduct.setCurrency(c);
									newProduct.setPrice(n);
									newProduct.setPriceWithTax(t);

									newProduct.setInv_netPrice(iN);
									newProduct.setInv_taxPrice(iT);

									newProduct.setEdit_price(eP);
									newProduct.setEdit_currency(eC);

									productMap.put(p.getId(), newProduct);
									itemCheckBox.setChecked(true);

									if (getAvailableQuantity) {
										// If getAvailableQuantity is true, setOnItemClickListener
										// must be called first, because the listener is used here
										// at click time.
										onClickListener.onAddItem(newProduct.getId());
									}

								}
								// Refreshing the whole grid redraws the border colour and check
								// state from productMap.
								notifyDataSetChanged();
							});
							
							itemCheckBox.setVisibility(View.VISIBLE);
						    
						}else{
							relativeItem.setBackgroundResource(R.drawable.border_rectangle_gray_4);
							itemCheckBox.setOnClickListener(null);
							itemCheckBox.setVisibility(View.INVISIBLE);
						}
					}
				}
			}else{
				relativeItem.setBackgroundResource(R.drawable.border_rectangle_gray_4);
				itemCheckBox.setOnClickListener(null);
				itemCheckBox.setVisibility(View.INVISIBLE);
			}
		    // A thumbnail click works whether or not a product matched. The intent passes the
		    // whole catalogue bean, the selection and edit flags, and the index stored in the
		    // image's tag.
		    img.setOnClickListener(view -> {
				Intent intent = new Intent(activity, CataloguePagerActivity.class);
				intent.putExtra("bean", bean);
				intent.putExtra("canSelectItems", canSelectItems);
				intent.putExtra("editSO", editSO);
				intent.putExtra("position", (Integer) img.getTag());
				activity.startActivity(intent);
			});
		}
	}
	
	private OnClickListener onClickListener;
    public void setOnItemClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    // notified when a product is added to the selection
    public interface OnClickListener {
    	void onAddItem(Long productId);
    }
    
    public void filter(String charText) {
        mDisplayedValues.clear();
        
        // An empty query restores all images. charText must not be null.
        if (charText.length() == 0) {
        	mDisplayedValues.addAll(mOriginalValues);
        } else {
        	// If product data is unavailable, a non-empty query leaves the grid empty, because
        	// nothing is added after the clear.
        	if(mOriginalValues!= null && DataModel.getInstance().getProducts(activity)!=null){
				for (CatalogueImagesBean bean : mOriginalValues) {
					ProductObj product = DataModel.getInstance().getProducts(activity).get(bean.getProductId());
					if(product!=null){
						// The match is a case-insensitive substring check against the product's
						// name, alternate name, code, company code, or brand name in the language
						// chosen by isDefaultLanguage. Any one match keeps the image.
						if(((product.getName()!=null && product.getName().toLowerCase().contains(charText.toLowerCase()))) || (product.getAltname()!=null && product.getAltname().toLowerCase().contains(charText.toLowerCase()))
								|| (product.getCode()!=null && product.getCode().toLowerCase().contains(charText.toLowerCase()))|| (product.getCompanyCode()!=null && product.getCompanyCode().toLowerCase().contains(charText.toLowerCase()))|| (product.getDisplayBrandName(isDefaultLanguage)!=null && product.getDisplayBrandName(isDefaultLanguage).toLowerCase().contains(charText.toLowerCase()))){
							mDisplayedValues.add(bean);
						}
					}else{
						// Images whose product is not found are matched on their own name or
						// alternate name instead.
						if(((bean.getName()!=null && bean.getName().toLowerCase().contains(charText.toLowerCase()))) || (bean.getAltname()!=null && bean.getAltname().toLowerCase().contains(charText.toLowerCase()))){
							mDisplayedValues.add(bean);
						}
					}
				}
    		}
        }
        notifyDataSetChanged();
    }

}
