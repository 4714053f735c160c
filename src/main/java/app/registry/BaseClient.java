/*
 * Registers a device with a push server by POSTing the serialized request as JSON and reports the
 * outcome through a ResultCallback. getInstance creates one shared client, and registerDevice runs
 * on a single background thread. That thread first asks RegistrationCache whether the same request
 * was sent within the last day. A hit reports 304 without a network call, and a 200–399 reply
 * saves the request to the cache. Every result reaches the callback on the main thread through
 * notifyCallback.
 */
package app.registry;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.daimlertss.pushlib.android.exception.HttpErrorException;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callbacks.ResultCallback;
import requests.BaseRequest;
import serialization.RequestSerializer;

/**
 * The base class for device registration.
 */

public class BaseClient {

    private static BaseClient instance;
    private RequestSerializer serializer;
    private RegistrationCache cache;
    /**
     * One worker thread runs registrations in submission order, so one request's cache check and
     * save finish before the next starts.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private String baseUrl;
    private String authToken;

    private BaseClient(String baseUrl, String authToken, Context context) {
        this.baseUrl = baseUrl;
        this.serializer = new RequestSerializer();
        this.authToken = authToken;
        this.cache = new RegistrationCache(context.getApplicationContext());
    }

    /**
     * Exposes the client instance that is used to interact with push API.
     *
     * @return The client instance.
     */
    public static BaseClient getInstance(String baseUrl, String authToken, Context context) {
        // Only the first call builds the client; later calls return it and ignore their baseUrl,
        // authToken and context.
        if (instance == null) {
            instance = new BaseClient(baseUrl, authToken, context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Posts to the main looper so callbacks run on the main thread; a String goes to onSuccess,
     * anything else is cast to Exception, and a null callback drops the result.
     */
    private void notifyCallback(final Object result, final ResultCallback callback) {

        if (callback != null) {
            final Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (result instanceof String) {
                        callback.onSuccess((String) result);
                    } else {
                        callback.onError((Exception) result);
                    }
                }
            });
        }
    }

    /**
     * Registers a {@link BaseRequest} to the Push API.
     *
     * @param request  The request object.
     * @param callback The result callback
     */
    public void registerDevice(final BaseRequest request, final ResultCallback callback) {


        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (cache.isClientInfoCached(request)) {
                        // A cache hit skips the network and reports "304", HTTP_NOT_MODIFIED, as
                        // if the server had answered.
                        notifyCallback(HttpURLConnection.HTTP_NOT_MODIFIED + "", callback);
                    } else {
                        String url = Uri.parse(baseUrl).buildUpon().appendEncodedPath("api/v1/registry/device").build().toString();
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();

                        // 5000 ms limits establishing the connection and each wait for the reply.
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        // setDoOutput must be set before getOutputStream for the request body to
                        // be sent.
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Authorization", authToken);
                        conn.setRequestProperty("Content-type", "application/json");

                        conn.connect();
                        OutputStream outputStream = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));

                        writer.write(serializer.serialize(request));
                        writer.flush();
                        writer.close();
                        outputStream.close();

                        int statusCode = conn.getResponseCode();

                        // Codes 200 to 399 count as success, so 301 is reported as "301"; a 500,
                        // for example, throws HttpErrorException, which the catch below delivers
                        // to onError.
                        if (statusCode < 200 || statusCode >= 400) {
                            throw new HttpErrorException(statusCode);
                        } else {
                            // Saved before notifying, so an identical request made within a day
                            // after this is answered from the cache.
                            cache.saveClientInfo(request);
                            notifyCallback(statusCode + "", callback);
                        }
                    }
                } catch (Exception ex) {
                    // Serialization, I/O, timeout and HTTP failures all reach the callback as the
                    // exception object.
                    notifyCallback(ex, callback);
                }
            }
        });
    }
}
