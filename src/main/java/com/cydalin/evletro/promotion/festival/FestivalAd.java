/*
 * Base for a festival advertisement that is fetched from a server, cached as an image file and
 * shown only inside a start–end window. Each subclass names its own SharedPreferences file and
 * site in initShareName, which the constructor calls before loading the saved state. requestAd
 * asks the server at most once per validTime. processBean, run on its own thread, then either just
 * renews the check time for an unchanged tag, or resets, downloads the new image and saves the new
 * state. getAdPath yields the cached file only while the festival is on, and reset wipes the
 * stored state and file.
 */
package com.cydalin.evletro.promotion.festival;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cydalin.evletro.protocol.ActivityShowBean;
import com.cydalin.evletro.util.ProtocolUrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class FestivalAd {
    protected Context mContext;
    protected void debugInit(){}
    /**
     * Default file name, replaced by each subclass in initShareName; every state key used below
     * lives in this file.
     */
    protected String SHARE_NAME = "FestivalManager";
    protected String mPath;
    /**
     * Time of the last successful check in ms; 0 means never checked or reset, which makes
     * requestAd fetch on its next call and getAdPath return null.
     */
    protected long preUpdateSuccessTime;
    protected long festivalStartTime = 0;
    protected long festivalEndTiem = 0;
    protected String mUrl;
    protected String mTag;
    protected String mSite;

    /**
     * initShareName runs before any subclass field initializer, so it must set SHARE_NAME and
     * mSite for the reads below to use the right file.
     */
    public FestivalAd(Context context) {
        mContext = context;
        initShareName();
        SharedPreferences prefs = mContext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        preUpdateSuccessTime = prefs.getLong("update_time", 0);
        festivalStartTime = prefs.getLong("start_time", 0);
        festivalEndTiem = prefs.getLong("end_time", 0);
        mPath = prefs.getString("path", "");
        mUrl = prefs.getString("url", "");
        mTag = prefs.getString("tag", "");
    }

    /**
     * Parses local time in the yyyy-MM-dd HH:mm:ss pattern into epoch ms. Text that fails to parse
     * gives 0, and a start and end of 0 keep festivalComing false.
     */
    protected long getTime(String timeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        long result = 0;
        try {
            calendar.setTime(sdf.parse(timeStr));
            result = calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void requestAd(RequestQueue queue) {
        // validTime is seven days, 604,800,000 ms; with a check stored six days ago nothing is
        // sent. A zero preUpdateSuccessTime always passes.
        if (System.currentTimeMillis() - preUpdateSuccessTime > validTime) {
            Response.Listener listener =
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                Gson gson = new Gson();
                                // Volley delivers the response on the main thread, so JSON is
                                // parsed there. processBean downloads a file, so it runs on a new
                                // thread. A JSON error is caught and leaves the state unchanged.
                                final ActivityShowBean bean = gson.fromJson(response, ActivityShowBean.class);
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        processBean(bean);
                                    }
                                };
                                thread.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

            // Asks for the ad of this subclass's site at the density bucket from getSize.
            String url = ProtocolUrlBuilder.buildActivityShowUrl(mContext, mSite, getSize(mContext));
            Log.i("test", "requestAd = " + url);
            httpRequest(url, listener, queue);
        }
    }

    /**
     * Queues a GET whose body is decoded as UTF-8 whatever charset the response names. The error
     * listener is empty, so a failed request only means a later requestAd call tries again.
     */
    private void httpRequest(
            String url, Response.Listener<String> listener, RequestQueue queue) {
        queue.add(
                new StringRequest(
                        Request.Method.GET, url, listener,
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }) {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {

                        String parsed;
                        try {
                            parsed = new String(response.data, "UTF-8");

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            parsed = null;
                        }
                        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
                    }
                });
    }

    /**
     * Maps densityDpi to a label: below 240 small, 240 to 359 normal, 360 to 479 large, 480 and up
     * xlarge. For example, 320 gives normal and 480 gives xlarge.
     */
    private String getSize(Context context) {
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        Log.i("test", displayMetrics.densityDpi + "  " + displayMetrics.density);
        int densityDpi = displayMetrics.densityDpi;
        String size = "";
        if (densityDpi < 240) {
            size = "small";
        } else if (densityDpi < 360) {
            size = "normal";
        } else if (densityDpi < 480) {
            size = "large";
        } else {
            size = "xlarge";
        }

        return size;
    }
    private void processBean(ActivityShowBean bean) {
        if (bean != null
                ) {
            String url = bean.getContent();
            String vc = bean.getVc();
            // A null vc, or one equal to the stored tag, means the same ad: only the check time is
            // renewed and persisted, keeping the image and window.
            if (vc == null || vc.equals(mTag)) {
                SharedPreferences.Editor editor = getShareEditor();
                preUpdateSuccessTime = System.currentTimeMillis();
                editor.putLong("update_time", preUpdateSuccessTime).commit();
            } else {
                // For a new tag, reset wipes the old prefs and file first; the new window, url and
                // tag are then taken from the bean.
                reset();
                festivalEndTiem = getTime(bean.getEnd_time());
                festivalStartTime = getTime(bean.getStart_time());
                mUrl = bean.getUrl();
                mTag = vc;

                Log.i("test", "will down " + url);
                String localName = getLocalImageName(mSite, url);
                // On success the path points into the app files dir and everything is saved. On
                // failure the tag is blanked and nothing is saved, and with preUpdateSuccessTime
                // left at 0 by reset, the next requestAd fetches again.
                if (downLoadSavePicture(mContext, url, localName)) {

                    mPath = mContext.getFilesDir() + "/" + localName;
                    Log.i("test", "downLoadSavePicture success " + mPath);
                    saveInfo();
                } else {
                    Log.i("test","downLoadSavePicture faild");
                    mTag = "";
                }
            }
        }
    }

    /**
     * Joins the site and the URL's last path segment with no separator; site main_flash_top and a
     * URL ending /x/a.gif give main_flash_topa.gif. Null input gives an empty name.
     */
    private String getLocalImageName(String site, String ur) {
        String name = "";
        if (site != null && ur != null) {
            String[] array = ur.split("/");
            if (array != null && array.length > 0) {
                name = site + array[array.length - 1];
            }
        }

        return name;
    }

    /**
     * Clears every key in this subclass's preference file, including extra keys a subclass stores
     * there, and deletes the cached image. In-memory fields other than preUpdateSuccessTime keep
     * their values.
     */
    protected void reset() {
        preUpdateSuccessTime = 0;
        getShareEditor().clear().commit();
        if (mPath != null) {
            File file = new File(mPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void saveInfo() {
        SharedPreferences.Editor editor = getShareEditor();
        preUpdateSuccessTime = System.currentTimeMillis();
        editor.putLong("update_time", preUpdateSuccessTime);
        editor.putLong("start_time", festivalStartTime);
        editor.putLong("end_time", festivalEndTiem);
        editor.putString("path", mPath);
        // Each newly saved ad starts with pop_show false.
        editor.putBoolean("pop_show", false);
        editor.putString("url", mUrl);
        editor.putString("tag", mTag);
        editor.commit();
    }

    /**
     * Non-null only while the festival window is open and the cached file still exists.
     */
    protected String getAdPath() {

        Log.i("test", "getAdPath  " + mPath);
        // 查看是否在有效时间内
        if (mPath != null && festivalComing()) {
            File file = new File(mPath);
            if (file.exists()) {
                return mPath;
            }
        }

        return null;
    }

    private SharedPreferences.Editor getShareEditor() {
        SharedPreferences prefs = mContext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        return editor;
    }

    /**
     * Bounds are strict at both ends, and a recorded check is required; with start and end both 0
     * the result is always false.
     */
    private boolean festivalComing() {
        long now = System.currentTimeMillis();
        return preUpdateSuccessTime > 0 && now > festivalStartTime && now < festivalEndTiem;
    }

    /**
     * Streams the download into a private app file in 1 KB chunks and closes both streams either
     * way; any IOException makes it return false.
     */
    private boolean downLoadSavePicture(Context context, String urlStr, String fileName) {
        FileOutputStream os = null;
        InputStream is = null;
        boolean result = true;
        try {
            os = context.openFileOutput(fileName, Context.MODE_PRIVATE);

            is = downLoadUrl(urlStr);
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private InputStream downLoadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();

        // Read timeout 10 s, connect timeout 15 s; exceeding either raises an IOException that
        // reaches downLoadSavePicture.
        conn.setReadTimeout(10000); /* milliseconds */
        conn.setConnectTimeout(15000); /* milliseconds */
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.connect();
        InputStream stream = conn.getInputStream();
        return stream;
    }

    /**
     * Runs from the FestivalAd constructor before prefs are read, and must set SHARE_NAME and
     * mSite.
     */
    protected abstract void initShareName();

    protected static final long validTime = 7 * 24 * 60 * 60 * 1000;
}
