/*
 * Represents one line of a sale order and maps to and from JSON. getSaleOrderItem turns a
 * ProductObj into a line: it copies the product's names and codes, rounds the edit price to the
 * given scale, works out list and invoice totals, and flags whether the price was edited. The list
 * price, its currency and both totals are @JsonIgnore fields that exist only in memory.
 * getDisplayName picks the label to show.
 */
package com.ixrivex.fieldForce.objects.saleOrder.saleOrder;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;
import com.ixrivex.fieldForce.utilities.CurrencyHelper;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SaleOrderItem implements Serializable {

	private Long item;
	private BigDecimal quantity;
	private BigDecimal unitPrice;
	private Long currency;
	private String currencyCode;

	private String itemName;
	private String itemAltName;
	private String description;
	private String extraDescription;
	private String itemCode;
	private String appId;
	@JsonIgnore
	private BigDecimal itemPrice;
	@JsonIgnore
	private BigDecimal totalPrice;
	/**
	 * Holds the product's own currency, while currency holds the edit currency that goes with
	 * unitPrice.
	 */
	@JsonIgnore
	private Long itemCurrency;
	@JsonIgnore
	private BigDecimal inv_unitPrice;
	@JsonIgnore
	private BigDecimal inv_totalPrice;
	private Boolean priceEdited;

	private String unitPriceFormattedTemp;
	private String rowTotalFormatted;

	public SaleOrderItem() {
	}


	/**
	 * poj.getEdit_price() and scale must be non-null, because the price is rescaled directly and
	 * scale is unboxed to int; a null in either throws NullPointerException.
	 */
	public static SaleOrderItem getSaleOrderItem(ProductObj poj, Integer scale) {
		SaleOrderItem item = new SaleOrderItem();
		// A product flagged new goes out with a null item id and its id as text in appId, e.g. id
		// 42 becomes "42". Any other product, including one whose flag is null, keeps its id in
		// item.
		if (poj.getIsNewItem() != null && poj.getIsNewItem()) {
			item.setItem(null);
			item.setAppId("" + poj.getId());
		}
		else item.setItem(poj.getId());
		item.setItemName(poj.getName());
		item.setItemAltName(poj.getAltname());
		item.setDescription(poj.getDescription());
		item.setItemCode(poj.getCode());
		item.setExtraDescription(poj.getExtraDescription());

		item.setQuantity(poj.getProduct_qty());
		// setScale rounds with CurrencyHelper.ROUNDING; a price already within the scale only
		// gains zeros, e.g. 4.5 at scale 2 becomes 4.50.
		item.setUnitPrice(poj.getEdit_price().setScale(scale, CurrencyHelper.ROUNDING));
		item.setCurrency(poj.getEdit_currency());

		item.setItemPrice(poj.getPrice());
		item.setItemCurrency(poj.getCurrency());

		// The list total is quantity times list price, unrounded, e.g. quantity 3 at price 2.50
		// gives 7.50. If either value is null, the total stays zero.
		BigDecimal total = new BigDecimal("0");
		if (poj.getProduct_qty() != null && poj.getPrice() != null) {
			total = poj.getProduct_qty().multiply(poj.getPrice());
		}
		item.setTotalPrice(total);

		item.setInv_unitPrice(poj.getEdit_price().setScale(scale, CurrencyHelper.ROUNDING));
		// The invoice total uses the rounded edit price, e.g. quantity 2 at 4.50 gives 9.00. With
		// a null quantity it falls back to total, which is then zero.
		item.setInv_totalPrice((poj.getProduct_qty() != null && poj.getEdit_price() != null) ?
				poj.getProduct_qty().multiply(poj.getEdit_price().setScale(scale, CurrencyHelper.ROUNDING)) : total);

		// The price counts as edited unless it matches the net or the tax price
		if (poj.getEdit_price() != null
				&& ((poj.getInv_netPrice() != null && poj.getEdit_price().compareTo(poj.getInv_netPrice()) == 0)
				|| (poj.getInv_taxPrice() != null && poj.getEdit_price().compareTo(poj.getInv_taxPrice()) == 0))
		) {
			// compareTo ignores scale, so an edit price of 5.0 matches a net price of 5.00. The
			// comparison uses the unrounded edit price, not unitPrice.
			item.setPriceEdited(false);
		} else item.setPriceEdited(true);

		return item;
	}

	public Long getItem() {
		return item;
	}

	public void setItem(Long item) {
		this.item = item;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(BigDecimal unitPrice) {
		this.unitPrice = unitPrice;
	}

	public Long getCurrency() {
		return currency;
	}

	public void setCurrency(Long currency) {
		this.currency = currency;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemAltName() {
		return itemAltName;
	}

	public void setItemAltName(String itemAltName) {
		this.itemAltName = itemAltName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtraDescription() {
		return extraDescription;
	}

	public void setExtraDescription(String extraDescription) {
		this.extraDescription = extraDescription;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public BigDecimal getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(BigDecimal itemPrice) {
		this.itemPrice = itemPrice;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Long getItemCurrency() {
		return itemCurrency;
	}

	public void setItemCurrency(Long itemCurrency) {
		this.itemCurrency = itemCurrency;
	}

	public BigDecimal getInv_unitPrice() {
		return inv_unitPrice;
	}

	public void setInv_unitPrice(BigDecimal inv_unitPrice) {
		this.inv_unitPrice = inv_unitPrice;
	}

	public BigDecimal getInv_totalPrice() {
		return inv_totalPrice;
	}

	public void setInv_totalPrice(BigDecimal inv_totalPrice) {
		this.inv_totalPrice = inv_totalPrice;
	}

	public Boolean getPriceEdited() {
		return priceEdited;
	}

	public void setPriceEdited(Boolean priceEdited) {
		this.priceEdited = priceEdited;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getUnitPriceFormattedTemp() {
		return unitPriceFormattedTemp;
	}

	public void setUnitPriceFormattedTemp(String unitPriceFormattedTemp) {
		this.unitPriceFormattedTemp = unitPriceFormattedTemp;
	}

	public String getRowTotalFormatted() {
		return rowTotalFormatted;
	}

	public void setRowTotalFormatted(String rowTotalFormatted) {
		this.rowTotalFormatted = rowTotalFormatted;
	}

	/**
	 * useItemName is unboxed, so a null argument throws NullPointerException. With false, a
	 * non-empty alternative name wins; otherwise itemName is returned, e.g. an altName of "" falls
	 * back to itemName.
	 */
	public String getDisplayName(Boolean useItemName) {
		if (useItemName) {
			return itemName;
		} else {
			if (itemAltName != null && !itemAltName.isEmpty()) return itemAltName;
			else return itemName;
		}
	}
}
