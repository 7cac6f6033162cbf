/*
 * Downloads the user's price lists when sales orders, mobile receipt viewing or reports are
 * enabled, builds a per-list item lookup, and keeps the result both in memory and on disk. Each
 * PriceList with items gets a map from item id to its PriceObj and is indexed by list id in an
 * insertion-ordered map. That map goes to DataModel for in-memory use and, with the raw lists,
 * into a PricesDB saved under the prices key. Failures mark the ListenerBean failed with the price
 * list label.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceList;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PriceObj;
import com.ixrivex.fieldForce.objects.saleOrder.stock.PricesDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.PricesResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdatePriceListAppData {

    public ListenerBean updateData(Context context, ListenerBean bean, ServerDataProvider serverDataProvider) {
        try {
            PricesResponse pricesResponse;
            if (AppPreferences.getInstance(context).getHasSalesOrderModule() || AppPreferences.getInstance(context).getCanViewReceiptMobile() || AppPreferences.getInstance(context).getHasReportModule()) {
                pricesResponse = serverDataProvider.getPrices(AppPreferences.getInstance(context).getUserId());
                if (pricesResponse != null) {
                    if (pricesResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        // A valid response with null data writes nothing and leaves the bean's
                        // result alone, so the previously stored prices stay in place.
                        if (pricesResponse.getData() != null) {
                            PricesDB pricesDB = new PricesDB();
                            ArrayList<PriceList> priceLists = pricesResponse.getData();
                            // LinkedHashMap keeps the server's list order, so iterating the map
                            // follows the response order.
                            Map<Long, PriceList> priceListMap = new LinkedHashMap<>();
                            if (priceLists != null && priceLists.size() > 0) {
                                pricesDB.setPriceLists(priceLists);
                                for (PriceList list : priceLists) {
                                    Map<Long, PriceObj> map = new LinkedHashMap<>();
                                    List<PriceObj> priceObjs = list.getPriceListItems();
                                    // A list whose item list is null is left out of priceListMap
                                    // and gets no products price map, though it stays in
                                    // priceLists and so in the stored lists.
                                    if (priceObjs != null) {
                                        for (PriceObj priceObj : priceObjs) {
                                            // Duplicate item ids within one list keep the last
                                            // PriceObj; two entries for item 7 leave only the
                                            // second.
                                            map.put(priceObj.getItem(), priceObj);
                                        }
                                        priceListMap.put(list.getId(), list);
                                        list.setProductsPriceMap(map);
                                    }
                                }
                            }
                            // With a null or empty response list the map is empty, and that empty
                            // map still replaces both the in-memory and the stored data.
                            pricesDB.setPriceListMap(priceListMap);
                            pricesDB.setPriceLists(priceLists);
                            // The in-memory map is set before the disk write, so if putObject
                            // throws, DataModel already holds the new prices while the catch marks
                            // the bean failed.
                            DataModel.getInstance().setPriceListMap(priceListMap);
                            NoSqlManager.putObject(context, DatabaseData.prices.getKey(), pricesDB.toJSON());
                        }
                    } else {
                        initError(bean);
                        bean.setInvalidToken( ResponseUtils.isReLogin(pricesResponse));
                    }
                } else {
                    initError(bean);
                }
            }
        } catch (Exception e) {
            initError(bean);
        }
        return bean;
    }

    private void initError(ListenerBean bean) {
        bean.setResult(false);
        bean.getMsg().append(" \"price list\" ");
    }

}
