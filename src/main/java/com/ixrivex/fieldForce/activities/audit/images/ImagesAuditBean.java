/*
 * Carries one ImagesAuditModule result to the activity: the visit bean, placement, hierarchy
 * types, image list and structure type, read directly through protected fields from the same
 * package.
 */
package com.ixrivex.fieldForce.activities.audit.images;

import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.core.HierarchyType;

import java.util.ArrayList;
import java.util.List;

public class ImagesAuditBean {

    protected StoreVisitBeanImagesAudit storeVisitBeanImagesAudit;

    protected HierarchyType placement = null;
    protected List<HierarchyType> auditHierarchyTypes = new ArrayList<>();

    protected List<VisitImageBean> visitImages;
    protected Integer structureType;


}
