/*
 * Walks the per-module beans of one store visit and passes every image map, or image URI and
 * reference pair, that it finds to FilesHelper. It also removes the visit's records from
 * NoSqlManager, using keys built from DatabaseData prefixes and the visit id. The two static
 * methods share no state and do not call each other. deleteImages reads only the beans it is given
 * and never touches the database, so any bean whose images should go must be loaded before its
 * record is removed. Failures are logged with Log.d and are not passed on, except in the sections
 * that have no try/catch.
 */
package com.ixrivex.fieldForce.utilities.visits;

import android.content.Context;
import android.util.Log;

import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.objects.StoreVisitBean;
import com.ixrivex.fieldForce.objects.StoreVisitBeanAssetManagement;
import com.ixrivex.fieldForce.objects.StoreVisitBeanBDA;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCheckList;
import com.ixrivex.fieldForce.objects.StoreVisitBeanChildPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanCompetitors;
import com.ixrivex.fieldForce.objects.StoreVisitBeanDelivery;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImageSet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanImagesAudit;
import com.ixrivex.fieldForce.objects.StoreVisitBeanInvoiceCollection;
import com.ixrivex.fieldForce.objects.StoreVisitBeanLeaflet;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPOSMaterials;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPerformanceEvaluation;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPictureOfSuccess;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPlanogram;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromoter;
import com.ixrivex.fieldForce.objects.StoreVisitBeanPromotions;
import com.ixrivex.fieldForce.objects.StoreVisitBeanReturn;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSOS;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSaleOrder;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSurvey;
import com.ixrivex.fieldForce.objects.StoreVisitBeanTrackingExpires;
import com.ixrivex.fieldForce.objects.StoreVisitClientInfoBean;
import com.ixrivex.fieldForce.objects.assetManagement.VisitAssetMaintenances;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.bda.BDABranchItemBean;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.CheckListVisitBean;
import com.ixrivex.fieldForce.objects.clientInfo.EditClientInfoBean;
import com.ixrivex.fieldForce.objects.competitors.VisitCompetitorBean;
import com.ixrivex.fieldForce.objects.imageRecognition.VisitImageSet;
import com.ixrivex.fieldForce.objects.invoiceCollection.InvoiceCollectionBean;
import com.ixrivex.fieldForce.objects.leaflet.LeafletBean;
import com.ixrivex.fieldForce.objects.leaflet.LeafletItemBean;
import com.ixrivex.fieldForce.objects.pictureOfSuccess.POSVisitElementBean;
import com.ixrivex.fieldForce.objects.planogram.VisitPlanogram;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterials;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterialsConditionReasons;
import com.ixrivex.fieldForce.objects.posMaterials.VisitPOSMaterialsConditions;
import com.ixrivex.fieldForce.objects.promoter.VisitCampaignImageBean;
import com.ixrivex.fieldForce.objects.promoter.VisitorsBean;
import com.ixrivex.fieldForce.objects.promotions.CompetitorPromotionBean;
import com.ixrivex.fieldForce.objects.promotions.VisitPromotionBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryChildItemBean;
import com.ixrivex.fieldForce.objects.proofOfDelivery.DeliveryItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.objects.returns.ReturnChildItemBean;
import com.ixrivex.fieldForce.objects.returns.ReturnItemBean;
import com.ixrivex.fieldForce.objects.saleOrder.PaymentObj;
import com.ixrivex.fieldForce.objects.saleOrder.receipt.ReceiptBean;
import com.ixrivex.fieldForce.objects.shareOfShelf.VisitShareOfShelf;
import com.ixrivex.fieldForce.objects.survey.SurveyAnswerBean;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryParam;
import com.ixrivex.fieldForce.objects.trackingExpires.v1_76_12.ExpiryUOM;
import com.ixrivex.fieldForce.utilities.FilesHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder for the two static clean-up routines; nothing is instantiated and no fields are
 * kept between calls.
 */
public class DeleteVisitHelper {
    /**
     * Takes 22 visit beans, one per module, and any of them may be null; a null bean skips its
     * section. Sections run in a fixed order, and most have their own try/catch, so one module's
     * failure is logged and the next module still runs. Two kinds of call appear:
     * delete_files(map) for beans that keep an image map, and delete_file(uri, ref) for beans that
     * keep a single image object and reference. Nothing is returned, and the caller gets no sign
     * of which files were reached.
     */
    public static void deleteImages(StoreVisitBean storeVisitBean, StoreVisitClientInfoBean storeVisitBeanClientInfo, StoreVisitBeanImagesAudit storeVisitBeanImagesAudit, StoreVisitBeanSaleOrder storeVisitBeanSaleOrder, StoreVisitBeanPromoter storeVisitBeanPromoter, StoreVisitBeanSurvey storeVisitBeanSurvey, StoreVisitBeanCheckList storeVisitBeanCheckList, StoreVisitBeanPlanogram storeVisitBeanPlanogram, StoreVisitBeanPromotions storeVisitBeanPromotions, StoreVisitBeanCompetitors storeVisitBeanCompetitors, StoreVisitBeanTrackingExpires storeVisitBeanTrackingExpires, StoreVisitBeanDelivery storeVisitBeanDelivery, StoreVisitBeanReturn storeVisitBeanReturn, StoreVisitBeanSOS storeVisitBeanSOS, StoreVisitBeanLeaflet storeVisitBeanLeaflet, StoreVisitBeanImageSet storeVisitBeanImageSet, StoreVisitBeanInvoiceCollection storeVisitBeanInvoiceCollection, StoreVisitBeanBDA storeVisitBeanBDA, StoreVisitBeanPerformanceEvaluation storeVisitBeanPerformanceEvaluation, StoreVisitBeanPictureOfSuccess storeVisitBeanPictureOfSuccess, StoreVisitBeanPOSMaterials storeVisitBeanPOSMaterials, StoreVisitBeanAssetManagement storeVisitBeanAssetManagement) {

        // StoreVisitBean images
        if (storeVisitBean != null) {
            // This section and the client info section below have no try/catch. An exception
            // thrown here leaves deleteImages at once, and every later section is skipped.
            FilesHelper.delete_files(storeVisitBean.getObservationImagesMap());

            // Audit-style visit images stored on the base bean are handled one by one, because
            // each VisitImageBean carries one image object and one reference rather than a map.
            List<VisitImageBean> visitImages = storeVisitBean.getVisitImages();
            // The null test is what matters here; the size check only skips a loop that would run
            // zero times anyway.
            if(visitImages != null && visitImages.size() > 0) {
                for (VisitImageBean visitImage : visitImages) {
                    // getImageObj() is dereferenced without a check. A VisitImageBean with no
                    // image object throws here, and since this section is not caught, the rest of
                    // the method is skipped.
                    FilesHelper.delete_file(visitImage.getImageObj().getURI(), visitImage.getImageRef());
                }
            }
        }

        // StoreVisitBeanImagesAudit images
        if (storeVisitBeanImagesAudit != null) {
            // Before and after lists are read separately, so an empty before list does not stop
            // the after list from being processed.
            List<VisitImageBean> beforeVisitImages = storeVisitBeanImagesAudit.getBeforeVisitImages();
            if(beforeVisitImages != null && beforeVisitImages.size() > 0) {
                for (VisitImageBean beforeVisitImage : beforeVisitImages) {
                    // As with the base bean, a null image object throws; this section has no
                    // try/catch either.
                    FilesHelper.delete_file(beforeVisitImage.getImageObj().getURI(), beforeVisitImage.getImageRef());
                }
            }

            // Images taken after the visit are handled the same way as the before images, one URI
            // and reference pair per item.
            List<VisitImageBean> afterVisitImages = storeVisitBeanImagesAudit.getAfterVisitImages();
            if(afterVisitImages != null && afterVisitImages.size() > 0) {
                for (VisitImageBean afterVisitImage : afterVisitImages) {
                    FilesHelper.delete_file(afterVisitImage.getImageObj().getURI(), afterVisitImage.getImageRef());
                }
            }
        }

        // StoreVisitClientInfoBean images
        if (storeVisitBeanClientInfo != null) {
            // Each edited client info entry keeps its own image map. The map is fetched from the
            // bean again on every use rather than cached, so the bean must return the same map on
            // each call for the check and the loop to agree.
            if(storeVisitBeanClientInfo.getEditClientInfoMap() != null && storeVisitBeanClientInfo.getEditClientInfoMap().size() > 0) {
                for (Map.Entry<String, EditClientInfoBean> clientmapEntry : storeVisitBeanClientInfo.getEditClientInfoMap().entrySet()) {
                    // The entry value is not null-checked. A null EditClientInfoBean throws, and
                    // because this section is outside any try/catch, the exception leaves the
                    // method.
                    FilesHelper.delete_files(clientmapEntry.getValue().getImageMap());
                }
            }

            // A new client's additional info is held as a SurveyVisitBean, so its answers are
            // walked through the same answer map shape that the survey section uses below.
            SurveyVisitBean editAdditionalInfoNewClient = storeVisitBeanClientInfo.getEditAdditionalInfoNewClient();
            if(editAdditionalInfoNewClient != null) {
                if(editAdditionalInfoNewClient.getSurveyAnswerBeanHashMap() != null && editAdditionalInfoNewClient.getSurveyAnswerBeanHashMap().size() > 0) {
                    for (Map.Entry<Integer, SurveyAnswerBean> surveyAnswerBeanEntry : editAdditionalInfoNewClient.getSurveyAnswerBeanHashMap().entrySet()) {
                        // One delete_files call is made per answer, so an answer with three images
                        // still costs one call here, with its whole map passed.
                        FilesHelper.delete_files(surveyAnswerBeanEntry.getValue().getImageMap());
                    }
                }
            }
        }

        // StoreVisitBeanSaleOrder images
        if (storeVisitBeanSaleOrder != null) {
            // From this section on, each module is wrapped so that an exception, for example a
            // null receipt in the list, is logged and the remaining modules still run.
            try {
                List<ReceiptBean> receipts = storeVisitBeanSaleOrder.getReceipts();
                if (receipts != null && receipts.size() > 0) {
                    for (ReceiptBean receipt : receipts) {
                        // The receipt's own images go first, then the images attached to each
                        // payment inside that receipt.
                        FilesHelper.delete_files(receipt.getReceiptImagesMap());
                        // Payments are optional per receipt; a receipt with a null or empty
                        // payment list contributes only its receipt images.
                        if (receipt.getPayements() != null && receipt.getPayements().size() > 0) {
                            for (PaymentObj paymentObj : receipt.getPayements()) {
                                FilesHelper.delete_files(paymentObj.getImageMap());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Only the exception's toString is logged, with no stack trace, and the method
                // carries on with the promoter section.
                Log.d("Exception", "Exception : " + e);
            }
        }

        // StoreVisitBeanPromoter images
        if (storeVisitBeanPromoter != null) {
            try {
                // The promoter data is a map of child promoter beans, keyed by an Integer. Every
                // child contributes campaign images, and also answer images from visitor feedback
                // nested three levels down.
                HashMap<Integer, StoreVisitBeanChildPromoter> campaignBeanHashMap = storeVisitBeanPromoter.getCampaignBeanHashMap();
                if (campaignBeanHashMap != null && campaignBeanHashMap.size() > 0) {
                    for (Map.Entry<Integer, StoreVisitBeanChildPromoter> entry : campaignBeanHashMap.entrySet()) {
                        StoreVisitBeanChildPromoter storeVisitBeanChildPromoter = entry.getValue();
                        // Null children are skipped rather than thrown on, so a partly filled
                        // campaign map still has its other entries processed.
                        if (storeVisitBeanChildPromoter != null) {
                            if (storeVisitBeanChildPromoter.getCampaignImages() != null && storeVisitBeanChildPromoter.getCampaignImages().size() > 0) {
                                for (VisitCampaignImageBean visitCampaignImageBean : storeVisitBeanChildPromoter.getCampaignImages()) {
                                    // Campaign images use the single URI and reference form; a
                                    // null image object throws and ends the whole promoter section
                                    // through the catch below.
                                    FilesHelper.delete_file(visitCampaignImageBean.getImageObj().getURI(), visitCampaignImageBean.getImageRef());
                                }
                            }

                            if (storeVisitBeanChildPromoter.getVisitorsBeans() != null && storeVisitBeanChildPromoter.getVisitorsBeans().size() > 0) {
                                for (VisitorsBean visitorsBean : storeVisitBeanChildPromoter.getVisitorsBeans()) {
                                    // Path to feedback images: child promoter, then visitor, then
                                    // feedback checklist, then answer map, then each answer's
                                    // image map. A null at any list or map level is skipped, but a
                                    // null visitor or checklist element is not.
                                    List<CheckListVisitBean> visitorFeedbacks = visitorsBean.getVisitorFeedbacks();
                                    if (visitorFeedbacks != null && visitorFeedbacks.size() > 0) {
                                        for (CheckListVisitBean checkListVisitBean : visitorFeedbacks) {
                                            HashMap<Integer, AnswerBean> answerBeanHashMap = checkListVisitBean.getAnswerBeanHashMap();

                                            if (answerBeanHashMap != null && answerBeanHashMap.size() > 0) {
                                                for (Map.Entry<Integer, AnswerBean> mapEntry : answerBeanHashMap.entrySet()) {
                                                    // A null AnswerBean value throws here and is caught
                                                    // below, which also skips any remaining campaigns in
                                                    // the map.
                                                    FilesHelper.delete_files(mapEntry.getValue().getImageMap());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("Exception", "Exception : " + e);
            }
        }

        // StoreVisitBeanSurvey images
        try {
            if (storeVisitBeanSurvey != null) {
                // Source one is the finished survey list, whose answers are a list of
                // SurveyAnswerBean rather than a map.
                if (storeVisitBeanSurvey.getFinishedSurvey() != null && storeVisitBeanSurvey.getFinishedSurvey().size() > 0) {
                    for (SurveyVisitBean surveyVisitBean : storeVisitBeanSurvey.getFinishedSurvey()) {
                        if (surveyVisitBean != null && surveyVisitBean.getSurveyTakenAnswerParams() != null && surveyVisitBean.getSurveyTakenAnswerParams().size() > 0) {
                            for (SurveyAnswerBean surveyAnswerBean : surveyVisitBean.getSurveyTakenAnswerParams()) {
                                // Each answer is checked for null and for a non-empty image map
                                // before the call, so answers without images produce no call at
                                // all.
                                if (surveyAnswerBean != null && surveyAnswerBean.getImageMap() != null && surveyAnswerBean.getImageMap().size() > 0) {
                                    FilesHelper.delete_files(surveyAnswerBean.getImageMap());
                                }
                            }
                        }
                    }
                }

                // Source two is the saved surveys map, keyed by a Long, whose answers sit in an
                // Integer-keyed map, the same shape used for a new client's additional info.
                if (storeVisitBeanSurvey.getSavedSurvey() != null && storeVisitBeanSurvey.getSavedSurvey().getSavedSurveyMap() != null && storeVisitBeanSurvey.getSavedSurvey().getSavedSurveyMap().size() > 0) {
                    for (Map.Entry<Long, SurveyVisitBean> mapEntry : storeVisitBeanSurvey.getSavedSurvey().getSavedSurveyMap().entrySet()) {
                        SurveyVisitBean surveyVisitBean = mapEntry.getValue();
                        if (surveyVisitBean != null && surveyVisitBean.getSurveyAnswerBeanHashMap() != null && surveyVisitBean.getSurveyAnswerBeanHashMap().size() > 0) {
                            for (Map.Entry<Integer, SurveyAnswerBean> surveyAnswerBeanEntrySet : surveyVisitBean.getSurveyAnswerBeanHashMap().entrySet()) {
                                SurveyAnswerBean surveyAnswerBean = surveyAnswerBeanEntrySet.getValue();
                                if(surveyAnswerBean != null && surveyAnswerBean.getImageMap() != null && surveyAnswerBean.getImageMap().size() > 0) {
                                    // If the same answer bean is reachable from more than one of
                                    // these three collections, its image map is passed to
                                    // delete_files more than once.
                                    FilesHelper.delete_files(surveyAnswerBean.getImageMap());
                                }
                            }
                        }
                    }
                }

                // Source three is the finished surveys map inside the saved-survey holder, walked
                // exactly like the saved map above.
                if (storeVisitBeanSurvey.getSavedSurvey() != null && storeVisitBeanSurvey.getSavedSurvey().getFinishedSurveyMap() != null && storeVisitBeanSurvey.getSavedSurvey().getFinishedSurveyMap().size() > 0) {
                    for (Map.Entry<Long, SurveyVisitBean> mapEntry : storeVisitBeanSurvey.getSavedSurvey().getFinishedSurveyMap().entrySet()) {
                        SurveyVisitBean surveyVisitBean = mapEntry.getValue();
                        if (surveyVisitBean != null && surveyVisitBean.getSurveyAnswerBeanHashMap() != null && surveyVisitBean.getSurveyAnswerBeanHashMap().size() > 0) {
                            for (Map.Entry<Integer, SurveyAnswerBean> surveyAnswerBeanEntrySet : surveyVisitBean.getSurveyAnswerBeanHashMap().entrySet()) {
                                SurveyAnswerBean surveyAnswerBean = surveyAnswerBeanEntrySet.getValue();
                                if(surveyAnswerBean != null && surveyAnswerBean.getImageMap() != null && surveyAnswerBean.getImageMap().size() > 0) {
                                    FilesHelper.delete_files(surveyAnswerBean.getImageMap());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A single log line covers all three survey sources, so the message alone does not
            // show which collection failed.
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanCheckList images
        if (storeVisitBeanCheckList != null) {
            try {
                // Checklists are keyed by String, and each checklist's answers are reached through
                // its answer map's values.
                HashMap<String, CheckListVisitBean> checkListVisitBeanMap = storeVisitBeanCheckList.getCheckListVisitBeanMap();
                if (checkListVisitBeanMap != null && checkListVisitBeanMap.size() > 0) {
                    for (Map.Entry<String, CheckListVisitBean> entry : checkListVisitBeanMap.entrySet()) {
                        // The entry value and its answer map are used without null checks. A null
                        // at either level throws, is caught below, and ends the checklist section
                        // for every remaining entry.
                        for (AnswerBean answerBean : entry.getValue().getAnswerBeanHashMap().values()) {
                            // Answers are iterated by value only, since the Integer keys play no
                            // part in finding images.
                            FilesHelper.delete_files(answerBean.getImageMap());
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("Exception", "Exception : " + e);
            }
        }

        // StoreVisitBeanPlanogram images
        try {
            if (storeVisitBeanPlanogram != null) {
                if (storeVisitBeanPlanogram.getVisitPlanogramMap() != null && storeVisitBeanPlanogram.getVisitPlanogramMap().size() > 0) {
                    for (Map.Entry<Long, VisitPlanogram> mapEntry : storeVisitBeanPlanogram.getVisitPlanogramMap().entrySet()) {
                        // A planogram carries images at two levels: its own image map, and one map
                        // per answer in its own answer set.
                        VisitPlanogram visitPlanogram = mapEntry.getValue();
                        if (visitPlanogram != null) {
                            // The planogram's own map is passed without a size check, so an empty
                            // map still leads to a call.
                            FilesHelper.delete_files(visitPlanogram.getImageMap());

                            HashMap<Integer, AnswerBean> answerBeanHashMap = visitPlanogram.getAnswerBeanHashMap();
                            if (answerBeanHashMap != null && answerBeanHashMap.size() > 0) {
                                for (Map.Entry<Integer, AnswerBean> answerBeanEntry : answerBeanHashMap.entrySet()) {
                                    AnswerBean answerBean = answerBeanEntry.getValue();
                                    // Null answers are skipped here, unlike in the checklist
                                    // section, so one empty slot does not end the planogram loop.
                                    if (answerBean != null) {
                                        FilesHelper.delete_files(answerBean.getImageMap());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanPromotions images
        if (storeVisitBeanPromotions != null) {
            try {
                // Promotions and competitor promotions each sit in their own try, so a failure in
                // the promotions map still lets the competitor images run.
                if (storeVisitBeanPromotions.getPromotionsMap() != null && storeVisitBeanPromotions.getPromotionsMap().size() > 0) {
                    for (Map.Entry<Integer, VisitPromotionBean> entry : storeVisitBeanPromotions.getPromotionsMap().entrySet()) {
                        // The VisitPromotionBean value is not null-checked; a null value throws
                        // and skips the rest of this map only.
                        FilesHelper.delete_files(entry.getValue().getImageMap());
                    }
                }
            } catch (Exception e) {
                Log.d("Exception", "Exception : " + e);
            }

            try {
                // Competitor promotions keep one image object each and use the URI and reference
                // form.
                if (storeVisitBeanPromotions.getCompetitors() != null && storeVisitBeanPromotions.getCompetitors().size() > 0) {
                    for (CompetitorPromotionBean competitorPromotionBean : storeVisitBeanPromotions.getCompetitors()) {
                        // A null image object throws, and the catch below ends the competitor loop
                        // at that item.
                        FilesHelper.delete_file(competitorPromotionBean.getImageObj().getURI(), competitorPromotionBean.getImageRef());
                    }
                }
            } catch (Exception e) {
                Log.d("Exception", "Exception : " + e);
            }
        }

        // StoreVisitBeanCompetitors images
        try {
            if (storeVisitBeanCompetitors != null) {
                if (storeVisitBeanCompetitors.getVisitCompetitorBeanMap() != null && storeVisitBeanCompetitors.getVisitCompetitorBeanMap().size() > 0) {
                    for (Map.Entry<Long, VisitCompetitorBean> mapEntry : storeVisitBeanCompetitors.getVisitCompetitorBeanMap().entrySet()) {
                        VisitCompetitorBean visitCompetitorBean = mapEntry.getValue();
                        if (visitCompetitorBean != null) {
                            FilesHelper.delete_files(visitCompetitorBean.getImageMap());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanTrackingExpires images
        try {
            if (storeVisitBeanTrackingExpires != null) {
                // The tracking-expiry structure nests three maps. Placement Integer leads to
                // product Long, which leads to an ExpiryParam. Each ExpiryParam holds a map of
                // ExpiryUOM keyed by Integer, and only the UOM level carries images.
                if (storeVisitBeanTrackingExpires.getPlacement_expiriesMap() != null && storeVisitBeanTrackingExpires.getPlacement_expiriesMap().size() > 0) {
                    for (Map.Entry<Integer, Map<Long, ExpiryParam>> placement_expiriesMapEntry : storeVisitBeanTrackingExpires.getPlacement_expiriesMap().entrySet()) {
                        Map<Long, ExpiryParam> expiryParamMap = placement_expiriesMapEntry.getValue();
                        if (expiryParamMap != null && expiryParamMap.size() > 0) {
                            for (Map.Entry<Long, ExpiryParam> expiryParamMapEntry : expiryParamMap.entrySet()) {
                                ExpiryParam expiryParam = expiryParamMapEntry.getValue();
                                // Nulls are checked at every map and value level, so a sparse
                                // structure is walked without throwing.
                                if (expiryParam != null) {
                                    if (expiryParam.getExpiryUOMMap() != null && expiryParam.getExpiryUOMMap().size() > 0) {
                                        for (Map.Entry<Integer, ExpiryUOM> expiryUOMMapEntry : expiryParam.getExpiryUOMMap().entrySet()) {
                                            ExpiryUOM expiryUOM = expiryUOMMapEntry.getValue();
                                            if (expiryUOM != null) {
                                                // One call is made per unit of measure. For example,
                                                // two placements, each with three params of two
                                                // UOMs, give 2 × 3 × 2 = 12 calls.
                                                FilesHelper.delete_files(expiryUOM.getImageMap());
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanDelivery images
        try {
            if (storeVisitBeanDelivery != null) {
                if (storeVisitBeanDelivery.getVisitDeliveryBeanMap() != null && storeVisitBeanDelivery.getVisitDeliveryBeanMap().size() > 0) {
                    for (Map.Entry<Long, DeliveryBean> visitDeliveryBeanEntry : storeVisitBeanDelivery.getVisitDeliveryBeanMap().entrySet()) {
                        // Each delivery contributes two maps, its photo images and its signature
                        // image, followed by images on every child item of every delivery item.
                        DeliveryBean deliveryBean = visitDeliveryBeanEntry.getValue();
                        if (deliveryBean != null) {
                            FilesHelper.delete_files(deliveryBean.getImageMap());
                            // The signature map is passed even when the photo map is empty or
                            // null; the two are independent calls.
                            FilesHelper.delete_files(deliveryBean.getSignature_imageMap());

                            if (deliveryBean.getDeliveryItems() != null && deliveryBean.getDeliveryItems().size() > 0) {
                                for (DeliveryItemBean deliveryItem : deliveryBean.getDeliveryItems()) {
                                    if (deliveryItem != null) {
                                        List<DeliveryChildItemBean> deliveryChildItemBeans = deliveryItem.getDeliveryChildItemBeans();
                                        if (deliveryChildItemBeans != null && deliveryChildItemBeans.size() > 0) {
                                            // Child items are not null-checked, while delivery
                                            // items are. A null child throws and is caught below,
                                            // which ends the delivery section.
                                            for (DeliveryChildItemBean deliveryChildItem : deliveryChildItemBeans) {
                                                FilesHelper.delete_files(deliveryChildItem.getImageMap());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanReturn images
        try {
            if (storeVisitBeanReturn != null) {
                if (storeVisitBeanReturn.getVisitReturnBeanMap() != null && storeVisitBeanReturn.getVisitReturnBeanMap().size() > 0) {
                    for (Map.Entry<Long, ReturnBean> visitReturnBeanEntry : storeVisitBeanReturn.getVisitReturnBeanMap().entrySet()) {
                        ReturnBean returnBean = visitReturnBeanEntry.getValue();
                        if (returnBean != null) {
                            // Returns follow the same layout as deliveries: images, signature,
                            // then child item images under each return item.
                            FilesHelper.delete_files(returnBean.getImageMap());
                            FilesHelper.delete_files(returnBean.getSignature_imageMap());

                            if (returnBean.getReturnItems() != null && returnBean.getReturnItems().size() > 0) {
                                for (ReturnItemBean returnItem : returnBean.getReturnItems()) {
                                    if (returnItem != null) {
                                        List<ReturnChildItemBean> returnChildItemBeans = returnItem.getReturnChildItemBeans();
                                        if (returnChildItemBeans != null && returnChildItemBeans.size() > 0) {
                                            for (ReturnChildItemBean returnChildItem : returnChildItemBeans) {
                                                // Unlike the delivery child loop, a child's map is
                                                // checked for non-empty before the call, but a null
                                                // child still throws.
                                                if (returnChildItem.getImageMap() != null && returnChildItem.getImageMap().size() > 0) {
                                                    FilesHelper.delete_files(returnChildItem.getImageMap());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanSOS images
        try {
            if (storeVisitBeanSOS != null) {
                if (storeVisitBeanSOS.getVisitSOSMap() != null && storeVisitBeanSOS.getVisitSOSMap().size() > 0) {
                    // Share-of-shelf entries are keyed by Integer, and each entry keeps a single
                    // image map.
                    for (Map.Entry<Integer, VisitShareOfShelf> mapEntry : storeVisitBeanSOS.getVisitSOSMap().entrySet()) {
                        VisitShareOfShelf visitShareOfShelf = mapEntry.getValue();
                        // A null entry, null map or empty map is skipped, so only entries with at
                        // least one image lead to a call.
                        if (visitShareOfShelf != null && visitShareOfShelf.getImageMap() != null && visitShareOfShelf.getImageMap().size() > 0) {
                            FilesHelper.delete_files(visitShareOfShelf.getImageMap());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanLeaflet images
        try {
            if (storeVisitBeanLeaflet != null) {
                if (storeVisitBeanLeaflet.getLeafletMap() != null && storeVisitBeanLeaflet.getLeafletMap().size() > 0) {
                    for (Map.Entry<Long, LeafletBean> mapEntry : storeVisitBeanLeaflet.getLeafletMap().entrySet()) {
                        LeafletBean leafletBean = mapEntry.getValue();
                        // The leaflet's own images and its items' images are checked in two
                        // separate blocks. An empty leaflet image map therefore does not stop its
                        // items from being visited.
                        if (leafletBean != null && leafletBean.getImageMap() != null && leafletBean.getImageMap().size() > 0) {
                            FilesHelper.delete_files(leafletBean.getImageMap());
                        }
                        if (leafletBean != null) {
                            if (leafletBean.getLeafletItemMap() != null && leafletBean.getLeafletItemMap().size() > 0) {
                                for (Map.Entry<Long, LeafletItemBean> leafletItemBeanEntry : leafletBean.getLeafletItemMap().entrySet()) {
                                    // The LeafletItemBean value is not null-checked; a null item
                                    // throws and the catch below ends the leaflet section.
                                    FilesHelper.delete_files(leafletItemBeanEntry.getValue().getImageMap());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanImageSet images
        try {
            if(storeVisitBeanImageSet != null) {
                if(storeVisitBeanImageSet.getVisitImageSetMap() != null && storeVisitBeanImageSet.getVisitImageSetMap().size() > 0) {
                    // Each image set entry, keyed by a Long, holds one image map; entries without
                    // images are skipped.
                    for (Map.Entry<Long, VisitImageSet> mapEntry : storeVisitBeanImageSet.getVisitImageSetMap().entrySet()) {
                        VisitImageSet this_VisitImageSet = mapEntry.getValue();
                        if (this_VisitImageSet != null &&  this_VisitImageSet.getImageMap() != null && this_VisitImageSet.getImageMap().size() > 0) {
                            FilesHelper.delete_files(this_VisitImageSet.getImageMap());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanInvoiceCollection images
        try {
            if(storeVisitBeanInvoiceCollection != null){
                if(storeVisitBeanInvoiceCollection.getVisitInvoiceCollectionBeanMap() != null && storeVisitBeanInvoiceCollection.getVisitInvoiceCollectionBeanMap().size() > 0) {
                    // Invoice collection entries are treated the same way as image sets, one map
                    // per entry with null and empty checks.
                    for (Map.Entry<Long, InvoiceCollectionBean> mapEntry : storeVisitBeanInvoiceCollection.getVisitInvoiceCollectionBeanMap().entrySet()) {
                        InvoiceCollectionBean invoiceCollectionBean = mapEntry.getValue();
                        if (invoiceCollectionBean != null && invoiceCollectionBean.getImageMap() != null && invoiceCollectionBean.getImageMap().size() > 0) {
                            FilesHelper.delete_files(invoiceCollectionBean.getImageMap());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanBDA images
        try {
            if(storeVisitBeanBDA != null) {
                if(storeVisitBeanBDA.getBdaItems() != null && storeVisitBeanBDA.getBdaItems().size() > 0) {
                    // BDA items are a map from a Long to a list of branch items, and every branch
                    // item holds an image map.
                    for (Map.Entry<Long, List<BDABranchItemBean>> mapEntry : storeVisitBeanBDA.getBdaItems().entrySet()) {
                        List<BDABranchItemBean> bdaBranchItemBeans = mapEntry.getValue();
                        if (bdaBranchItemBeans != null && bdaBranchItemBeans.size() > 0) {
                            for (BDABranchItemBean bdaBranchItemBean : bdaBranchItemBeans) {
                                // A null branch item in a list throws and is caught below, which
                                // stops the remaining lists as well.
                                FilesHelper.delete_files(bdaBranchItemBean.getImageMap());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanPerformanceEvaluation images
        try {
            if(storeVisitBeanPerformanceEvaluation != null) {
                // Performance evaluation has one bean per visit rather than a collection, so at
                // most two calls are made: images and signature.
                if(storeVisitBeanPerformanceEvaluation.getPeVisitBean() != null) {
                    // getPeVisitBean() is called once per use rather than stored, so both calls
                    // act on whatever the bean returns at that moment.
                    FilesHelper.delete_files(storeVisitBeanPerformanceEvaluation.getPeVisitBean().getImageMap());
                    FilesHelper.delete_files(storeVisitBeanPerformanceEvaluation.getPeVisitBean().getSignature_imageMap());
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanPictureOfSuccess images
        try {
            if(storeVisitBeanPictureOfSuccess != null) {
                if(storeVisitBeanPictureOfSuccess.getVisitElementMap() != null && storeVisitBeanPictureOfSuccess.getVisitElementMap().size() > 0) {
                    // Picture-of-success elements are keyed by String, and each keeps one image
                    // map.
                    for (Map.Entry<String, POSVisitElementBean> mapEntry : storeVisitBeanPictureOfSuccess.getVisitElementMap().entrySet()) {
                        POSVisitElementBean posVisitElementBean = mapEntry.getValue();
                        if (posVisitElementBean != null && posVisitElementBean.getImageMap() != null && posVisitElementBean.getImageMap().size() > 0) {
                            FilesHelper.delete_files(posVisitElementBean.getImageMap());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanPOSMaterials images
        try {
            if(storeVisitBeanPOSMaterials != null) {
                if(storeVisitBeanPOSMaterials.getVisitPOSMaterialsMap() != null && storeVisitBeanPOSMaterials.getVisitPOSMaterialsMap().size() > 0) {
                    for (Map.Entry<Long, VisitPOSMaterials> mapEntry : storeVisitBeanPOSMaterials.getVisitPOSMaterialsMap().entrySet()) {
                        // The VisitPOSMaterials value is not null-checked before getConditions();
                        // a null value throws and ends the section.
                        VisitPOSMaterials visitPOSMaterials = mapEntry.getValue();
                        if (visitPOSMaterials.getConditions() != null && visitPOSMaterials.getConditions().size() > 0) {
                            for (VisitPOSMaterialsConditions visitPOSMaterialsConditions : visitPOSMaterials.getConditions()) {
                                // Images exist at two levels: each condition's own map, then a map
                                // for each of that condition's reasons.
                                FilesHelper.delete_files(visitPOSMaterialsConditions.getImageMap());

                                if (visitPOSMaterialsConditions.getReasons() != null && visitPOSMaterialsConditions.getReasons().size() > 0) {
                                    for (VisitPOSMaterialsConditionReasons visitPOSMaterialsConditionReasons : visitPOSMaterialsConditions.getReasons()) {
                                        // A condition with three reasons gives four calls, one for
                                        // the condition and three for its reasons.
                                        FilesHelper.delete_files(visitPOSMaterialsConditionReasons.getImageMap());
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }

        // StoreVisitBeanAssetManagement images
        try {
            if(storeVisitBeanAssetManagement != null) {
                if(storeVisitBeanAssetManagement.getVisitAssetMaintenances() != null && storeVisitBeanAssetManagement.getVisitAssetMaintenances().size() > 0) {
                    // Asset maintenance data is a two-level map, from an Integer to a map from a
                    // Long to VisitAssetMaintenances. Only the inner values carry images.
                    for (Map.Entry<Integer, Map<Long, VisitAssetMaintenances>> assetQuestionsEntry : storeVisitBeanAssetManagement.getVisitAssetMaintenances().entrySet()) {
                        Map<Long, VisitAssetMaintenances> visitAssetMaintenancesMap = assetQuestionsEntry.getValue();
                        if(visitAssetMaintenancesMap != null && visitAssetMaintenancesMap.size() > 0) {
                            for (VisitAssetMaintenances visitAssetMaintenances : visitAssetMaintenancesMap.values()) {
                                // Inner values are not null-checked; a null maintenance entry
                                // throws and is caught below, which is the method's last step.
                                FilesHelper.delete_files(visitAssetMaintenances.getImageMap());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception : " + e);
        }
    }

    /**
     * Removes every record stored for one visit, one NoSqlManager.deleteObject call per key. Each
     * call has its own try/catch, so a failed or missing key is logged and the remaining keys are
     * still tried. Deletion of the bare-id key also falls in the middle of the list, so its
     * position has no effect on the others. No images are touched here; that work belongs to
     * deleteImages. A null pVisitId is not rejected: Java string concatenation turns it into
     * "null", so every key ends in "null".
     */
    public static void removeVisitFromDB(Context pContext, Long pVisitId) {
        try {
            // Keys are made by appending the visit id to an enum prefix. For pVisitId 42, the key
            // is DatabaseData.VD.getKey() followed by "42", with no separator added here.
            NoSqlManager.deleteObject(pContext, DatabaseData.VD.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset VD storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Audit data is stored under its own prefix. The log text uses a different label from
            // the enum name, so search logs by the id rather than the label.
            NoSqlManager.deleteObject(pContext, DatabaseData.AUDIT_DATA.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset BSIT storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // This record is keyed by the visit id alone. For 42 the key is "42", so any other
            // record stored under a bare number 42 would share this key.
            NoSqlManager.deleteObject(pContext, pVisitId + "");
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Client info is removed separately from the audit record above, and it pairs with the
            // client info bean that deleteImages processes.
            NoSqlManager.deleteObject(pContext, DatabaseData.CLIENT_INFO.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset client info storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Sale order data, which deleteImages walks for receipt and payment images.
            NoSqlManager.deleteObject(pContext, DatabaseData.SO.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset SO storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.PR.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset PR storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Several modules come in pairs, a _DATA key and a plain key, such as planogram, image
            // recognition, competitors, share of shelf and others below. Both keys of a pair are
            // deleted, each in its own try.
            NoSqlManager.deleteObject(pContext, DatabaseData.PLANOGRAM_DATA.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset PLANOGRAM DATA storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.PLANOGRAM.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset PLANOGRAM storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Image recognition keys are removed here even though deleteImages has no image
            // recognition section; its images, if any, are not handled by this class.
            NoSqlManager.deleteObject(pContext, DatabaseData.IMAGE_RECOGNITION_DATA.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset IMAGE RECOGNITION DATA storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.IMAGE_RECOGNITION.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset IMAGE RECOGNITION storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Image set records, whose image maps deleteImages reaches through the image set bean.
            NoSqlManager.deleteObject(pContext, DatabaseData.IMAGE_SET.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset IMAGE SET storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.PROMOTIONS.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset PROMOTIONS storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.COMPETITORS_DATA.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset COMPETITORS DATA storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.COMPETITORS.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset COMPETITORS storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // The share-of-shelf data prefix is spelled SOS_Data in the enum, unlike the
            // upper-case _DATA names elsewhere; it is used exactly as declared.
            NoSqlManager.deleteObject(pContext, DatabaseData.SOS_Data.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset SOS Data storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.SOS.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset SOS storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.BDA.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset BDA storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Delivery and return data have a shared _DATA key, plus separate Delivery,
            // DeliveryRequests and RETURN keys that follow.
            NoSqlManager.deleteObject(pContext, DatabaseData.DELIVERY_RETURN_DATA.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset DELIVERY_RETURN_DATA storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.Delivery.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset Delivery storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Delivery request records have no matching section in deleteImages.
            NoSqlManager.deleteObject(pContext, DatabaseData.DeliveryRequests.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset DeliveryRequests storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.RETURN.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset RETURN storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Stock records, both keys, have no matching section in deleteImages.
            NoSqlManager.deleteObject(pContext, DatabaseData.STOCK_DATA.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset STOCK_DATA storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.STOCK.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset STOCK storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Tracking-expiry records, whose nested UOM image maps are walked by deleteImages.
            NoSqlManager.deleteObject(pContext, DatabaseData.TE.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset TE storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // The PC record is removed by prefix like the rest; there is no image pass for it in
            // deleteImages.
            NoSqlManager.deleteObject(pContext, DatabaseData.PC.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset PC storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.LEAFLET.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset LEAFLET storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.INVOICE_COLLECTION.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset INVOICE COLLECTION storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.PICTURE_OF_SUCCESS_DATA.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset PICTURE OF SUCCESS DATA storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.PICTURE_OF_SUCCESS.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset PICTURE OF SUCCESS storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.POS_MATERIALS_DATA.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset POS MATERIALS DATA storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.POS_MATERIALS.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset POS MATERIALS storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Both asset management keys log the same message text, so the log alone cannot show
            // which of the two deletions failed.
            NoSqlManager.deleteObject(pContext, DatabaseData.ASSET_MANAGEMENT_DATA.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset ASSET MANAGEMENT storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.ASSET_MANAGEMENT.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset ASSET MANAGEMENT storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Mystery shopper has three keys, data, history and the plain record, and all three
            // are deleted. None of them has an image pass in deleteImages.
            NoSqlManager.deleteObject(pContext, DatabaseData.MYSTERY_SHOPPER_DATA.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset MYSTERY SHOPPER DATA storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.MYSTERY_SHOPPER_HISTORY.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset MYSTERY SHOPPER HISTORY storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.MYSTERY_SHOPPER.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset MYSTERY SHOPPER storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Performance evaluation keys pair with the single bean whose image and signature maps
            // deleteImages passes on.
            NoSqlManager.deleteObject(pContext, DatabaseData.PERFORMANCE_EVALUATION_DATA.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset PERFORMANCE EVALUATION DATA storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.PERFORMANCE_EVALUATION.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset PERFORMANCE EVALUATION storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Life cycle records for the visit are removed as well, with no image pass for them.
            NoSqlManager.deleteObject(pContext, DatabaseData.LIFE_CYCLE.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset Life Cycle storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // Checklist data and checklist records come last but one; checklist answer images are
            // handled in deleteImages.
            NoSqlManager.deleteObject(pContext, DatabaseData.CHECKLIST_DATA.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset CHECKLIST DATA storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            NoSqlManager.deleteObject(pContext, DatabaseData.CHECKLIST.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset CHECKLIST storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }

        try {
            // The survey record is the final deletion. Its answers' images come from three
            // separate collections in deleteImages, so loading the survey bean must come before
            // this deletion if those images are to be handled.
            NoSqlManager.deleteObject(pContext, DatabaseData.SURVEY.getKey() + pVisitId);
        } catch (Exception e) {
            Log.d("Exception", "Exception Reset SURVEY storeId = " + pVisitId + " doesn't exist in opened Stores List");
        }
    }
}
