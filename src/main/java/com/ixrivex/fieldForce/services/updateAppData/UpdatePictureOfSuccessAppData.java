/*
 * When the picture-of-success preference is on, fetches that module's data and saves a
 * PictureOfSuccessDB under its key. The branch map is copied as received. The element list is
 * turned into a map keyed by element id, in the server's order. Failures mark the ListenerBean as
 * failed with the picture-of-success label and write nothing.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.database.PictureOfSuccessDB;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSElementBean;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.PictureOfSuccessBean;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.PictureOfSuccessResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpdatePictureOfSuccessAppData {

    /**
     * Returns the ListenerBean it was given. With the preference off, no request is made and
     * nothing is saved.
     */
    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            PictureOfSuccessBean pictureOfSuccessBean;
            PictureOfSuccessDB pictureOfSuccessDB = new PictureOfSuccessDB();

            // A LinkedHashMap keeps elements in the order the server listed them. If two elements
            // share an id, the later one replaces the earlier value but keeps the first one's
            // position.
            Map<Long, POSElementBean> elementBeanMap = new LinkedHashMap<>();
            if (AppPreferences.getInstance(context).getHasPictureOfSuccessModule()) {
                // Picture of Success Data
                PictureOfSuccessResponse pictureOfSuccessResponse = serverDataProvider.getPictureOfSuccessData();

                if (pictureOfSuccessResponse != null) {
                    if (pictureOfSuccessResponse.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        pictureOfSuccessBean = pictureOfSuccessResponse.getData();
                        // With null data nothing is set, but the record is still saved.
                        if (pictureOfSuccessBean != null) {
                            pictureOfSuccessDB.setBranchMap(pictureOfSuccessBean.getBranchMap());
                            // A null or empty list leaves the map empty. The map is still set, so
                            // the record holds an empty element map rather than none.
                            if (pictureOfSuccessBean.getElementBeans() != null && pictureOfSuccessBean.getElementBeans().size() > 0) {
                                for (POSElementBean element : pictureOfSuccessBean.getElementBeans()) {
                                    elementBeanMap.put(element.getId(), element);
                                }
                            }
                            pictureOfSuccessDB.setElementMap(elementBeanMap);
                        }
                        NoSqlManager.putObject(context, DatabaseData.pictureOfSuccess.getKey(), pictureOfSuccessDB.toJSON());
                    } else {
                        initError(listenerBean);
                        listenerBean.setInvalidToken(ResponseUtils.isReLogin(pictureOfSuccessResponse));
                    }
                } else {
                    initError(listenerBean);
                }
            }
        } catch (Exception e) {
            initError(listenerBean);
        }
        return listenerBean;
    }

    /**
     * Sets the result to false and appends the picture-of-success label to the existing message.
     */
    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"picture of success\" ");
    }
}
