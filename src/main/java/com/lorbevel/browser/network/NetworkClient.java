package com.lorbevel.browser.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lorbevel.browser.beans.AccessTokenBean;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ContentProviderBean;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.beans.LaunchBean;
import com.lorbevel.browser.beans.NewsPointBean;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.beans.PublicVibeBean;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.beans.ScandidCategoryBean;
import com.lorbevel.browser.beans.ServicesBean;
import com.lorbevel.browser.beans.StateBean;
import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.beans.TopAppsNewBean;
import com.lorbevel.browser.beans.ValidateAppBean;
import com.lorbevel.browser.beans.ValidateAppNewBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.cache.AppSettings;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The requests to the content server, whose base URL is AppSettings.getQuickAccessUrl(), and to
 * the two news providers, each under its own URL setting. A request runs on a background thread
 * and its answer, read from JSON into the request's bean, is handed to the callback on the main
 * thread. The "customer" sent with the list requests is the customer name the server gave the app.
 */
public final class NetworkClient {

    private static final int TIMEOUT_MILLIS = 15000;
    private static NetworkClient instance;
    private static final ExecutorService requests = Executors.newCachedThreadPool();

    private final Context context;
    private final Gson gson = new Gson();

    private NetworkClient(Context context) {
        this.context = context;
    }

    /**
     * The context may be null as long as AppSettings has already been created, since the settings
     * are only read when a request is made.
     */
    public static synchronized NetworkClient getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkClient(context);
        }
        return instance;
    }

    public void fetchAppVersion(RequestCallback callback) {
        get(callback, api("tableVersion", null), VersionBean.class);
    }

    public void fetchCpApis(RequestCallback callback, String customerName) {
        get(callback, api("contentApis", customerName), ContentProviderBean.class);
    }

    public void loadHomeApps(RequestCallback callback, String customerName) {
        get(callback, api("homeApps", customerName), HomeAppsBean.class);
    }

    public void fetchTopAppsNew(RequestCallback callback, String customerName) {
        get(callback, api("topApps", customerName), TopAppsBean.class);
    }

    /** The sponsored apps. */
    public void fetchTopAppsByCategory(RequestCallback callback, String customerName) {
        get(callback, api("sponsoredApps", customerName), TopAppsNewBean.class);
    }

    public void fetchServices(RequestCallback callback, String customerName) {
        get(callback, api("services", customerName), ServicesBean.class);
    }

    public void loadQuickServices(RequestCallback callback, String customerName) {
        get(callback, api("quickServices", customerName), QuickServicesBean.class);
    }

    public void fetchCampaigns(RequestCallback callback) {
        get(callback, api("campaigns", null), CampaignBean.class);
    }

    public void fetchCarousels(RequestCallback callback) {
        get(callback, api("carousels", null), ScandidCategoryBean.class);
    }

    /** The content server's own news list, in the shape of the second provider's feed. */
    public void fetchNewsList(RequestCallback callback) {
        get(callback, api("news", null), NewsPointBean.class);
    }

    /** The first registration of the app; the answer carries the app id handed out. */
    public void submitValidateApp(RequestCallback callback, ValidateAppBean.Request request) {
        post(callback, api("validateApp", null), gson.toJson(request), ValidateAppBean.Response.class);
    }

    /** A registered app's new push token. */
    public void fetchValidateApp(RequestCallback callback, ValidateAppBean.Request request) {
        post(callback, api("updateToken", null), gson.toJson(request), ValidateAppBean.Response.class);
    }

    public void fetchValidateAppNew(RequestCallback callback, ValidateAppNewBean.Request request) {
        post(callback, api("validateAppNew", null), gson.toJson(request), ValidateAppNewBean.Response.class);
    }

    /** The state, city code and language chosen. */
    public void submitState(RequestCallback callback, StateBean.Request request) {
        post(callback, api("updateState", null), gson.toJson(request), StateBean.Response.class);
    }

    /** The language chosen. */
    public void fetchState(RequestCallback callback, StateBean.Request request) {
        post(callback, api("updateLanguage", null), gson.toJson(request), StateBean.Response.class);
    }

    public void fetchLaunch(RequestCallback callback, LaunchBean.Request request) {
        post(callback, api("launch", null), gson.toJson(request), LaunchBean.Response.class);
    }

    /** A push's delivery report. */
    public void sendDeliveryReport(RequestCallback callback, NotificationBean.Request request) {
        post(callback, api("pushReport", null), gson.toJson(request), NotificationBean.Response.class);
    }

    /** The "pv" provider's access token, asked for with the given JSON parameters. */
    public void fetchAccessToken(RequestCallback callback, String params) {
        post(callback, settings().getPvApiUrl() + "accessToken", params, AccessTokenBean.Response.class);
    }

    /** One batch of the "pv" provider's feed in a language, asked for with its access token. */
    public void fetchPublicVibeFeed(RequestCallback callback, Integer languageId, String accessToken, String batchId) {
        get(callback, settings().getPvApiUrl() + "feed?languageId=" + languageId + "&batchId=" + encode(batchId)
                + "&accessToken=" + encode(accessToken), PublicVibeBean.class);
    }

    /** One page of the other provider's feed of a region in a language. */
    public void fetchNewsPage(RequestCallback callback, String language, String region, int page) {
        get(callback, settings().getNpApiUrl() + encode(region) + "?language=" + encode(language) + "&page=" + page,
                NewsPointBean.class);
    }

    private AppSettings settings() {
        return AppSettings.getInstance(context);
    }

    private String api(String path, String customerName) {
        return settings().getQuickAccessUrl() + path + (customerName == null ? "" : "?customer=" + encode(customerName));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private void get(RequestCallback callback, String url, Class<?> type) {
        send(callback, url, null, type);
    }

    private void post(RequestCallback callback, String url, String json, Class<?> type) {
        send(callback, url, json, type);
    }

    @SuppressWarnings("unchecked")
    private void send(final RequestCallback callback, final String url, final String json, final Class<?> type) {
        final Handler main = new Handler(Looper.getMainLooper());
        requests.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                if (json != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                Object body = null;
                if (code >= 200 && code < 300) {
                    try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                        body = gson.fromJson(in, type);
                    }
                }
                connection.disconnect();
                final ServiceResponse response = new ServiceResponse(code, body);
                main.post(() -> callback.onResponse(response));
            } catch (final Exception e) {
                main.post(() -> callback.onError(e));
            }
        });
    }
}
