/*
 * Pulls the company setup from the server, followed by the brand-competitor mapping. It copies
 * visit and tracking settings into AppPreferences and keeps the in-memory and stored CompanyBean
 * in step. It restarts GPS tracking when the tracking frequency or interval has changed. It then
 * stores two more entries: the child-company map and the brand, competitor and placement maps.
 * Brand competitors are requested only after a valid setup reply. If that request fails, the
 * failure is reported but the remaining steps still run.
 */
package com.ixrivex.fieldForce.services.updateAppData;

import android.content.Context;

import com.ixrivex.fieldForce.GpsLoggerService;
import com.ixrivex.fieldForce.GpsUtilities;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.DatabaseData;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.CompanyBean;
import com.ixrivex.fieldForce.objects.CompanyData;
import com.ixrivex.fieldForce.objects.DataModel;
import com.ixrivex.fieldForce.objects.core.ItemType;
import com.ixrivex.fieldForce.objects.database.ChildCompaniesDB;
import com.ixrivex.fieldForce.objects.database.CompanyDataDB;
import com.ixrivex.fieldForce.objects.updateAppData.ListenerBean;
import com.ixrivex.fieldForce.responses.BrandCompetitorsResponse;
import com.ixrivex.fieldForce.responses.CompanyDataResponse;
import com.ixrivex.fieldForce.responses.ResponseUtils;
import com.ixrivex.fieldForce.serverDataProvider.ServerDataProvider;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpdateCompanyAppData {

    public ListenerBean updateData(Context context, ListenerBean listenerBean, ServerDataProvider serverDataProvider) {
        try {
            CompanyDataResponse companyResp = serverDataProvider.getCompanySetup();
            if (companyResp != null) {
                if (companyResp.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                    // Every map starts empty. A section that is missing or empty is then stored as
                    // an empty map instead of keeping older data.
                    Map<Integer, String> mapCompanyReference = new LinkedHashMap<Integer, String>();
                    Map<Integer, ItemType> mapPlacements = new LinkedHashMap<Integer, ItemType>();
                    Map<Long, ItemType> mapBrands = new LinkedHashMap<Long, ItemType>();
                    Map<Long, ItemType> mapCompetitorBrands = new LinkedHashMap<Long, ItemType>();
                    Map<Long, List<Long>> mapBrandCompetitors = new LinkedHashMap<Long, List<Long>>();

                    // On failure, "brandCompetitors" is added and then initError adds "company" as
                    // well. The competitor map stays empty and the setup is still saved.
                    BrandCompetitorsResponse brandCompetitorsResp = serverDataProvider.getBrandCompetitors();
                    if (brandCompetitorsResp != null) {
                        if (brandCompetitorsResp.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                            // The reply data is used as it comes. If it is null, null rather than
                            // an empty map reaches setBrandCompetitorsMap below.
                            mapBrandCompetitors = brandCompetitorsResp.getData();
                        } else {
                            listenerBean.getMsg().append(" \"" + "brandCompetitors" + "\" ");
                            initError(listenerBean);
                        }
                    } else {
                        listenerBean.getMsg().append(" \"" + "brandCompetitors" + "\" ");
                        initError(listenerBean);
                    }

                    // With null setup data, neither preferences nor the company bean are touched.
                    // The maps are still written below, as empty maps.
                    if (companyResp.getData() != null) {
                        CompanyData companyData = companyResp.getData();
                        // A server map replaces the empty default only when it has at least one
                        // entry. Null and empty therefore give the same stored result.
                        if (companyData.getMapCompany() != null && companyData.getMapCompany().size() > 0) {
                            mapCompanyReference = companyData.getMapCompany();
                        }
                        if (companyData.getMapSections() != null && companyData.getMapSections().size() > 0) {
                            mapPlacements = companyData.getMapSections();
                        }
                        if (companyData.getMapBrand() != null && companyData.getMapBrand().size() > 0) {
                            mapBrands = companyData.getMapBrand();
                        }
                        if (companyData.getMapBrandCompetitor() != null && companyData.getMapBrandCompetitor().size() > 0) {
                            mapCompetitorBrands = companyData.getMapBrandCompetitor();
                        }

                        CompanyBean companyBean = companyResp.getData().getCompanyBean();
                        if (companyBean != null) {
                            // This setting is copied without a null check, unlike the fields that
                            // follow.
                            AppPreferences.getInstance(context).setAddReferenceToBranchName(companyBean.getAddReferenceToBranchName());
                            // Each null field falls back to a fixed literal. Max distance and
                            // allowed opened visits become 0, tracking distance becomes 50, and
                            // days behind and ahead become -1.
                            if (companyBean.getMaxDistance() != null)
                                AppPreferences.getInstance(context).setMaxDistance(companyBean.getMaxDistance());
                            else
                                AppPreferences.getInstance(context).setMaxDistance(0);
                            if (companyBean.getAllowedOpenedVisits() != null)
                                AppPreferences.getInstance(context).setAllowedOpenedVisits(companyBean.getAllowedOpenedVisits());
                            else
                                AppPreferences.getInstance(context).setAllowedOpenedVisits(0);
                            if (companyBean.getDistance() != null)
                                AppPreferences.getInstance(context).setTrackingDistance(companyBean.getDistance());
                            else
                                AppPreferences.getInstance(context).setTrackingDistance(50);
                            if (companyBean.getDaysBehind() != null)
                                AppPreferences.getInstance(context).setDaysBehind(companyBean.getDaysBehind());
                            else
                                AppPreferences.getInstance(context).setDaysBehind(-1);
                            if (companyBean.getDaysAhead() != null)
                                AppPreferences.getInstance(context).setDaysAhead(companyBean.getDaysAhead());
                            else
                                AppPreferences.getInstance(context).setDaysAhead(-1);

                            // Frequency defaults to 60 and the interval to 10. They are kept in
                            // locals because the change check below compares them with the old
                            // bean.
                            Integer frequencyTmp = 60;
                            if (companyBean.getFrequency() != null)
                                frequencyTmp = companyBean.getFrequency();
                            AppPreferences.getInstance(context).setTrackingFrequency(frequencyTmp);

                            Integer frequencyIntervalTmp = 10;
                            if (companyBean.getFrequencyInterval() != null)
                                frequencyIntervalTmp = companyBean.getFrequencyInterval();
                            AppPreferences.getInstance(context).setTrackingFrequencyInterval(frequencyIntervalTmp);

                            //Restart tracking location if frequency/intervalFrequency has changed
                            CompanyBean old = DataModel.getInstance().getCompanyBean(context);
                            // The old bean is read before setCompanyBean at 304 replaces it. If
                            // that call moved above this point, the comparison would see the new
                            // values and never restart. With no old bean, no restart happens.
                            if (old != null) {
                                Integer oldFrequency = old.getFrequency();
                                Integer oldIntervalFrequency = old.getFrequencyInterval();

                                boolean frequencyVerify = false;
                                // compareTo compares the Integer values rather than object
                                // identity. For example, old frequency 60 and new 60, with old
                                // interval 10 and new 15: the first test fails, the else branch
                                // finds 10 versus 15, and tracking restarts. An old frequency of
                                // null skips straight to the interval test.
                                if (oldFrequency != null && frequencyTmp != null && oldFrequency.compareTo(frequencyTmp) != 0) {
                                    frequencyVerify = true;
                                } else {
                                    if (oldIntervalFrequency != null && frequencyIntervalTmp != null && oldIntervalFrequency.compareTo(frequencyIntervalTmp) != 0) {
                                        frequencyVerify = true;
                                    }
                                }

                                if (frequencyVerify) {
                                    // A restart needs both the tracking preference and a running
                                    // logger service. Stop comes before start, and the new
                                    // frequency and interval are already in AppPreferences at this
                                    // point.
                                    if (AppPreferences.getInstance(context).getHasTrackingLocation() && GpsLoggerService.isRunning()) {
                                        GpsUtilities gpsUtilities = GpsUtilities.getInstance();
                                        gpsUtilities.stopTrackingLocation(context);
                                        gpsUtilities.startTrackingLocation(context);
                                    }
                                }
                            }

                            // The in-memory bean and the stored bean are replaced together, so
                            // both hold the same setup.
                            DataModel.getInstance().setCompanyBean(companyBean);
                            NoSqlManager.putObject(context, DatabaseData.company.getKey(), companyBean.toJSON());
                        } else {
                            // A setup reply without a company bean clears the in-memory copy and
                            // stores an empty string under the company key.
                            DataModel.getInstance().setCompanyBean(null);
                            NoSqlManager.putObject(context, DatabaseData.company.getKey(), "");
                        }
                    }

                    // Both map entries are written on every valid setup reply, even when the data
                    // was null or the competitor fetch failed.
                    ChildCompaniesDB childCompaniesDB = new ChildCompaniesDB();
                    childCompaniesDB.setChildCompanyBeanMap(mapCompanyReference);
                    String childCompaniesJson = childCompaniesDB.toJSON();
                    NoSqlManager.putObject(context, DatabaseData.childCompany.getKey(), childCompaniesJson);

                    CompanyDataDB companyDataDB = new CompanyDataDB();
                    companyDataDB.setBrandsMap(mapBrands);
                    companyDataDB.setCompetitorBrandsMap(mapCompetitorBrands);
                    companyDataDB.setBrandCompetitorsMap(mapBrandCompetitors);
                    companyDataDB.setPlacementsMap(mapPlacements);
                    String companyDataJson = companyDataDB.toJSON();
                    // Brands, competitor brands, brand-competitor links and placements are all
                    // stored together as one JSON entry.
                    NoSqlManager.putObject(context, DatabaseData.companyData.getKey(), companyDataJson);
                } else {
                    // For an invalid setup reply, nothing is stored. initError adds " "company" "
                    // first, then the module string from resources, a space, the reply's
                    // description and a full stop.
                    initError(listenerBean);
                    listenerBean.setInvalidToken(ResponseUtils.isReLogin(companyResp));
                    listenerBean.getMsg().append(context.getResources().getString(R.string.module)).append(" ").append(companyResp.getDescription()).append(".");
                }
            } else {
                // A null setup reply is reported only under the "company" label, with no
                // description.
                initError(listenerBean);
            }
        } catch (Exception e) {
            // An exception partway through leaves earlier writes in place. For example,
            // preferences may already be updated while the maps are not yet stored.
            initError(listenerBean);
        }
        return listenerBean;
    }

    private void initError(ListenerBean listenerBean) {
        listenerBean.setResult(false);
        listenerBean.getMsg().append(" \"" + "company" + "\" ");
    }
}
