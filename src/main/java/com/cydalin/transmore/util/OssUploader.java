/*
 * Uploads, downloads and builds object URLs in an OSS bucket, using temporary STS credentials
 * fetched from the app's own API. The credentials are cached in one static map shared by all
 * calls. createClient refreshes them when they are missing or near expiry and builds a new OSS
 * client on every call, and a 403 from the service also triggers a refetch. uploadFile keeps its
 * running task in pendingTasks under the object key, so cancelTask can stop it from another
 * thread. Every upload and download method blocks until the transfer ends and reports the outcome
 * as a boolean.
 */
package com.cydalin.transmore.util;

import android.content.Context;
import android.text.TextUtils;

import app.account.api.AccountManager2;
import app.net.ApiClient;

import app.debug.log.DebugLog;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.cydalin.transmore.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class OssUploader {
    /**
     * Keys are the JSON field names copied in fetchStsCredentials; an empty map means the last
     * fetch failed.
     */
    private static HashMap<String, String> stsCredentials;
    /**
     * The 'Z' is a quoted literal, so parsing reads the UTC expiry as if it were in the device's
     * default time zone.
     */
    static SimpleDateFormat expirationFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * Reused by createClient to compute the current time shifted by the zone offset.
     */
    static Calendar calendar = Calendar.getInstance();
    /**
     * Maps each object key to its running upload; a second upload with the same key replaces the
     * first entry.
     */
    public static HashMap<String, OSSAsyncTask> pendingTasks = new HashMap<>();

    private static String getEndpointUrl() {
        if (stsCredentials == null || stsCredentials.size() < 0) {
            return "";
        }
        return "https://" + stsCredentials.get("Endpoint");
    }

    private static String getBucketName() {
        if (stsCredentials == null || stsCredentials.size() < 0) {
            return "";
        }
        return stsCredentials.get("Bucket");
    }

    public static HashMap<String, String> fetchStsCredentials(Context context) {
        HashMap<String, String> credentials = new HashMap<>();

        try {
            ApiClient apiClient = new ApiClient(AccountManager2.getInstance(App.appContext));
            // Posts to the STS path of the app API with no params, using the account from
            // App.appContext.
            String responseStr = apiClient.postDataWithUrl(null, "aliyun/sts", "https://api.example/v1/");

            JSONObject stsResponse = new JSONObject(responseStr);
            String statusCode = stsResponse.getString("StatusCode");
            // A StatusCode other than "200" returns the empty map, which createClient treats as
            // failure.
            if (TextUtils.isEmpty(statusCode) || !statusCode.equals("200")) {
                return credentials;
            }
            // getString throws on a missing field, so the catch ends parsing and keeps only the
            // fields already put. A response lacking LocalEndpoint still yields the six fields
            // before it.
            String accessKeyId = stsResponse.getString("AccessKeyId");
            credentials.put("AccessKeyId", accessKeyId);
            String accessKeySecret = stsResponse.getString("AccessKeySecret");
            credentials.put("AccessKeySecret", accessKeySecret);
            String securityToken = stsResponse.getString("SecurityToken");
            credentials.put("SecurityToken", securityToken);
            String expiration = stsResponse.getString("Expiration");
            credentials.put("Expiration", expiration);
            String bucket = stsResponse.getString("Bucket");
            credentials.put("Bucket", bucket);
            String endpoint = stsResponse.getString("Endpoint");
            credentials.put("Endpoint", endpoint);
            String localEndpoint = stsResponse.getString("LocalEndpoint");
            credentials.put("LocalEndpoint", localEndpoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return credentials;
    }

    /**
     * Synchronized so that concurrent callers refresh the cached credentials one at a time.
     */
    public static synchronized OSS createClient(Context context) {
        if (stsCredentials == null) {
            stsCredentials = fetchStsCredentials(context);
        } else {
            try {
                // An empty cache is refetched, and the expiry check below still runs on the new
                // map. If that map is still empty, parsing a null Expiration throws and the method
                // returns null.
                if (stsCredentials.size() == 0) {
                    stsCredentials = fetchStsCredentials(context);
                }
                // Refreshes 30 seconds early: an expiry of 12:00:00 counts as expired from
                // 11:59:30 on.
                Long expTime = expirationFormat.parse(stsCredentials.get("Expiration")).getTime() - 30 * 1000;
                //TODO http服务器返回的时间为UTC时间
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Subtracting the zone offset moves the current time into the same frame as the
                // parsed expiry, so both sides compare as UTC wall-clock values.
                int offset = calendar.get(Calendar.ZONE_OFFSET);
                calendar.add(Calendar.MILLISECOND, -offset);
                long curTime = calendar.getTime().getTime();
                if (expTime <= curTime) {
                    stsCredentials = fetchStsCredentials(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // A failed first fetch or refresh leaves an empty map, and no client is built.
        if (stsCredentials.size() == 0) {
            return null;
        }
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(stsCredentials.get("AccessKeyId"),
                stsCredentials.get("AccessKeySecret"), stsCredentials.get("SecurityToken"));

        // Requests time out after 15 seconds, at most 5 run at once on this client, and a failed
        // request is retried up to twice.
        ClientConfiguration config = new ClientConfiguration();
        config.setConnectionTimeout(15 * 1000); // 连接超时
        config.setSocketTimeout(15 * 1000); // socket超时
        config.setMaxConcurrentRequest(5); // 最大并发请求数
        config.setMaxErrorRetry(2); // 失败后最大重试次数

        // A new client is built on each call, so every operation uses the credentials that are
        // current at that moment.
        OSS oss = new OSSClient(context, getEndpointUrl(), credentialProvider, config);
        return oss;
    }

    public static boolean uploadFile(final Context context, final String key, String targetFilePath, OSSProgressCallback progressCallback) {
        OSS client = createClient(context);
        if (client == null) {
            return false;
        }
        boolean uploadSuccess = true;

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(getBucketName(), key, targetFilePath);
        put.setProgressCallback(progressCallback);
        DebugLog.log("OSS", "Upload OSS path:" + key + " File Path:" + targetFilePath);

        // The completion callback removes this key from pendingTasks. On a service 403 it also
        // refetches credentials, so the next createClient uses new ones.
        OSSAsyncTask task = client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // 请求成功
                try {
                    pendingTasks.remove(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                try {
                    if (serviceException != null) {
                        // 服务异常
                        if (serviceException.getStatusCode() == 403) {
                            // 过期
                            stsCredentials = fetchStsCredentials(context);
                        }
                    }
                    pendingTasks.remove(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Registered before blocking so that cancelTask can find and cancel this upload while
        // waitUntilFinished holds the thread.
        pendingTasks.put(key, task);
        task.waitUntilFinished();
        // Removes the entry only if it still holds this task, so a later upload under the same key
        // keeps its own entry.
        if (pendingTasks.get(key) == task) {
            pendingTasks.remove(key);
        }
        try {
            // getResult rethrows the task's ClientException or ServiceException; both, like a
            // status other than 200, make the result false.
            PutObjectResult putObjectResult = (PutObjectResult) task.getResult();
            if (putObjectResult.getStatusCode() != 200) {
                uploadSuccess = false;
            }
        } catch (ClientException e) {
            e.printStackTrace();
            uploadSuccess = false;
        } catch (ServiceException e) {
            e.printStackTrace();
            uploadSuccess = false;
        }
        return uploadSuccess;
    }

    /**
     * Same blocking put as uploadFile but from memory, with no progress callback, no pendingTasks
     * entry and no 403 refetch. Any exception, including from getResult, returns false.
     */
    public static boolean uploadBytes(Context context, String key, byte[] imgData) {
        boolean uploadSuccess = true;
        try {
            OSS client = createClient(context);
            if (client == null) {
                return false;
            }
            //下面同样是将byte[]作为参数，创建创建PutObjectRequest对象
            final PutObjectRequest put = new PutObjectRequest(getBucketName(), key, imgData);
            OSSAsyncTask ossAsyncTask = client.asyncPutObject(put, null);
            ossAsyncTask.waitUntilFinished();
            PutObjectResult putObjectResult = (PutObjectResult) ossAsyncTask.getResult();
            if (putObjectResult.getStatusCode() != 200) {
                uploadSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            uploadSuccess = false;
        }
        return uploadSuccess;
    }

    /**
     * Removes the entry even when the stored task is null; a key that is not present does nothing.
     */
    public static void cancelTask(String key) {
        if (pendingTasks.containsKey(key)) {
            OSSAsyncTask task = pendingTasks.get(key);
            if (task != null) {
                task.cancel();
            }
            pendingTasks.remove(key);
        }
    }

    /**
     * Synchronous download: getObject blocks until the response arrives, then the content stream
     * is copied to targetFilePath in 2 KB chunks.
     */
    public static boolean downloadFile(final Context context, String key, String targetFilePath, OSSProgressCallback progressCallback) {
        OSS client = createClient(context);
        if (client == null) {
            return false;
        }

        GetObjectRequest get = new GetObjectRequest(getBucketName(), key);
        get.setProgressListener(progressCallback);
        GetObjectResult getResult;
        try {
            getResult = client.getObject(get);
        } catch (Exception error) {
            // Every failure here returns false. A 403 only refreshes the cached credentials for
            // the next call; this download is not retried.
            if (error instanceof ServiceException) {
                ServiceException serviceException = (ServiceException) error;
                // 服务异常
                if (serviceException.getStatusCode() == 403) {
                    // 过期
                    stsCredentials = fetchStsCredentials(context);
                }
            } else {
                error.printStackTrace();
            }

            return false;
        }

        File file = new File(targetFilePath);
        OutputStream outputStream;
        try {
            // The parent directory must already exist. If the file cannot be opened, the object
            // stream is closed before returning false.
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                getResult.getObjectContent().close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return false;
        }

        InputStream inputStream = getResult.getObjectContent();

        byte[] buffer = new byte[2048];
        int len;

        // A read or write error returns false and can leave a partial file behind; both streams
        // are closed either way.
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Builds an unsigned public URL for the key in the current bucket, and returns an empty string
     * when no client can be created.
     */
    public static String getPublicUrl(Context context, String key) {
        OSS client = createClient(context);
        if (client != null) {
            return client.presignPublicObjectURL(getBucketName(), key);
        }
        return "";
    }
}
