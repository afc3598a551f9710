/*
 * Runnable that hands a string to the popup's page by calling its receiverDataCallback function.
 * JSONObject.quote turns the string into an escaped, quoted literal, so a"b is passed as "a\"b".
 */
package app.trade.popup;

import org.json.JSONObject;

public final class ReceiverDataRunnable implements Runnable {

    public final JsBridgePopup popup;
    public final String data;

    public ReceiverDataRunnable(JsBridgePopup popup, String data) {
        this.popup = popup;
        this.data = data;
    }

    @Override
    public final void run() {
        popup.getWebView().evaluateJavascript("javascript:receiverDataCallback(" + JSONObject.quote(this.data) + ")", null);
    }
}
