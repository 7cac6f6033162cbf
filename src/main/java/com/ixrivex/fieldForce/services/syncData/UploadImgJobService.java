/*
 * Uploads each image listed in the persisted not-synced store to the server as one multipart POST,
 * while keeping a progress notification and local broadcasts up to date. onHandleWork copies the
 * stored list and hands it to uploading, which calls uploadFile per bean. That method looks up the
 * stored image, sends it through doInBackground and then lets checkingListener count down the
 * shared size field. When the count reaches zero, the network drops or the server rejects the
 * token, stop_service rewrites the store without the beans recorded in
 * success_notSyncedImagesList, broadcasts FINISH_INTENT and, if the static restart flag is set,
 * enqueues a fresh run. The counters are instance fields reset by each onHandleWork, while
 * isRunning and restart are static so other components can read and set them.
 */
package com.ixrivex.fieldForce.services.syncData;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixrivex.fieldForce.MerchandiserApplication;
import com.ixrivex.fieldForce.R;
import com.ixrivex.fieldForce.database.NoSqlManager;
import com.ixrivex.fieldForce.enums.MessageAPI;
import com.ixrivex.fieldForce.objects.audit.v1_78_1.VisitImageBean;
import com.ixrivex.fieldForce.objects.database.NotSyncedImagesDB;
import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.logs.LogsObject;
import com.ixrivex.fieldForce.responses.ResponseBean;
import com.ixrivex.fieldForce.serverDataProvider.NameValue;
import com.ixrivex.fieldForce.serverDataProvider.Token;
import com.ixrivex.fieldForce.tasks.logs.UploadingImgLogs;
import com.ixrivex.fieldForce.utilities.AppHelper;
import com.ixrivex.fieldForce.utilities.FilesHelper;
import com.ixrivex.fieldForce.utilities.StringUtils;
import com.ixrivex.fieldForce.utilities.dateTime.DateTimeHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadImgJobService extends JobIntentService {
    private static final String TAG = "MyService";
    /**
     * Set true when work starts and set false on every stop path and in onDestroy; read through
     * isRunning().
     */
    private static boolean isRunning = false;
    /**
     * Beans still to process in this run; checkingListener decrements it once per bean and ends
     * the run at zero.
     */
    private int size = 0;
    /**
     * Number of beans in this run, fixed at the start and used as the denominator of every "x/y"
     * progress text.
     */
    private int originalSize = 0;
    /**
     * Beans counted as done, including those whose image or file could not be found; e.g. 4
     * uploaded plus 1 missing file gives 5.
     */
    private int success = 0;
    /**
     * Beans dropped because the stored image, its URI or its file was missing; a non-zero value
     * makes stop_service report Uploaded rather than ReUpload.
     */
    private int notExist = 0;
    /**
     * Both flags are set from the server's reply in uploadFile; either one stops uploading before
     * the next bean and selects the invalid-token notification.
     */
    private boolean isInvalid = false;
    private boolean isTokenExpired = false;
    /**
     * When true at the end of stop_service, a new run is enqueued and the flag is cleared.
     */
    private static boolean restart = false;


    public static boolean isRestart() {
        return restart;
    }

    public static void setRestart(boolean restart) {
        UploadImgJobService.restart = restart;
    }

    /**
     * Beans to drop from the store when the run ends; stop_service matches them to stored entries
     * by imageRef.
     */
    private List<VisitImageBean> success_notSyncedImagesList;
    private LocalBroadcastManager broadcaster;
    private LocalBroadcastManager updatingBroadcaster;
    private NotificationManager notificationManager;
    /**
     * Built by createNotification; the update methods reuse it, and if it was never built their
     * exceptions are swallowed by their empty catch blocks.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Processes beans in order, checking the network and both rejection flags before each one. On
     * the first failed check it finalises the run with only the beans done so far removed from the
     * store. It shows the invalid-token notification when a flag caused the stop. Any exception
     * also ends the run, with the normal finish notification.
     */
    private void uploading(List<VisitImageBean> listImages){
        try {
            // Cleared so a rejection from an earlier run does not stop this one.
            isInvalid = false;
            isTokenExpired = false;
            for (VisitImageBean imageBean : listImages) {
                if (AppHelper.isNetworkAvailable(UploadImgJobService.this) && !isInvalid && !isTokenExpired) {
                    uploadFile(imageBean);
                } else {
                    isRunning = false;
                    stop_service();
                    stopSelf();

                    if (!isInvalid && !isTokenExpired) {
                        finishUploadingNotification();
                    } else {
                        InvalidToken_finishUploadingNotification();
                    }

                    // Returning leaves the remaining beans untouched, so they stay in the store
                    // for a later run.
                    return;
                }
            }
        }catch (Exception e){
            isRunning = false;
            stop_service();
            stopSelf();
            finishUploadingNotification();

        }
    }
    /**
     * Handles one bean: it builds the visitId, type and imageId form fields, loads the stored
     * image by imageRef and uploads its file. Only a VALID reply deletes the local file and marks
     * the bean done. A bean whose image, URI or file is missing is also marked done and counted in
     * notExist, so it leaves the store without being sent. Other failures keep the bean stored and
     * may set isInvalid or isTokenExpired.
     */
    private void uploadFile(VisitImageBean imageBean) {
        ArrayList<NameValue> list = new ArrayList<>();

        // A null visitId becomes "0" and a null type or imageId becomes an empty value, so all
        // three fields are always sent.
        NameValue nameValue = new NameValue("visitId", String.valueOf(imageBean.getVisitId() == null? 0: imageBean.getVisitId()));
        list.add(nameValue);

        nameValue = new NameValue("type", String.valueOf(imageBean.getType() == null ? "": imageBean.getType()));
        list.add(nameValue);

        nameValue = new NameValue("imageId", String.valueOf(imageBean.getImageId() == null ? "": imageBean.getImageId()));
        list.add(nameValue);

        ImageObj img = null;
        // A lookup failure is logged and leaves img null, which falls into the missing-image
        // branch below.
        try {
            img = (ImageObj) NoSqlManager.getImage(getApplicationContext(), imageBean.getImageRef());
        } catch (Exception e) {
            LogsObject logs = new LogsObject("Exception getting imageRef from database : " + imageBean.getImageRef(), "Exception :" + e.getMessage());
            new UploadingImgLogs(logs);
        }
        if (img != null) {
            if (img.getURI() != null) {
                if (isFileExist(img.getURI())) {
                    // The server base comes from the fieldForce.server system property, with a
                    // fixed fallback.
                    ResponseBean responseBean = uploadFile(System.getProperty("fieldForce.server", "https://uploads.example") + "/MerchandiserServer/mvc/v1/merchandiserService/syncvisitimages", "POST", img, list);
                    if (responseBean != null && responseBean.getMessage() != null && responseBean.getMessage().equalsIgnoreCase(MessageAPI.VALID.getName())) {
                        LogsObject logs = new LogsObject("Upload success - bean.getImageRef() : " + imageBean.getImageRef() + " - img.getURI() : " + img.getURI(), "responseBean VALID");
                        new UploadingImgLogs(logs);

                        // The local file is deleted only after the server confirms, so a failed
                        // upload keeps its file for a later run.
                        FilesHelper.delete_file(img.getURI(), imageBean.getImageRef());
                        uploadingSuccess(imageBean);
                    }else{
                        LogsObject logs = null;

                        if (responseBean == null){
                            logs = new LogsObject("Upload failed - bean.getImageRef() : " + imageBean.getImageRef() + " - img.getURI() : " + img.getURI(), "responseBean == null");
                        }else{
                            logs = new LogsObject("Upload failed - bean.getImageRef() : " + imageBean.getImageRef() + " - img.getURI() : " + img.getURI(), "responseBean.getMessage() : " + responseBean.getMessage() + " - responseBean.getDescription() : " + responseBean.getDescription());
                        }

                        new UploadingImgLogs(logs);

                        // ACCESS_DENIED and INVALID_TOKEN set isInvalid, and TOKEN_EXPIRED sets
                        // isTokenExpired. A null reply or any other message sets neither, so the
                        // next bean is still tried.
                        if (responseBean != null) {
                            if (responseBean.getMessage() != null && (responseBean.getMessage().equalsIgnoreCase(MessageAPI.ACCESS_DENIED.getName()) ||
                                    responseBean.getMessage().equalsIgnoreCase(MessageAPI.INVALID_TOKEN.getName()))) {
                                isInvalid = true;
                            } else if (responseBean.getMessage() != null && responseBean.getMessage().equalsIgnoreCase(MessageAPI.TOKEN_EXPIRED.getName())){
                                isTokenExpired = true;
                            }
                        }
                    }
                } else {
                    LogsObject logs = new LogsObject("img.getURI() " + img.getURI(), "file not exist / imageRef" + imageBean.getImageRef());
                    new UploadingImgLogs(logs);
                    notExist++;
                    uploadingSuccess(imageBean);
                }
            } else {
                LogsObject logs = new LogsObject("img.getURI() " + img.getURI(), "img.getURI() = null /imageRef = " + imageBean.getImageRef());
                new UploadingImgLogs(logs);
                notExist++;
                uploadingSuccess(imageBean);
            }
        } else {
            LogsObject logs = new LogsObject("img = null", "img = null /imageRef = " + imageBean.getImageRef());
            new UploadingImgLogs(logs);
            notExist++;
            uploadingSuccess(imageBean);
        }
        // Reached on every branch, so size falls by one per bean whatever the outcome.
        checkingListener();
    }

    /**
     * Marks a bean done: success grows, the bean is queued for removal from the store and the
     * notification bar is set full.
     */
    private void uploadingSuccess(VisitImageBean visitImageBean) {
        success = success + 1;
        addToRemoveImgFromList(visitImageBean);
        updateNotificationProgress(100);
    }

    /**
     * Checks existence only; an unreadable file still passes here and fails when opened, which
     * gives a null reply.
     */
    private boolean isFileExist(String img) {
        File file = new File(img);
        return file.exists();
    }

    private void addToRemoveImgFromList(VisitImageBean visitImageBean) {
        success_notSyncedImagesList.add(visitImageBean);
    }

    /**
     * Finalises a run. It re-reads the store instead of using the list taken at the start, keeps
     * each stored bean whose imageRef matches no finished bean and saves that list back. It then
     * broadcasts FINISH_INTENT with an "x/y" text and the count left. Nothing is saved when the
     * store is empty or missing.
     */
    public void stop_service(){
        // Local count of beans left, shadowing the field; it stays 0 when the store is empty.
        int size = 0;
        NotSyncedImagesDB notSyncedImagesDB = (NotSyncedImagesDB) NoSqlManager.getNotSyncedImagesObject(getApplicationContext());
        List<VisitImageBean> originalList = null;
        List<VisitImageBean> notSyncList = new ArrayList<>();

        if (notSyncedImagesDB != null && notSyncedImagesDB.getNotSyncImages() != null && notSyncedImagesDB.getNotSyncImages().size() > 0) {
            originalList = notSyncedImagesDB.getNotSyncImages();
        }

        if (originalList != null) {
            if (success_notSyncedImagesList != null && success_notSyncedImagesList.size() > 0) {
                boolean found = false;
                for (VisitImageBean visitImageBean : originalList) {
                    found = false;

                    for (VisitImageBean success_list : success_notSyncedImagesList) {
                        // Beans with a null imageRef never match, so they always stay stored; a
                        // matched imageRef removes every stored copy with that value.
                        if (visitImageBean.getImageRef() != null && success_list.getImageRef() != null && visitImageBean.getImageRef().equals(success_list.getImageRef())) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        notSyncList.add(visitImageBean);
                    }
                }
            } else {
                // Nothing finished, so the stored list is saved back unchanged.
                notSyncList.addAll(originalList);
            }

            if (notSyncedImagesDB != null) {
                try {
                    notSyncedImagesDB.setNotSyncImages(notSyncList);
                    NoSqlManager.saveNotSyncedImages(getApplicationContext(), notSyncedImagesDB.toJSON());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("notSyncedImagesDB", "notSyncedImagesDB Exception " + e);
                }
            }

            size = notSyncList.size();
        }

        Intent intent = new Intent();
        intent.setAction("FINISH_INTENT");

        // Comparing the string forms is the same as comparing the two ints. Example: originalSize
        // 5, success 3 and notExist 0 give "3/5" with ReUpload; success 5, or any missing file,
        // gives Uploaded.
        if (String.valueOf(success).equals(String.valueOf(originalSize))) {
            intent.putExtra("progress", success + "/" + originalSize + " " + getResources().getString(R.string.Uploaded));
        } else if (notExist > 0) {
            intent.putExtra("progress", success + "/" + originalSize + " " + getResources().getString(R.string.Uploaded));
        } else {
            intent.putExtra("progress", success + "/" + originalSize + " " + getResources().getString(R.string.ReUpload));
        }

        // Beans still in the store after saving.
        intent.putExtra("imagesNotSyncSize", size);

        if (broadcaster != null) {
            Log.i("broadcaster != null", "broadcaster != null ");
            broadcaster.sendBroadcast(intent);
        }

        // Cleared before any restart is queued.
        isRunning = false;

        Log.d("isRestart", "isRestart : " + isRestart());

        // The flag is reset right after queuing, so one set yields at most one follow-up run.
        if (isRestart()){
            Intent intentService = new Intent(getApplicationContext(), UploadImgJobService.class);
            UploadImgJobService.enqueueWork(getApplicationContext(), intentService);
            setRestart(false);
        }
    }

    /**
     * Every call uses the same job id from JobUtilities, so queued runs are handled one after
     * another by this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, UploadImgJobService.class, JobUtilities.uploadImagesJobServiceId, intent);
    }

    /**
     * Runs on JobIntentService's worker thread, which is why the blocking network calls below are
     * made directly. It resets the counters and copies the stored beans. When there is at least
     * one bean it creates the notification and starts uploading. An empty or missing store goes
     * straight to stop_service without a notification.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            isRunning = true;
            size = 0;
            originalSize = 0;
            success = 0;
            notExist = 0;
            broadcaster = LocalBroadcastManager.getInstance(getApplicationContext());
            updatingBroadcaster = LocalBroadcastManager.getInstance(getApplicationContext());

            List<VisitImageBean> listImages = new ArrayList<>();
            success_notSyncedImagesList = new ArrayList<>();
            List<VisitImageBean> listImages2 = new ArrayList<>();

            NotSyncedImagesDB notSyncedImagesDB = (NotSyncedImagesDB) NoSqlManager.getNotSyncedImagesObject(getApplicationContext());

            if (notSyncedImagesDB != null && notSyncedImagesDB.getNotSyncImages() != null && notSyncedImagesDB.getNotSyncImages().size() > 0) {
                for (VisitImageBean imageBean : notSyncedImagesDB.getNotSyncImages()) {
                    // Two separate copies are made per stored bean: listImages only supplies the
                    // count, while listImages2 is uploaded, and neither holds the store's own
                    // objects.
                    listImages2.add(setNewVisitImageBean(imageBean));
                    listImages.add(setNewVisitImageBean(imageBean));
                }

                if (listImages != null && listImages.size() > 0) {
                    // Created before uploading because every progress update reuses
                    // notificationBuilder.
                    createNotification();
                    size = listImages.size();
                    originalSize = listImages.size();
                    uploading(listImages2);
                }
            } else {
                isRunning = false;
                stop_service();
                stopSelf();//stop service
            }
        } catch (Exception e) {
            // A failure while starting still finalises the run, so beans already finished leave
            // the store.
            Log.d("Service Exception", "Service Exception" + e);
            isRunning = false;
            stop_service();
            stopSelf();//stop service
            finishUploadingNotification();
        }
    }

    /**
     * Builds a new bean holding just the four fields that uploadFile and stop_service read.
     */
    private VisitImageBean setNewVisitImageBean(VisitImageBean visitImageBean) {
        VisitImageBean imageBean = new VisitImageBean();
        imageBean.setImageId(visitImageBean.getImageId());
        imageBean.setVisitId(visitImageBean.getVisitId());
        imageBean.setType(visitImageBean.getType());
        imageBean.setImageRef(visitImageBean.getImageRef());

        return imageBean;
    }

    /**
     * Clears the static flag even when the service is destroyed without reaching a stop path.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        isRunning = false;
        super.onDestroy();
    }

    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * Counts one bean down. Example with 3 beans: after the first, size is 2 and UPDATING_INTENT
     * carries "1/3" if it succeeded; after the third, size is 0 and the run is finalised.
     */
    private void checkingListener() {
        size--;
        if (size > 0) {
            setListenerSummary();
        } else {
            isRunning = false;
            stop_service();
            stopSelf();
            finishUploadingNotification();
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered inside the app get it.
     */
    private void setListenerSummary() {
        Intent intent = new Intent();
        intent.setAction("UPDATING_INTENT");
        intent.putExtra("progress", success + "/" + originalSize + " " + getResources().getString(R.string.Uploading));
        updatingBroadcaster.sendBroadcast(intent);
    }
    /**
     * Posts the starting notification with an indeterminate bar under id 1, the id every later
     * update reuses so each one replaces it. On Android O and later the silent channel is created
     * first, since notifications there need a channel. Any failure is swallowed.
     */
    private void createNotification() {
        try {
            String CHANNEL_ONE_ID = "CHANNEL_ONE_ID";
            String CHANNEL_ONE_NAME = "CHANNEL_ONE_NAME";

            notificationBuilder = new NotificationCompat.Builder(MerchandiserApplication.getInstance(), CHANNEL_ONE_ID)
                    .setSmallIcon(R.drawable.ixrivex_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(MerchandiserApplication.getInstance().getResources(), R.drawable.ixrivex_icon))
                    .setContentTitle(getResources().getString(R.string.uploadingImages))
                    .setContentText(getResources().getString(R.string.Starting))
                    .setSound(null)
                    .setColor(Color.parseColor("#3F51B5"))
                    .setProgress(0, 0, true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            int notificationId = 1;
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setSound(null, null);
                assert notificationManager != null;
                notificationManager.createNotificationChannel(notificationChannel);
            }

            assert notificationManager != null;
            notificationManager.notify(notificationId, notificationBuilder.build());
        } catch (Exception e) {
        }

    }

    /**
     * Sets a determinate bar out of 100 with the current "x/y" text; values are passed through
     * unchanged, including the -1 and 101 sent by the upload steps.
     */
    private void updateNotificationProgress(int progress) {
        try {
            notificationBuilder.setProgress(100, progress, false)
                    .setContentText(success + "/" + originalSize + " " + getResources().getString(R.string.Uploading))
                  .setSmallIcon(R.drawable.ixrivex_icon).setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(false);

            int notificationId = 1;
            assert notificationManager != null;
            notificationManager.notify(notificationId, notificationBuilder.build());
        } catch (Exception e) {
        }
    }

    /**
     * Final state: the bar is removed, the text shows success out of originalSize and auto-cancel
     * dismisses it when tapped.
     */
    private void finishUploadingNotification() {
        try {
            notificationBuilder
                    .setContentTitle(getResources().getString(R.string.FinishUploading))
                    .setProgress(0, 0, false)
                    .setContentText(success + "/" + originalSize + " " + getResources().getString(R.string.Uploaded))
                    .setSmallIcon(R.drawable.ixrivex_icon).setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true);
            int notificationId = 1;
            assert notificationManager != null;
            notificationManager.notify(notificationId, notificationBuilder.build());

        } catch (Exception e) {
        }
    }

    /**
     * Same as finishUploadingNotification but titled with the invalid-token text; used when
     * isInvalid or isTokenExpired stopped the run.
     */
    private void InvalidToken_finishUploadingNotification() {
        try {
            notificationBuilder
                    .setContentTitle(getResources().getString(R.string.invalidToken))
                    .setProgress(0, 0, false)
                    .setContentText(success + "/" + originalSize + " " + getResources().getString(R.string.Uploaded))
                    .setSmallIcon(R.drawable.ixrivex_icon).setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true);
            int notificationId = 1;
            assert notificationManager != null;
            notificationManager.notify(notificationId, notificationBuilder.build());

        } catch (Exception e) {
        }
    }

    /**
     * Chooses the icon by SDK level: ixrivex_icon above M, otherwise ic_action_notes_icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M);
        return useWhiteIcon ? R.drawable.ixrivex_icon : R.drawable.ic_action_notes_icon;
    }

    /**
     * Multipart framing pieces: CRLF line ends and the two hyphens that open and close boundaries;
     * BUFFER_SIZE is the chunk size for copying the file.
     */
    private static final String TWO_HYPHENS = "--";
    private static final String NEW_LINE = "\r\n";
    private static final int BUFFER_SIZE = 4096;

    /**
     * When no token is stored it returns a TOKEN_EXPIRED reply without connecting, so uploadFile
     * sets isTokenExpired and the run stops before the next bean.
     */
    public ResponseBean uploadFile(String url, String method, ImageObj fileToUpload, ArrayList<NameValue> requestParameters) {
        String token = Token.getToken(getApplicationContext());
        if (StringUtils.isEmpty(token)) {
            return new ResponseBean(MessageAPI.TOKEN_EXPIRED.getName(), "");
        }

        return doInBackground(url, method, fileToUpload, requestParameters);
    }

    /**
     * Sends one multipart request: every form field, then the file part, then the closing
     * boundary. A 200 reply is parsed as a JSON object into a ResponseBean, and any other status
     * has its error body logged and mapped to a ResponseBean. It returns null if the error body
     * cannot be read or mapped, or on a JSON or I/O failure. Other exceptions propagate to
     * uploading, which ends the run.
     */
    private ResponseBean doInBackground(String url, String method, ImageObj fileToUpload, ArrayList<NameValue> requestParameters) {
        // Read again here because this method needs the token for the Authorization header.
        String token = Token.getToken(getApplicationContext());
        if (StringUtils.isEmpty(token)) {
            return new ResponseBean(MessageAPI.TOKEN_EXPIRED.getName(), "TOKEN_EXPIRED");
        }

        try {
            String boundary = getBoundary();
            byte[] boundaryBytes = getBoundaryBytes(boundary);

            HttpURLConnection connection = null;

            connection = getMultipartHttpURLConnection(url, method, boundary, 1);
            // The stored token is sent as the whole Authorization value; no scheme prefix is added
            // here.
            connection.setRequestProperty("Authorization", token);
            // Two-minute connect and read limits; a timeout surfaces as an IOException and gives a
            // null reply.
            connection.setConnectTimeout(120000);
            connection.setReadTimeout(120000);

            OutputStream outputStream = connection.getOutputStream();

            setRequestParameters(outputStream, requestParameters, boundaryBytes);
            uploadFile(outputStream, fileToUpload, boundaryBytes);

            byte[] trailer = getTrailerBytes(boundary);
            outputStream.write(trailer, 0, trailer.length);

            // Blocks until the server's status line arrives.
            int status = connection.getResponseCode();

            progressUpdate(100);

            if (status == HttpURLConnection.HTTP_OK) { // 200
                // The body is read before the output stream is closed; the streams and connection
                // are explicitly released only on this path.
                ResponseBean responseBean = new ResponseBean(getResponseBody(connection.getInputStream()));
                closeOutputStream(outputStream);

                closeInputStream(connection.getInputStream());
                closeConnection(connection);
                progressUpdate(101);

                return responseBean;
            } else {
                try {
                    connection.getResponseMessage();
                    InputStream stream1 = connection.getErrorStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream1));
                    StringBuilder out = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        out.append(line);
                    }
                    String errorJson = out.toString();
                    Log.d("openAuthConnection", "errorJson : " + errorJson);

                    LogsObject logs = new LogsObject("Exception uploadImage", "errorJson :" + errorJson);
                    new UploadingImgLogs(logs);

                    progressUpdate(101);

                    ResponseBean responseBean;

                    // The error body is expected to have the same JSON shape as a success reply;
                    // if mapping fails, the exception is ignored and null is returned.
                    responseBean = AppHelper.getObjectMapper().readValue(errorJson, ResponseBean.class);

                    return responseBean;
                }catch (Exception e){

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("JSONException", "JSONException : " + e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.d("UnsupportedEncodingEx", "UnsupportedEncodingException : " + e);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("IOException", "IOException : " + e);
        }

        return null;
    }

    /**
     * The only caller passes 1, so requests always carry Connection: close. The boundary in
     * Content-Type must be the same string used by getBoundaryBytes and getTrailerBytes.
     */
    private HttpURLConnection getMultipartHttpURLConnection(String url, String method, String boundary, int requestParameters_size) throws IOException {
        URL mUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();

        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(method);// post , get ,put, delete
        if (requestParameters_size <= 1) {
            connection.setRequestProperty("Connection", "close");
        } else {
            connection.setRequestProperty("Connection", "Keep-Alive");
        }
        connection.setRequestProperty("ENCTYPE", "multipart/form-data");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        return connection;
    }

    /**
     * Writes the file part: boundary, part header, then the file in 4096-byte chunks. Progress is
     * 1000 times the bytes sent over the file size and is pushed only while below 100. With a
     * 50,000-byte file the first chunk gives 81 and the second 163, so only the first is shown. An
     * empty file ends the loop on the first read, so the division never runs.
     */
    private void uploadFile(OutputStream outputStream, ImageObj fileToUpload, byte[] boundary)
            throws IOException {
        progressUpdate(-1);

        InputStream inputStream = null;
        long steps = getTotalBytesImage(fileToUpload);
        long stepBytes = 0;

        outputStream.write(boundary, 0, boundary.length);

        byte[] multipartHead = getMultipartHeader(fileToUpload);
        outputStream.write(multipartHead, 0, multipartHead.length);

        inputStream = getStream(fileToUpload);
        byte[] buffer = new byte[BUFFER_SIZE];
        int bytesRead = -1;

        try {
            while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) > 0) {
                outputStream.write(buffer, 0, bytesRead);

                stepBytes += bytesRead;
                int progress = (int) (1000 * stepBytes / steps);
                Log.d("progress", "progress : " + progress);

                Log.d("progress", "progress : " + progress);

                if (progress < 100) {
                    progressUpdate(progress);
                }
            }
        } finally {
            // The file stream is closed even when writing to the connection fails.
            closeInputStream(inputStream);
        }
    }

    private void progressUpdate(int num) {
        updateNotificationProgress(num);
    }

    /**
     * Lines are joined without separators before parsing; a body that is not a JSON object throws
     * JSONException, which doInBackground turns into a null reply.
     */
    private JSONObject getResponseBody(InputStream inputStream) throws IOException, JSONException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder out = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            out.append(line);
        }
        JSONTokener jsonTokener;
        jsonTokener = new JSONTokener(out.toString());

        return new JSONObject(jsonTokener);
    }

    /**
     * Fixed dashes plus the current time in milliseconds, so each request gets a fresh boundary.
     */
    private String getBoundary() {
        return "---------------------------" + DateTimeHelper.getCurrentDateInMillis();
    }

    /**
     * The leading CRLF ends the previous part, since a multipart delimiter must start on a new
     * line; before the first part it is only an empty preamble line.
     */
    private byte[] getBoundaryBytes(String boundary) {
        return (NEW_LINE + TWO_HYPHENS + boundary + NEW_LINE).getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * The boundary followed by two hyphens marks the end of the multipart body.
     */
    private byte[] getTrailerBytes(String boundary) {
        return (NEW_LINE + TWO_HYPHENS + boundary + TWO_HYPHENS + NEW_LINE).getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Each field is preceded by a boundary, and its header and value bytes come from
     * NameValue.getBytes; an empty list writes nothing.
     */
    private void setRequestParameters(OutputStream outputStream
            , ArrayList<NameValue> requestParameters, byte[] boundaryBytes) throws IOException {

        if (!requestParameters.isEmpty()) {
            for (NameValue nameValue : requestParameters) {
                outputStream.write(boundaryBytes, 0, boundaryBytes.length);

                byte[] multipartRequest = nameValue.getBytes();
                outputStream.write(multipartRequest, 0, multipartRequest.length);
            }
        }
    }

    /**
     * Gives the progress denominator; File.length returns 0 for a missing file.
     */
    private long getTotalBytesImage(ImageObj fileToUpload) {
        long totalBytes = 0;
        File image = new File(fileToUpload.getURI());

        totalBytes = image.length();
        return totalBytes;
    }

    /**
     * Flushes before closing; any failure is logged and not rethrown.
     */
    private void closeOutputStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                Log.d("FileUpload Exception", "FileUpload closeOutputStream Exception : " + e);
            }
        }
    }

    private void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                Log.d("FileUpload Exception", "FileUpload closeConnection Exception : " + e);
            }
        }
    }

    private void closeInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                Log.d("FileUpload Exception", "FileUpload closeInputStream Exception : " + e);
            }
        }
    }

    /**
     * Builds the file part header: field name "file", the image name as filename and, when an
     * extension is set, a Content-Type of image/ plus that extension. The trailing empty line
     * separates the headers from the file bytes. UTF-8 encoding means non-ASCII filenames are sent
     * as UTF-8 bytes.
     */
    public byte[] getMultipartHeader(ImageObj fileToUpload) {
        StringBuilder builder = new StringBuilder();
        builder.append("Content-Disposition: form-data; name=\"file\";");
        builder.append(" filename=\"");
        builder.append(fileToUpload.getName());

        builder.append("\"");
        builder.append(NEW_LINE);
        if (fileToUpload.getExtension() != null) {
            builder.append("Content-Type: ");
            builder.append("image/");
            builder.append(fileToUpload.getExtension());
            builder.append(NEW_LINE);
        }

        builder.append(NEW_LINE);
        return builder.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Opens the image URI as a plain file path; FileNotFoundException is an IOException, which
     * doInBackground logs and turns into a null reply.
     */
    public final InputStream getStream(ImageObj fileToUpload) throws FileNotFoundException {
        final InputStream inputStream;
        inputStream = new FileInputStream(new File(fileToUpload.getURI()));

        return inputStream;
    }
}
