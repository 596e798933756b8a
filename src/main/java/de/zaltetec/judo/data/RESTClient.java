/*
 * Fetches the app's content from the CMS server over HTTP and turns the JSON replies into model
 * objects or JSON values. Most reads go through requestByGet, which builds base URL + endpoint +
 * "/", adds gzip and the caller's headers, and returns the body text or null; the public getters
 * then parse that text with org.json and Gson. Locale and last-sync time come from DataManager and
 * travel as Accept-Language and If-Modified-Since headers. Static counters sum network, reading,
 * parsing and saving time across calls. Push registration and file downloads each use their own
 * client, with a POST and a conditional GET.
 */
package de.zaltetec.judo.data;

import android.util.Log;

import com.google.gson.Gson;
import com.mustafaferhan.debuglog.DebugLog;

import de.zaltetec.judo.models.AttachmentModuleLink;
import de.zaltetec.judo.models.JudoModel;
import de.zaltetec.judo.models.Locale;
import de.zaltetec.judo.models.MatchingIds;
import de.zaltetec.judo.models.Translation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RESTClient {

    private static final String REST_SERVER_URL = "http://cms.app-backend.example/api/get/";

    /**
     * The server base: the setting "judo.cms.url" (a system property) when it is set, else REST_SERVER_URL.
     */
    private static String getServerUrl() {
        return System.getProperty("judo.cms.url", REST_SERVER_URL);
    }

    /**
     * Carries DataManager's last-sync timestamp as a plain number string in the model requests,
     * but as an HTTP date string in downloadFileSync.
     */
    private static final String KEY_LAST_MODIFIED = "If-Modified-Since";
    private static final String KEY_ACCEPT_LANGUAGE = "Accept-Language";

    /**
     * Running totals in milliseconds, static and never reset in this class, so they add up across
     * every sync in the process; synchronizeContentData logs them at its end, and
     * OVERALL_SAVING_TIME is only added to by SynchronizationManager.saveModelList.
     */
    public static long OVERALL_RESPONSE_TIME = 0;
    public static long OVERALL_ENCODING_TIME = 0;
    public static long OVERALL_SERIALIZING_TIME = 0;
    public static long OVERALL_SAVING_TIME = 0;


    /**
     * Makes one GET per AttachmentModuleLink.Modules value, all with the same headers, and stamps
     * each parsed link with that module's name because only the endpoint path holds it. The list
     * is never null: a module whose request fails adds nothing, and a JSON error stops that
     * module's loop but keeps the links it already added.
     */
    public static List<AttachmentModuleLink> getAttachmentModuleLinks() {

        HashMap<String, String> headerValues = new HashMap<>();
        headerValues.put(KEY_ACCEPT_LANGUAGE, String.valueOf(DataManager.getInstance().getCurrentLocale().getIso()));
        // The If-Modified-Since header is left out while the stored timestamp is 0 or less, so a
        // first sync asks for everything.
        if (DataManager.getInstance().getLastSyncTimestamp() > 0)
            headerValues.put(KEY_LAST_MODIFIED, String.valueOf(DataManager.getInstance().getLastSyncTimestamp()));

        List<AttachmentModuleLink> links = new ArrayList<>();

        for (AttachmentModuleLink.Modules module : AttachmentModuleLink.Modules.values()) {
            String result = requestByGet("attachmentModuleLink/module/" + module.name(), headerValues);
            Gson gson = new Gson();
            // Timing starts after the request has returned, so it measures only parsing.
            long startTime = System.currentTimeMillis();
            if (result != null) {
                try {
                    JSONArray jsonRoot = new JSONArray(result);
                    for (int i = 0; i < jsonRoot.length(); i++) {
                        AttachmentModuleLink link = gson.fromJson(jsonRoot.getJSONObject(i).toString(), AttachmentModuleLink.class);
                        link.setModule(module.name());
                        links.add(link);
                    }
                } catch (JSONException e) {
                    DebugLog.e("error parsing json for " + module.name() + " - " + e.toString());
                }
            }
            DebugLog.i("serializing-time: " + (System.currentTimeMillis() - startTime) + "ms");
            OVERALL_SERIALIZING_TIME += System.currentTimeMillis() - startTime;
        }
        return links;
    }

    /**
     * Request the initial info from the server.
     *
     * @return the initial info as JSONObject
     */
    public static JSONObject getInitialInfo() {
        HashMap<String, String> headerValues = new HashMap<>();
        // No Accept-Language or If-Modified-Since is sent here, unlike the other getters.
        String result = requestByGet("init", headerValues);
        if (result != null) {
            try {
                return new JSONObject(result);
            } catch (JSONException e) {
                Log.e("RESTClient", "json error in init request", e);
            }
        }
        // Null when the request failed or the body is not a JSON object.
        return null;
    }

    /**
     * Returns null when the request fails or Gson cannot map the body; any exception from Gson is
     * caught, not only JSON syntax errors.
     */
    public static MatchingIds getMatchingIds() {
        HashMap<String, String> headerValues = new HashMap<>();
        headerValues.put(KEY_ACCEPT_LANGUAGE, String.valueOf(DataManager.getInstance().getCurrentLocale().getIso()));
        String result = requestByGet("matching", headerValues);
        MatchingIds matchingIds = null;
        if (result != null) {
            try {
                Gson gson = new Gson();
                matchingIds = gson.fromJson(result, MatchingIds.class);
            } catch (Exception e) {
                DebugLog.e("Could not parse Matching Response", e);
            }

        }
        return matchingIds;
    }

    /**
     * Request a list of models of one type, sending the If-Modified-Since Header
     *
     * @param methodName      the name of the method to call. must match the endpoint on the server.
     * @param typeParameter   the class object of type T
     * @param <T>             the type of the model object
     * @return the list of models as List
     */
    public static <T extends JudoModel> List<T> getModelList(String methodName, Class<T> typeParameter) {
        HashMap<String, String> headerValues = new HashMap<>();
        headerValues.put(KEY_ACCEPT_LANGUAGE, String.valueOf(DataManager.getInstance().getCurrentLocale().getIso()));

        if (DataManager.getInstance().getLastSyncTimestamp() > 0) {
            DebugLog.i("If-Modified-Since: " + String.valueOf(DataManager.getInstance().getLastSyncTimestamp()));
            headerValues.put(KEY_LAST_MODIFIED, String.valueOf(DataManager.getInstance().getLastSyncTimestamp()));
        }
        String result = requestByGet(methodName, headerValues);
        long startTime = System.currentTimeMillis();
        // Null means the request failed or the top-level array could not be read; an empty list
        // means the server sent no items, which saveModelList then saves as nothing.
        List<T> models = null;
        if (result != null) {
            models = new ArrayList<>();
            try {
                JSONArray jsonRoot = new JSONArray(result);
                Gson gson = new Gson();

                for (int i = 0; i < jsonRoot.length(); i++) {
                    // A bad element is logged and skipped, so one malformed item does not drop the
                    // rest of the list.
                    try {
                        T model = gson.fromJson(jsonRoot.getJSONObject(i).toString(), typeParameter);
                        models.add(model);
                    } catch (Exception e) {
                        DebugLog.e("Error parsing Element " + methodName + " at position " + i);
                    }
                }
                DebugLog.i("serializing-time: " + (System.currentTimeMillis() - startTime) + "ms");
                OVERALL_SERIALIZING_TIME += System.currentTimeMillis() - startTime;
            } catch (JSONException e) {
                DebugLog.e("error parsing json for " + methodName, e);
                // A broken top-level array discards any models already parsed, so callers never
                // get a partial list from this branch.
                models = null;
            }
        }

        return models;
    }

    /**
     * Built from the same base as the GET endpoints, e.g. base + "productImageReference/"; no
     * request is made here.
     */
    public static String getReferencePostUrl() {
        return getServerUrl() + "productImageReference/";
    }

    /**
     * Request all translations for the passed locale.
     *
     * @param locale the locale
     * @return the translations as List
     */
    public static List<Translation> getTranslations(Locale locale) {
        HashMap<String, String> headerValues = new HashMap<>();
        headerValues.put(KEY_ACCEPT_LANGUAGE, String.valueOf(locale.getIso()));
        // Unlike getModelList, this header is always set, even when the last-sync timestamp is 0.
        headerValues.put(KEY_LAST_MODIFIED, String.valueOf(DataManager.getInstance().getLastSyncTimestamp()));
        String result = requestByGet("translation", headerValues);

        List<Translation> models = null;

        if (result != null) {
            models = new ArrayList<>();

            try {
                JSONArray jsonRoot = new JSONArray(result);
                for (int i = 0; i < jsonRoot.length(); i++) {
                    JSONObject translationJsonObject = jsonRoot.getJSONObject(i);
                    // take the first key in this object. there should be only one.
                    String key = String.valueOf(translationJsonObject.keys().next());
                    // Each array element is a one-key object mapped to a Translation of that key
                    // and its string value, e.g. {"k":"v"} gives Translation("k","v").
                    models.add(new Translation(key, translationJsonObject.getString(key)));
                }
            } catch (JSONException e) {
                Log.e("RESTClient", "error parsing json for translations", e);
                models = null;
            }
        }
        return models;
    }

    /**
     * Register a GCM registration id
     *
     * @param gcmId the ID received from the google service
     * @return success or failure
     */
    public static boolean registerGcmId(String gcmId) {
        String url = getServerUrl() + "PushRecipientAdd";
        String result = "";
        HttpClient client = new DefaultHttpClient();

        try {
            JSONObject json = new JSONObject();
            json.put("device_token", gcmId);
            json.put("secret_code", "");
            json.put("nickname", "");
            json.put("platform", "android");
            HttpPost post = new HttpPost(url);
            post.setEntity(new StringEntity(json.toString()));
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json; charset=UTF-8");
            post.setHeader(KEY_ACCEPT_LANGUAGE, String.valueOf(DataManager.getInstance().getCurrentLocale().getIso()));
            ResponseHandler<String> responseHandler = new BasicResponseHandler();

            // BasicResponseHandler throws an HttpResponseException, which is an IOException, for
            // status codes of 300 and above, so HTTP errors end in the IOException branch.
            result += client.execute(post, responseHandler);

            JSONObject jsonRoot = new JSONObject(result);

            if (jsonRoot.has("status") && jsonRoot.getInt("status") == 1)
                return true;
            // Returning here skips the log line below; the finally block still shuts the client
            // down.
            return false;

        } catch (IOException e) {
            // Errors are appended to the reply text, so the log line below shows what came back
            // and why it failed.
            result += e.toString();
        } catch (JSONException e) {
            result += e.toString();
        } catch (NumberFormatException e) {
            result += e.toString();
        } finally {
            client.getConnectionManager().shutdown();
        }
        Log.i("Push-Register", result);
        return false;
    }


    /**
     * Shared GET used by the getters above; returns the whole body as one string, or null after an
     * IOException.
     */
    private static String requestByGet(String methodName, HashMap<String, String> headerValues) {
        // Every endpoint gets a trailing slash, e.g. "matching" becomes base + "matching/".
        String url = getServerUrl() + methodName + "/";

        DebugLog.i("Requesting: " + url);
        String result = null;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet(url);

            // gzip is requested on every call, but the reply is only unzipped below when the
            // server answers with Content-Encoding gzip.
            request.addHeader("Accept-Encoding", "gzip");

            if (headerValues != null) {
                for (String key : headerValues.keySet()) {
                    request.addHeader(key, headerValues.get(key));
                }
            }
            long startTime = System.currentTimeMillis();
            HttpResponse response = httpClient.execute(request);
            DebugLog.i("response-time: " + (System.currentTimeMillis() - startTime) + "ms");
            OVERALL_RESPONSE_TIME += System.currentTimeMillis() - startTime;
            // The clock restarts so the encoding time covers unzipping and reading the body, not
            // the wait for the response.
            startTime = System.currentTimeMillis();
            InputStream is = response.getEntity().getContent();

            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder total = new StringBuilder();
            String line;
            // Lines are joined without separators, dropping the line breaks, which the JSON
            // parsers downstream do not need.
            while ((line = reader.readLine()) != null) {
                total.append(line);
            }
            DebugLog.i("encoding-time: " + (System.currentTimeMillis() - startTime) + "ms");
            OVERALL_ENCODING_TIME += System.currentTimeMillis() - startTime;
            result = total.toString();
        } catch (IOException e) {
            DebugLog.e("IO-Error requesting " + url, e);
        } finally {
            // A new client is created per request and its connection manager shut down here, so no
            // connection is reused between calls.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }


    /**
     * do a synchronous download of a attachment, sending the local file's modification date as If-Modified-Since
     *
     * @param fileUrl   the url of the file to download
     * @param localFile the local file to save the result to.
     */
    public static void downloadFileSync(String fileUrl, File localFile) {
        // When the file is missing the header carries time 0, the epoch, so any server copy counts
        // as modified.
        long ifModifiedSince = 0;
        if (localFile.exists())
            ifModifiedSince = localFile.lastModified();

        // HTTP dates need English day and month names and a fixed zone, hence the explicit
        // Locale.ENGLISH and UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", java.util.Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        HttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(fileUrl);
        request.addHeader(KEY_LAST_MODIFIED, formatter.format(new Date(ifModifiedSince)));
        try {

            HttpResponse response = httpClient.execute(request);
            DebugLog.i("Response: " + response.getStatusLine().getStatusCode());
            // Only a 200 reply writes anything; a 304 Not Modified or any other status leaves the
            // local file as it is.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // written beside the local file and renamed when complete, so a failed download keeps the previous copy
                File partFile = new File(localFile.getPath() + ".part");
                InputStream inputStream = response.getEntity().getContent();
                OutputStream outStream = new FileOutputStream(partFile);
                try {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    //read from inputStream and write to outStream
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, bytesRead);
                    }
                    outStream.flush();
                } finally {
                    outStream.close();
                    inputStream.close();
                }
                partFile.renameTo(localFile);
            }
        } catch (IOException e) {
            // Failures are only logged; the caller cannot tell whether the file was refreshed.
            DebugLog.e("IO-Error downloading File", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return;
    }
}
