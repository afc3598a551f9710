/*
 * Converts two ID-card image files into Base64 strings off the main thread, posts them as a JSON
 * map through UserAuthRequest, and reports the outcome to an optional callback. The two encodings
 * run one after the other, each on Dispatchers.IO. With a null callback, both success and failure
 * are silently dropped.
 */
package app.login.request

import android.graphics.Bitmap
import android.util.Base64
import app.json.JsonConverter
import api.UserAuthRequest
import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.user.callback.UserAuthenticationCallback
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.BitmapUtils

suspend fun userAuthenticationCoroutine(
    behindFile: File,
    frontFile: File,
    callback: UserAuthenticationCallback?
) {
    val behindBase64 = withContext(Dispatchers.IO) {
        val behindBitmap: Bitmap = BitmapUtils.getBitmap(behindFile)
        // NO_WRAP keeps the Base64 string on a single line with no line breaks.
        String(Base64.encode(BitmapUtils.compressByQuality(behindBitmap, 1024 * 1024L, true), Base64.NO_WRAP))
    }
    val frontBase64 = withContext(Dispatchers.IO) {
        val frontBitmap: Bitmap = BitmapUtils.getBitmap(frontFile)
        String(Base64.encode(BitmapUtils.compressByQuality(frontBitmap, 1024 * 1024L, true), Base64.NO_WRAP))
    }
    val baseRequest = UserAuthRequest()
    val map = mutableMapOf<String, Any?>()
    map["idCardBehind"] = behindBase64
    map["idCardFront"] = frontBase64
    baseRequest.setCallBack(object : AbsBaseRequest.CallBack<Any>() {
        override fun onRequestDefeat(data: ResponseBean<*>) {
            callback?.onError(data.code, data.msg)
        }

        override fun onRequestSuccess(bean: Any?) {
            // A null bean passes this nullable cast and reaches the error branch with code -100; a
            // bean of any other type makes the cast throw.
            val responseBean = bean as ResponseBean<*>?
            if (responseBean?.data != null) {
                callback?.onSuccess(JsonConverter.objectToJson(responseBean))
            } else {
                callback?.onError(-100, "接口数据错误，请稍后重试")
            }
        }
    })
    baseRequest.sendPostJsonRequestWithoutRSA(map)
}
