/*
 * Sends HTTP requests on the calling thread and returns the response bodies as strings. The
 * constructor lifts StrictMode limits and tags socket traffic for the thread that builds the
 * object. A GET is done in one call to getGETResponse, which connects, reads and disconnects. A
 * multipart POST takes two calls on the same instance: UploadModuleInitializePOST opens the
 * connection and body stream, then finish writes the closing boundary and reads the reply. The
 * connection, the body stream and the result live in instance fields shared by every request, so a
 * later request replaces an earlier one's connection.
 */
package com.quavidor.pip.camera.pip.collage.maker.pipmodule;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class WebServiceCalling {
    private Context context;
    /**
     * TrafficStats counts sockets opened on the constructing thread under this tag.
     */
    private static final int THREAD_ID = 10000;
    StrictMode.ThreadPolicy policy;
    private HttpURLConnection conn = null;
    private DataOutputStream dos = null;
    private InputStream inputStream = null;
    private InputStreamReader inputStreamReader;

    private String res;
    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    /**
     * A closing delimiter built from these fields reads "--*****--\r\n", and it must match the
     * boundary sent in Content-Type.
     */
    private String boundary = "*****";
    /**
     * These two fields are set only when a GET gets a 200 reply, and they are only logged.
     */
    private int serverResponseCode = 0;
    private String serverResponseMessage = "";

    public WebServiceCalling(Context context) {
        this.context = context;
        // permitAll lets the thread that runs this constructor do network and disk work without
        // StrictMode stopping it; other threads keep their own policy.
        policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        TrafficStats.setThreadStatsTag(THREAD_ID);
    }

    /**
     * Returns the body of a 200 response as one string with line breaks removed; returns "" on any
     * other status or error after a connect attempt, and null if no request has yet set res. The
     * connection is released before it returns.
     */
    public String getGETResponse(String mStrUrl) {
            try {
                // With an empty URL no request is made and res keeps the value from the previous
                // call.
                if (!mStrUrl.equals("")) {
                    // res is reset before connecting, so any failure after this point returns "".
                    res = "";
                    URL url = new URL(mStrUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    // Both limits are 30 seconds; a timeout throws and is caught below, which
                    // leaves res as "".
                    conn.setReadTimeout(30000);
                    conn.setConnectTimeout(30000);
                    conn.connect();
                }
            } catch (UnknownHostException e){
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG-Connection Error", "" + e.getMessage());
            }

            try {
                if(!mStrUrl.equals("")){
                // getResponseCode sends the request and waits for the status line; anything it
                // throws is handled by the catch below.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    serverResponseCode = conn.getResponseCode();
                    serverResponseMessage = conn.getResponseMessage();
                    Log.e("uploadFile", "HTTP Response is : " + serverResponseMessage + ": " + serverResponseCode);
                    if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                        inputStreamReader = new InputStreamReader(conn.getInputStream());
                        res = convertStreamToString(inputStreamReader);
                    }
                    if (inputStream != null)
                        inputStream.close();

                    } else {
                    // Only 503 and 504 show a toast; any other non-200 status returns "" without a
                    // message.
                    switch (conn.getResponseCode()) {
                        case HttpURLConnection.HTTP_UNAVAILABLE:
                            toast("Server unavailable, please try again.");
                            Log.e("CONNECTION => ","Server unavailable, please try again.");
                            break;
                        case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                            toast("Gateway timeout, please try again.");
                            Log.e("CONNECTION => ","Gateway timeout, please try again.");
                            break;
                    }
                }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG-Resp Error", "" + e.getMessage());
            }
            // Frees the socket and closes an error body that was never read.
            if (conn != null && !mStrUrl.equals("")) {
                conn.disconnect();
            }
        return res;
    }

    // Toast needs a Looper thread, and this class runs on worker threads: shows it on the main one.
    private void toast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Nothing is sent here; the multipart body is ended and the reply read in finish, which must
     * follow on this instance.
     */
    public void UploadModuleInitializePOST(String mStrUrl) {
        try {
            URL url = new URL(mStrUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("ENCTYPE", "multipart/form-data");
            // The boundary here must match the delimiter finish writes, or the server cannot find
            // where the body ends.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            dos = new DataOutputStream(conn.getOutputStream());

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG-Connection Error", e.getMessage());
        }
    }


    public String finish() {
        try {
            // The closing delimiter ends the multipart body before the response is requested.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            // This call completes the upload and blocks until the server replies.
            int responseCode = conn.getResponseCode();

            Log.i("uploadFile", "HTTP Response is : " + conn.getResponseMessage() + ": " + responseCode);
            // finish does not reset res, so a non-200 reply returns whatever an earlier request
            // left there.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStreamReader = new InputStreamReader(conn.getInputStream());
                res = convertStreamToString(inputStreamReader);
            }
            if (inputStream != null) {
                inputStream.close();
            }
            // The stream is closed only after the reply is read; an exception earlier skips both
            // calls.
            dos.flush();
            dos.close();
        }catch(Exception e) {
            e.printStackTrace();
            Log.e("TAG-Finish() Resp Error", e.getMessage());
        }

        return res;
    }

    // Reads the whole stream into one string, lines joined without separators
    private String convertStreamToString(InputStreamReader inputStream) {
        BufferedReader reader = null;
        StringBuilder sb = null;
        try {
            reader = new BufferedReader(inputStream);
            sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so a body of "a\nb\n" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            Log.e("TAG", "convertStreamToString => " + e.getMessage());
            e.printStackTrace();
            // A body cut short counts as no body.
            sb.setLength(0);
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped reader and the connection's
                // input stream.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
