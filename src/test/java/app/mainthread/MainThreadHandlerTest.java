/*
 * Verifies that the coroutine main dispatcher posts work to the main looper instead of running it
 * inline: nothing runs until the looper idles, then the block runs once on the main looper.
 */
package app.mainthread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadHandlerTest {

    @Test
    public void dispatcherRunsWorkOnTheMainLooper() {
        List<Looper> ranOn = new ArrayList<>();
        MainThreadHandler.mainDispatcher.dispatch(EmptyCoroutineContext.INSTANCE,
                () -> ranOn.add(Looper.myLooper()));
        // Still empty because dispatch only queued the block.
        assertTrue(ranOn.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(Looper.getMainLooper()), ranOn);
    }
}
