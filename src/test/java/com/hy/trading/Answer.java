/*
 * Test helper of the TradingSDKManager tests: records the answer of any of the SDK's callbacks;
 * await runs the main looper until a condition holds, answer makes one call and waits for it.
 */
package com.hy.trading;

import android.os.Looper;

import com.hy.trading.callback.InitCallback;
import com.hy.trading.callback.SendSmsCallback;
import com.hy.trading.user.callback.CheckAuthenticationCallback;
import com.hy.trading.user.callback.LoginCallback;
import com.hy.trading.user.callback.LoginOutCallback;
import com.hy.trading.user.callback.UserAuthenticationCallback;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

final class Answer implements InitCallback, SendSmsCallback, LoginCallback, LoginOutCallback,
        CheckAuthenticationCallback, UserAuthenticationCallback {
    Integer code;
    String message;
    String data;
    volatile boolean done;

    @Override
    public void onError(Integer code, String message) {
        this.code = code;
        this.message = message;
        done = true;
    }

    @Override
    public void onSuccess(String data) {
        this.data = data;
        done = true;
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Makes one call and waits for its answer. */
    static Answer answer(Consumer<Answer> call) {
        Answer answer = new Answer();
        call.accept(answer);
        await(() -> answer.done);
        return answer;
    }
}
