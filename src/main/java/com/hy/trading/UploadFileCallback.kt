/*
 * Reply to uploadFile's pre-signed URL request. The reply's data is the pre-signed upload URL; the
 * file is PUT there as JPEG, and when the upload answers, onSuccess gets the file's OSS link (the
 * URL without its signing query). A failure of either step, or a reply without a URL, reports
 * onError.
 */
package com.hy.trading

import app.trading.common.TradingRequest
import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback
import java.io.File

class UploadFileCallback(
    private val baseCallback: BaseCallback?,
    private val file: File
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        val signedUrl = bean?.data as? String
        if (signedUrl.isNullOrEmpty()) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        val request = TradingRequest()
        request.url = signedUrl
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<Any>>() {
            override fun onRequestDefeat(data: ResponseBean<*>) {
                baseCallback?.onError(data.code, data.msg)
            }

            override fun onRequestSuccess(bean: ResponseBean<Any>?) {
                baseCallback?.onSuccess(signedUrl.substringBefore('?'))
            }
        })
        request.sendAliYunFilePutRequest(file)
    }
}
