/*
 * Wraps the field-force server's HTTP API. Each public method picks an endpoint link, an HTTP
 * method and a timeout, passes them to openAuthConnection, and turns the returned JSON text into a
 * response object with AppHelper's ObjectMapper. openAuthConnection builds the URL from a
 * system-property host, adds version, device-id and token headers, writes any POST body, and
 * returns the body text for success and error statuses alike, or null after an exception. When a
 * body does not map to the expected type, many methods read it as an ErrorObject and wrap its text
 * with the INVALID status name. Requests block, and calls on one instance share the urlLink and
 * conn fields.
 */
package com.ixrivex.fieldForce.serverDataProvider;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.ErrorObject;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.params.ChangePasswordParam;
import com.ixrivex.fieldForce.params.ClientDataParam;
import com.ixrivex.fieldForce.params.DueInvoicesParam;
import com.ixrivex.fieldForce.params.GetAssignmentsParam;
import com.ixrivex.fieldForce.params.GetCatalogueParam;
import com.ixrivex.fieldForce.params.GetHSurveyParam;
import com.ixrivex.fieldForce.params.GetSellOutsParam;
import com.ixrivex.fieldForce.params.GetStoreVisitsParam;
import com.ixrivex.fieldForce.params.GetStoresParam;
import com.ixrivex.fieldForce.params.InvoicesHistoryParam;
import com.ixrivex.fieldForce.params.LoginParam;
import com.ixrivex.fieldForce.params.RefreshTokenParam;
import com.ixrivex.fieldForce.params.StatementOfAccountParam;
import com.ixrivex.fieldForce.params.SyncDataParam;
import com.ixrivex.fieldForce.params.VersionParam;
import com.ixrivex.fieldForce.responses.ActivationsResponse;
import com.ixrivex.fieldForce.responses.AddNewClientDynamicFormResponse;
import com.ixrivex.fieldForce.responses.AgeingReportResponse;
import com.ixrivex.fieldForce.responses.AllItemsResponse;
import com.ixrivex.fieldForce.responses.AssignmentDataResponse;
import com.ixrivex.fieldForce.responses.AssignmentMessagesResponse;
import com.ixrivex.fieldForce.responses.AssignmentResponse;
import com.ixrivex.fieldForce.responses.AssignmentUsersResponse;
import com.ixrivex.fieldForce.responses.AssignmentsResponse;
import com.ixrivex.fieldForce.responses.AutoGenerateSequenceNumberResponse;
import com.ixrivex.fieldForce.responses.BDAResponse;
import com.ixrivex.fieldForce.responses.BanksResponse;
import com.ixrivex.fieldForce.responses.BranchBrandsResponse;
import com.ixrivex.fieldForce.responses.BranchesExpiryItemsResponse;
import com.ixrivex.fieldForce.responses.BranchesStockItemsResponse;
import com.ixrivex.fieldForce.responses.BranchesTrackingBDAResponse;
import com.ixrivex.fieldForce.responses.BranchesTrackingExpiriesResponse;
import com.ixrivex.fieldForce.responses.BranchesTrackingSOSResponse;
import com.ixrivex.fieldForce.responses.BranchesTrackingStockResponse;
import com.ixrivex.fieldForce.responses.BrandCompetitorsResponse;
import com.ixrivex.fieldForce.responses.CatalogueImagesResponse;
import com.ixrivex.fieldForce.responses.CataloguesResponse;
import com.ixrivex.fieldForce.responses.CheckListResponseBean;
import com.ixrivex.fieldForce.responses.ClientAdditionalInfoResponse;
import com.ixrivex.fieldForce.responses.ClientInfoResponse;
import com.ixrivex.fieldForce.responses.ClientInvoicesHistoryResponse;
import com.ixrivex.fieldForce.responses.ClientReceiptsResponse;
import com.ixrivex.fieldForce.responses.ClientSaleOrderResponse;
import com.ixrivex.fieldForce.responses.ClientsResponse;
import com.ixrivex.fieldForce.responses.CompanyDataResponse;
import com.ixrivex.fieldForce.responses.CurrenciesResponse;
import com.ixrivex.fieldForce.responses.DeliveryReasonsResponse;
import com.ixrivex.fieldForce.responses.DeliveryRequestResponse;
import com.ixrivex.fieldForce.responses.DistributorsResponse;
import com.ixrivex.fieldForce.responses.DriversResponse;
import com.ixrivex.fieldForce.responses.DueInvoicesResponse;
import com.ixrivex.fieldForce.responses.EmployeeDataResponse;
import com.ixrivex.fieldForce.responses.GeneralResponseBean;
import com.ixrivex.fieldForce.responses.HStoreVisitResponse;
import com.ixrivex.fieldForce.responses.HSurveyResponse;
import com.ixrivex.fieldForce.responses.HistoryResponse;
import com.ixrivex.fieldForce.responses.HistorySellOutResponse;
import com.ixrivex.fieldForce.responses.IncentivePointsResponse;
import com.ixrivex.fieldForce.responses.IncentiveRedeemResponse;
import com.ixrivex.fieldForce.responses.IncentiveRewardsResponse;
import com.ixrivex.fieldForce.responses.IncentivesResponse;
import com.ixrivex.fieldForce.responses.ItemShelfPriceResponse;
import com.ixrivex.fieldForce.responses.LastSellingPriceResponse;
import com.ixrivex.fieldForce.responses.LatestProductAuditResponse;
import com.ixrivex.fieldForce.responses.LeafletResponseBean;
import com.ixrivex.fieldForce.responses.LiveQtyResponse;
import com.ixrivex.fieldForce.responses.LoginResponse;
import com.ixrivex.fieldForce.responses.MovementTypesResponse;
import com.ixrivex.fieldForce.responses.OtherCompanyDataResponse;
import com.ixrivex.fieldForce.responses.PaymentTypeResponse;
import com.ixrivex.fieldForce.responses.PictureOfSuccessResponse;
import com.ixrivex.fieldForce.responses.PlanogramAuditResponse;
import com.ixrivex.fieldForce.responses.PriceCollectionResponse;
import com.ixrivex.fieldForce.responses.PriceFishingResponse;
import com.ixrivex.fieldForce.responses.PricesResponse;
import com.ixrivex.fieldForce.responses.PromoterDataResponse;
import com.ixrivex.fieldForce.responses.PromotionsDataResponse;
import com.ixrivex.fieldForce.responses.PromotionsTypesResponse;
import com.ixrivex.fieldForce.responses.ReasonsPromotionsDataResponse;
import com.ixrivex.fieldForce.responses.RefreshTokenResponse;
import com.ixrivex.fieldForce.responses.RequestIdResponse;
import com.ixrivex.fieldForce.responses.ResponseBean;
import com.ixrivex.fieldForce.responses.ReturnReasonsResponse;
import com.ixrivex.fieldForce.responses.SOSResponse;
import com.ixrivex.fieldForce.responses.SalesmenResponse;
import com.ixrivex.fieldForce.responses.SettingsResponse;
import com.ixrivex.fieldForce.responses.SignatoriesResponse;
import com.ixrivex.fieldForce.responses.StatementOfAccountResponse;
import com.ixrivex.fieldForce.responses.StoresResponseBean;
import com.ixrivex.fieldForce.responses.SurveyListResponseBean;
import com.ixrivex.fieldForce.responses.SyncSurveyResponse;
import com.ixrivex.fieldForce.responses.SyncVisitResponse;
import com.ixrivex.fieldForce.responses.TopSellingItemsResponse;
import com.ixrivex.fieldForce.responses.UOMResponse;
import com.ixrivex.fieldForce.responses.UomPerPlacementResponse;
import com.ixrivex.fieldForce.responses.UserDataResponse;
import com.ixrivex.fieldForce.responses.UserSchedulesResponse;
import com.ixrivex.fieldForce.responses.UserStoresResponse;
import com.ixrivex.fieldForce.responses.kotlin.POSMaterialsResponse;
import com.ixrivex.fieldForce.tasks.logs.ApiLogs;
import com.ixrivex.fieldForce.tasks.logs.CnxLogs;
import com.ixrivex.fieldForce.tasks.logs.LocationSyncedLogs;
import com.ixrivex.fieldForce.tasks.logs.SellOutLogs;
import com.ixrivex.fieldForce.tasks.logs.SurveyLogs;
import com.ixrivex.fieldForce.tasks.logs.SyncedLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * Every request method here runs synchronously and waits on network I/O for up to its timeout,
 * once for connecting and again for reading. Android rejects network I/O on the main thread, so
 * callers have to run these methods on a worker thread. No method rethrows an Exception; failures
 * show up as a null result or as a response carrying the INVALID or TOKEN_EXPIRED status name.
 */
public class ServerDataProvider {

    /**
     * Added only in front of the merchandiserService links. Other endpoints carry their own
     * version segment inside the link, such as v3 in the user links or v2 in the survey links, or
     * have none.
     */
    private final String apiVersion = "v1/";
    /**
     * Evaluated on every URL build, so changing the fieldForce.server system property sends later
     * requests to another host without a new instance. When the property is unset, a built-in
     * default host is used. The result always ends in a slash, and links are appended to it
     * unchanged, so apiVersion plus merchandiserService/distributors becomes the host, then
     * /MerchandiserServer/mvc/v1/merchandiserService/distributors.
     */
    private static String base() { return System.getProperty("fieldForce.server", "https://app.merchandiser.example") + "/MerchandiserServer/mvc/"; }
    /**
     * Used by the token lookup in the short openAuthConnection overloads and by the Version header
     * on every request. It is null when the no-argument constructor built this instance.
     */
    private Context context;

    /**
     * Holds the most recent URL built by openAuthConnection on this instance. It is a field rather
     * than a local so that the exception log in openAuthConnection and the null-result log in
     * getUserData can report it. Overlapping calls on one instance overwrite each other's value.
     */
    private String urlLink;

    /**
     * Holds the connection of the most recent request on this instance. Each call of the core
     * openAuthConnection replaces it with a newly opened connection before sending anything.
     */
    private HttpURLConnection conn;

    /**
     * Upper bound for the attempt index. A failed attempt is repeated only while index is below
     * this value. Callers start at 2 or at 1, so a request starting at 2 is never repeated, and
     * one starting at 1 gets exactly one more attempt.
     */
    private static final int MAX_RETRIES = 2;
    /**
     * These two strings are the only methods openAuthConnection routes. Any other requestMethod
     * makes it return an empty string without connecting.
     */
    private static final String REQUEST_METHOD_POST = "POST";
    private static final String REQUEST_METHOD_GET = "GET";

    /**
     * Stores the given connection in the shared field. The core openAuthConnection assigns a
     * freshly opened connection to the same field before it sets headers, so a value set here is
     * replaced by the next request made on this instance.
     */
    public void setConn(HttpURLConnection conn) {
        this.conn = conn;
    }

    /**
     * Leaves context null, so the stored-token lookup and the Version header both receive a null
     * context on every request made through this instance.
     */
    public ServerDataProvider() {

    }

    /**
     * The context is kept for the lifetime of the instance and read again on each request, both
     * for the stored token and for the app version header.
     */
    public ServerDataProvider(Context context) {
        this.context = context;
    }

    /**
     * Shortest entry point: it uses the stored token and sends only the string body, if any, with
     * no sync object. Many endpoint methods below call this form, so they share its token check
     * and its no-retry behaviour.
     */
    private String openAuthConnection(String param, String link, String requestMethod, String param1, String param2, int timeOut) {
        return openAuthConnection(null, param, link, requestMethod, param1, param2, timeOut);
    }

    /**
     * Looks up the stored token first. When StringUtils.isEmpty reports it empty, no connection is
     * opened and a ResponseBean carrying the TOKEN_EXPIRED status name and empty text is returned
     * as JSON text, which callers then parse like a server body. A non-empty token is passed on
     * with index 2. That equals MAX_RETRIES, so requests entering here are not repeated after an
     * exception.
     */
    private String openAuthConnection(SyncDataParam syncDataParam, String param, String link, String requestMethod, String param1, String param2, int timeOut) {

        String token = Token.getToken(context);

        if (StringUtils.isEmpty(token)) {
            return new ResponseBean(MessageAPI.TOKEN_EXPIRED.getName(), "").toJSON();
        }

        return openAuthConnection(syncDataParam, param, link, requestMethod, param1,param2, 2, token, timeOut);
    }

    /**
     * Explicit-token form without a sync object. login and refreshToken pass null as the token
     * here, and that null goes to the Authorization header unchanged. getUserData and addUser pass
     * the caller's token instead of the stored one.
     */
    private String openAuthConnection(String param, String link, String requestMethod, String param1, String param2, Integer index, String token, int timeOut) {
        return openAuthConnection(null, param, link, requestMethod, param1, param2, index, token, timeOut);
    }

    /**
     * Core request routine. It builds the URL, opens the connection, sets headers and timeouts,
     * writes a POST body when there is one, and reads the response. A 200 status returns the body
     * text. Any other status returns the error body text instead, so callers parse server error
     * JSON through the same path. An exception is logged through CnxLogs and is then either
     * retried or turned into null. The index argument counts attempts against MAX_RETRIES.
     */
    private String openAuthConnection(SyncDataParam syncDataParam, String param, String link, String requestMethod, String param1, String param2, Integer index, String token, int timeOut) {
        try {
            // The switch compares against the two constants. A null requestMethod makes a string
            // switch throw NullPointerException, which lands in the catch below like any other
            // failure.
            switch (requestMethod) {
                case REQUEST_METHOD_GET:
                    // Path parameters are joined with a doubled slash and closed with a single
                    // slash. For example, link mobile/erp/getProductQuantity with param1 5 and
                    // param2 A1 gives base() plus mobile/erp/getProductQuantity//5//A1/. When
                    // param1 is null, any param2 is ignored and the link is used alone. Parameters
                    // are inserted as raw text, without URL encoding.
                    if (param1 != null) {
                        if (param2 == null) {
                            // With one parameter only, companyId 7 on
                            // mobile/erp/currencies/companies gives base() plus
                            // mobile/erp/currencies/companies//7/.
                            urlLink = base() + link + "//" + param1 + "/";
                        } else {
                            urlLink = base() + link + "//" + param1 + "//" + param2 + "/";
                        }
                    } else {
                        // With no path parameters the link is appended as is. Query strings that
                        // callers build into the link, such as ?branchId=12, therefore travel
                        // untouched and unencoded.
                        urlLink = base() + link;
                    }
                    break;
                // POST uses the same doubled-slash layout when param1 is set. historyStoreVisit
                // relies on this to send a branch id in the path with no body at all.
                case REQUEST_METHOD_POST:
                    if (param1 != null || param2 != null) {
                        if (param1 != null && param2 == null) {
                            // Example: link v1/merchandiserService/visits with param1 42 and no
                            // param2 gives base() plus v1/merchandiserService/visits//42/.
                            urlLink = base() + link + "//" + param1 + "/";
                        } else {
                            urlLink = base() + link + "//" + param1 + "//" + param2 + "/";
                        }
                    } else {
                        urlLink = base() + link;
                    }
                    break;
                // Returning an empty string means callers that parse the result hit Jackson's
                // no-content error. The void methods simply ignore it.
                default:
                    return "";
            }
            // The cast needs an https URL. If the system property points at a plain http host, the
            // connection object cannot be cast, the ClassCastException takes the exception path
            // below, and the attempt ends in null or a retry.
            conn = (HttpsURLConnection) new URL(urlLink).openConnection();
            conn.setRequestMethod(requestMethod);
            // Every request carries the same four headers, whether or not a body follows: the
            // content type, the app version looked up through the context, the device's unique id
            // from the application singleton, and the token passed in.
            conn.setRequestProperty("Content-Type", "application/json;");
            conn.setRequestProperty("Version", AppHelper.getVersionId(context));
            conn.setRequestProperty("deviceId", MerchandiserApplication.getInstance().getUniqueId());
            conn.setRequestProperty("Authorization", token);
            // Output is enabled only for a POST that has something to write. A POST where both the
            // sync object and the string are null, as sent by getBranches, getCheckList,
            // getBranchBrandIds and historyStoreVisit, goes out with no request body.
            if ((syncDataParam != null || param != null) && requestMethod.equals(REQUEST_METHOD_POST)) {
                conn.setDoOutput(true);
            }
            // The same value bounds both the connect phase and each read wait, so the overall wait
            // can exceed it. For example, 90000 allows up to 90 s to connect and then up to 90 s
            // of silence on each read.
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            // When both a sync object and a string are given, the sync object is written and the
            // string is not sent.
            if ((syncDataParam != null || param != null) && requestMethod.equals(REQUEST_METHOD_POST)) {
                OutputStream os = conn.getOutputStream();
                if (syncDataParam != null) {
                    // The sync object is serialized with the shared mapper straight into a UTF-8
                    // writer. Closing that writer also closes os, so the os.close() further down
                    // runs on an already closed stream.
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(os, StandardCharsets.UTF_8);
                    outputStreamWriter.write(AppHelper.getObjectMapper().writeValueAsString(syncDataParam));
                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                } else {
                    // String bodies are converted with getBytes() in the platform default charset,
                    // which on Android is UTF-8.
                    os.write(param.getBytes());
                }
                os.close();
            }
            // getResponseCode completes the request and waits for the status line. Only 200 counts
            // as success: any other status, including other 2xx codes, goes to the error branch
            // and is read from the error stream.
            if (conn.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                conn.getResponseMessage();
                StringBuilder response = new StringBuilder();
                String responseLine = null;
                // getErrorStream returns null when the server sent no error body. The reader
                // constructor then throws, and the request continues in the exception path below
                // instead of returning text.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                while ((responseLine = br.readLine()) != null) {
                    response.append(responseLine);
                }
                // The error body is returned as an ordinary result. Callers therefore try it
                // against their own response type first, and fall back to ErrorObject only when
                // that parsing throws.
                String errorJson = response.toString();
                Log.d("openAuthConnection", "errorJson : " + errorJson);
                return errorJson;

            } else {
                StringBuilder response = new StringBuilder();
                String responseLine = null;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((responseLine = br.readLine()) != null) {
                    response.append(responseLine);
                }
                // Lines are joined without separators, so line breaks in the body disappear. In
                // JSON, line breaks occur only as whitespace between tokens, so parsing is
                // unaffected.
                String respon = response.toString();
                conn.disconnect();
                return respon;
            }
        } catch (Exception e) {
            // The log records the first stack frame's line and class, the string body, the last
            // built URL and both path parameters. If the exception came before the URL was built,
            // urlLink still holds the previous request's URL on this instance.
            LogsObject logsObject = new LogsObject("openAuthConnection Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage()
                    , "requestJsonObject = " + param + " ,urlLink = " + urlLink + " ,param1 = " + param1 + " ,param2 = " + param2);
            new CnxLogs(logsObject);
            // A retry calls the explicit-token overload with index + 1 and the same token,
            // skipping the stored-token lookup. Example: refreshToken starts at 1, fails, and
            // retries at 2. A second failure finds 2 < 2 false and gives null. Requests entering
            // at 2 fail at once. Whatever the retry returns, including null, is returned directly.
            if (index < MAX_RETRIES) {
                return openAuthConnection(param, link, requestMethod, param1, param2, index + 1, token, timeOut);
            } else {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Posts the credentials produced by LoginParam.toJSON with no Authorization token and index 2,
     * so a connection exception is not retried. The 90 s timeout applies to connecting and to
     * reading. The ApiLogs entry names only the login value as its parameter. The result is null
     * when the connection failed or when the body fits neither LoginResponse nor ErrorObject.
     */
    public LoginResponse login(String login, String password) {
        // Starting at MAX_RETRIES means a connection exception ends the login attempt immediately,
        // with no second try.
        Integer index = 2;
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            LoginParam loginParam = new LoginParam(login, password);
            String json = loginParam.toJSON();
            int timeOut = 90000;
            String link = "/mobile/user/v3/login";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, index, null, timeOut);
            // The entry is written before the null check, so a failed connection still leaves a
            // record reading response = null.
            LogsObject lo = new LogsObject("login param = " + login, "response = " + objectResult);
            new ApiLogs(lo);
            if (objectResult != null) {
                try {
                    // A non-200 body is tried here first as well. The ErrorObject parsing below
                    // runs only when reading the text as LoginResponse throws.
                    return mapper.readValue(objectResult, LoginResponse.class);
                } catch (Exception e) {
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        // The error text is built as message-description. For example, message Bad
                        // and description Wrong password give Bad-Wrong password, and two null
                        // fields give null-null.
                        return new LoginResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        // When neither parsing fits, the body is dropped here and the method falls
                        // through to the final return null.
                        Log.d("", "");
                    }
                }
            }
        } catch (Exception e) {
            // Only the first stack frame is recorded, so the line and class point at the call that
            // threw, which may be inside a library rather than in this method.
            LogsObject lo = new LogsObject("login Exception",
                    "Exception line " + e.getStackTrace()[0].getLineNumber() + ", Class Name: " + e.getStackTrace()[0].getClassName() + " , Message: " + e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Goes through the stored token, so without one the TOKEN_EXPIRED body is what gets mapped as
     * a GeneralResponseBean. The log line carries oldPassword as its param.
     */
    public GeneralResponseBean changePassword(String oldPassword, String newPassword, String confirmPassword) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            ChangePasswordParam changePasswordParam = new ChangePasswordParam(oldPassword, newPassword, confirmPassword);
            String json = changePasswordParam.toJSON();
            int timeOut = 90000;
            String link = "/mobile/user/v3/change-password";
            // Because this is the six-argument overload, the stored-token path sets index 2, so a
            // connection exception here is not retried.
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            LogsObject lo = new LogsObject("changePassword param = " + oldPassword, "response = " + objectResult);
            new ApiLogs(lo);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, GeneralResponseBean.class);
                } catch (Exception e) {
                    // Parsing failures are logged with the raw body before the ErrorObject
                    // attempt. login, by contrast, only logs the response once before parsing.
                    LogsObject lonew = new LogsObject("changePassword Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lonew);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new GeneralResponseBean(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("changePassword Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the user data with a token supplied by the caller instead of the stored one, so it
     * does not depend on Token.getToken or on the context. It is a GET with no body and index 2,
     * so there is no retry. A null result logs the last built URL.
     */
    public UserDataResponse getUserData(String accessToken) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = null;
            int timeOut = 90000;
            Integer index = 2;
            String link = "/mobile/user/refresh";
            // Calls the nine-argument form directly with a null sync object, which is the same
            // thing the eight-argument overload would do.
            String objectResult = openAuthConnection(null, json, link, REQUEST_METHOD_GET, null, null, index, accessToken, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, UserDataResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getUserData Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new UserDataResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                // urlLink here was set by this call's URL build, so the log shows which address
                // produced no result, unless the failure happened before the build.
                LogsObject lo = new LogsObject("getUserData Exception ", "objectResult equal null  urlLink = " + urlLink);
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getUserData", "getUserData Exception :" + e);
            LogsObject lo = new LogsObject("getUserData Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Posts a login and password to the add-account endpoint, authorised by the caller's
     * accessToken rather than the stored token. It uses a 60 s timeout, shorter than login's 90 s,
     * and does not retry. Only failures are logged: a successful LoginResponse leaves no ApiLogs
     * entry.
     */
    public LoginResponse addUser(String login, String password, String accessToken) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            LoginParam loginParam = new LoginParam(login, password);
            String json = loginParam.toJSON();
            int timeOut = 60000;
            Integer index = 2;
            String link = "/mobile/user/v3/add-account";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, index, accessToken, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, LoginResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("addUser Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new LoginResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("addUser Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("addUser Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Reports the version code, version name and device id to the merchandiserService version
     * endpoint through the stored token. The response is parsed only to detect failure. Nothing is
     * returned, so the caller learns nothing about the result, and only the logs record a parsing
     * failure or a null body.
     */
    public void sendVersion(Integer VersionCode, String VersionName, String deviceId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            VersionParam versionParam = new VersionParam(VersionCode, VersionName, deviceId);
            // The parameter object is serialized with the mapper here, while login, addUser and
            // changePassword use their parameter class's own toJSON.
            String json = mapper.writeValueAsString(versionParam);
            int timeOut = 90000;
            String link = apiVersion + "merchandiserService/version";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    ResponseBean mm = mapper.readValue(objectResult, ResponseBean.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("version Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        ResponseBean mm = new ResponseBean(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("sendVersion Exception ", "objectResult equal null");
                new ApiLogs(lo);

            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("version Exception", e.getMessage());
            new ApiLogs(lo);
        }

    }

    /**
     * Exchanges a refresh token and user for new credentials. It is the only method here that
     * starts at index 1, so a connection exception is retried once with the same arguments before
     * null is returned. It passes null as the token explicitly, which skips the stored-token check
     * that would otherwise answer TOKEN_EXPIRED without connecting.
     */
    public RefreshTokenResponse refreshToken(String refreshToken, String user) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            RefreshTokenParam refreshTokenParam = new RefreshTokenParam(refreshToken, user);
            String json = mapper.writeValueAsString(refreshTokenParam);
            int timeOut = 90000;
            // Index 1 against MAX_RETRIES of 2 allows exactly two attempts in total.
            Integer index = 1;
            String link = "mobile/user/v3/refresh-token";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, index, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, RefreshTokenResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("refreshToken Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new RefreshTokenResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("refreshToken Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("refreshToken Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * GETs the company widget settings through the stored token with a 90 s timeout. With no
     * stored token, the TOKEN_EXPIRED JSON built locally is what gets parsed as a
     * SettingsResponse, so a response can come back even though no request was sent.
     */
    public SettingsResponse getCompanySettings() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "mobile/framework/company-widget-settings";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, SettingsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("SettingsResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getCompanySettings", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new SettingsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("SettingsResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("SettingsResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Plain authenticated GET with no path parameters and a 90 s timeout. The result is the parsed
     * EmployeeDataResponse, an INVALID-status response built from an ErrorObject body, or null
     * when the connection failed or the body fits neither type.
     */
    public EmployeeDataResponse getEmployeeData() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "mobile/general/employee";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, EmployeeDataResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("EmployeeDataResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new EmployeeDataResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("EmployeeDataResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("EmployeeDataResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Same request pattern as getEmployeeData, against the company setup endpoint. The debug line
     * before parsing runs even when parsing then fails, so seeing it in the log does not mean the
     * response was read.
     */
    public CompanyDataResponse getCompanySetup() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "mobile/setup/company";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("CompanyDataResponse", "CompanyDataResponse");
                    return mapper.readValue(objectResult, CompanyDataResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("CompanyDataResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getCompanySetup", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new CompanyDataResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("CompanyDataResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getCompanySetup", "CompanyDataResponse Exception :" + e);
            LogsObject lo = new LogsObject("CompanyDataResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * GETs competitor brands for the company identified by the token; no company id is sent in the
     * path or the query. Parsing failures go to ApiLogs, to the debug log, and then to the
     * ErrorObject attempt.
     */
    public BrandCompetitorsResponse getBrandCompetitors() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "mobile/portfolio-management/company-brands-competitor";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("BrandCompetitorsResponse", "BrandCompetitorsResponse");
                    return mapper.readValue(objectResult, BrandCompetitorsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("BrandCompetitorsResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getBrandCompetitors", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new BrandCompetitorsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("BrandCompetitorsResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getBrandCompetitors", "BrandCompetitorsResponse Exception :" + e);
            LogsObject lo = new LogsObject("BrandCompetitorsResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the schedule of the user behind the Authorization token. No user id appears in the
     * URL, so whichever token is stored decides whose schedule comes back.
     */
    public UserSchedulesResponse getUserSchedule() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "mobile/schedule/user-schedule";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, UserSchedulesResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("UserSchedulesResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getUserSchedule", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new UserSchedulesResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("UserSchedulesResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("UserSchedulesResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Downloads the whole item list in a single GET with a 90 s timeout. openAuthConnection
     * collects the entire body into one string before parsing starts, so the full response must
     * fit in memory twice: once as text and once as parsed objects.
     */
    public AllItemsResponse getAllItems() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "mobile/items/v3";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("AllItemsResponse", "AllItemsResponse");
                    return mapper.readValue(objectResult, AllItemsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("AllItemsResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new AllItemsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("AllItemsResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("AllItemsResponse", "AllItemsResponse Exception :" + e);
            LogsObject lo = new LogsObject("AllItemsResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches unit-of-measure definitions with a 90 s timeout. All ApiLogs entries from this
     * method use the UOMResponse label rather than the method name.
     */
    public UOMResponse getAllUnitOfMeasure() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "/mobile/setup/units";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("getAllUnitOfMeasure", "getAllUnitOfMeasure");
                    return mapper.readValue(objectResult, UOMResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("UOMResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new UOMResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("UOMResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("UOMResponse", "UOMResponse Exception :" + e);
            LogsObject lo = new LogsObject("UOMResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the units configured per section type and parses them into UomPerPlacementResponse.
     * Its failure, parse and null-result logs are all labelled with that type name.
     */
    public UomPerPlacementResponse getUomPerPlacement() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "/mobile/setup/section-type-units";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("getUomPerPlacement", "getUomPerPlacement");
                    return mapper.readValue(objectResult, UomPerPlacementResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("UomPerPlacementResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new UomPerPlacementResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("UomPerPlacementResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("UomPerPlacementResponse", "UomPerPlacementResponse Exception :" + e);
            LogsObject lo = new LogsObject("UomPerPlacementResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * The company id becomes a path segment: companyId 7 gives mobile/erp/currencies/companies//7/
     * after the base. A null companyId makes toString() throw before any request is made; the
     * outer catch logs it and the method returns null.
     */
    public CurrenciesResponse getCurrencies(Integer companyId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "mobile/erp/currencies/companies";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, companyId.toString(), null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("CurrenciesResponse", "CurrenciesResponse");
                    return mapper.readValue(objectResult, CurrenciesResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("CurrenciesResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getCurrencies", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new CurrenciesResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("CurrenciesResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("CurrenciesResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * GETs the payment types with a 90 s timeout through the stored token, taking no parameters.
     * The ErrorObject fallback and the null-result log follow the same pattern as the other ERP
     * lookups.
     */
    public PaymentTypeResponse getPaymentType() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "/mobile/erp/payment-types";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("PaymentTypeResponse", "PaymentTypeResponse");
                    return mapper.readValue(objectResult, PaymentTypeResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("PaymentTypeResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getPaymentType", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new PaymentTypeResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("PaymentTypeResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("PaymentTypeResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches current shelf prices with a 60 s timeout, shorter than most of the lookups around
     * it. Both phases, connect and read, share that limit.
     */
    public ItemShelfPriceResponse getShelfPrices() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 60000;
            String link = "mobile/items/current-shelf-price";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("ItemShelfPriceResponse", "ItemShelfPriceResponse");
                    return mapper.readValue(objectResult, ItemShelfPriceResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("ItemShelfPriceResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getShelfPrices", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new ItemShelfPriceResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("ItemShelfPriceResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getShelfPrices", "ItemShelfPriceResponse Exception :" + e);
            LogsObject lo = new LogsObject("ItemShelfPriceResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * The apiVersion prefix puts this request under v1/merchandiserService/distributors. There are
     * no path parameters, and the timeout is 90 s.
     */
    public DistributorsResponse getDistributors() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = apiVersion + "merchandiserService/distributors";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("DistributorsResponse", "DistributorsResponse");
                    return mapper.readValue(objectResult, DistributorsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("DistributorsResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getDistributors", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new DistributorsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("DistributorsResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getDistributors", "DistributorsResponse Exception :" + e);
            LogsObject lo = new LogsObject("DistributorsResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * The json string is the whole POST body, sent as is without JSON wrapping. A null json
     * means nothing is written at all.
     */
    public RequestIdResponse getRequestId(String json) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 60000;
            String link = "mobile/general/submit/access-code";
            // Sent through the stored-token overload, so without a token no request leaves the
            // device and the locally built TOKEN_EXPIRED body is parsed as the RequestIdResponse.
            // The timeout is 60 s.
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("RequestIdResponse", "RequestIdResponse");
                    return mapper.readValue(objectResult, RequestIdResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("RequestIdResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("RequestIdResponse", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new RequestIdResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("RequestIdResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("RequestIdResponse", "RequestIdResponse Exception :" + e);
            LogsObject lo = new LogsObject("RequestIdResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Sends requestId and pin as query parameters by plain concatenation without URL encoding, so
     * the pin must consist of characters valid in a query string. A null value is sent as the text
     * null. The success body is parsed as GeneralResponseBean and returned under the ResponseBean
     * type; the fallback builds a plain ResponseBean. Its logs use the label getValidationRequest.
     */
    public ResponseBean getRequestValidation(Long requestId, String pin) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 60000;
            String link = "mobile/general/request/access-code?requestId="
                    + requestId + "&digitPin=" + pin;
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, GeneralResponseBean.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getValidationRequest Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new ResponseBean(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("getValidationRequest Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("getValidationRequest Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Uses a 180 s timeout, the longest in this class, for both connecting and reading the user's
     * store list from v1/merchandiserService/user-stores.
     */
    public UserStoresResponse getUserStore() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 180000;
            String link = apiVersion + "merchandiserService/user-stores";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("UserStoresResponse", "UserStoresResponse");
                    return mapper.readValue(objectResult, UserStoresResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("UserStoresResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getUserStore", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new UserStoresResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("UserStoresResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("UserStores", "UserStoresResponse Exception :" + e);
            LogsObject lo = new LogsObject("UserStoresResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * branchId goes into the query rather than the path, with a 50 s timeout. A null branchId is
     * sent as branchId=null instead of failing on the device, unlike the methods that call
     * toString() on their id.
     */
    public LatestProductAuditResponse getLatestProductAudit(Integer branchId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 50000;
            String link = "mobile/store-visit/latest/sku-audit?branchId=" + branchId;
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, LatestProductAuditResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("LatestProductAuditResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new LatestProductAuditResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("LatestProductAuditResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("LatestProductAuditResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * GETs the planogram definitions from a link that carries its own v1 segment, with a 90 s
     * timeout. Its logs use the PlanogramAuditResponse label.
     */
    public PlanogramAuditResponse getPlanogramAudit() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "mobile/planogram/v1/planograms";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("PlanogramAuditResponse", "PlanogramAuditResponse");
                    return mapper.readValue(objectResult, PlanogramAuditResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("PlanogramAuditResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getPlanogramAudit", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new PlanogramAuditResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("PlanogramAuditResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getPlanogramAudit", "PlanogramAuditResponse Exception :" + e);
            LogsObject lo = new LogsObject("PlanogramAuditResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * companyId is the single path parameter after v1/merchandiserService/getCompanyPricefishing.
     * For example, 3 gives .../getCompanyPricefishing//3/. A null companyId throws in toString()
     * and ends in the outer catch with a null result.
     */
    public PriceFishingResponse getPriceFishing(Integer companyId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = apiVersion + "merchandiserService/getCompanyPricefishing";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, companyId.toString(), null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("PriceFishingResponse", "PriceFishingResponse");
                    return mapper.readValue(objectResult, PriceFishingResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("PriceFishingResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getPriceFishing", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new PriceFishingResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("PriceFishingResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("PriceFishing", "PriceFishingResponse Exception :" + e);
            LogsObject lo = new LogsObject("PriceFishingResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the price collection setup with a 90 s timeout. There is no debug log around
     * parsing, so only ApiLogs records what happened.
     */
    public PriceCollectionResponse getPriceCollection() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "/mobile/price-collection/setup";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, PriceCollectionResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("PriceCollectionResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new PriceCollectionResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("PriceCollectionResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("PriceCollectionResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the share-of-shelf category groups. Parsing failures are written both to ApiLogs and
     * to the debug log under the tag getSOSData.
     */
    public SOSResponse getSOSData() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "/mobile/sos/category-group";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("SOSResponse", "SOSResponse");
                    return mapper.readValue(objectResult, SOSResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("SOSResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getSOSData", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new SOSResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("SOSResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getSOSData", "SOSResponse Exception :" + e);
            LogsObject lo = new LogsObject("SOSResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the latest share-of-shelf results per branch visit. Parsing failures are recorded
     * only through ApiLogs, with the raw body attached.
     */
    public BranchesTrackingSOSResponse getSOSTrackingData() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "/mobile/sos/branches/visit-share-of-shelf/latest";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, BranchesTrackingSOSResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("BranchesTrackingSOSResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new BranchesTrackingSOSResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("BranchesTrackingSOSResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("BranchesTrackingSOSResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the BDA agreement data list with a 120 s timeout, longer than the 90 s used by most
     * catalogue-type lookups here.
     */
    public BDAResponse getBDA_data() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/bda-agreement/data-list";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, BDAResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("BDAResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getBDA_data", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new BDAResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"+ err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("BDAResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("BDAResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the latest BDA agreement results per branch visit with a 120 s timeout. Like
     * getBDA_data, it uses the stored token and takes no parameters.
     */
    public BranchesTrackingBDAResponse getBDATrackingData() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "/mobile/bda-agreement/branches/visit-business-development-agreements/latest";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, BranchesTrackingBDAResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("BranchesTrackingBDAResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getBDATrackingData", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new BranchesTrackingBDAResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("BranchesTrackingBDAResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("BranchesTrackingBDAResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches branch stock data with a 90 s timeout. The fallback response joins the ErrorObject
     * message and description with a dash, as elsewhere in this class.
     */
    public BranchesStockItemsResponse getBranchStockList() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "/mobile/branch-stock/getBranchStock";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, BranchesStockItemsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("BranchesStockItemsResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new BranchesStockItemsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("BranchesStockItemsResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("BranchesStockItemsResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches item stock tracking data through a plain GET. Logs use the
     * BranchesTrackingStockResponse label for both parsing and null-result cases.
     */
    public BranchesTrackingStockResponse getStockTrackingList() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "/mobile/item-stock/tracking";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, BranchesTrackingStockResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("BranchesTrackingStockResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new BranchesTrackingStockResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("BranchesTrackingStockResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("BranchesTrackingStockResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * GETs the company promotions with a 120 s timeout. The debug tag in the parsing path is
     * getPromotions, while the ApiLogs label uses the response type name.
     */
    public PromotionsDataResponse getCompanyPromotions() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/company-promotion/promotions";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("PromotionsDataResponse", "PromotionsDataResponse");
                    return mapper.readValue(objectResult, PromotionsDataResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("PromotionsDataResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getPromotions", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new PromotionsDataResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("PromotionsDataResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("PromotionsDataResponse", "PromotionsDataResponse Exception :" + e);
            LogsObject lo = new LogsObject("PromotionsDataResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the reasons list tied to company promotions with a 120 s timeout. Debug lines use
     * the shortened tag ReasonsPromotionsData.
     */
    public ReasonsPromotionsDataResponse getReasonsPromotions() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/company-promotion/reasons";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("ReasonsPromotionsData", "ReasonsPromotionsDataResponse");
                    return mapper.readValue(objectResult, ReasonsPromotionsDataResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("ReasonsPromotionsDataResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getReasonsPromotions", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new ReasonsPromotionsDataResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("ReasonsPromotionsDataResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("ReasonsPromotionsData", "ReasonsPromotionsDataResponse Exception :" + e);
            LogsObject lo = new LogsObject("ReasonsPromotionsDataResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Sends companyId as a single path segment under v1/merchandiserService/getOtherCompanyData
     * with a 120 s timeout. A null id fails in toString() before any request is made.
     */
    public OtherCompanyDataResponse getOtherData(Integer companyId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = apiVersion + "merchandiserService/getOtherCompanyData";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, companyId.toString(), null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("OtherCompanyResponse", "OtherCompanyDataResponse");
                    return mapper.readValue(objectResult, OtherCompanyDataResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("OtherCompanyDataResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getOtherData", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new OtherCompanyDataResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("OtherCompanyDataResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("OtherCompanyData", "OtherCompanyDataResponse Exception :" + e);
            LogsObject lo = new LogsObject("OtherCompanyDataResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * The boxed Integer timeout is unboxed when passed as the int argument. It holds a constant,
     * so it is never null here. Entries from this method are labelled Returns SignatoriesResponse.
     */
    public SignatoriesResponse getReturnSignatories() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            Integer timeOut = 60000;
            String link = "mobile/return/widget-signatories";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("SignatoriesResponse", "SignatoriesResponse");
                    return mapper.readValue(objectResult, SignatoriesResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("Returns SignatoriesResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getReturnSignatories", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new SignatoriesResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("SignatoriesResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getReturnSignatories", "SignatoriesResponse Exception :" + e);
            LogsObject lo = new LogsObject("Returns SignatoriesResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches return reasons with a 60 s timeout and parses them as ReturnReasonsResponse, the
     * same type getReturnItemReasons produces from its own endpoint.
     */
    public ReturnReasonsResponse getReturnReasons() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            Integer timeOut = 60000;
            String link = "mobile/return/return-reasons";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("ReturnReasonsResponse", "ReturnReasonsResponse");
                    return mapper.readValue(objectResult, ReturnReasonsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("ReturnReasonsResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getReturnReasons", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new ReturnReasonsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("ReturnReasonsResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getReturnReasons", "ReturnReasonsResponse Exception :" + e);
            LogsObject lo = new LogsObject("ReturnReasonsResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Shares ReturnReasonsResponse with getReturnReasons but reads the item-level endpoint. Its
     * logs use the ReturnItemReasons label, which is the way to tell the two apart.
     */
    public ReturnReasonsResponse getReturnItemReasons() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            Integer timeOut = 60000;
            String link = "mobile/return/return-item-reasons";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("ReturnItemReasons", "ReturnItemReasons");
                    return mapper.readValue(objectResult, ReturnReasonsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("ReturnItemReasons Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getReturnItemReasons", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new ReturnReasonsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("ReturnItemReasons Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getReturnItemReasons", "ReturnItemReasons Exception :" + e);
            LogsObject lo = new LogsObject("ReturnItemReasons Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Produces the same SignatoriesResponse type as getReturnSignatories. Its null-result log
     * label, SignatoriesResponse Exception, is identical in both methods, so those entries cannot
     * be told apart by label alone.
     */
    public SignatoriesResponse getDeliverySignatories() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            Integer timeOut = 60000;
            String link = "mobile/delivery/widget-signatories";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("SignatoriesResponse", "SignatoriesResponse");
                    return mapper.readValue(objectResult, SignatoriesResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("Delivery SignatoriesResponse Mapper Exception : " + e.getMessage(), "objectResult = "
                            + objectResult);
                    new ApiLogs(lo);
                    Log.d("getDeliverySignatories", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new SignatoriesResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("SignatoriesResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getDeliverySignatories", "SignatoriesResponse Exception :" + e);
            LogsObject lo = new LogsObject("Delivery SignatoriesResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches delivery reasons with a 60 s timeout through the stored token. The result is the
     * parsed list, an INVALID-status fallback, or null.
     */
    public DeliveryReasonsResponse getDeliveryReasons() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            Integer timeOut = 60000;
            String link = "mobile/delivery/delivery-reasons";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("DeliveryReasons", "DeliveryReasons");
                    return mapper.readValue(objectResult, DeliveryReasonsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("DeliveryReasons Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getDeliveryReasons", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new DeliveryReasonsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("DeliveryReasons Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getDeliveryReasons", "DeliveryReasons Exception :" + e);
            LogsObject lo = new LogsObject("DeliveryReasons Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * branchId and toDay go into the query by plain concatenation. The date text is sent exactly
     * as the caller formats it, without encoding, and a null value becomes the text null.
     */
    public DeliveryRequestResponse getDeliveryRequestList(Integer branchId, String toDay) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            Integer timeOut = 60000;
            String link = "mobile/delivery/delivery-requests?branchId=" + branchId + "&deliveryDate=" + toDay;
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("getDeliveryRequestList", "getDeliveryRequestList");
                    return mapper.readValue(objectResult, DeliveryRequestResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("DeliveryRequestResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getDeliveryRequestList", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new DeliveryRequestResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("DeliveryRequestResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("DeliveryRequestResponse", "DeliveryRequestResponse Exception :" + e);
            LogsObject lo = new LogsObject("DeliveryRequestResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the drivers list with a 60 s timeout. Failures are written to both ApiLogs and the
     * debug log under the tag getDrivers.
     */
    public DriversResponse getDrivers() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            Integer timeOut = 60000;
            String link = "mobile/general/drivers";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("DriversResponse", "DriversResponse");
                    return mapper.readValue(objectResult, DriversResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("DriversResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getDrivers", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new DriversResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("DriversResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getDrivers", "DriversResponse Exception :" + e);
            LogsObject lo = new LogsObject("DriversResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the salesmen list with a 60 s timeout and the same error handling as getDrivers,
     * with its logs tagged getSalesmen.
     */
    public SalesmenResponse getSalesmen() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            Integer timeOut = 60000;
            String link = "mobile/general/salesmen";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("SalesmenResponse", "SalesmenResponse");
                    return mapper.readValue(objectResult, SalesmenResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("SalesmenResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getSalesmen", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new SalesmenResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("SalesmenResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getSalesmen", "SalesmenResponse Exception :" + e);
            LogsObject lo = new LogsObject("SalesmenResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches picture-of-success data per branch with a 60 s timeout. No branch id is sent; the
     * token alone determines the scope.
     */
    public PictureOfSuccessResponse getPictureOfSuccessData() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            Integer timeOut = 60000;
            String link = "mobile/picture-of-success/branch";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, PictureOfSuccessResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("PictureOfSuccessResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getPictureOfSuccessData", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new PictureOfSuccessResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("PictureOfSuccessResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getPictureOfSuccessData", "PictureOfSuccessResponse Exception :" + e);
            LogsObject lo = new LogsObject("PictureOfSuccessResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * The response type lives in a Kotlin package but is read by the same mapper and offers the
     * same two-argument error constructor used in the fallback.
     */
    public POSMaterialsResponse getPOSMaterialsData() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            Integer timeOut = 60000;
            String link = "mobile/point-of-sale/materials/allocations";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, POSMaterialsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getPOSMaterialsData Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getPOSMaterialsData", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new POSMaterialsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("POSMaterialsResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getPOSMaterialsData", "POSMaterialsResponse Exception :" + e);
            LogsObject lo = new LogsObject("POSMaterialsResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * A POST with no body and no path parameters, so openAuthConnection does not enable output and
     * sends only the headers. The timeout is 120 s.
     */
    public BranchBrandsResponse getBranchBrandIds() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            Integer timeOut = 120000;
            String link = apiVersion + "merchandiserService/getUserClientsBrands";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("BranchBrandsResponse", "BranchBrandsResponse");
                    return mapper.readValue(objectResult, BranchBrandsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("BranchBrandsResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getUserClientsBrands", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new BranchBrandsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("BranchBrandsResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("BranchBrandsResponse", "BranchBrandsResponse Exception :" + e);
            LogsObject lo = new LogsObject("BranchBrandsResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * The userId argument is sent under the query key userId; a null value is sent as
     * "userId=null".
     */
    public PricesResponse getPrices(Integer userId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "erp/getPriceList?userId=" + userId;
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("PricesResponse", "PricesResponse");
                    return mapper.readValue(objectResult, PricesResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("PricesResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getPrices", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new PricesResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("PricesResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            // The debug tag here is getPriceList, the endpoint's name, rather than the method
            // name.
            Log.d("getPriceList", "PricesResponse Exception :" + e);
            LogsObject lo = new LogsObject("PricesResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Same query layout as getPrices, with the userId argument under the key userId; 90 s per
     * phase.
     */
    public BanksResponse getBanks(Integer userId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "erp/getSalesModuleBean?userId=" + userId;
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("BanksResponse", "BanksResponse");
                    return mapper.readValue(objectResult, BanksResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("BanksResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getBanks", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new BanksResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("BanksResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            // This outer catch writes only to ApiLogs, with no debug line, unlike getPrices.
            LogsObject lo = new LogsObject("BanksResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Reads the promoter campaigns endpoint into a PromoterDataResponse with a 120 s timeout.
     * getCompanyPromotions is the method that reads the company-promotion endpoint.
     */
    public PromoterDataResponse getPromotions() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/promoter/campaigns";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("PromoterDataResponse", "PromoterDataResponse");
                    return mapper.readValue(objectResult, PromoterDataResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("PromoterDataResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getPromoterCampaignList", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new PromoterDataResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("PromoterDataResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("PromoterDataResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the promoter lists endpoint into PromotionsTypesResponse with a 120 s timeout. Its
     * debug tag is getPromoterTypeList.
     */
    public PromotionsTypesResponse getPromotionTypes() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/promoter/lists";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("PromotionsTypesResponse", "PromotionsTypesResponse");
                    return mapper.readValue(objectResult, PromotionsTypesResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("PromotionsTypesResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getPromoterTypeList", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new PromotionsTypesResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("PromotionsTypesResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getPromoterTypeList", "PromotionsTypesResponse Exception :" + e);
            LogsObject lo = new LogsObject("PromotionsTypesResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches promoter movement types with a 120 s timeout. Logs carry the MovementTypesResponse
     * label.
     */
    public MovementTypesResponse getMovementTypes() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/promoter/movement-types";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("MovementTypesResponse", "MovementTypesResponse");
                    return mapper.readValue(objectResult, MovementTypesResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("MovementTypesResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getMovementTypes", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new MovementTypesResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("MovementTypesResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getMovementTypes", "MovementTypesResponse Exception :" + e);
            LogsObject lo = new LogsObject("MovementTypesResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the activations list with a 120 s timeout and the standard fallback to an
     * INVALID-status ActivationsResponse.
     */
    public ActivationsResponse getActivationList() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/activation/activations";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("ActivationsResponse", "ActivationsResponse");
                    return mapper.readValue(objectResult, ActivationsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("ActivationsResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getActivationList", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new ActivationsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("ActivationsResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getActivationList", "ActivationsResponse Exception :" + e);
            LogsObject lo = new LogsObject("ActivationsResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * A POST with no body to v1/merchandiserService/getCheckList. Only headers are sent, and the
     * token selects the data.
     */
    public CheckListResponseBean getCheckList() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = apiVersion + "merchandiserService/getCheckList";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("CheckListResponseBean", "CheckListResponseBean");
                    return mapper.readValue(objectResult, CheckListResponseBean.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("CheckListResponseBean Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getCheckList", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new CheckListResponseBean(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("CheckListResponseBean Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("CheckListResponseBean", "CheckListResponseBean Exception :" + e);
            LogsObject lo = new LogsObject("CheckListResponseBean Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * The form name CUSTOMER_INFO_FORM is fixed in the query, so this always requests the
     * new-client form. getClientInfo uses the same endpoint with the edit form name.
     */
    public AddNewClientDynamicFormResponse getAddNewClientDynamicForm() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "mobile/dynamic-forms/companies/dynamic-forms?formName=CUSTOMER_INFO_FORM";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("getAddNewClientDF", "getAddNewClientDynamicForm");
                    return mapper.readValue(objectResult, AddNewClientDynamicFormResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("AddNewClientDynamicFormResponse Mapper Exception : " + e.getMessage(), "objectResult = "
                            + objectResult);
                    new ApiLogs(lo);
                    Log.d("getAddNewClientDF", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new AddNewClientDynamicFormResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("AddNewClientDynamicFormResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getAddNewClientDF", "AddNewClientDynamicFormResponse Exception :" + e);
            LogsObject lo = new LogsObject("AddNewClientDynamicFormResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Reads the branch-survey endpoint into SurveyListResponseBean, the same type as getSurvey and
     * getVisitSurvey. Unlike those two, it adds the ErrorObject fallback and logs to ApiLogs
     * rather than SurveyLogs.
     */
    public SurveyListResponseBean getAdditionalInoNewClient() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "/mobile/survey/v2/getSurvey/branch-survey";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, SurveyListResponseBean.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getAdditionalInoNewClient Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new SurveyListResponseBean(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("getAdditionalInoNewClient Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("getAdditionalInoNewClient Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Same dynamic-forms endpoint as getAddNewClientDynamicForm but with the form name
     * CUSTOMER_EDIT_INFO_FORM, parsed into ClientInfoResponse.
     */
    public ClientInfoResponse getClientInfo() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "mobile/dynamic-forms/companies/dynamic-forms?formName=CUSTOMER_EDIT_INFO_FORM";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("getClientInfo", "getClientInfo");
                    return mapper.readValue(objectResult, ClientInfoResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("ClientInfoResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getClientInfo", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new ClientInfoResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("ClientInfoResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getClientInfo", "ClientInfoResponse Exception :" + e);
            LogsObject lo = new LogsObject("ClientInfoResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the additional-info survey definitions with a 90 s timeout. Parsing failures are
     * logged and retried as ErrorObject.
     */
    public ClientAdditionalInfoResponse getClientAdditionalInfo() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 90000;
            String link = "/mobile/survey/additional-info";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("getClientAdditionalInfo", "getClientAdditionalInfo");
                    return mapper.readValue(objectResult, ClientAdditionalInfoResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("ClientAdditionalInfoResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getClientAdditionalInfo", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new ClientAdditionalInfoResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("ClientAdditionalInfoResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getClientAdditionalInfo", "ClientAdditionalInfoResponse Exception :" + e);
            LogsObject lo = new LogsObject("ClientAdditionalInfoResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fires a GET and ignores the result, including any error body or TOKEN_EXPIRED text.
     * openAuthConnection catches its own exceptions, so this catch only sees what is thrown
     * outside it.
     */
    public void updateLastGetScheduleDate() {
        try {
            int timeOut = 120000;
            String link = apiVersion + "merchandiserService/updateLastGetScheduleDate";

            openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
        } catch (Exception e) {
            Log.d("Exception", "Exception updateLastGetScheduleDate :" + e);
        }
    }

    /**
     * Posts pre-serialized visit JSON with a 120 s timeout. Every non-null response is logged to
     * SyncedLogs together with the full request JSON before parsing, so the log holds both sides
     * of each sync.
     */
    public SyncVisitResponse syncStoreVisits(String json) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/store-visit/submit";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                LogsObject lo = new LogsObject("syncVisitsS", "objectResult : " + objectResult + "\nJSON : " + json);
                new SyncedLogs(lo);
                try {
                    return mapper.readValue(objectResult, SyncVisitResponse.class);
                } catch (Exception e) {
                    LogsObject lonew = new LogsObject("syncVisitsS Mapper Exception : " + e.getMessage(), "objectResult : " + objectResult + "\nJSON : " + json);
                    new SyncedLogs(lonew);
                    Log.d("syncVisitsS", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new SyncVisitResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("syncVisitsS response null ", "objectResult equal null");
                new SyncedLogs(lo);
            }
        } catch (Exception e) {
            Log.d("SyncVisitsResponse", "Exception :" + e);
            LogsObject lo = new LogsObject("syncVisitsS Exception : " + e.getMessage(), "JSON : " + json);
            new SyncedLogs(lo);
        }
        return null;
    }

    /**
     * Same endpoint as the string version, but the sync object is serialized inside
     * openAuthConnection. The logs record the number of visits instead of the JSON body.
     */
    public SyncVisitResponse syncStoreVisits(SyncDataParam syncDataParam) {
        // A null parameter, or a missing or empty visit list, returns null without any request or
        // log entry. The result alone cannot distinguish this case from a failed send.
        if (syncDataParam != null && syncDataParam.getStoreVisitBeans() != null && syncDataParam.getStoreVisitBeans().size() > 0) {
            try {
                ObjectMapper mapper = AppHelper.getObjectMapper();
                int timeOut = 120000;
                String link = "mobile/store-visit/submit";

                // The object is handed over unserialized. openAuthConnection writes it as UTF-8
                // JSON through the sync-object branch.
                String objectResult = openAuthConnection(syncDataParam, null, link, REQUEST_METHOD_POST, null, null, timeOut);

                if (objectResult != null) {
                    LogsObject lo = new LogsObject("syncVisitsS", "objectResult : " + objectResult + "\nnbre of visits : " + syncDataParam.getStoreVisitBeans().size());
                    new SyncedLogs(lo);
                    try {
                        return mapper.readValue(objectResult, SyncVisitResponse.class);
                    } catch (Exception e) {
                        LogsObject lonew = new LogsObject("syncVisitsS Mapper Exception : " + e.getMessage(), "objectResult : " + objectResult + "\nnbre of visits : " + syncDataParam.getStoreVisitBeans().size());
                        new SyncedLogs(lonew);
                        try {
                            ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                            return new SyncVisitResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                        } catch (Exception ee) {
                            Log.d("", "");
                        }
                    }
                } else {
                    LogsObject lo = new LogsObject("syncVisitsS response null ", "objectResult equal null");
                    new SyncedLogs(lo);
                }
            } catch (Exception e) {
                Log.d("SyncVisitsResponse", "Exception :" + e);
                // The guard above has already checked the list, so reading its size again here
                // does not hit a null list.
                LogsObject lo = new LogsObject("syncVisitsS Exception : " + e.getMessage(), "nbre of visits : " + syncDataParam.getStoreVisitBeans().size());
                new SyncedLogs(lo);
            }
        }
        return null;
    }

    /**
     * Fetches expiry tracking data with a 120 s timeout from a link that carries its own v1
     * segment.
     */
    public BranchesTrackingExpiriesResponse getExpiresTrackingList() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "/mobile/expiry/v1/tracking";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("ExpiryBranchesBean", "ExpiryBranchesBean");
                    return mapper.readValue(objectResult, BranchesTrackingExpiriesResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("BranchesTrackingExpiriesResponse Mapper Exception : " + e.getMessage(), "objectResult = "
                            + objectResult);
                    new ApiLogs(lo);
                    Log.d("getExpiresTrackingList", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new BranchesTrackingExpiriesResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("BranchesTrackingExpiriesResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("ExpiryBranchesBean", "BranchesTrackingExpiriesResponse Exception :" + e);
            LogsObject lo = new LogsObject("BranchesTrackingExpiriesResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches branch expiry items with a 120 s timeout. The debug tag ExpiryBranchesBean is shared
     * with getExpiresTrackingList.
     */
    public BranchesExpiryItemsResponse getExpiryBranches() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "/mobile/branch-expiry/v1/getBranchExpiry";

            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("ExpiryBranchesBean", "BranchesExpiryItemsResponse");
                    return mapper.readValue(objectResult, BranchesExpiryItemsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("BranchesExpiryItemsResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getExpiryBranches", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new BranchesExpiryItemsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("BranchesExpiryItemsResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("ExpiryBranchesBean", "BranchesExpiryItemsResponse Exception :" + e);
            LogsObject lo = new LogsObject("BranchesExpiryItemsResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Posts the caller's JSON unchanged as the body and parses the reply as LeafletResponseBean. A
     * null json sends a POST with no body.
     */
    public LeafletResponseBean getLeaflet(String json) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/leaflet/getLeaflets";

            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("LeafletResponseBean", "LeafletResponseBean");
                    return mapper.readValue(objectResult, LeafletResponseBean.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("LeafletResponseBean Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getLeaflet", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new LeafletResponseBean(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("LeafletResponseBean Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("LeafletResponseBean", "LeafletResponseBean Exception :" + e);
            LogsObject lo = new LogsObject("LeafletResponseBean Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Sends two path parameters. For example, companyId 4 and itemCode X9 give
     * mobile/erp/getProductQuantity//4//X9/. The item code is inserted without encoding. A null
     * companyId throws in toString() before the request is made.
     */
    public LiveQtyResponse getLiveQty(Integer companyId, String itemCode) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/erp/getProductQuantity";

            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, companyId.toString(), itemCode, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, LiveQtyResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getLiveQty Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getLiveQty", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new LiveQtyResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("getLiveQty Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getLiveQty", "Exception :" + e);
            LogsObject lo = new LogsObject("getLiveQty Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * The ids are built into the path itself. branchId 12 and item 345 give
     * mobile/erp/branches/12/items/345/last-selling-price, and null ids become the text null in
     * that path.
     */
    public LastSellingPriceResponse getLastSellingPrice(Integer branchId, Long itemIdLong) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/erp/branches/" + branchId
                    + "/items/" + itemIdLong + "/last-selling-price";

            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, LastSellingPriceResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getLastSellingPrice Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getLastSellingPrice", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new LastSellingPriceResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("getLastSellingPrice Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getLastSellingPrice", "Exception :" + e);
            LogsObject lo = new LogsObject("getLastSellingPrice Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * branchId is built into the path. The parsing-failure debug line uses the tag getLivePrice,
     * while ApiLogs uses getTopSellingItem.
     */
    public TopSellingItemsResponse getTopSellingItem(Integer branchId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/erp/branches/" + branchId + "/top-selling-items";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, TopSellingItemsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getTopSellingItem Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getLivePrice", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new TopSellingItemsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("getTopSellingItem Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getTopSellingItem", "Exception :" + e);
            LogsObject lo = new LogsObject("getTopSellingItem Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * The parameter object is serialized here. A null paramsBean is written by Jackson as the JSON
     * literal null and still posted, with a 120 s timeout.
     */
    public DueInvoicesResponse getDueInvoices(DueInvoicesParam paramsBean) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = mapper.writeValueAsString(paramsBean);
            int timeOut = 120000;
            String link = "middleware/getDueInvoices";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, DueInvoicesResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getDueInvoices Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getDueInvoices", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new DueInvoicesResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("getDueInvoices Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getDueInvoices", "Exception :" + e);
            LogsObject lo = new LogsObject("getDueInvoices Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * The result is logged before the null check, so every call leaves an entry, including
     * objectResult = null after a connection failure.
     */
    public AutoGenerateSequenceNumberResponse getAutoGenerateSequenceNumber(String json) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 60000;
            String link = "/mobile/erp/receipts/generate-print-log";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            LogsObject logsObject = new LogsObject("getAutoGenerateSequenceNumber", "objectResult = " + objectResult);
            new ApiLogs(logsObject);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, AutoGenerateSequenceNumberResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getAutoGenerateSequenceNumber Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new AutoGenerateSequenceNumberResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("getAutoGenerateSequenceNumber Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject logsObject = new LogsObject("getAutoGenerateSequenceNumber Exception", e.getMessage());
            new ApiLogs(logsObject);
        }
        return null;
    }

    /**
     * Builds a GetStoresParam from id and company and posts it with a 40 s timeout, the shortest
     * in this class.
     */
    public StoresResponseBean getStores(Integer id, Integer company) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            GetStoresParam getStoresParam = new GetStoresParam();
            getStoresParam.setId(id);
            getStoresParam.setCompany(company);
            String json = mapper.writeValueAsString(getStoresParam);
            int timeOut = 40000;
            String link = apiVersion + "merchandiserService/branches";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("StoresResponseBean", "StoresResponseBean");
                    return mapper.readValue(objectResult, StoresResponseBean.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("StoresResponseBean Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getStores", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new StoresResponseBean(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("StoresResponseBean Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("StoresResponseBean", "StoresResponseBean Exception :" + e);
            LogsObject lo = new LogsObject("StoresResponseBean Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * A POST with no body and a 50 s timeout. The reply is parsed into the generic
     * GeneralResponseBean, not into a branch-specific type.
     */
    public GeneralResponseBean getBranches() {
        try {

            ObjectMapper mapper = AppHelper.getObjectMapper();

            int timeOut = 50000;
            String link = "/mobile/general/branches";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, GeneralResponseBean.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("GeneralResponseBean Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getBranches", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new GeneralResponseBean(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("GeneralResponseBean Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("GeneralResponseBean", "GeneralResponseBean Exception :" + e);
            LogsObject lo = new LogsObject("GeneralResponseBean Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Posts the caller's stores JSON to the schedule submit endpoint with a 120 s timeout and
     * parses a plain ResponseBean.
     */
    public ResponseBean addStores(String stores) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/schedule/submit";
            String objectResult = openAuthConnection(stores, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, ResponseBean.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("addStores Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new ResponseBean(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("addStores Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("addStores Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Wraps companyId and userId in GetCatalogueParam and posts it. Both ids travel in the body,
     * not in the URL.
     */
    public CataloguesResponse getCatalogues(Integer companyId,Integer userId) {
        try {
            GetCatalogueParam getCatalogueParam = new GetCatalogueParam(companyId, userId);
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = mapper.writeValueAsString(getCatalogueParam);
            int timeOut = 90000;
            String link = "catalogue/getCataloguesFolder";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("CataloguesResponse", "CataloguesResponse");
                    return mapper.readValue(objectResult, CataloguesResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("CataloguesResponse Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getCatalogues", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new CataloguesResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("CataloguesResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("CataloguesResponse", "CataloguesResponse Exception :" + e);
            LogsObject lo = new LogsObject("CataloguesResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * The body is the JSON form of a bare number: catalogueId 12 is posted as 12, and a null id as
     * null.
     */
    public CatalogueImagesResponse getImagesCatalogue(Integer catalogueId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = mapper.writeValueAsString(catalogueId);
            int timeOut = 120000;
            String link = "catalogue/images";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    Log.d("CatalogueImagesResponse", "CatalogueImagesResponse");
                    return mapper.readValue(objectResult,
                            CatalogueImagesResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("CatalogueImagesResponse Mapper Exception : " + e.getMessage(), "objectResult = "
                            + objectResult);
                    new ApiLogs(lo);
                    Log.d("getImagesCatalogue", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new CatalogueImagesResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"
                                + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("CatalogueImagesResponse Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("catalogue/images", "CatalogueImagesResponse Exception :" + e);
            LogsObject lo = new LogsObject("CatalogueImagesResponse Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Fetches the branches linked to the employee behind the token, with a 120 s timeout.
     */
    public ClientsResponse getClients() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 120000;
            String link = "mobile/general/employee-branches";
            String objectResult = openAuthConnection(null, link, REQUEST_METHOD_GET, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, ClientsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getClients Mapper Exception :" + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getClients", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new ClientsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("getClients Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getClients", "Exception :" + e);
            LogsObject lo = new LogsObject("getClients Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Posts the serialized client parameters to the receipt history endpoint. Every log entry from
     * this method is labelled getClientInfo, so that is the name to search for.
     */
    public ClientReceiptsResponse getClientReceipt(ClientDataParam clientDataBean) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = mapper.writeValueAsString(clientDataBean);
            int timeOut = 120000;
            String link = "erp/receiptHistory";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, ClientReceiptsResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getClientInfo Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getClientInfo", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new ClientReceiptsResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("getClientInfo Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getClientInfo", "Exception :" + e);
            LogsObject lo = new LogsObject("getClientInfo Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Posts the serialized client parameters to the sale-order history endpoint with a 120 s
     * timeout, using the same parameter type as getClientReceipt.
     */
    public ClientSaleOrderResponse getClientSaleOrder(ClientDataParam clientDataBean) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = mapper.writeValueAsString(clientDataBean);
            int timeOut = 120000;
            String link = "saleOrder/saleOrderHistory";

            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, ClientSaleOrderResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getClientSaleOrder Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getClientSaleOrder", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new ClientSaleOrderResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("getClientSaleOrder Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getClientSaleOrder", "Exception :" + e);
            LogsObject lo = new LogsObject("getClientSaleOrder Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Serializes the statement parameters and posts them with a 120 s timeout. A reply that fails
     * to parse falls back to the ErrorObject wrapper.
     */
    public StatementOfAccountResponse getStatementOfAccount(StatementOfAccountParam statementOfAccountParams) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = mapper.writeValueAsString(statementOfAccountParams);
            int timeOut = 120000;
            String link = "middleware/getStatementOfAccount";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, StatementOfAccountResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getStatementOfAccount Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getStatementOfAccount", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new StatementOfAccountResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("getStatementOfAccount Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getStatementOfAccount", "Exception :" + e);
            LogsObject lo = new LogsObject("getStatementOfAccount Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Takes an already serialized JSON body and posts it with a 60 s timeout, half the time
     * allowed for the other reports posted to the same server area.
     */
    public AgeingReportResponse getAgeingReport(String json) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 60000;
            String link = "middleware/getAgeingReport";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, AgeingReportResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getAgeingReport Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getAgeingReport", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new AgeingReportResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {

                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("getAgeingReport Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getAgeingReport", "Exception :" + e);
            LogsObject lo = new LogsObject("getAgeingReport Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Serializes the invoice history parameters and posts them with a 120 s timeout. The result is
     * parsed as ClientInvoicesHistoryResponse.
     */
    public ClientInvoicesHistoryResponse getInvoicesHistory(InvoicesHistoryParam paramsBean) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = mapper.writeValueAsString(paramsBean);
            int timeOut = 120000;
            String link = "middleware/getInvoices";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, ClientInvoicesHistoryResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("getInvoicesHistory Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("getInvoicesHistory", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new ClientInvoicesHistoryResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("getInvoicesHistory Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("getInvoicesHistory", "Exception :" + e);
            LogsObject lo = new LogsObject("getInvoicesHistory Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Serializes the visit query parameters and posts them to the store-visit list endpoint; the
     * reply is parsed as HistoryResponse.
     */
    public HistoryResponse historyVisitsS(GetStoreVisitsParam getStoreVisitsParam) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = mapper.writeValueAsString(getStoreVisitsParam);
            int timeOut = 120000;
            String link = "mobile/store-visit/visits";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, HistoryResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("historyVisitsS Mapper Exception :" + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("historyVisitsS", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new HistoryResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("historyVisitsS Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("historyVisitsS", "Exception :" + e);
            LogsObject lo = new LogsObject("historyVisitsS Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * A POST whose only input is branchId in the path, with no body. Branch 42 gives
     * v1/merchandiserService/visits//42/, and a null branchId throws in toString() before the
     * request is made.
     */
    public HStoreVisitResponse historyStoreVisit(Integer branchId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = null;
            int timeOut = 120000;
            String link = apiVersion + "merchandiserService/visits";
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, branchId.toString(), null, timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, HStoreVisitResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject("historyStoreVisit Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult);
                    new ApiLogs(lo);
                    Log.d("historyStoreVisit", "Mapper  Exception :" + e);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new HStoreVisitResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-"+ err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("historyStoreVisit Exception ", "objectResult equal null");
                new ApiLogs(lo);
            }
        } catch (Exception e) {
            Log.d("historyStoreVisit", "Exception :" + e);
            LogsObject lo = new LogsObject("historyStoreVisit Exception", e.getMessage());
            new ApiLogs(lo);
        }
        return null;
    }

    /**
     * Posts the device registration JSON and discards the reply. A missing token, an error body
     * and a connection failure all look the same to the caller.
     */
    public void registration(String json) {
        try {
            String link = "assignment/register-device";
            int timeOut = 60000;
            openAuthConnection(json, link, REQUEST_METHOD_POST, null, null,timeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The assignment methods from here on have no ErrorObject fallback and no ApiLogs entries. A
     * parsing failure writes a debug line and gives null, the same as a failed connection.
     */
    public AssignmentDataResponse getAssignmentData() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String link = "assignment/assignmentDataList";
            String json = null;
            int timeOut = 90000;
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_GET, null, null,timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult,
                            AssignmentDataResponse.class);
                } catch (Exception e) {
                    Log.d("Exception", "Exception :" + e);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serializes the assignment query and posts it with a 90 s timeout. A body that does not parse
     * as AssignmentsResponse gives null.
     */
    public AssignmentsResponse getAssignments(GetAssignmentsParam getAssignmentsParam) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = mapper.writeValueAsString(getAssignmentsParam);
            String link = "assignment/getAssignmentsAndroid";
            int timeOut = 90000;
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null,timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult,
                            AssignmentsResponse.class);
                } catch (Exception e) {
                    Log.d("Exception", "Exception :" + e);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * assignmentId goes into the query unencoded; a null id is sent as the text null.
     */
    public AssignmentResponse getAssignment(Long assignmentId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = null;
            String link = "assignment/getAssignment?assignmentId="
                    + assignmentId;
            int timeOut = 90000;

            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_GET, null, null,timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult,
                            AssignmentResponse.class);
                } catch (Exception e) {
                    Log.d("Exception", "Exception :" + e);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The id is already a string and is concatenated into the query as is, so characters with
     * query meaning, such as &, would change the request.
     */
    public AssignmentMessagesResponse getAssignmentMessages(String assignmentId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = null;
            String link = "assignment/assignmentMessages?assignmentId=" + assignmentId;
            int timeOut = 90000;

            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_GET, null, null,timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, AssignmentMessagesResponse.class);
                } catch (Exception e) {
                    Log.d("Exception", "Exception :" + e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the caller's JSON to update an assignment with a 60 s timeout. The reply is parsed as
     * a ResponseBean, or null when parsing fails.
     */
    public ResponseBean updateAssignments(String json) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String link = "assignment/updateAssignment";
            int timeOut = 60000;

            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null,timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult,
                            ResponseBean.class);
                } catch (Exception e) {
                    Log.d("Exception", "Exception :" + e);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same handling as updateAssignments against the add endpoint: a 60 s timeout and null on any
     * parsing failure.
     */
    public ResponseBean addAssignments(String json) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String link = "assignment/addAssignment";

            int timeOut = 60000;

            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null,timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult,
                            ResponseBean.class);
                } catch (Exception e) {
                    Log.d("Exception", "Exception :" + e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Posts a message JSON for an assignment and parses the reply as ResponseBean. There is no
     * fallback for error bodies.
     */
    public ResponseBean AddAssignmentMessage(String json) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String link = "assignment/addAssignmentMessage";
            int timeOut = 60000;
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null,timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult,
                            ResponseBean.class);
                } catch (Exception e) {
                    Log.d("Exception", "Exception :" + e);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * companyId is passed in the query of a user endpoint. Since it is concatenated, not converted
     * with toString(), a null companyId is sent as the text null.
     */
    public AssignmentUsersResponse getUsersAssignments(Integer companyId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = null;
            String link = "user/companyAdminUsers?companyId=" + companyId;
            int timeOut = 90000;
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_GET, null, null,timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult,
                            AssignmentUsersResponse.class);
                } catch (Exception e) {
                    Log.d("Exception", "Exception :" + e);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every call is logged to LocationSyncedLogs with the sent JSON and the reply before the null
     * check, so even failed sends leave an entry. The timeout is 50 s.
     */
    public ResponseBean userTracking(String json) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String link = "mobile/tracking/user";
            int timeOut = 50000;
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null,timeOut);

            LogsObject lp = new LogsObject("userTracking", " params = "
                    + json + " objectResult = " + objectResult);
            new LocationSyncedLogs(lp);

            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult,
                            ResponseBean.class);
                } catch (Exception e) {
                    Log.d("Exception", "Exception :" + e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parsing happens outside any inner try, so a body that does not fit IncentivesResponse goes
     * to the outer catch, which prints the stack trace and gives null. The raw response is logged
     * to SellOutLogs first.
     */
    public IncentivesResponse getIncentives(Integer branchId) {
        try {

            ObjectMapper mapper = AppHelper.getObjectMapper();
            int timeOut = 60000;
            String link = "mobile/erp/branches/" + branchId + "/earning-rules";
            String json = null;

            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_GET, null, null,timeOut);
            LogsObject lp = new LogsObject("getIncentives ", "objectResult = "
                    + objectResult);
            new SellOutLogs(lp);

            if (objectResult != null) {
                return mapper.readValue(objectResult,
                        IncentivesResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts sell-out serials and logs the reply with the full JSON to SellOutLogs before parsing.
     * The mapping-failure and outer-failure logs also record the first stack frame's line and
     * class.
     */
    public ResponseBean syncSellOut(String json) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String link = "mobile/erp/sell-outs/serials/submit";
            int timeOut = 60000;
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null,timeOut);

            LogsObject lp = new LogsObject("syncSellOut result = "
                    + objectResult, "JSON : " + json);
            new SellOutLogs(lp);

            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult, ResponseBean.class);
                } catch (Exception e) {
                    LogsObject los = new LogsObject("syncSellOut Mapper Exception line "
                            + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
                            + e.getStackTrace()[0].getClassName() + " , Message: "
                            + e.getMessage(), "objectResult = " + objectResult + "  JSON : " + json);
                    new SellOutLogs(los);

                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        // The fallback builds a GeneralResponseBean and returns it as the declared
                        // ResponseBean type.
                        return new GeneralResponseBean(
                                MessageAPI.INVALID.getName(),
                                err.getMessage()
                                        + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");

                    }
                }
            }
        } catch (Exception e) {

            // The second field of this log entry is the raw JSON body, so the failed request can
            // be found from the log alone.
            LogsObject lo = new LogsObject("syncSellOut Exception line "
                    + e.getStackTrace()[0].getLineNumber() + ", Class Name: "
                    + e.getStackTrace()[0].getClassName() + " , Message: "
                    + e.getMessage(), json);
            new SellOutLogs(lo);

        }
        return null;
    }

    /**
     * Serializes the sell-out query and posts it to a link ending in a slash, which base() and
     * openAuthConnection keep as is. A null reply logs the sent JSON.
     */
    public HistorySellOutResponse getHistorySellOut(
            GetSellOutsParam getSellOutsParam) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = mapper.writeValueAsString(getSellOutsParam);
            String link = "mobile/erp/sell-outs/";
            int timeOut = 60000;

            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null,timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult,
                            HistorySellOutResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject(
                            "getHistorySellOut Mapper Exception : "
                                    + e.getMessage(), "response = "
                                    + objectResult + "  JSON : " + json);
                    new SellOutLogs(lo);
                    try {
                        ErrorObject err = mapper
                                .readValue(objectResult, ErrorObject.class);
                        return new HistorySellOutResponse(
                                MessageAPI.INVALID.getName(), err
                                .getMessage()
                                + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject(
                        "getHistorySellOut response null ", "param : " + json);
                new SellOutLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("getHistorySellOut Exception  ",
                    e.getMessage());
            new SellOutLogs(lo);
        }
        return null;
    }

    /**
     * branchId is built into the path. The reply is logged to SellOutLogs before parsing, and a
     * parsing failure ends in the outer catch with null.
     */
    public IncentiveRewardsResponse getIncentivesRewards(Integer branchId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = null;
            String link = "mobile/erp/branches/" + branchId + "/incentive-rewards";
            int timeOut = 60000;
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_GET, null, null,timeOut);

            LogsObject lp = new LogsObject("getIncentivesRewards ",
                    "response = " + objectResult);
            new SellOutLogs(lp);

            if (objectResult != null) {
                return mapper.readValue(objectResult,
                        IncentiveRewardsResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern as getIncentivesRewards against the redeems endpoint, but with a 90 s timeout
     * instead of 60 s.
     */
    public IncentiveRedeemResponse getIncentivesRedeem(Integer branchId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = null;
            String link = "mobile/erp/branches/" + branchId + "/incentive-redeems";
            int timeOut = 90000;

            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_GET, null, null,timeOut);

            LogsObject lp = new LogsObject("getIncentivesRedeem ", "response = "
                    + objectResult);
            new SellOutLogs(lp);

            if (objectResult != null) {
                return mapper.readValue(objectResult,
                        IncentiveRedeemResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the caller's JSON to the incentive transactions endpoint with a 90 s timeout. A
     * parsing failure is printed and gives null.
     */
    public IncentivePointsResponse getIncentivesPoints(String json) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String link = "mobile/erp/incentive-transactions";
            int timeOut = 90000;

            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null,timeOut);

            LogsObject lp = new LogsObject("getIncentivesPoints ",
                    "response = " + objectResult);
            new SellOutLogs(lp);

            if (objectResult != null) {
                return mapper.readValue(objectResult,
                        IncentivePointsResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts a redeem request and parses a ResponseBean. The reply is logged before the null check,
     * and there is no ErrorObject fallback.
     */
    public ResponseBean addRedeem(String json) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String link = "mobile/erp/incentives/redeem";
            int timeOut = 60000;

            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null,timeOut);

            LogsObject lp = new LogsObject("addRedeem ", "response = "
                    + objectResult);
            new SellOutLogs(lp);
            if (objectResult != null) {
                return mapper.readValue(objectResult,
                        ResponseBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches visit surveys with a 50 s timeout and logs the raw reply to SurveyLogs. A parsing
     * failure goes to the outer catch and gives null.
     */
    public SurveyListResponseBean getVisitSurvey() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = null;
            String link = "mobile/survey/v2/getSurvey/visit-survey";
            int timeOut = 50000;

            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_GET, null, null,timeOut);

            LogsObject lp = new LogsObject("getVisitSurvey ", "response = "
                    + objectResult);
            new SurveyLogs(lp);
            if (objectResult != null) {
                return mapper.readValue(objectResult,
                        SurveyListResponseBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same handling as getVisitSurvey against the general survey endpoint, with the reply logged
     * before parsing.
     */
    public SurveyListResponseBean getSurvey() {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = null;
            String link = "mobile/survey/v2/getSurvey";
            int timeOut = 50000;
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_GET, null, null,timeOut);
            LogsObject lp = new LogsObject("getSurvey ", "response = " + objectResult);
            new SurveyLogs(lp);

            if (objectResult != null) {
                return mapper.readValue(objectResult,
                        SurveyListResponseBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts survey answers with a 120 s timeout. Each non-null reply is logged together with the
     * sent JSON before parsing, and a null reply logs the JSON as params.
     */
    public SyncSurveyResponse syncSurvey(String json) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String link = "mobile/survey/saveSurvey";
            int timeOut = 120000;
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null,timeOut);

            if (objectResult != null) {
                LogsObject lo = new LogsObject("syncSurvey response = "
                        + objectResult, "JSON : " + json);
                new SurveyLogs(lo);

                try {
                    return mapper.readValue(objectResult,
                            SyncSurveyResponse.class);
                } catch (Exception e) {
                    LogsObject lonew = new LogsObject(
                            "syncSurvey Mapper Exception : " + e.getMessage(), "objectResult = " + objectResult + "  JSON : " + json);
                    new SurveyLogs(lonew);
                    try {
                        ErrorObject err = mapper.readValue(objectResult, ErrorObject.class);
                        return new SyncSurveyResponse(MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("syncSurvey response null ", "params : "
                        + json);
                new SurveyLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("syncSurvey Exception : " + e.getMessage(), "JSON : " + json);
            new SurveyLogs(lo);
        }
        return null;
    }

    /**
     * Serializes the survey-history query and posts it. Parsing failures and null replies are
     * logged to SurveyLogs with the sent JSON.
     */
    public HSurveyResponse historySurvey(GetHSurveyParam getHSurveyParams) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = mapper.writeValueAsString(getHSurveyParams);
            String link = "mobile/survey/getSurveyTaken";
            int timeOut = 120000;

            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_POST, null, null,timeOut);
            if (objectResult != null) {
                try {
                    return mapper.readValue(objectResult,
                            HSurveyResponse.class);
                } catch (Exception e) {
                    LogsObject lo = new LogsObject(
                            "historySurvey Mapper Exception : " + e.getMessage(), "response = " + objectResult + "  JSON : " + json);
                    new SurveyLogs(lo);
                    try {
                        ErrorObject err = mapper
                                .readValue(objectResult, ErrorObject.class);
                        return new HSurveyResponse(
                                MessageAPI.INVALID.getName(), err.getMessage() + "-" + err.getDescription());
                    } catch (Exception ee) {
                        Log.d("", "");
                    }
                }
            } else {
                LogsObject lo = new LogsObject("historySurvey response null ", "JSON : " + json);
                new SurveyLogs(lo);
            }
        } catch (Exception e) {
            LogsObject lo = new LogsObject("historySurvey Exception", e.getMessage());
            new SurveyLogs(lo);
        }
        return null;
    }

    /**
     * Sends surveyTakenId with isDeleted fixed to true in the query of a GET. The catch block is
     * empty, so any exception, including a parsing failure, gives null with no log entry.
     */
    public ResponseBean deleteSurvey(Integer surveyTakenId) {
        try {
            ObjectMapper mapper = AppHelper.getObjectMapper();
            String json = null;
            String link = "mobile/survey/delete?surveyTakenId=" + surveyTakenId
                    + "&isDeleted=true";
            int timeOut = 50000;
            String objectResult = openAuthConnection(json, link, REQUEST_METHOD_GET, null, null,timeOut);

            LogsObject lp = new LogsObject("deleteSurvey ", "response = " + objectResult);
            new SurveyLogs(lp);

            if (objectResult != null) {
                return mapper.readValue(objectResult, ResponseBean.class);
            }
        } catch (Exception e) {

        }
        return null;
    }

}
