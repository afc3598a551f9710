/*
 * Posted by CommonWebView 10 seconds after each page start: closes the loading dialog if no finish
 * or error callback has closed it by then, unless its activity is already going away.
 */
package popup;

import android.app.Activity;

import com.hy.trading.view.widget.CommonWebView;

public final class HideLoadingRunnable implements Runnable {

    public final CommonWebView webView;

    public HideLoadingRunnable(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        if (webView.getContext() instanceof Activity) {
            Activity activity = (Activity) webView.getContext();
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        LoadingDialog dialog = webView.getProgressDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
