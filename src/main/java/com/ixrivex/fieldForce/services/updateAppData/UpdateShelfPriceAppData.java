/*
 * Refreshes shelf prices when the invoice-collection or the price-collection shelf-price
 * validation setting is on, either one being enough. The gate comes from
 * DataModel.checkingSettingBeanMap rather than from AppPreferences. A valid response's data goes
 * both into a ShelfPriceDB saved under the shelfPrice key and into DataModel's in-memory shelf
 * price map, so code reading either one sees the same prices after a successful run.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.enums.WidgetSetting;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.database.ShelfPriceDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.ItemShelfPriceResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;

public class UpdateShelfPriceAppData {

    public ListenerBean updateData(Context context, ListenerBean bean, ServerDataProvider serverDataProvider){
        ItemShelfPriceResponse shelfPriceResponse;
        ShelfPriceDB shelfPriceDB;
        try {
            if (DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.INVOICE_COLLECTION_VALIDATE_SHELF_PRICE.getName()) || DataModel.getInstance().checkingSettingBeanMap(context, WidgetSetting.PRICE_COLLECTION_VALIDATE_SHELF_PRICE.getName())) {
                shelfPriceResponse = serverDataProvider.getShelfPrices();
                if (shelfPriceResponse != null) {
                    if (shelfPriceResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        shelfPriceDB = new ShelfPriceDB();
                        shelfPriceDB.setShelfPriceMap(shelfPriceResponse.getData());
                        // Memory is updated before the disk write; if putObject throws, DataModel
                        // already holds the new prices while the catch marks the bean failed.
                        DataModel.getInstance().setShelfPriceMap(shelfPriceResponse.getData());
                        NoSqlManager.putObject(context, DatabaseData.shelfPrice.getKey(), shelfPriceDB.toJSON());
                    } else {
                        initError(bean);
                        // Set only on a non-valid message, since a null response carries nothing
                        // to test for re-login.
                        bean.setInvalidToken(ResponseUtils.isReLogin(shelfPriceResponse));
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

    /**
     * Result goes false and the Shelf Price label is appended, adding to any labels earlier
     * failures left on the same bean.
     */
    private void initError(ListenerBean bean) {
        bean.setResult(false);
        bean.getMsg().append(" \"Shelf Price\" ");
    }
}
