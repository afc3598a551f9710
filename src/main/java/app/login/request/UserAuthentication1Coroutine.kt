/*
 * Reads the back and front ID-card image files on Dispatchers.IO, encodes each as single-line
 * Base64, and sends both in one JSON map through UserAuth1Request. The encodings run sequentially,
 * not in parallel. Server failures forward their own code and message to the callback, and a
 * success without data is reported as code -100.
 */
package app.login.request

import android.graphics.Bitmap
import android.util.Base64
import app.json.JsonConverter
import api.UserAuth1Request
import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.user.callback.UserAuthenticationCallback
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.BitmapUtils

suspend fun userAuthentication1Coroutine(
    behindFile: File,
    frontFile: File,
    callback: UserAuthenticationCallback?
) {
    val behindBase64 = withContext(Dispatchers.IO) {
        val behindBitmap: Bitmap = BitmapUtils.getBitmap(behindFile)
        String(Base64.encode(BitmapUtils.compressByQuality(behindBitmap, 1024 * 1024L, true), Base64.NO_WRAP))
    }
    val frontBase64 = withContext(Dispatchers.IO) {
        val frontBitmap: Bitmap = BitmapUtils.getBitmap(frontFile)
        String(Base64.encode(BitmapUtils.compressByQuality(frontBitmap, 1024 * 1024L, true), Base64.NO_WRAP))
    }
    val baseRequest = UserAuth1Request()
    val map = mutableMapOf<String, Any?>()
    map["idCardBehind"] = behindBase64
    map["idCardFront"] = frontBase64
    baseRequest.setCallBack(object : AbsBaseRequest.CallBack<Any>() {
        override fun onRequestDefeat(data: ResponseBean<*>) {
            callback?.onError(data.code, data.msg)
        }

        override fun onRequestSuccess(bean: Any?) {
            // A null bean passes this nullable cast and ends in the -100 error; any bean that is
            // not a ResponseBean makes the cast throw.
            val responseBean = bean as ResponseBean<*>?
            if (responseBean?.data != null) {
                callback?.onSuccess(JsonConverter.objectToJson(responseBean))
            } else {
                callback?.onError(-100, "接口数据错误，请稍后重试")
            }
        }
    })
    // The callback is registered first, so it is already in place when the request goes out.
    baseRequest.sendPostJsonRequestWithoutRSA(map)
}
