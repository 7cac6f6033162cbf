/*
 * Turns a proof of delivery into an automated operational return and keeps the return's items in
 * step with the delivery's lines. automatedReturnBean creates the return header from a
 * DeliveryBean, and updateAutomatedReturnBean later refreshes its numbers from the same delivery.
 * automatedReturns adds or replaces one returned child line under its item and registers it as an
 * observer of the delivery child. removeReturnItemBean and removeReturnChildItemBean drop items
 * again and delete their children's image files. Items are matched by id, children by delivery id,
 * and replacement within an item by unit and expiry date.
 */
package com.ixrivex.fieldForce.activities.proofOfDelivery;

import com.ixrivex.fieldForce.enums.ReturnSource;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryChildItemBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.returns.ReturnChildItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnItemBean;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class AutomatedReturnHelper {

    /**
     * The return reuses the delivery's id as its own return id and starts with an empty item list;
     * a null delivery gives null.
     */
    ReturnBean automatedReturnBean(DeliveryBean deliveryBean, boolean isCopyNum, boolean isCopyNumToInvoice) {
        if (deliveryBean != null) {
            ReturnBean returnBean = new ReturnBean();
            returnBean.setReturnId(deliveryBean.getDeliveryId());
            returnBean.setReturnSourceId(ReturnSource.OPERATIONAL.getId());
            returnBean.setDeliverySourceId(deliveryBean.getDeliverySourceId());
            returnBean.setDeliveryNumber(deliveryBean.getNumber());
            if (isCopyNum) {
                returnBean.setNumber(deliveryBean.getNumber());
            }
            if (isCopyNumToInvoice) {
                // Reads the number set just above, so the invoice number follows the delivery
                // number only when isCopyNum is also true; otherwise it is whatever getNumber
                // returns on the new bean.
                returnBean.setInvoiceNumber(returnBean.getNumber());
            } else {
                returnBean.setInvoiceNumber(deliveryBean.getInvoiceNumber());
            }
            returnBean.setSalesmenSelected(deliveryBean.getSalesmenSelected());
            returnBean.setSalesmanId(deliveryBean.getSalesmanId());
            returnBean.setDriversSelected(deliveryBean.getDriversSelected());
            returnBean.setDriverId(deliveryBean.getDriverId());
            returnBean.setReturnDate(DateTimeHelper.getCurrentDateTime());
            returnBean.setReturnItems(new ArrayList<>());
            return returnBean;
        }
        return null;
    }

    /**
     * Unlike automatedReturnBean, a false isCopyNumToInvoice leaves the invoice number as it was
     * instead of copying the delivery's; the same bean is returned, or null if null was passed.
     */
    ReturnBean updateAutomatedReturnBean(ReturnBean returnBean, DeliveryBean deliveryBean, boolean isCopyNum, boolean isCopyNumToInvoice) {
        if (returnBean != null && deliveryBean != null) {
            returnBean.setDeliveryNumber(deliveryBean.getNumber());
            if (isCopyNum) {
                returnBean.setNumber(deliveryBean.getNumber());
            }
            if (isCopyNumToInvoice) {
                returnBean.setInvoiceNumber(returnBean.getNumber());
            }
        }
        return returnBean;
    }

    /**
     * returnBean must be non-null, as it is used without a check; a null delivery item or child
     * makes the call do nothing.
     */
    void automatedReturns(ReturnBean returnBean, DeliveryItemBean deliveryItemBean, DeliveryChildItemBean deliveryChildItemBean) {
        if (deliveryItemBean != null && deliveryChildItemBean != null) {
            if (returnBean.getReturnItems() == null) {
                returnBean.setReturnItems(new ArrayList<>());
            }
            List<ReturnItemBean> returnItemBeans = returnBean.getReturnItems();
            ReturnItemBean returnItemBean = null;
            boolean isExist = false;
            if (returnItemBeans.size() > 0) {
                // An item is reused only if its id matches the delivery item and one of its
                // children has the same delivery id; an id match without such a child is left
                // alone and a second item with that id is appended.
                for (ReturnItemBean r : returnItemBeans) {
                    if (r.getId().equals(deliveryItemBean.getId()) && r.getReturnChildItemBeans() != null && r.getReturnChildItemBeans().size() > 0) {
                        for (ReturnChildItemBean re : r.getReturnChildItemBeans()) {
                            if (re.getReturnId().equals(deliveryChildItemBean.getDeliveryId())) {
                                returnItemBean = r;
                                isExist = true;
                                // This break leaves only the inner loop; the isExist check below
                                // ends the outer one.
                                break;
                            }
                        }
                    }
                    if (isExist) {
                        break;
                    }
                }
                if (returnItemBean != null) {
                    // The reused item is taken out here and appended again at the end, so it moves
                    // to the last position.
                    returnItemBeans.remove(returnItemBean);
                }
            }
            if (!isExist) {
                returnItemBean = ReturnItemBean.setNewReturnBean(deliveryItemBean);
            }
            ReturnChildItemBean returnChildItemBean = ReturnChildItemBean.setNewReturnBean(deliveryChildItemBean);
            // Both quantity fields take the delivery line's return quantity.
            returnChildItemBean.setQuantity(deliveryChildItemBean.getReturnQuantity());
            returnChildItemBean.setReturnQty(deliveryChildItemBean.getReturnQuantity());
            returnChildItemBean.setUnitId(deliveryChildItemBean.getUnitId());
            returnChildItemBean.setIsMainReturn(true);
            // The new child becomes an observer of the delivery child; removeReturnChildItemBean
            // undoes this before deleting its images.
            deliveryChildItemBean.registerObserver(returnChildItemBean, null);
            // A new item gets a fresh child list; a reused item keeps its other children, but an
            // earlier child of the same delivery line (same unit and expiry) is replaced.
            if (!isExist || returnItemBean.getReturnChildItemBeans() == null) {
                returnItemBean.setReturnChildItemBeans(new ArrayList<>());
            }
            // Iterator.remove avoids the ConcurrentModificationException a list removal inside a
            // for-each would throw; Objects.equals lets null unit ids or expiry dates match each
            // other.
            Iterator<ReturnChildItemBean> children = returnItemBean.getReturnChildItemBeans().iterator();
            while (children.hasNext()) {
                ReturnChildItemBean re = children.next();
                if (Objects.equals(re.getUnitId(), returnChildItemBean.getUnitId()) && Objects.equals(re.getExpiryDate(), returnChildItemBean.getExpiryDate())) {
                    children.remove();
                }
            }
            returnItemBean.getReturnChildItemBeans().add(returnChildItemBean);
            returnItemBeans.add(returnItemBean);
        }
    }

    /**
     * Removes every item whose id equals the delivery item's, after deleting the image files of
     * all its children. Any exception, such as from a null deliveryItemBean or item id, is printed
     * and swallowed, so the caller gets no signal.
     */
    void removeReturnItemBean(ReturnBean returnBean, DeliveryItemBean deliveryItemBean) {
        if (returnBean != null) {
            try {
                if (returnBean.getReturnItems() == null) {
                    returnBean.setReturnItems(new ArrayList<>());
                }
                if (returnBean.getReturnItems().size() > 0) {
                    // Matches are collected first and removed after the loop, since removing while
                    // iterating the same list would fail.
                    List<ReturnItemBean> returnItemBeans = new ArrayList<>();
                    for (ReturnItemBean r : returnBean.getReturnItems()) {
                        if (r.getId().equals(deliveryItemBean.getId())) {
                            returnItemBeans.add(r);
                            if (r.getReturnChildItemBeans() != null && r.getReturnChildItemBeans().size() > 0) {
                                for (ReturnChildItemBean re : r.getReturnChildItemBeans()) {
                                    FilesHelper.delete_files(re.getImageMap());
                                }
                            }
                        }
                    }
                    returnBean.getReturnItems().removeAll(returnItemBeans);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void removeReturnChildItemBean(ReturnBean returnBean, DeliveryChildItemBean deliveryChildItemBean) {
        if (returnBean != null) {
            try {
                if (returnBean.getReturnItems() == null) {
                    returnBean.setReturnItems(new ArrayList<>());
                }
                if (returnBean.getReturnItems().size() > 0) {
                    ReturnItemBean returnItemBean = null;
                    for (ReturnItemBean r : returnBean.getReturnItems()) {
                        // The item id is compared with the delivery child's product id, then a
                        // child with the same delivery id is looked for.
                        if (r.getId().equals(deliveryChildItemBean.getProductId()) && r.getReturnChildItemBeans() != null && r.getReturnChildItemBeans().size() > 0) {
                            for (ReturnChildItemBean re : r.getReturnChildItemBeans()) {
                                if (re.getReturnId().equals(deliveryChildItemBean.getDeliveryId())) {
                                    deliveryChildItemBean.removeObserver(re, new ArrayList<>());
                                    FilesHelper.delete_files(re.getImageMap());
                                    returnItemBean = r;
                                    break;
                                }
                            }
                        }
                    }
                    if (returnItemBean != null) {
                        // The whole item is removed, not only the matching child, so any other
                        // children it held go with it.
                        returnBean.getReturnItems().remove(returnItemBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
