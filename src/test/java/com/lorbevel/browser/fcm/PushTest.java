/*
 * Drives the push-message path under Robolectric. A data map is delivered through
 * FirebaseMessaging and services are run. The tests then check what lands in the AppCache
 * notification table, which notifications are shown and in what form, the delivery reports that
 * reach the local ContentServer, the instance-id reset job, the extras the tap carries, and the
 * topic subscriptions. setUp starts ContentServer after freshProcess, so every report goes to that
 * local server. push builds each message and receive delivers it, so each test is a series of push
 * and receive calls followed by checks.
 */
package com.lorbevel.browser.fcm;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.SelectCountryActivity;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.cache.AppCache;
import com.lorbevel.browser.cache.AppSettings;
import com.lorbevel.browser.server.ContentServer;
import com.sun.net.httpserver.HttpServer;
import com.venus.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.lorbevel.browser.TestSupport.await;
import static com.lorbevel.browser.TestSupport.click;
import static com.lorbevel.browser.TestSupport.freshProcess;
import static com.lorbevel.browser.TestSupport.next;
import static com.lorbevel.browser.TestSupport.runServices;
import static com.lorbevel.browser.TestSupport.setConnected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private AppSettings settings;

    @Before
    public void setUp() {
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance(app);
        ContentServer.start(app);
    }

    /**
     * pairs are read as key, value, key, value and must have an even length. They are put after
     * the defaults, so they can override title or description. sft is the send time in yyyy/MM/dd
     * HH:mm:ss, local zone, moved back by sentMinutesAgo. For example, push(2, 420) is stamped
     * seven hours before now.
     */
    private static Map<String, String> push(int pushId, long sentMinutesAgo, String... pairs) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Match tonight");
        data.put("description", "India play at 8");
        data.put("pushId", String.valueOf(pushId));
        // The 60000L literal keeps the product in long arithmetic. For 45 minutes it subtracts
        // 2,700,000 ms.
        data.put("sft", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(System.currentTimeMillis() - sentMinutesAgo * 60000L));
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        return data;
    }

    /** The notifications shown for the message; those of the same second share an id, so earlier ones are cleared first. */
    private List<Notification> receive(Map<String, String> data) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        FirebaseMessaging.getInstance().deliver(app, data);
        // The shown notifications are read from the shadow only after runServices, so anything the
        // delivery started has finished before the read.
        runServices();
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Reads every row of the NotificationBean table through the AppCache DAO. The tests count
     * these rows to tell which pushes were kept.
     */
    private List<NotificationBean> stored() throws Exception {
        return AppCache.getInstance(app).getDao(NotificationBean.class).queryForAll();
    }

    /**
     * Notification.Builder records the style class name in the extras. That name tells which
     * expanded form was chosen, for example android.app.Notification$BigTextStyle for plain text.
     */
    private static String template(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TEMPLATE);
    }

    @Test
    public void dataMessageIsStoredAndShown() throws Exception {
        List<Notification> shown = receive(push(41, 0));
        assertEquals(1, stored().size());
        NotificationBean bean = stored().get(0);
        assertEquals("Match tonight", bean.getTitle());
        assertEquals("India play at 8", bean.getMessage());
        assertEquals(Integer.valueOf(41), bean.getPushId());
        assertTrue(bean.getTime() > 0);
        assertEquals(1, shown.size());
        assertEquals("Match tonight", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A message with no image fields is shown in the big-text form. The stored bean keeps
        // pushId as an Integer and a positive time.
        assertEquals("android.app.Notification$BigTextStyle", template(shown.get(0)));
    }

    @Test
    public void formFollowsLayoutTypeBigImageAndHeadsUp() throws Exception {
        // The launcher icon is served from a local HTTP server bound to port 0, so the system
        // picks a free loopback port. The image URLs then download real PNG bytes without any
        // outside network.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        String image = "http://127.0.0.1:" + images.getAddress().getPort() + "/big.png";
        try {
            Notification n = receive(push(1, 0, "big_image", image)).get(0);
            // big_image alone, with no layout_type, gives the big-picture style.
            assertEquals("android.app.Notification$BigPictureStyle", template(n));

            n = receive(push(2, 0, "layout_type", "custom", "big_image", image)).get(0);
            // layout_type custom overrides the big picture. With only big_image given, it uses the
            // one-text custom layout.
            assertEquals(R.layout.custom_notification_1textview, n.contentView.getLayoutId());

            // The values Custom and TRUE are accepted in mixed case. A small_image that downloads
            // selects the image layout, and headsup raises the priority to high.
            n = receive(push(3, 0, "layout_type", "Custom", "small_image", image, "headsup", "TRUE")).get(0);
            assertEquals(R.layout.custom_notification_imageview, n.contentView.getLayoutId());
            assertEquals(Notification.PRIORITY_HIGH, n.priority);

            // A small_image that is not a URL falls back to the one-text layout, and the message
            // is still shown.
            n = receive(push(4, 0, "layout_type", "custom", "small_image", "nourl")).get(0);
            assertEquals(R.layout.custom_notification_1textview, n.contentView.getLayoutId());
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void notShownWhenOffAndDroppedWhenOldOrSkipped() throws Exception {
        settings.setNotificationStatus(false);
        // With notifications turned off, the message is still stored, but nothing is shown.
        assertTrue(receive(push(1, 0)).isEmpty());
        assertEquals(1, stored().size());

        settings.setNotificationStatus(true);
        // A message 420 minutes old is neither shown nor stored. The same holds for sp True and
        // for an empty title with an empty description, since the row count is still 1 at the end.
        assertTrue(receive(push(2, 7 * 60)).isEmpty());
        assertTrue(receive(push(3, 0, "sp", "True")).isEmpty());
        assertTrue(receive(push(4, 0, "title", "", "description", "")).isEmpty());
        assertEquals(1, stored().size());
    }

    @Test
    public void deliveryReportGoesAtOnceWhenLateElseThroughTheJob() {
        settings.setAppId(1234);
        // A message 45 minutes old with dr true is reported. The body posted to /api/pushReport is
        // the app id and the push id as JSON.
        receive(push(7, 45, "dr", "true"));
        await(() -> ContentServer.received("/api/pushReport").size() == 1);
        assertEquals("{\"app_id\":1234,\"push_id\":7}", ContentServer.received("/api/pushReport").get(0));

        // A fresh message with dr true is reported only after 29 minutes of main-looper time and a
        // run of services. Push 9 has no dr, so the count reaches exactly 2, and the second body
        // carries push_id 8.
        receive(push(8, 0, "dr", "true"));
        receive(push(9, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        runServices();
        await(() -> ContentServer.received("/api/pushReport").size() == 2);
        assertEquals("{\"app_id\":1234,\"push_id\":8}", ContentServer.received("/api/pushReport").get(1));
    }

    @Test
    public void dailyJobFromTheStartResetsTheIdOnlyAfterADayUnused() {
        String token = FirebaseInstanceId.getInstance().getToken();
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(app));
        settings.setNotificationReceivedTime(System.currentTimeMillis() - 23 * 3600000L);
        // The delete_instance_id job is scheduled by hand while the last notification was 23 hours
        // ago. It runs once and leaves the token unchanged, because a day has not yet passed.
        dispatcher.schedule(dispatcher.newJobBuilder().setService(AppFirebaseJobDispatcher.class).setTag("delete_instance_id").build());
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
        assertEquals(token, FirebaseInstanceId.getInstance().getToken());

        // The job the application schedules when the process starts.
        settings.setNotificationReceivedTime(System.currentTimeMillis() - 25 * 3600000L);
        // Once the last notification is 25 hours back, advancing the main looper by 24 hours lets
        // the startup job run. await then polls until the token differs from the baseline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        runServices();
        await(() -> !token.equals(FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void tapOpensTheMainScreenWithThePushExtras() throws Exception {
        settings.markFirstTimeUser();
        Notification n = receive(push(12, 0, "launch_url", "http://example.com/match", "click_to_action", "open",
                "or", "true", "ba", "true", "ias", "true", "ia", "false", "wv", "true")).get(0);
        n.contentIntent.send();
        // Sending the content intent starts an activity, and TestSupport.next returns the one
        // started.
        Activity main = next();
        assertEquals(BrowserMainActivity.class, main.getClass());
        Bundle extras = main.getIntent().getExtras();
        // The short keys in the message become named extras: or becomes openReport, ba becomes
        // bannerAd, and ias and ia become the interstitial start and close flags. pushId arrives
        // as the int push_Id and wv as the boolean webStatus, while the other extras stay strings.
        assertEquals(12, extras.getInt("push_Id"));
        assertEquals("http://example.com/match", extras.getString("launchURL"));
        assertEquals("open", extras.getString("click_to_action"));
        assertEquals("true", extras.getString("openReport"));
        assertEquals("true", extras.getString("bannerAd"));
        assertEquals("true", extras.getString("show_interstitial_ad_start"));
        assertEquals("false", extras.getString("show_interstitial_ad_close"));
        assertEquals("Match tonight", extras.getString("title"));
        assertTrue(extras.getBoolean("webStatus"));
    }

    @Test
    public void topicsFollowCountryCityAndLanguage() {
        setConnected(true);
        settings.setAppId(1234);
        settings.setNewCityName("Tamil Nadu");
        settings.setNewLanguageName("Tamil");
        settings.setCountrySelectedPosition(0);
        Activity country = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        // With a network, an app id, and the new city and language set, continuing from country
        // position 0 subscribes campaign, global and global4. It also subscribes the city and
        // language lowercased with spaces removed, so Tamil Nadu becomes tamilnadu.
        click(country, R.id.continueButton);
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertTrue(topics.containsAll(Arrays.asList("campaign", "global", "global4", "tamilnadu", "tamil")));

        settings.setOldCityName("Tamil Nadu");
        settings.setOldLanguageName("Tamil");
        // With Tamil Nadu and Tamil as the old names, continuing from position 1 subscribes
        // bangladesh and keeps campaign. It drops global and the old city and language topics.
        settings.setCountrySelectedPosition(1);
        country = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        click(country, R.id.continueButton);
        topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        assertTrue(topics.containsAll(Arrays.asList("campaign", "bangladesh")));
        assertFalse(topics.contains("global") || topics.contains("tamilnadu") || topics.contains("tamil"));
    }
}
