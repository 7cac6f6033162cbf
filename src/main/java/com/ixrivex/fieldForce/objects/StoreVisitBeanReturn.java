/*
 * Holds the returns recorded during one store visit as a Jackson-serialisable bean: the store id,
 * branch, app version code and multi-return flag, plus insertion-ordered maps of return beans and
 * return numbers keyed by Long. The Activity constructor seeds it from a Store and app
 * preferences. fromJSON rebuilds it from text, and toJSON hands it to the inherited serializer
 * under this class's name. currentReturn and openSourceId are marked to be skipped by
 * annotation-aware JSON handling.
 */
package com.ixrivex.fieldForce.objects;

import android.app.Activity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.objects.returns.ReturnBean;
import com.ixrivex.fieldForce.tasks.logs.JsonLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.AppPreferences;

import java.io.Serializable;
import java.util.LinkedHashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StoreVisitBeanReturn extends GeneralBean implements Serializable, Cloneable
{
    private Integer appVersionCode;
    private Long id;
    private Integer branchId;
    private boolean canAddMultiReturns = false;
    /**
     * Keyed by Long with insertion order kept, so iteration follows the order in which returns
     * were added.
     */
    private LinkedHashMap<Long, ReturnBean> visitReturnBeanMap = new LinkedHashMap<>();
    private LinkedHashMap<Long,String> returnNumbersMap = new LinkedHashMap<>();
    private Long operationalReturnId;

    /**
     * fromJSON builds its mapper with annotations disabled, so this marker applies only to mappers
     * that honour annotations.
     */
    @JsonIgnore
    private ReturnBean currentReturn;
    @JsonIgnore
    private Integer openSourceId;

    /**
     * Returns whatever the superclass clone produces; Cloneable is declared so that Object.clone,
     * if reached, does not throw CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
    /**
     * fromJSON needs this no-argument constructor, because annotations are off there, to create
     * the bean before setting its properties. Fields keep their initialisers: empty maps and
     * canAddMultiReturns false.
     */
    public StoreVisitBeanReturn() {
    }

    /**
     * With a null store nothing is set, so id, branch and version stay null and the maps keep
     * their empty defaults. Otherwise the maps are replaced with fresh empty ones and the
     * multi-return flag is read from AppPreferences for this Activity.
     */
    public StoreVisitBeanReturn(Activity mActivity, Store pStore){
        if(pStore != null){
            setAppVersionCode(AppHelper.getVersionCode(mActivity));
            setId(pStore.getId());
            setBranchId(pStore.getBranchId());
            setVisitReturnBeanMap(new LinkedHashMap<Long, ReturnBean>());
            setReturnNumbersMap(new LinkedHashMap<Long, String>());
            setCanAddMultiReturns(AppPreferences.getInstance(mActivity).getCanAddMultiReturns());
        }
    }

    public boolean isCanAddMultiReturns()
    {
        return canAddMultiReturns;
    }

    public void setCanAddMultiReturns(boolean canAddMultiReturns)
    {
        this.canAddMultiReturns = canAddMultiReturns;
    }

    public Integer getAppVersionCode()
    {
        return appVersionCode;
    }
    public void setAppVersionCode(Integer appVersionCode)
    {
        this.appVersionCode = appVersionCode;
    }

    public Long getId()
    {
        return this.id;
    }
    public void setId(Long pId)
    {
        this.id = pId;
    }

    public Integer getBranchId()
    {
        return this.branchId;
    }
    public void setBranchId(Integer pBranchId)
    {
        this.branchId = pBranchId;
    }

    public LinkedHashMap<Long, ReturnBean> getVisitReturnBeanMap()
    {
        return visitReturnBeanMap;
    }

    public void setVisitReturnBeanMap(LinkedHashMap<Long, ReturnBean> visitReturnBeanMap)
    {
        this.visitReturnBeanMap = visitReturnBeanMap;
    }

    public LinkedHashMap<Long, String> getReturnNumbersMap()
    {
        return returnNumbersMap;
    }

    public void setReturnNumbersMap(LinkedHashMap<Long, String> returnNumbersMap)
    {
        this.returnNumbersMap = returnNumbersMap;
    }

    public Long getOperationalReturnId()
    {
        return operationalReturnId;
    }

    public void setOperationalReturnId(Long operationalReturnId)
    {
        this.operationalReturnId = operationalReturnId;
    }

    public ReturnBean getCurrentReturn()
    {
        return currentReturn;
    }

    public void setCurrentReturn(ReturnBean currentReturn)
    {
        this.currentReturn = currentReturn;
    }

    public Integer getOpenSourceId()
    {
        return openSourceId;
    }

    public void setOpenSourceId(Integer openSourceId)
    {
        this.openSourceId = openSourceId;
    }

    /**
     * Returns null for null or empty input and for any parse failure. Exceptions and
     * OutOfMemoryError are caught and logged with the first stack frame's class and line plus the
     * raw JSON, and are not rethrown.
     */
    public static StoreVisitBeanReturn fromJSON(String pJSON)
    {
        if(pJSON != null && !pJSON.equals(""))
        {
            try {
                // Turning FAIL_ON_UNKNOWN_PROPERTIES off lets payloads with extra fields still
                // load. Turning USE_ANNOTATIONS off means the class-level annotations play no part
                // in this read.
                final ObjectMapper objectMapper = JsonMapper.builder()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .configure(MapperFeature.USE_ANNOTATIONS, false)
                        .build();

                return objectMapper.readValue(pJSON, new TypeReference<StoreVisitBeanReturn>(){});
            }
            catch (Exception | OutOfMemoryError e)
            {
                LogsObject lObject = new LogsObject("StoreVisitBeanReturn fromJSON Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage(), pJSON);
                new JsonLogs(lObject);
            }

        }
        return null;
    }

    /**
     * Delegates to the inherited toJSON(String), passing the class name as its argument.
     */
    public String toJSON(){

        return toJSON("StoreVisitBeanReturn");

    }


}
