/*
 * Inspects a visit's survey holder and reports whether surveys exist and whether any are still
 * saved but unfinished. CheckSurveyData is a read-only check. CheckSurveyDataOnSubmitVisit repeats
 * it at submit time, adds a localized message when saved surveys remain, and may replace the
 * holder's finished-survey list with copies. Each class is used by constructing it, calling
 * invoke, then reading its getters; invoke resets the flags first.
 */
package com.ixrivex.fieldForce.activities.modules;

import android.app.Activity;

import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.objects.StoreVisitBeanSurvey;
import com.ixrivex.fieldForce.objects.survey.SurveyVisitBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Custom defined method to use in Actions (Survey).
 */
class ActionsSurveyHelper {
    public static class CheckSurveyData {
        private boolean existItems;
        private boolean existSavedSurvey;

        public boolean isExistItems() {
            return existItems;
        }

        boolean isExistSavedSurvey() {
            return existSavedSurvey;
        }

        public CheckSurveyData() {
            this.existItems = false;
            this.existSavedSurvey = false;
        }

        /**
         * A non-null saved-survey holder decides the result: a non-empty saved map sets both
         * flags; otherwise finished surveys count only when editing finished surveys is allowed.
         * Without that holder, the plain finished list decides existItems. A null argument leaves
         * both flags false.
         */
        public CheckSurveyData invoke(StoreVisitBeanSurvey storeVisitBeanSurvey) {
            this.existItems = false;
            this.existSavedSurvey = false;
            if (storeVisitBeanSurvey != null) {
                try {
                    if (storeVisitBeanSurvey.getSavedSurvey() != null) {
                        if (storeVisitBeanSurvey.getSavedSurvey().getSavedSurveyMap() != null && storeVisitBeanSurvey.getSavedSurvey().getSavedSurveyMap().size() > 0) {
                            this.existSavedSurvey = true;
                            this.existItems = true;
                        } else {
                            if (storeVisitBeanSurvey.isCanEditFinishSurveys()) {
                                if (storeVisitBeanSurvey.getSavedSurvey().getFinishedSurveyMap() != null && storeVisitBeanSurvey.getSavedSurvey().getFinishedSurveyMap().size() > 0) {
                                    this.existItems = true;
                                }
                            }
                        }
                    } else {
                        if (storeVisitBeanSurvey.getFinishedSurvey() != null && storeVisitBeanSurvey.getFinishedSurvey().size() > 0)
                            this.existItems = true;
                    }
                } catch (Exception ex) {
                    // An exception is reported as a saved survey, so callers that stop on
                    // existSavedSurvey also stop on a failure; this class keeps no message.
                    this.existSavedSurvey = true;
                }
            }

            return this;
        }
    }

    /**
     * Submit-time variant. Besides the flags it fills msg, and it can replace the finished list on
     * the survey bean. existItems is set as CheckSurveyData sets it for a saved-survey holder.
     */
    public static class CheckSurveyDataOnSubmitVisit {
        private boolean existItems;
        private boolean existSavedSurvey;
        /**
         * Null until invoke; afterwards it is empty, holds the FinishSurvey string, or holds
         * exception text.
         */
        private StringBuilder msg;

        public boolean isExistItems() {
            return existItems;
        }

        boolean isExistSavedSurvey() {
            return existSavedSurvey;
        }

        StringBuilder getMsg() {
            return msg;
        }

        public CheckSurveyDataOnSubmitVisit() {
            this.existItems = false;
            this.existSavedSurvey = false;
        }

        /**
         * Unlike CheckSurveyData, a null saved-survey holder leaves existItems false here, even
         * when the bean's finished list has entries.
         */
        public CheckSurveyDataOnSubmitVisit invoke(Activity context, StoreVisitBeanSurvey storeVisitBeanSurvey) {
            this.existItems = false;
            this.existSavedSurvey = false;
            this.msg = new StringBuilder();
            if (storeVisitBeanSurvey != null) {
                try {
                    if (storeVisitBeanSurvey.getSavedSurvey() != null) {
                        if (storeVisitBeanSurvey.getSavedSurvey().getSavedSurveyMap() != null && storeVisitBeanSurvey.getSavedSurvey().getSavedSurveyMap().size() > 0) {
                            this.existSavedSurvey = true;
                            // The text is read from the Activity's resources, so a null context
                            // throws on this path and ends in the catch block.
                            msg = new StringBuilder(context.getResources().getString(R.string.FinishSurvey));
                        } else {
                            if (storeVisitBeanSurvey.isCanEditFinishSurveys()) {
                                if (storeVisitBeanSurvey.getSavedSurvey().getFinishedSurveyMap() != null && storeVisitBeanSurvey.getSavedSurvey().getFinishedSurveyMap().size() > 0) {
                                    this.existItems = true;
                                    // Copy each finished survey into a new instance.
                                    Map<Long, SurveyVisitBean> mapTemp = storeVisitBeanSurvey.getSavedSurvey().getFinishedSurveyMap();
                                    List<SurveyVisitBean> surveyVisitBeans = new ArrayList<>();
                                    for (Map.Entry<Long, SurveyVisitBean> surveyMapEntry : mapTemp.entrySet())
                                        surveyVisitBeans.add(SurveyVisitBean.getNewSurveyVisitBean(surveyMapEntry.getValue()));
                                    // This changes the caller's bean. When no saved surveys
                                    // remain, finished surveys may be edited and the finished map
                                    // is non-empty, its finished list is replaced by the copies in
                                    // the map's iteration order.
                                    storeVisitBeanSurvey.setFinishedSurvey(surveyVisitBeans);
                                }
                            }
                        }
                    }

                    // Runs after the branches above so that a non-empty saved map also marks
                    // existItems, as CheckSurveyData does.
                    if (storeVisitBeanSurvey.getSavedSurvey() != null)
                        if (storeVisitBeanSurvey.getSavedSurvey().getSavedSurveyMap() != null) {
                            if (storeVisitBeanSurvey.getSavedSurvey().getSavedSurveyMap().size() > 0)
                                this.existItems = true;
                        }
                } catch (Exception ex) {
                    // The exception text replaces any FinishSurvey message already set.
                    this.existSavedSurvey = true;
                    this.msg = new StringBuilder("Exception CheckSurveyDataOnSubmitVisit : " + ex.getMessage());
                }
            }
            return this;
        }
    }
}
