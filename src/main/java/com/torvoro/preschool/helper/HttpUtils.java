/*
 * Performs blocking HTTP GET and POST requests through one shared Apache HttpClient. The client is
 * configured with the timeouts and buffer size from GlobalParams.NetWork, a fixed desktop-browser
 * User-Agent and redirect handling. getInstance must run before any request, because it builds
 * that client and fills the status-code table used for error messages. Each request returns the
 * body text only for status 200; any other status becomes an Exception carrying the table's
 * Chinese message or the raw status line, and connection failures become a fixed network-failure
 * message. Calls are serialised on both the instance and the client.
 */
package com.torvoro.preschool.helper;

import android.util.Log;

import com.example.lx.commlib.GlobalParams;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.utils.Utility;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * 后台服务器通信
 */
public class HttpUtils {

    private static HttpUtils instance;

    /**
     * Maps HTTP status codes to user-facing Chinese messages; getInstance fills it once, and every
     * request method reads it when the status is not 200.
     */
    private static HashMap<Integer, String> errorHashMap = new HashMap<Integer, String>();

    /**
     * Created by InitHttpClient and null until then; each request method locks on it, so a request
     * before initialisation fails with NullPointerException.
     */
    private static HttpClient httpClient = null;

    /**
     * Only status 200 counts as success in the request methods below; a 201, 202 or 204 response
     * goes through the error branch like any other non-200 status.
     */
    private final int CODE_SUCCESSE = 200;
    private final int CODE_CREATED = 201;
    private final int CODE_ACCEPTED = 202;
    private final int CODE_DELETE = 204;

    public HttpUtils() {
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
            // Builds the shared client on the first call, before any request can use it.
            InitHttpClient();
            // The size check keeps the table from being filled twice; the listed codes are common
            // 4xx errors and 500.
            if (errorHashMap.size() == 0) {
                errorHashMap.put(400, "请求错误");
                errorHashMap.put(401, "没有权限");
                errorHashMap.put(403, "未授权");
                errorHashMap.put(404, "找不到记录");
                errorHashMap.put(406, "请求格式有误");
                errorHashMap.put(410, "目标资源不存在");
                errorHashMap.put(422, "新建对象发生验证错误");
                errorHashMap.put(500, "服务器错误");
            }
        }
        return instance;
    }

    /**
     * 配置HTTPClient
     */
    public static void InitHttpClient() {
        // Every setting goes into one BasicHttpParams that the DefaultHttpClient below is built
        // with, so changing a timeout means rebuilding the client through this method.
        HttpParams httpParams = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParams, GlobalParams.NetWork.NTE_CONNECT_TIMEOUT);

        HttpConnectionParams.setSoTimeout(httpParams, GlobalParams.NetWork.NTE_READ_TIMEOUT);

        HttpConnectionParams.setSocketBufferSize(httpParams, GlobalParams.NetWork.NTE_READ_BUFFER_SIZE);

        HttpClientParams.setRedirecting(httpParams, true);

        String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2)" +
                " Gecko/20100115 Firefox/3.6";
        HttpProtocolParams.setUserAgent(httpParams, userAgent);

        // Replacing the static field means that later requests use, and lock on, the new client.
        httpClient = new DefaultHttpClient(httpParams);

    }

    /**
     * 获取HTTPCLIENT连接
     *
     * @return HttpClient
     */
    public HttpClient getHttpClient() {
        // Returns the static client, which is null until getInstance or InitHttpClient has run.
        return httpClient;
    }

    /**
     * Http Get提交
     *
     * @param url        地址(可带参数)
     * @param paramsMap  参数(可为null)
     * @return 返回服务器端输出的内容
     */
    public synchronized String sentGet(String url, Map paramsMap) throws Exception {
        // Each pair is appended as &key=value, both URL-encoded as utf-8, in map iteration order, then
        // the first & becomes ?. Example: {a=1, b=x y} gives url + "?a=1&b=x+y". A null or empty
        // map leaves url unchanged.
        String paramStr = "";
        if (paramsMap != null) {
            Iterator iter = paramsMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                paramStr += ("&" + Utility.urlEnodeUTF8(String.valueOf(key)) + "="
                        + Utility.urlEnodeUTF8(String.valueOf(val)));
            }
        }

        if (!paramStr.equals("")) {
            paramStr = paramStr.replaceFirst("&", "?");
            url += paramStr;
        }
        HttpGet httpRequest = new HttpGet(url);
        try {
            // Locking on the shared client as well as the instance keeps this request from
            // overlapping one sent through another HttpUtils object, because all instances share
            // the static client.
            synchronized (httpClient) {
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == CODE_SUCCESSE) {
                    // utf-8 is used to decode the body only when the response names no charset.
                    String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    Log.v("strResult", strResult);
                    return strResult;
                } else {
                    String errMsg;
                    // A mapped code gives its table message, so 404 yields the 404 entry; an
                    // unmapped code such as 502 falls back to the full status-line text.
                    if (errorHashMap.containsKey(statusCode))
                        errMsg = errorHashMap.get(statusCode);
                    else
                        errMsg = httpResponse.getStatusLine().toString();

                    Log.e("HttpUtils-Error", errMsg);
                    // The catch-all below catches this Exception, prints it and rethrows it
                    // unchanged.
                    throw new Exception("Error Response: " + errMsg);
                }
            }

        } catch (HttpHostConnectException e) {
            // A failed connection to the host is reported as the fixed network-failure message,
            // and the original exception is not attached as a cause.
            throw new Exception("网络连接失败，请检查网络后再试！");
        } catch (Exception e) {
            // Every other failure, including the status error above, is printed and rethrown as
            // is.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Http Post提交
     *
     * @param url        地址
     * @param params     参数(可为null)
     * @return
     * @throws Exception
     */
    public synchronized String sentPost(String url, List<NameValuePair> params, String user_token) throws Exception {
        try {
            Log.v("strResult", url);
            HttpPost httpPost = new HttpPost(url);
            // Form parameters are sent as a utf-8 url-encoded body only when the list is
            // non-empty; a null or empty list posts with no entity.
            if (params != null && params.size() > 0) {
                httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            }
            // The token is sent in a user-token request header, not in the form body.
            httpPost.setHeader("user-token", user_token);
            synchronized (httpClient) {

                HttpResponse httpResponse = httpClient.execute(httpPost);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == CODE_SUCCESSE) {
                    String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    Log.v("strResult", strResult);
                    return strResult;
                } else {
                    String errMsg;
                    if (errorHashMap.containsKey(statusCode))
                        errMsg = errorHashMap.get(statusCode);
                    else
                        errMsg = httpResponse.getStatusLine().toString();

                    Log.e("HttpUtils-Error", errMsg);
                    throw new Exception("Error Response: " + errMsg);
                }
            }
        } catch (HttpHostConnectException e) {
            throw new Exception("网络连接失败，请检查网络后再试！");
        } catch (UnknownHostException e1) {
            throw new Exception("网络连接失败，请检查网络后再试！");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Http Post提交
     *
     * @param url        地址
     * @param dataCode   数据(可为null)
     * @return
     * @throws Exception
     */
    public synchronized String sentPost(String url, byte[] dataCode) throws Exception {
        try {
            HttpPost httpPost = new HttpPost(url);
            // Raw bytes are posted as the body, and this method sets no content type; a null or
            // empty array posts with no entity.
            if (dataCode != null && dataCode.length > 0) {
                httpPost.setEntity(new ByteArrayEntity(dataCode));
            }
            synchronized (httpClient) {

                HttpResponse httpResponse = httpClient.execute(httpPost);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == CODE_SUCCESSE) {
                    String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    Log.v("strResult", strResult);
                    ServerFeedBack feedBack = new ServerFeedBack(strResult);
                    return strResult;
                } else {
                    String errMsg;
                    if (errorHashMap.containsKey(statusCode))
                        errMsg = errorHashMap.get(statusCode);
                    else
                        errMsg = httpResponse.getStatusLine().toString();

                    Log.e("HttpUtils-Error", errMsg);
                    throw new Exception("Error Response: " + errMsg);
                }
            }
        } catch (HttpHostConnectException e) {
            throw new Exception("网络连接失败，请检查网络后再试！");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

}
