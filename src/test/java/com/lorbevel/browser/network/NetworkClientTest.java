/*
 * Checks that NetworkClient reports a failed request through RequestCallback.onError, on the main
 * thread, when the local ContentServer is not running. Answer records which callback fired, its
 * value, and the thread it ran on. await polls until either field is set.
 */
package com.lorbevel.browser.network;

import android.app.Application;
import android.os.Looper;

import com.lorbevel.browser.TestSupport;
import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.server.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void withTheServerDownARequestEndsInOnErrorOnTheMainThread() {
        // setUp started the server and this stops it again, so the request made through the client
        // gets no answer and must end in onError.
        ContentServer.stop();
        Answer<TopAppsBean> answer = new Answer<>();
        client.fetchTopAppsNew(answer, "open");
        assertNotNull(answer.await().error);
        // A failure must not also deliver a response; only the error field is set.
        assertNull(answer.response);
        assertTrue(answer.onMain);
    }

    /**
     * A minimal RequestCallback that keeps whatever arrives. Each callback also notes whether it
     * ran on the main looper, so the last callback to fire decides onMain.
     */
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

        /**
         * Blocks through TestSupport.await until either callback has stored a value, then returns
         * itself so the test can read error directly.
         */
        Answer<T> await() {
            TestSupport.await(() -> response != null || error != null);
            return this;
        }
    }
}
