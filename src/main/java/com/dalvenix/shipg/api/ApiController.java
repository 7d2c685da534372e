/*
 * Runs HTTP calls for the request objects on a pool of daemon threads and delivers each result on
 * the main thread. Each public entry reduces its request to a method, a url and an optional form
 * body, then passes them to execute. execute reads the stored access token on the calling thread
 * and queues a task that connects, writes, reads and posts the outcome through a main-looper
 * Handler. serverUrl lets one system property redirect every call, and OAuth2Client uses it for
 * login too.
 */
package com.dalvenix.shipg.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalvenix.shipg.GlobalInfo;
import com.dalvenix.shipg.api.oauth.Token;
import com.dalvenix.shipg.interfaces.ResponseListener;
import com.dalvenix.shipg.model.request.BaseDeleteRequestParams;
import com.dalvenix.shipg.model.request.BaseGetRequest;
import com.dalvenix.shipg.model.request.BasePostRequestParams;
import com.dalvenix.shipg.model.request.BasePutRequestParams;
import com.dalvenix.shipg.store.ShipSSharePreference;
import com.dalvenix.shipg.utils.StringUtility;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends the requests on a background thread and answers on the main thread: a 2xx answer goes to
 * processResponse(body), anything else (a failed connection gives code -1 and a null body) to
 * processResponse(code, body).
 */
public class ApiController {
    /**
     * Also names the worker threads and tags the log lines.
     */
    private static final String TAG = "ApiController";

    /**
     * At most three requests run at once; the rest wait in the queue. Daemon threads do not keep
     * the process alive.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void doGet(Activity context, BaseGetRequest request, ResponseListener listener) {
        // GET sends no body, so null skips the output stream and the Content-Type header.
        execute(context, "GET", request.genUrl(), null, listener);
    }

    public static void doPostRequestRarams(Activity context, BasePostRequestParams request, ResponseListener listener) {
        execute(context, "POST", request.genUrl(), request.genRequestParams().toString(), listener);
    }

    public static void doPutRequestRarams(Activity context, BasePutRequestParams request, ResponseListener listener) {
        execute(context, "PUT", request.genUrl(), request.genRequestParams().toString(), listener);
    }

    public static void doDeleteRequest(Activity context, BaseDeleteRequestParams request, ResponseListener listener) {
        // DELETE sends its params as a form body, just as POST and PUT do.
        execute(context, "DELETE", request.genUrl(), request.genRequestParams().toString(), listener);
    }

    public static void checkVersionRequest(Activity context, ResponseListener listener) {
        execute(context, "GET", GlobalInfo.ServerConfig.CHECK_VERSION_URL, null, listener);
    }

    /**
     * With the system property shipg.server set (e.g. http://127.0.0.1:8080), the url's scheme and
     * host are replaced by it and its path and query kept; unset, the url is returned as written.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("shipg.server");
        if (StringUtility.isEmpty(server)) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    private static void execute(Activity context, final String method, String url, final String body,
                                final ResponseListener listener) {
        final String target = serverUrl(url);
        // The token is saved at login as the JSON of Token.
        String json = ShipSSharePreference.getInstance(context).getStringValue(ShipSSharePreference.SHIPG_ACCESS_TOKEN);
        // An empty or missing value gives no token and so no Authorization header. Malformed JSON
        // makes Gson throw here, on the caller's thread.
        Token token = StringUtility.isEmpty(json) ? null : new Gson().fromJson(json, Token.class);
        // The token is read now, before queuing, so the request uses the one stored when it was
        // made.
        final String accessToken = token == null ? null : token.getAccessToken();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The status is copied into code only after the body has been read. An IOException
                // while reading therefore still reports -1, even when a status arrived.
                int code = -1;
                String response = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setRequestMethod(method);
                    // 15 s to connect and 30 s per read. A timeout throws SocketTimeoutException,
                    // which is an IOException, so it lands in the catch.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    if (!StringUtility.isEmpty(accessToken)) {
                        connection.setRequestProperty("Authorization", "Bearer " + accessToken);
                    }
                    if (body != null) {
                        // Must be set before getOutputStream, which sends the body.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    int status = connection.getResponseCode();
                    // getErrorStream can return null, for example when the reply has no error
                    // body, so the read is skipped then.
                    InputStream in = status >= 200 && status < 300 ? connection.getInputStream() : connection.getErrorStream();
                    response = in == null ? null : read(in);
                    code = status;
                } catch (IOException e) {
                    Log.e(TAG, method + " " + target, e);
                }
                final int resCode = code;
                final String resBody = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same 2xx range as the stream choice above, so a body read from
                        // the error stream always goes to the two-argument callback.
                        if (resCode >= 200 && resCode < 300) {
                            listener.processResponse(resBody);
                        } else {
                            listener.processResponse(resCode, resBody);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4 KB chunks to the end of the stream, then decodes the whole body as UTF-8
        // once. This keeps multibyte characters that are split across chunks intact.
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
