/*
 * Removes the image files referenced by a return: first its own images, then its signature images,
 * then the images of every child item of every return item.
 */
package com.ixrivex.fieldForce.activities.returns;

import android.util.Log;

import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.returns.ReturnChildItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnItemBean;
import com.ixrivex.fieldForce.utilities.FilesHelper;

public class ReturnHelper {
    public void deleteImages(ReturnBean returnBean){
        try {
            FilesHelper.delete_files(returnBean.getImageMap());
            FilesHelper.delete_files(returnBean.getSignature_imageMap());

            if(returnBean.getReturnItems() != null && returnBean.getReturnItems().size() > 0){
                for(ReturnItemBean returnItemBean : returnBean.getReturnItems()){
                    if(returnItemBean.getReturnChildItemBeans() != null && returnItemBean.getReturnChildItemBeans().size() > 0){
                        for(ReturnChildItemBean returnChildItemBean : returnItemBean.getReturnChildItemBeans()){
                            FilesHelper.delete_files(returnChildItemBean.getImageMap());
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.d("Exception","Exception : "+e);
        }
    }
}
