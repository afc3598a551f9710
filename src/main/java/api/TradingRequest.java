/*
 * Base class for the exchange requests; subclasses supply only the base URL and path. Each raw
 * response is checked for a success code; when its data field is non-trivial it is decrypted and
 * written back as an object, array, boolean or string. lastResponse keeps the latest success body,
 * rewritten or passed through.
 */
package api;

import android.text.TextUtils;
import android.util.Log;

import com.hy.trading.base.network.AbsBaseRequest;
import app.image.util.RsaCipher;
import app.image.util.UserSession;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class TradingRequest extends AbsBaseRequest
{
    /**
     * This value is compared with the integer "code" field of each response; a missing field reads
     * as 0 and counts as failure.
     */
    public int successCode = 200;
    @NotNull
    public String lastResponse = "";

    // Decrypts the "data" field and puts it back as JSON, boolean or plain string
    @Override
    @NotNull
    public String decryptResponseSource(@Nullable String source)
    {
        String _token = UserSession.userToken;
        Log.i("TradingSDK", "r:" + source);
        JSONObject _obj;
        try
        {
            // An empty or null source returns "" and leaves lastResponse unchanged.
            if (TextUtils.isEmpty(source))
                return "";
            _obj = new JSONObject(source);
            int code = _obj.optInt("code");
            // Non-success responses are returned unchanged and are never stored in lastResponse.
            if (code != successCode)
                return source;
            String result = _obj.optString("data");
            // Empty data, and data tested against the literals true, false, [] and {}, are taken
            // as not encrypted, so the body is stored and returned unchanged.
            if (TextUtils.isEmpty(result)
                    || Intrinsics.areEqual("true", result)
                    || Intrinsics.areEqual("false", result)
                    || Intrinsics.areEqual("[]", result)
                    || Intrinsics.areEqual("{}", result))
            {
                lastResponse = source;
                return source;
            }
            String _res = RsaCipher.INSTANCE.decryptRsa(result);
            // Decrypted text tested as true or false is stored as a JSON boolean, so "true"
            // becomes the value true rather than a string.
            boolean _isBool = Intrinsics.areEqual(_res, "true")
                    || Intrinsics.areEqual(_res, "false");
            if (_isBool)
                _obj.put("data", Boolean.parseBoolean(_res));
            else
            {
                // The tests on the decrypted text choose the form: an object parse, then an array
                // parse, and otherwise a string.
                boolean _isJson = StringsKt.startsWith(_res, "{", false);
                if (_isJson)
                {
                    JSONObject resObj = new JSONObject(_res);
                    _obj.put("data", resObj);
                }
                else
                {
                    boolean _isArray = StringsKt.startsWith(_res, "[", false);
                    if (_isArray)
                    {
                        JSONArray arr = new JSONArray(_res);
                        _obj.put("data", arr);
                    }
                    else
                    {
                        // When both checks pass, substring(1, length - 1) drops the first and last
                        // characters, so a five-character quoted abc is stored as abc.
                        if (!TextUtils.isEmpty(_res)
                                && StringsKt.startsWith(_res, "\"", false)
                                && StringsKt.endsWith(_res, "\"", false))
                            _res = _res.substring(1, _res.length() - 1);
                        _obj.put("data", _res);
                    }
                }
            }
            // The rewritten object is re-serialized, so callers see the decrypted data in place of
            // the cipher text.
            String _source = _obj.toString();
            lastResponse = _source;
            return _source;
        }
        catch (Exception e)
        {
            // Any parse or decrypt failure returns the original source and leaves lastResponse as
            // it was.
            e.printStackTrace();
            return source;
        }
    }
}
