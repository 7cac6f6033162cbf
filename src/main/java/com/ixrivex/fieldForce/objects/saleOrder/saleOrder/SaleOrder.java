/*
 * Holds one sale order as a serializable bean that Jackson maps to and from JSON: header amounts,
 * currency, line items and display strings. The getSaleOrder factory fills the pricing and item
 * fields from its arguments. setNewSO builds a second order from an existing one, giving it fresh
 * lists and maps but sharing the item, product, currency and image objects inside them. Fields
 * marked @JsonIgnore, such as the lookup maps and the discount amount, live only in memory. Every
 * other non-null field is written to JSON, and unknown JSON properties are dropped when reading.
 */
package com.ixrivex.fieldForce.objects.saleOrder.saleOrder;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.saleOrder.CurrenciesObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.ProductObj;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SaleOrder implements Serializable  {

	private String number;
	private Long date;
	private BigDecimal totalAmount;
	private BigDecimal netAmount;
	private BigDecimal discountPercentage;
	/**
	 * Excluded from JSON in both directions, so the discount amount is lost on a JSON round trip
	 * while discountPercentage survives.
	 */
	@JsonIgnore
	private BigDecimal discountAmount;
	private Long currency;
	private BigDecimal currencyRate;
	private BigDecimal deliveryCharge;

	private ArrayList<SaleOrderItem> items;
	@JsonIgnore
	private CurrenciesObj currencyAmount;
	/**
	 * Keyed by Long; the LinkedHashMap keeps insertion order, and setNewSO carries that order into
	 * its copy.
	 */
	@JsonIgnore
	private LinkedHashMap<Long, ProductObj> invoiceProductsMap;
	@JsonIgnore
	private Map<Long, SaleOrderItem> invoiceItemsMap;
	/**
	 * May stay null; setNewSO creates a copy only when the source list exists.
	 */
	private ArrayList<String> serialNumbers;
	private BigDecimal qty;
	@JsonIgnore
	private String imagesRef;
	@JsonIgnore
	private ImageObj imageObj;
	private Boolean isDelivered;

	private String dateFormatted;
	private String currencyCode;
	private String currencySymbol;
	private String totalAmountFormatted;
	private String netAmountFormatted;
	private String status;
	private String statusName;
	
	/**
	 * Assigns each argument as is, so the returned order shares the caller's list and map
	 * instances, and later changes to them show in the order. deliveryCharge, qty, isDelivered,
	 * both image fields and all formatted and status strings are left null, so NON_NULL omits them
	 * from JSON.
	 */
	public static SaleOrder getSaleOrder (Long date, String number,
			BigDecimal totalAmount, BigDecimal netAmount, 
			BigDecimal discountPercentage, BigDecimal discountAmount, 
			Long currency, BigDecimal currencyRate,
			CurrenciesObj currencyAmount,
			LinkedHashMap<Long, ProductObj> invoiceProductsMap,
			ArrayList<SaleOrderItem> items,
			Map<Long, SaleOrderItem> invoiceItemsMap,
			ArrayList<String> serialNumbers
			) {
		SaleOrder so = new SaleOrder();
		so.setNumber(number);
		so.setDate(date);
		so.setTotalAmount(totalAmount);
		so.setNetAmount(netAmount);
		so.setDiscountPercentage(discountPercentage);
		so.setDiscountAmount(discountAmount);
		so.setCurrency(currency);
		so.setCurrencyRate(currencyRate);

		so.setCurrencyAmount(currencyAmount);
		so.setInvoiceProductsMap(invoiceProductsMap);
		so.setItems(items);
		so.setInvoiceItemsMap(invoiceItemsMap);
		so.setSerialNumbers(serialNumbers);
		return so;
	}

	/**
	 * Copies every field of so into a new order. Collections are copied one level deep: the new
	 * order gets its own lists and maps, so adding or removing entries leaves so untouched. The
	 * SaleOrderItem, ProductObj, CurrenciesObj and ImageObj objects are the same instances in both
	 * orders.
	 */
	public static SaleOrder setNewSO(SaleOrder so) {
		SaleOrder pso = new SaleOrder();
		pso.setNumber(so.number);
		pso.setDate(so.getDate());
		pso.setTotalAmount(so.getTotalAmount());
		pso.setNetAmount(so.getNetAmount());
		pso.setDiscountPercentage(so.getDiscountPercentage());
		pso.setDiscountAmount(so.getDiscountAmount());
		pso.setCurrency(so.getCurrency());
		pso.setCurrencyRate(so.getCurrencyRate());

		// The source must have a non-null items list, because it is passed straight to addAll; an
		// empty list yields an empty copy.
		pso.setItems(new ArrayList<SaleOrderItem>());
		pso.getItems().addAll(so.getItems());
		pso.setDeliveryCharge(so.getDeliveryCharge());

		pso.setQty(so.getQty());
		pso.setCurrencyAmount(so.getCurrencyAmount());

		// The copy always gets a map, empty when the source's map is null, so code working on the
		// copy can put into it without a null check.
		pso.setInvoiceProductsMap(new LinkedHashMap<Long, ProductObj>());
		if (so.getInvoiceProductsMap() != null) {
			pso.getInvoiceProductsMap().putAll(so.getInvoiceProductsMap());
		}
		// Whatever Map type the source used, the copy is a LinkedHashMap holding the entries in
		// the source's iteration order.
		pso.setInvoiceItemsMap(new LinkedHashMap<Long, SaleOrderItem>());
		if (so.getInvoiceItemsMap() != null) {
			pso.getInvoiceItemsMap().putAll(so.getInvoiceItemsMap());
		}

		// Unlike the maps, serialNumbers stays null in the copy when the source has none, so it
		// remains absent from JSON.
		if (so.getSerialNumbers() != null) {
			pso.setSerialNumbers(new ArrayList<String> ());
			pso.getSerialNumbers().addAll(so.getSerialNumbers());
		}
		pso.setIsDelivered(so.getIsDelivered());

		// The image reference and ImageObj are shared with the source, not cloned.
		pso.setImagesRef(so.getImagesRef());
		pso.setImageObj(so.getImageObj());

		pso.setDateFormatted(so.getDateFormatted());
		pso.setCurrencyCode(so.getCurrencyCode());
		pso.setCurrencySymbol(so.getCurrencySymbol());
		pso.setTotalAmountFormatted(so.getTotalAmountFormatted());
		pso.setNetAmountFormatted(so.getNetAmountFormatted());
		pso.setStatus(so.getStatus());
		pso.setStatusName(so.getStatusName());
		return pso;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public BigDecimal getNetAmount() {
		return netAmount;
	}

	public void setNetAmount(BigDecimal netAmount) {
		this.netAmount = netAmount;
	}

	public BigDecimal getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountPercentage(BigDecimal discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	public BigDecimal getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(BigDecimal discountAmount) {
		this.discountAmount = discountAmount;
	}

	public BigDecimal getCurrencyRate() {
		return currencyRate;
	}

	public void setCurrencyRate(BigDecimal currencyRate) {
		this.currencyRate = currencyRate;
	}

	public Long getCurrency() {
		return currency;
	}

	public void setCurrency(Long currency) {
		this.currency = currency;
	}

	public ArrayList<SaleOrderItem> getItems() {
		return items;
	}

	/**
	 * Stores the given list itself, and getItems returns that same list, so callers change the
	 * order's items directly.
	 */
	public void setItems(ArrayList<SaleOrderItem> items) {
		this.items = items;
	}

	public BigDecimal getDeliveryCharge() {
		return deliveryCharge;
	}

	public void setDeliveryCharge(BigDecimal deliveryCharge) {
		this.deliveryCharge = deliveryCharge;
	}

	public CurrenciesObj getCurrencyAmount() {
		return currencyAmount;
	}

	public void setCurrencyAmount(CurrenciesObj currencyAmount) {
		this.currencyAmount = currencyAmount;
	}

	public LinkedHashMap<Long, ProductObj> getInvoiceProductsMap() {
		return invoiceProductsMap;
	}

	public void setInvoiceProductsMap(LinkedHashMap<Long, ProductObj> invoiceProductsMap) {
		this.invoiceProductsMap = invoiceProductsMap;
	}

	public Map<Long, SaleOrderItem> getInvoiceItemsMap() {
		return invoiceItemsMap;
	}

	public void setInvoiceItemsMap(Map<Long, SaleOrderItem> invoiceItemsMap) {
		this.invoiceItemsMap = invoiceItemsMap;
	}

	public ArrayList<String> getSerialNumbers() {
		return serialNumbers;
	}

	public void setSerialNumbers(ArrayList<String> serialNumbers) {
		this.serialNumbers = serialNumbers;
	}

	public BigDecimal getQty() {
		return qty;
	}

	public void setQty(BigDecimal qty) {
		this.qty = qty;
	}

	public String getImagesRef() {
		return imagesRef;
	}

	public void setImagesRef(String imagesRef) {
		this.imagesRef = imagesRef;
	}

	public ImageObj getImageObj() {
		return imageObj;
	}

	public void setImageObj(ImageObj imageObj) {
		this.imageObj = imageObj;
	}

	public Boolean getIsDelivered() {
		return isDelivered;
	}

	public void setIsDelivered(Boolean isDelivered) {
		this.isDelivered = isDelivered;
	}

	public String getDateFormatted() {
		return dateFormatted;
	}

	public void setDateFormatted(String dateFormatted) {
		this.dateFormatted = dateFormatted;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getTotalAmountFormatted() {
		return totalAmountFormatted;
	}

	public void setTotalAmountFormatted(String totalAmountFormatted) {
		this.totalAmountFormatted = totalAmountFormatted;
	}

	public String getNetAmountFormatted() {
		return netAmountFormatted;
	}

	public void setNetAmountFormatted(String netAmountFormatted) {
		this.netAmountFormatted = netAmountFormatted;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
}
