/*
 * Each notch detector works on MobileInfo.targetAct and computes its fields when constructed. On
 * the plain test device none reports a notch. DisplayCutoutNotch reads the window's display cutout
 * and takes the safe inset of the edge that faces the top for the current rotation.
 */
package notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.Surface;
import android.view.ViewRootImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import my.alvinex.mobile.MobileInfo;

@RunWith(RobolectricTestRunner.class)
public class NotchTest {

    @Before
    public void setUp() {
        // Each test gets a fresh, fully set-up activity whose window the detectors read.
        MobileInfo.targetAct = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void noDetectorFindsANotchOnThePlainDevice() {
        NotchBase[] detectors = {new HuaweiNotch(), new MiuiNotch(), new OppoNotch(), new FtNotch(),
                new DisplayCutoutNotch()};
        for (NotchBase detector : detectors) {
            // Detectors still count as initialized when they find no notch, with height 0.
            assertTrue(detector.initialized);
            assertFalse(detector.hasNotch);
            assertEquals(0, detector.notchHeight);
        }
    }

    @Test
    public void cutoutGivesTheSafeInsetOfTheEdgeItIsOn() {
        // The window is told of a cutout as the window manager would tell it.
        ViewRootImpl root = MobileInfo.targetAct.getWindow().getDecorView().getViewRootImpl();
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        // Safe insets of 33 on the left and 77 on top, with a bounding rect on each of those
        // edges.
        state.setDisplayCutout(new DisplayCutout(Insets.of(33, 77, 0, 0), new Rect(0, 400, 33, 600),
                new Rect(400, 0, 600, 77), null, null));
        // The insets controller takes the new state as it would from the window manager.
        root.getInsetsController().onStateChanged(state);
        shadowOf(Looper.getMainLooper()).idle();

        DisplayCutoutNotch notch = new DisplayCutoutNotch();
        assertTrue(notch.hasNotch);
        // At the default rotation the top inset, 77, is the notch height.
        assertEquals(77, notch.notchHeight);

        // At ROTATION_90 the left edge faces the top, so a new detector reports the left inset,
        // 33; the earlier instance keeps its values from construction.
        shadowOf(MobileInfo.targetAct.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(33, new DisplayCutoutNotch().notchHeight);
    }
}
