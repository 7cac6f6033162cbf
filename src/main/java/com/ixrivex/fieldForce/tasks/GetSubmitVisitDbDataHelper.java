/*
 * Loads a submitted store visit by id from NoSqlManager and returns it as the current
 * StoreVisitBeanSync type. The current-type reader is tried first. If it throws, four
 * package-specific readers are tried in turn and the first hit is copied into a new current bean;
 * if the result is still null, a generic submitted-visit lookup is used. A found bean is then
 * patched in place: null on-screen time entries are dropped, and a skipped visit gets a checkout
 * time. For visits whose app version code is missing or older than Version_1_44_0, the plain
 * string image ids in each visit section are rebuilt as ImageRef lists.
 */
package com.ixrivex.fieldForce.tasks;

import android.content.Context;
import android.util.Log;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.VersionCode;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSVisitElementBean;
import com.ixrivex.fieldForce.objects.planogram.RemarkAnswerBean;
import com.ixrivex.fieldForce.objects.planogram.VisitPlanogram;
import com.ixrivex.fieldForce.objects.planogram.VisitPlanogramRemarkBean;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterials;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterialsConditionReasons;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterialsConditions;
import com.ixrivex.fieldForce.objects.promoter.PromoterVisitBean;
import com.ixrivex.fieldForce.objects.promoter.VisitCampaignImageBean;
import com.ixrivex.fieldForce.objects.promoter.VisitorsBean;
import com.ixrivex.fieldForce.objects.promotions.CompetitorPromotionBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitShareOfShelf;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.objects.syncedVisit.v1_78_1.StoreVisitBeanSync;
import com.ixrivex.fieldForce.utilities.StringUtils;
import com.ixrivex.fieldForce.views.ObjectCopier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields, so both methods are static and share no state; createFallbackStoreVisitBeanSync
 * is only reached from getSubmittedVisit's catch path.
 */
public class GetSubmitVisitDbDataHelper
{
    // Tries progressively older synced-visit schemas and copies the first match into the current bean.
    private static StoreVisitBeanSync createFallbackStoreVisitBeanSync(Context ctx, Long visitId)
    {
        // Stays null when every one of the four readers returns null, and is returned as null in
        // that case.
        StoreVisitBeanSync storeVisitBeanSync = null;
        try
        {
            // Each reader's result is cast to its own package's bean type, and the next package
            // (v1_77_6, then v1_77_5, then v1_76_12) is only queried when this one returns null;
            // the first non-null result wins.
            com.ixrivex.fieldForce.objects.syncedVisit.v1_77_8.StoreVisitBeanSync storeVisitBeanSync1_77_8 = (com.ixrivex.fieldForce.objects.syncedVisit.v1_77_8.StoreVisitBeanSync) NoSqlManager.getStoreVisitBeanSync1_77_8(ctx, visitId);
            if (storeVisitBeanSync1_77_8 != null)
            {
                // A new current-type bean is the copy target, so the caller never receives the
                // package-specific instance itself.
                storeVisitBeanSync = new StoreVisitBeanSync();
                ObjectCopier.copyFields(storeVisitBeanSync1_77_8, storeVisitBeanSync);
            }
            else {
                com.ixrivex.fieldForce.objects.syncedVisit.v1_77_6.StoreVisitBeanSync storeVisitBeanSync1_77_6 = (com.ixrivex.fieldForce.objects.syncedVisit.v1_77_6.StoreVisitBeanSync) NoSqlManager.getStoreVisitBeanSync1_77_6(ctx, visitId);
                if (storeVisitBeanSync1_77_6 != null)
                {
                    storeVisitBeanSync = new StoreVisitBeanSync();
                    ObjectCopier.copyFields(storeVisitBeanSync1_77_6, storeVisitBeanSync);
                }
                else {
                    com.ixrivex.fieldForce.objects.syncedVisit.v1_77_5.StoreVisitBeanSync storeVisitBeanSync1_77_5 = (com.ixrivex.fieldForce.objects.syncedVisit.v1_77_5.StoreVisitBeanSync) NoSqlManager.getStoreVisitBeanSync1_77_5(ctx, visitId);
                    if (storeVisitBeanSync1_77_5 != null)
                    {
                        storeVisitBeanSync = new StoreVisitBeanSync();
                        ObjectCopier.copyFields(storeVisitBeanSync1_77_5, storeVisitBeanSync);
                    }
                    else {
                        com.ixrivex.fieldForce.objects.syncedVisit.v1_76_12.StoreVisitBeanSync storeVisitBeanSync1_76_12 = (com.ixrivex.fieldForce.objects.syncedVisit.v1_76_12.StoreVisitBeanSync) NoSqlManager.getStoreVisitBeanSync1_76_12(ctx, visitId);
                        if (storeVisitBeanSync1_76_12 != null)
                        {
                            storeVisitBeanSync = new StoreVisitBeanSync();
                            ObjectCopier.copyFields(storeVisitBeanSync1_76_12, storeVisitBeanSync);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A reader that throws jumps straight here, so the remaining readers in the chain are
            // not tried; the exception is logged and swallowed and whatever the variable held at
            // that moment is returned.
            Log.e("Exception ", "Exception: " + e.getMessage());
        }
        return storeVisitBeanSync;
    }

    // Loads submitted visit and normalizes legacy payload fields for backward compatibility.
    public static StoreVisitBeanSync getSubmittedVisit(Context ctx, Long visitId) {
        StoreVisitBeanSync storeVisitBeanSync = null;

        try
        {
            // If this reader returns null without throwing, the package fallbacks are skipped
            // entirely and only the generic lookup below is tried.
            storeVisitBeanSync = (StoreVisitBeanSync) NoSqlManager.getStoreVisitBeanSyncThrowsException(ctx, visitId);
        }
        catch (Exception exptn)
        {
            try
            {
                // The helper already catches Exception internally, so in practice it hands back a
                // bean or null rather than throwing here.
                storeVisitBeanSync = createFallbackStoreVisitBeanSync(ctx, visitId);
            }
            catch (Exception ex)
            {
                // Fall through to the legacy lookup below.
            }
        }

        // Fallback to legacy object if current fallbacks return nothing.
        if (storeVisitBeanSync == null)
        {
            // Reached both when the current reader returned null and when all package fallbacks
            // found nothing; this cast sits outside any try, so an object of another type here
            // would throw ClassCastException to the caller.
            storeVisitBeanSync = (StoreVisitBeanSync) NoSqlManager.getSubmittedVisitObject(ctx, visitId);
        }

        // Every normalization below is skipped when all lookups came up empty, and the caller
        // receives null.
        if (storeVisitBeanSync != null)
        {
            if (storeVisitBeanSync.getOnScreenTimeParams() != null)
            {
                // removeAll with a singleton null deletes every null element, not just the first,
                // e.g. [a, null, b, null] becomes [a, b].
                storeVisitBeanSync.getOnScreenTimeParams().removeAll(Collections.singleton(null));
            }

            // Applies only to skipped visits missing a checkout time; checkout is set equal to
            // check-in, so a check-in value T yields checkout T.
            if ((storeVisitBeanSync.getSkipReasonId() != null) && (storeVisitBeanSync.getCheckoutTime() == null))
            {
                //REQUIRED FIELDS
                storeVisitBeanSync.setCheckoutTime(storeVisitBeanSync.getCheckinTime());
            }

            // A null version code counts as old. For example, a code below the Version_1_44_0 id
            // runs every rebuild below, while a code equal to or above it leaves all image fields
            // untouched.
            if (storeVisitBeanSync.getAppVersionCode() == null || storeVisitBeanSync.getAppVersionCode() < VersionCode.Version_1_44_0.getId()){
                // The branch survey is a single bean, handled separately from the list of visit
                // surveys rebuilt near the end.
                SurveyVisitBean branchSurveyBean = storeVisitBeanSync.getBranchSurveyBean();
                if (branchSurveyBean != null) {
                    List<SurveyAnswerBean> surveyAnswerBeans = branchSurveyBean.getSurveyTakenAnswerParams();
                    if (surveyAnswerBeans != null && surveyAnswerBeans.size() > 0) {
                        for (SurveyAnswerBean surveyAnswerBean : surveyAnswerBeans) {
                            // A fresh list is built and set even when the string ids are null or
                            // empty, so each answer ends with a non-null, possibly empty ImageRef
                            // list that replaces any earlier one; ids ["a","b"] give two ImageRef
                            // objects in the same order.
                            List<ImageRef> dataItems = new ArrayList<ImageRef>();
                            if (surveyAnswerBean.getImageRef() != null && surveyAnswerBean.getImageRef().size() > 0) {
                                for (String imageId : surveyAnswerBean.getImageRef()) {
                                    ImageRef temp = new ImageRef(imageId);
                                    dataItems.add(temp);
                                }
                            }
                            surveyAnswerBean.setImageRefMobileParams(dataItems);
                        }
                    }
                }
                PromoterVisitBean campaignVisitBean = storeVisitBeanSync.getCampaignVisitBean();
                if (campaignVisitBean != null) {
                    List<VisitCampaignImageBean> campaignImageBeans = campaignVisitBean.getCampaignImages();
                    if (campaignImageBeans != null && campaignImageBeans.size() > 0) {
                        for (VisitCampaignImageBean campaignImageBean : campaignImageBeans) {
                            // Campaign images carry a single string id, so only a non-empty id
                            // produces an ImageRef; with an empty id, the existing mobile param is
                            // left as it was.
                            if (!StringUtils.isEmpty(campaignImageBean.getImageRef())) {
                                campaignImageBean.setImageRefMobileParam(new ImageRef(campaignImageBean.getImageRef()));
                            }
                        }
                    }
                    // Visitors are walked inside the campaign block, so they are only rebuilt when
                    // a campaign bean exists.
                    List<VisitorsBean> visitorList = campaignVisitBean.getVisitors();
                    if (visitorList != null && visitorList.size() > 0) {
                        for (VisitorsBean visitorsBean : visitorList) {
                            List<CheckListVisitBean> checkListBeans = visitorsBean.getVisitorFeedbacks();
                            if (checkListBeans != null && checkListBeans.size() > 0) {
                                for (CheckListVisitBean checkListVisitBean : checkListBeans) {
                                    // Visitor feedback answers come from the answer hash map's
                                    // values, whereas the top-level checklists further down use
                                    // their answer list; both paths store the result through
                                    // setImagesRef.
                                    HashMap<Integer, AnswerBean> answerBeansHashMap = checkListVisitBean.getAnswerBeanHashMap();
                                    if (answerBeansHashMap != null && answerBeansHashMap.size() > 0) {
                                        for (AnswerBean answerBean : answerBeansHashMap.values()) {
                                            List<ImageRef> imageRefMobileParams = new ArrayList<ImageRef>();
                                            if (answerBean.getImageRef() != null && answerBean.getImageRef().size() > 0) {
                                                for (String imageRef : answerBean.getImageRef()) {
                                                    ImageRef temp = new ImageRef(imageRef);
                                                    imageRefMobileParams.add(temp);
                                                }
                                            }
                                            answerBean.setImagesRef(imageRefMobileParams);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (storeVisitBeanSync.getPlanogramStoreVisits() != null && storeVisitBeanSync.getPlanogramStoreVisits().size() > 0)
                {
                    for (VisitPlanogram visitPlanogram : storeVisitBeanSync.getPlanogramStoreVisits())
                    {
                        // Null planogram entries are skipped here, but elements of the survey
                        // answer, campaign image, visitor, competitor, condition and reason lists
                        // are dereferenced without such a check.
                        if(visitPlanogram == null)
                            continue;
                        List<ImageRef> imageRefs = new ArrayList<ImageRef>();
                        if (visitPlanogram.getImageRef() != null && visitPlanogram.getImageRef().size() > 0)
                        {
                            for (String imageId : visitPlanogram.getImageRef())
                            {
                                ImageRef temp = new ImageRef(imageId);
                                imageRefs.add(temp);
                            }
                        }
                        // Each remark answer gets its own image list built from its own string
                        // ids, independent of the planogram's list, which is set afterwards.
                        VisitPlanogramRemarkBean remarkAnswers = visitPlanogram.getRemarks();
                        if(remarkAnswers != null && remarkAnswers.getAnswersTypes() != null && remarkAnswers.getAnswersTypes().size() > 0){
                            for(RemarkAnswerBean remarkAnswerBean : remarkAnswers.getAnswersTypes()){
                                // Null remark answers are skipped so the loop continues over the
                                // rest.
                                if(remarkAnswerBean == null)
                                    continue;
                                List<ImageRef> remarkImageRefs = new ArrayList<ImageRef>();
                                if (remarkAnswerBean.getImageRef() != null && remarkAnswerBean.getImageRef().size() > 0) {
                                    for (String imageId : remarkAnswerBean.getImageRef()) {
                                        ImageRef temp = new ImageRef(imageId);
                                        remarkImageRefs.add(temp);
                                    }
                                }
                                remarkAnswerBean.setImageRefMobileParams(remarkImageRefs);
                            }
                        }
                        // The planogram's list is set even when it is empty, mirroring the
                        // per-answer rule above.
                        visitPlanogram.setImageRefMobileParams(imageRefs);
                    }
                }
                List<CompetitorPromotionBean> competitors = storeVisitBeanSync.getCompetitors();
                if (competitors != null && competitors.size() > 0)
                {
                    for (CompetitorPromotionBean competitorPromotionBean : competitors)
                    {
                        // Like campaign images, a competitor holds one string id, and only a
                        // non-empty id is converted.
                        if(!StringUtils.isEmpty(competitorPromotionBean.getImageRef())){
                            competitorPromotionBean.setImageRefMobileParam(new ImageRef(competitorPromotionBean.getImageRef()));
                        }
                    }
                }
                // Share-of-shelf entries follow the same pattern: each non-null entry receives a
                // fresh, possibly empty list rebuilt from its string ids.
                if (storeVisitBeanSync.getVisitShareOfShelfList() != null && storeVisitBeanSync.getVisitShareOfShelfList().size() > 0) {
                    for (VisitShareOfShelf visitShareOfShelf : storeVisitBeanSync.getVisitShareOfShelfList()) {
                        if(visitShareOfShelf == null)
                            continue;
                        List<ImageRef> imageRefs = new ArrayList<ImageRef>();
                        if (visitShareOfShelf.getImageRef() != null && visitShareOfShelf.getImageRef().size() > 0) {
                            for (String imageId : visitShareOfShelf.getImageRef()) {
                                ImageRef temp = new ImageRef(imageId);
                                imageRefs.add(temp);
                            }
                        }
                        visitShareOfShelf.setImageRefMobileParams(imageRefs);
                    }
                }
                if (storeVisitBeanSync.getPosMaterialsMobileParam() != null && storeVisitBeanSync.getPosMaterialsMobileParam().size() > 0) {
                    for (VisitPOSMaterials posMaterialElement : storeVisitBeanSync.getPosMaterialsMobileParam()) {
                        if(posMaterialElement == null)
                            continue;
                        // POS materials nest two levels deep; each condition and each of that
                        // condition's reasons gets its own list, read through the plural
                        // getImageRefs getter.
                        List<VisitPOSMaterialsConditions> conditions = posMaterialElement.getConditions();
                        if (conditions != null && conditions.size() > 0) {
                            for (VisitPOSMaterialsConditions posMaterialCondition : conditions) {
                                List<ImageRef> imageRefMobileParams = new ArrayList<ImageRef>();
                                if (posMaterialCondition.getImageRefs() != null && posMaterialCondition.getImageRefs().size() > 0) {
                                    for (String imageRef : posMaterialCondition.getImageRefs()) {
                                        ImageRef temp = new ImageRef(imageRef);
                                        imageRefMobileParams.add(temp);
                                    }
                                }
                                // The condition's list is set before its reasons are visited, and
                                // a condition with no reasons still receives its own list.
                                posMaterialCondition.setImageRefMobileParams(imageRefMobileParams);
                                List<VisitPOSMaterialsConditionReasons> reasons = posMaterialCondition.getReasons();
                                if(reasons != null && reasons.size() > 0){
                                    for(VisitPOSMaterialsConditionReasons reason : reasons) {
                                        // Each reason gets a separate list, so images are never
                                        // shared between a reason and its parent condition.
                                        List<ImageRef> reasonImageRefMobileParams = new ArrayList<ImageRef>();
                                        if (reason.getImageRefs() != null && reason.getImageRefs().size() > 0) {
                                            for (String imageRef : reason.getImageRefs()) {
                                                ImageRef temp = new ImageRef(imageRef);
                                                reasonImageRefMobileParams.add(temp);
                                            }
                                        }
                                        reason.setImageRefMobileParams(reasonImageRefMobileParams);
                                    }
                                }
                            }
                        }
                    }
                }
                if (storeVisitBeanSync.getPosVisitMobileParams() != null && storeVisitBeanSync.getPosVisitMobileParams().size() > 0) {
                    // POS visit elements hold their ids in getImageRefs; null elements are skipped
                    // and each remaining element gets a rebuilt list.
                    for (POSVisitElementBean posVisitElementBean : storeVisitBeanSync.getPosVisitMobileParams()) {
                        if(posVisitElementBean == null)
                            continue;
                        List<ImageRef> imageRefMobileParams = new ArrayList<ImageRef>();
                        if (posVisitElementBean.getImageRefs() != null && posVisitElementBean.getImageRefs().size() > 0) {
                            for (String imageRef : posVisitElementBean.getImageRefs()) {
                                ImageRef temp = new ImageRef(imageRef);
                                imageRefMobileParams.add(temp);
                            }
                        }
                        posVisitElementBean.setImageRefMobileParams(imageRefMobileParams);
                    }
                }
                if (storeVisitBeanSync.getCheckListVisitBeans() != null && storeVisitBeanSync.getCheckListVisitBeans().size() > 0) {
                    // Top-level checklists: null checklists are skipped, and each answer's string
                    // ids become ImageRef objects set through setImagesRef.
                    for (CheckListVisitBean checkListVisitBean : storeVisitBeanSync.getCheckListVisitBeans()) {
                        if(checkListVisitBean == null)
                            continue;
                        List<AnswerBean> answerBeans = checkListVisitBean.getAnswerBeans();
                        if (answerBeans != null && answerBeans.size() > 0) {
                            for (AnswerBean answerBean : answerBeans) {
                                List<ImageRef> imageRefMobileParams = new ArrayList<ImageRef>();
                                if (answerBean.getImageRef() != null && answerBean.getImageRef().size() > 0) {
                                    for (String imageRef : answerBean.getImageRef()) {
                                        ImageRef temp = new ImageRef(imageRef);
                                        imageRefMobileParams.add(temp);
                                    }
                                }
                                answerBean.setImagesRef(imageRefMobileParams);
                            }
                        }
                    }
                }
                if (storeVisitBeanSync.getVisitSurveyBean() != null && storeVisitBeanSync.getVisitSurveyBean().size() > 0) {
                    // Covers the list of visit surveys, using the same per-answer rebuild as the
                    // branch survey above; null surveys are skipped.
                    for (SurveyVisitBean surveyVisitBean : storeVisitBeanSync.getVisitSurveyBean()) {
                        if(surveyVisitBean == null)
                            continue;
                        List<SurveyAnswerBean> surveyAnswerBeans = surveyVisitBean.getSurveyTakenAnswerParams();
                        if (surveyAnswerBeans != null && surveyAnswerBeans.size() > 0) {
                            for (SurveyAnswerBean surveyAnswerBean : surveyAnswerBeans) {
                                List<ImageRef> dataItems = new ArrayList<ImageRef>();
                                if (surveyAnswerBean.getImageRef() != null && surveyAnswerBean.getImageRef().size() > 0) {
                                    for (String imageId : surveyAnswerBean.getImageRef()) {
                                        ImageRef temp = new ImageRef(imageId);
                                        dataItems.add(temp);
                                    }
                                }
                                surveyAnswerBean.setImageRefMobileParams(dataItems);
                            }
                        }
                    }
                }
            }
        }
        // Returns the same instance that was loaded, now changed in place, or null when no lookup
        // found the visit.
        return storeVisitBeanSync;
    }
}
