/*
 * Carries four BigDecimal totals for a sale order between code and JSON: a sum plus net, tax and
 * edit totals. Null totals are left out when writing, and unknown properties are skipped when
 * reading.
 */
package com.ixrivex.fieldForce.objects.saleOrder.saleOrder;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SaleOrderHelperBean implements Serializable {

	private BigDecimal sum;
	private BigDecimal totalNetAmount;
	private BigDecimal totalTaxAmount;
	private BigDecimal totalEditAmount;

	/**
	 * Jackson uses this no-argument constructor and the setters when reading JSON; every total
	 * starts null.
	 */
	public SaleOrderHelperBean() {
	}

	/**
	 * Assigns the four values in argument order with no checks, so nulls are kept and later
	 * omitted from JSON.
	 */
	public SaleOrderHelperBean(BigDecimal sum,
			BigDecimal totalNetAmount,
			BigDecimal totalTaxAmount,
			BigDecimal totalEditAmount) {
		this.sum = sum;
		this.totalNetAmount = totalNetAmount;
		this.totalTaxAmount = totalTaxAmount;
		this.totalEditAmount = totalEditAmount;
	}

	public BigDecimal getSum() {
		return sum;
	}

	public void setSum(BigDecimal sum) {
		this.sum = sum;
	}

	public BigDecimal getTotalNetAmount() {
		return totalNetAmount;
	}

	public void setTotalNetAmount(BigDecimal totalNetAmount) {
		this.totalNetAmount = totalNetAmount;
	}

	public BigDecimal getTotalTaxAmount() {
		return totalTaxAmount;
	}

	public void setTotalTaxAmount(BigDecimal totalTaxAmount) {
		this.totalTaxAmount = totalTaxAmount;
	}

	public BigDecimal getTotalEditAmount() {
		return totalEditAmount;
	}

	public void setTotalEditAmount(BigDecimal totalEditAmount) {
		this.totalEditAmount = totalEditAmount;
	}
}
