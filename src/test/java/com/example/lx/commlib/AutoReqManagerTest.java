/*
 * Robolectric tests of AutoReqManager's contract, run against the handler of a launched
 * CommonWebViewActivity. Each request records its callbacks into the calls list, so the list's
 * order shows which of onFail, onSuccess and onFinal ran. The first test holds a request open on a
 * latch and shows that a second start under the same key returns false until the first ends. The
 * second shows that a returned message becomes a failure and that the expired-login case clears
 * the cached token. It also shows that a refused onPrepare reaches only onFinal.
 */
package com.example.lx.commlib;

import android.os.Handler;

import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.activity.CommonWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The request rules every screen rests on: one request per key, and the base handler's LOADING_* chain. */
@RunWith(RobolectricTestRunner.class)
public class AutoReqManagerTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * Builds a request under one fixed key. prepared is what onPrepare answers, and gate blocks
     * onRequest until it is counted down. A non-null failure returned by onRequest is expected to
     * surface as onFail with that text.
     */
    private AutoReqManager request(final boolean prepared, final CountDownLatch gate, final String failure) {
        return new AutoReqManager("AutoReqManagerTest.request") {
            @Override
            public boolean onPrepare() {
                return prepared;
            }

            @Override
            public String onRequest() throws Exception {
                // A latch with count 0 passes at once; count 1 keeps the request running until the
                // test counts down.
                gate.await();
                return failure;
            }

            @Override
            public void onFail(Exception e) {
                calls.add("fail " + e.getMessage());
            }

            @Override
            public void onSuccess() {
                calls.add("success");
            }

            @Override
            public void onFinal() {
                calls.add("final");
            }
        };
    }

    @Test
    public void aSecondRequestUnderTheSameKeyIsRefusedUntilTheFirstEnds() {
        Handler handler = AppRunner.launch(CommonWebViewActivity.class).getHandler();
        CountDownLatch gate = new CountDownLatch(1);
        assertTrue(request(true, gate, null).start(handler));
        // Refused, because the first request, still blocked on its gate, holds the same key.
        assertFalse(request(true, new CountDownLatch(0), null).start(handler));
        gate.countDown();
        // settle runs the pending background and main-thread work, so both callbacks are delivered
        // before the order is checked.
        AppRunner.settle();
        assertEquals("[success, final]", calls.toString());
        // Once the first request has ended, the key is free and a new start is accepted; the
        // settle after it lets that request finish too.
        assertTrue(request(true, new CountDownLatch(0), null).start(handler));
        AppRunner.settle();
    }

    @Test
    public void aFailureReachesOnFailAndAnExpiredLoginDropsTheToken() {
        Handler handler = AppRunner.launch(CommonWebViewActivity.class).getHandler();
        CacheSp.setString(AppRunner.context(), "token", "t1");
        assertTrue(request(true, new CountDownLatch(0), "登录已失效").start(handler));
        AppRunner.settle();
        assertEquals("[fail 登录已失效, final]", calls.toString());
        // After the expired-login failure, the cached token reads as "".
        assertEquals("", CacheSp.getString(AppRunner.context(), "token"));

        calls.clear();
        // When onPrepare answers false, start returns false, onRequest is never reached, and
        // onFinal runs at once, as the check with no settle in between shows.
        assertFalse(request(false, new CountDownLatch(0), null).start(handler));
        assertEquals("[final]", calls.toString());
    }
}
