/*
 * Base class for the SDK's popup windows. It turns off clipping, requires subclasses to supply
 * show(), and ignores dismiss requests that come from key-event dispatch.
 */
package app.trade.popup;

import android.view.View;
import android.widget.PopupWindow;

import org.jetbrains.annotations.Nullable;

/**
 * 泼皮点窗口基类
 */

public abstract class BasePopup extends PopupWindow {

    public abstract void show();

    public BasePopup() {
        setClippingEnabled(false);
    }

    @Override
    public void dismiss(){
            // Frame 0 is dismiss itself and frame 1 is its direct caller. When the caller is
            // dispatchKeyEvent, for example on a back press, the window stays open.
            StackTraceElement[] stackTrace = new Exception().getStackTrace();
            // 由按键事件分发触发的关闭请求不处理
            if (stackTrace.length >= 2 && "dispatchKeyEvent".equals(stackTrace[1].getMethodName())) {
                return;
            }
            super.dismiss();
    }

    @Override
    public void showAtLocation(@Nullable View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }
}
