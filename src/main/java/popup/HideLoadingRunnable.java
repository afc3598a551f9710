/*
 * Posted by CommonWebView 10 seconds after each page start: closes the loading dialog through the
 * web view's hideLoading if no finish or error callback has closed it by then.
 */
package popup;

import com.hy.trading.view.widget.CommonWebView;

public final class HideLoadingRunnable implements Runnable {

    public final CommonWebView webView;

    public HideLoadingRunnable(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.hideLoading();
    }
}
