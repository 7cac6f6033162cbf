/*
 * Holds a BigDecimal amount together with a list of StatementOfAccountItemBean entries, as a plain
 * bean that Jackson fills and reads through its getters and setters; an annotation-aware mapper
 * leaves null fields out of its output and skips unknown input properties.
 */
package com.ixrivex.fieldForce.objects.saleOrder.statementOfAccount;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatementOfAccountList implements Serializable{
    private BigDecimal amount;
    /**
     * The setter stores this list reference and the getter returns it as is, so edits a caller
     * makes to the list show up in this object.
     */
    private List<StatementOfAccountItemBean> statementOfAccountItemBeans;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public List<StatementOfAccountItemBean> getStatementOfAccountItemBeans() {
        return statementOfAccountItemBeans;
    }

    public void setStatementOfAccountItemBeans(List<StatementOfAccountItemBean> statementOfAccountItemBeans) {
        this.statementOfAccountItemBeans = statementOfAccountItemBeans;
    }
}
