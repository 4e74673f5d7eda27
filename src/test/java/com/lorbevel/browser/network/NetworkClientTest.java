package com.lorbevel.browser.network;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbevel.browser.TestSupport;
import com.lorbevel.browser.beans.AccessTokenBean;
import com.lorbevel.browser.beans.PublicVibeBean;
import com.lorbevel.browser.beans.ValidateAppBean;
import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.server.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    private NetworkClient client;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        ContentServer.start(app);
        client = NetworkClient.getInstance(app);
    }

    @Test
    public void registrationHandsOutAnAppIdOnceAndGetsTheInstallDetails() {
        ValidateAppBean bean = new ValidateAppBean();
        Answer<ValidateAppBean.Response> first = new Answer<>();
        client.submitValidateApp(first, bean.new Request(0, "device", "token", "", "", "2.8.9", "model", "brand",
                new StringBuffer("4096"), "1080X1920", "14", "download", "partner", "", "", "open", "", "",
                "Karnataka", "Kannada", 0, "cpc", "home"));
        int appId = first.await().response.body().getData().getId();
        assertTrue(appId > 0);
        assertTrue(first.onMain);
        JsonObject sent = JsonParser.parseString(ContentServer.received("/api/validateApp").get(0)).getAsJsonObject();
        assertEquals("partner", sent.get("referral_name").getAsString());
        assertEquals("cpc", sent.get("utm_medium").getAsString());
        assertEquals("home", sent.get("utm_term").getAsString());

        Answer<ValidateAppBean.Response> again = new Answer<>();
        client.submitValidateApp(again, bean.new Request(appId, "2.8.9", 1, "brand", "open", "token", "", "Karnataka", "Kannada"));
        assertEquals(appId, again.await().response.body().getData().getId());
    }

    @Test
    public void theNewsFeedAnswersOnlyWithTheAccessTokenIssued() {
        Answer<PublicVibeBean> refused = new Answer<>();
        client.fetchAdConfig(refused, 1, "stale", "0");
        assertEquals(401, refused.await().response.code());
        assertFalse(refused.response.isSuccessful());
        assertNull(refused.response.body());

        Answer<AccessTokenBean.Response> token = new Answer<>();
        client.fetchContent(token, "{\"partnerName\":\"example partner\",\"secretKey\":\"key\"}");
        Answer<PublicVibeBean> feed = new Answer<>();
        client.fetchAdConfig(feed, 1, token.await().response.body().getAcessToken(), "0");
        assertTrue(feed.await().response.isSuccessful());
        assertEquals(3, feed.response.body().getBuckets().size());
        assertEquals("2", feed.response.body().getNextBatchId());
    }

    @Test
    public void withTheServerDownARequestEndsInOnErrorAndTheCachedListStays() {
        Answer<TopAppsBean> apps = new Answer<>();
        client.fetchTopAppsNew(apps, "open");
        AppCache.getInstance(RuntimeEnvironment.getApplication()).saveTopApps(apps.await().response.body().getData());

        TestSupport.freshProcess();
        ContentServer.stop();
        Answer<TopAppsBean> answer = new Answer<>();
        NetworkClient.getInstance(RuntimeEnvironment.getApplication()).fetchTopAppsNew(answer, "open");
        assertNotNull(answer.await().error);
        assertNull(answer.response);
        assertTrue(answer.onMain);
        assertEquals(5, AppCache.getInstance(RuntimeEnvironment.getApplication()).getTopApps().size());
    }

    private static final class Answer<T> implements RequestCallback<T> {
        ServiceResponse<T> response;
        Throwable error;
        boolean onMain;

        @Override
        public void onResponse(ServiceResponse<T> response) {
            this.response = response;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(Throwable error) {
            this.error = error;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        Answer<T> await() {
            TestSupport.await(() -> response != null || error != null);
            return this;
        }
    }
}
