/*
 * Blocking HTTP helpers built on URLConnection. get and post return the whole response body as a
 * string, requestApi forwards a named event to the app's ApiClient, and download streams a URL
 * into a file with progress callbacks. None of them throws: failures are printed and logged, so
 * get and post return whatever text was read (often empty) and download returns false. Every call
 * does network I/O on the calling thread, so callers must keep off the Android main thread.
 */
package com.cydalin.transmore.util;

import android.text.TextUtils;

import app.account.api.AccountManager2;
import app.net.ApiClient;

import app.debug.log.DebugLog;

import com.cydalin.transmore.App;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUtils {

    /**
     * Receives the running byte count; download always passes 0 as max because it never reads the
     * content length.
     */
    public interface ProgressListener {
        public void onProgress(long progress, long max);
    }
    /**
     * 向指定URL 发送GET方法请求
     */
    public static String get(String url, String param) {
        String result = "";
        BufferedReader in = null;
        try {
            String urlName = url;
            // An empty or null param leaves the URL unchanged; otherwise it is appended after "?"
            // as-is, so the caller supplies an already encoded query.
            if (!TextUtils.isEmpty(param)) {
                urlName = url + "?" + param;
            }
            URL realUrl = new URL(urlName);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setConnectTimeout(3000);
            // Both timeouts are 3 seconds, a tenth of post's, so a slow server ends in an
            // exception caught below and an empty result.
            connection.setReadTimeout(3000);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 建立实际的连接
            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                // Header names and values are logged only for debugging; the status line appears
                // under a null key.
                DebugLog.log(key + "--->" + map.get(key));
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            // Lines are concatenated without separators, so line breaks in the body are lost: a
            // body of "a\nb" returns "ab".
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            DebugLog.log("发送GET请求出现异常！" + e.toString());
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                DebugLog.log("发送GET请求出现异常！" + e2.toString());
            }
        }
        return result;
    }


    /**
     * 向指定URL 发送POST方法请求
     */
    public static String post(String url, String param) {
        String result = "";
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            // 发送POST请求必须设置如下两行
            connection.setDoOutput(true);
            // setDoOutput(true) must come before getOutputStream(); it also makes
            // HttpURLConnection send the request as POST.
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(connection.getOutputStream());
            // 发送请求参数
            out.print(param);
            out.flush();
            // Closing the writer finishes the request body before getInputStream() reads the
            // response; the second close in finally then does nothing.
            out.close();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            DebugLog.log("发送POST请求出现异常！" + e.toString());
            e.printStackTrace();
        }
        // 使用finally块来关闭输出流、输入流
        finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Delegates to ApiClient with the account manager for the app context, posting params to the
     * event path under a fixed base URL. The response string is returned unparsed.
     */
    public static String requestApi(String event, HashMap<String, String> params) {
        ApiClient apiClient = new ApiClient(AccountManager2.getInstance(App.appContext));
        String responseStr = apiClient.postDataWithUrl(params, event, "https://api.example/v1/");
        return responseStr;
    }

    public static boolean download(String urlStr,String fileEntityPath,ProgressListener progress){
        HttpURLConnection conn = null;
        BufferedInputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            URL url = new URL(urlStr);
            // The cast assumes an http or https URL; any other scheme throws ClassCastException,
            // which ends in false.
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Charset", "UTF-8");
            conn.connect();
            url.openConnection();
            inputStream = new BufferedInputStream(conn.getInputStream());//以inputStream获取内容
            // 获取文件存储目标文件File对象
            File file = new File(fileEntityPath);
            // A path without a parent directory makes getParentFile() return null, which throws
            // and also ends in false.
            if (!file.getParentFile().exists()) { // 判断存储文件的父目录是否存在，不存在则新建目录
                file.getParentFile().mkdirs();
            }
            outputStream = new FileOutputStream(file);
            // Copies in 4 KB chunks. offset is the total written so far, so with full reads a
            // 10,000-byte file reports 4096, 8192, then 10000.
            byte[] buffer = new byte[4096];
            int len;
            int offset = 0;
            while(((len = inputStream.read(buffer))!=-1)){
                offset+=len;
                outputStream.write(buffer,0,len);
                // 通知目前已经 下载完成的数据长度
                if(progress!=null)progress.onProgress(offset, 0);
            }
            // Closing here and again in finally is harmless, because a second close on these
            // streams does nothing.
            inputStream.close();
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // The connection is released in every case, after both streams are closed.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }
}
