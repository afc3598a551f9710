/*
 * Serves as the single entry point of a trading SDK. It is one process-wide object that checks
 * caller input, builds a parameter map for each server call and hands that map to a request
 * object, together with a callback object that receives the result. Most public methods follow the
 * same path: create the request, fill a LinkedHashMap (leaving out empty or null optional values),
 * attach a callback that wraps the caller's callback, then send it as GET, form POST, JSON POST or
 * PUT. initSDK is meant to run first. It stores the app id, key and package name in
 * TradingSdkState, initialises HttpRequestHelper and fills DeviceInfo, which the reporting and AES
 * helpers later read. The media pickers store their target web view before launching an activity,
 * and onActivityResult routes the picked files back by request code.
 */
package com.hy.trading

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.Toast
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import picker.PickerConfig
import loader.PickerImageLoader
import app.image.util.DeviceInfo
import app.image.util.ImageUtils
import app.image.util.RsaCipher
import app.image.util.TradingSdkState
import app.image.util.UserSession
import api.AuthCheckRequest
import api.CheckBindingPhoneRequest
import api.ConfigRequest
import api.GameTokenLoginRequest
import api.LoginRequestParams
import api.LogoutRequest
import api.PasswordLoginRequest
import api.ProductParams
import api.ProductRequest
import api.QueryParams
import api.QueryRequest
import api.TokenLoginRequest
import api.UpdateRequest
import api.UserInfoRequest
import app.login.request.AuthCheckRequestCallback
import app.login.request.BaseRequestCallback
import usercallback.CheckBindingPhoneRequestCallback
import app.login.request.ConfigRequestCallback
import usercallback.GameTokenLoginRequestCallback
import app.login.request.LoginDataRequestCallback
import usercallback.LogoutRequestCallback
import app.login.request.PasswordLoginRequestCallback
import app.login.request.ProductRequestCallback
import app.login.request.QueryRequestCallback
import app.login.request.SmsLoginRequestCallback
import app.login.request.TokenLoginRequestCallback
import app.login.request.userAuthentication1Coroutine
import app.login.request.userAuthenticationCoroutine
import app.login.request.UpdateRequestCallback
import app.trading.common.TradingRequest
import api.ExtractApplyCancelRequest
import api.CloseConsignmentSwitchRequest
import api.CheckConsignmentSwitchRequest
import api.CheckUserRequest
import api.MyCommodityRequest
import api.SellConfigRequest
import api.ItemConfirmRequest
import api.ItemRejectRequest
import api.MarqueeListRequest
import api.SendSmsRequest
import api.ExtractApplySaveRequest
import api.ModifyPriceRequest
import api.DownShelfRequest
import api.ServerPageRequest
import api.OnShelfRequest
import api.ExtractApplyConfigRequest
import api.OnShelfLimitRequest
import api.VerifyCodeRequest
import api.OrderStatusRequest
import api.ExtractApplyDetailRequest
import api.AppParamRequest
import api.TakeBackRequest
import api.ExtractApplyPageRequest
import api.DoTrackRequest
import api.TakeBackRoleRequest
import api.PublishCoinRequest
import api.ExtractApplyRedPointRequest
import api.CancelOrderRequest
import api.TargetCommodityRequest
import api.EncodedPathRequest
import api.FinishBuyOrderListRequest
import api.OrderPlaceRequest
import api.TradeIdRequest
import api.PublishAccountCheckRequest
import api.GameCommodityCountRequest
import api.PublishAccountRequest
import api.ExtractApplyUserInfoRequest
import api.RoleInfoRequest
import api.PreSignedUrlRequest
import api.CoinTypeRequest
import api.MoneyBalanceRequest
import api.DelGoodsRequest
import api.CommodityListRequest
import api.CommodityInfoRequest
import api.DynamicUrlRequest
import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.HttpRequestHelper
import com.hy.trading.callback.BackToSelectRoleCallback
import com.hy.trading.callback.BackToSelectServerCallback
import com.hy.trading.callback.BaseCallback
import com.hy.trading.callback.InitCallback
import com.hy.trading.callback.ReceiverDataCallback
import com.hy.trading.callback.ScreenshotCallback
import com.hy.trading.callback.SecurityZoneCallback
import com.hy.trading.callback.SendSmsCallback
import com.hy.trading.user.callback.CheckAuthenticationCallback
import com.hy.trading.user.callback.LoginCallback
import com.hy.trading.user.callback.LoginOutCallback
import com.hy.trading.user.callback.UserAuthenticationCallback
import com.hy.trading.view.widget.CommonWebView
import com.hy.trading.view.widget.imagepicker.activity.ImagePickerActivity
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder
import java.util.Locale
import java.util.Timer
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Declared as a Kotlin object, so every field below is a single instance shared by all callers in
 * the process; Java callers reach the members through TradingSDKManager.INSTANCE.
 */
object TradingSDKManager {
    /**
     * Log tag used by most log calls in this object; the two AES helpers log under their own
     * literal tag instead.
     */
    val Tag: String = "TradingSDKManager"
    var receiverDataCallback: ReceiverDataCallback? = null //定义SDK报数据
    /**
     * Request code used to start the multi-image picker; onActivityResult compares the returned
     * code with it to send the chosen paths to onHandleSelectImage.
     */
    private val REQUEST_CODE_FOR_PICK_MUL_IMGE = 211
    /**
     * Request code used to start the video picker; a result with this code and a result code other
     * than RESULT_OK makes the video web view report a failed upload.
     */
    private val REQUEST_CODE_FOR_PICK_SINGLE_VIDEO = 212 //选择视频请求码
    /**
     * Explanation text passed to PickerConfig by both pickers, shown with the storage permission
     * request; it says storage access is used to choose album media and upload it.
     */
    private val permissionRequestDesc =
        "我们将获取您的存储卡权限用于选择相册媒体文件并完成上传功能"
    /**
     * Web view that started the current image pick; pickMultipleImage sets it before the picker
     * opens. Only one is held, so a second pick replaces the first.
     */
    internal var currentWebViewForImage: CommonWebView? = null
    /**
     * Web view that started the current video pick; it receives getUploadVideoStatus(false) when
     * the pick is cancelled, the file is too large or sending the file throws.
     */
    internal var currentWebViewForVideo: CommonWebView? = null
    /**
     * Size limit in megabytes, set by pickSingleVideo and compared in putVideoFileToAliYun; it
     * stays 0 until a video pick starts.
     */
    private var videoMaxSize = 0
    /**
     * Upload URL stored by pickSingleVideo and assigned to the request that sends the chosen
     * video.
     */
    private var currentVideoOssUrl = ""
    var requestedOrientation: Boolean = true
    /**
     * Initialisation state: initSDK refuses to run while this is above 0 and sets it to 1 before
     * sending its request, and a refused call reports this value as its error code.
     */
    var mInitState: Int = 0
    /**
     * Guard for checkHostEnable, so that only one hourly timer is scheduled per process.
     */
    var standbyHostIsChecking: Boolean = false
    /**
     * Set by setLoginSuccessTimes to the decimal text of the count it receives; null until then.
     */
    var gameLoginSuccessTimes: String? = null
    var securityZoneCallback: SecurityZoneCallback? = null//进入安全区回调接口
    var backToSelectServerCallback: BackToSelectServerCallback? = null//返回选择区服回调
    var backToSelectRoleCallback: BackToSelectRoleCallback? = null//返回选择角色回调
    var screenshotCallback: ScreenshotCallback? = null//截屏回调


    /**
     * @param paramsMap 最终请求参数map
     * @return true:可以进行正常请求,false:Map中含有sign参数，提示异常
     */
    private fun checkMap(paramsMap: Map<String, Any>): Boolean {
        // Walks every entry and rejects the map as soon as a key equals sign; an empty map passes.
        // Callers that accept caller-built maps answer a false result with error -300 and send
        // nothing. Example: a map with keys orderId and sign returns false on reaching the sign
        // entry.
        for (entry in paramsMap.entries) {
            if ("sign" == entry.key) {
                return false
            }
        }
        return true
    }
    /**
     * 从一个 URL 中提取路径部分（不含开头的斜杠）
     */
    internal fun extractPathFromUrl(url: String): String? {
        // 定义一个正则表达式，以匹配并提取路径部分
        val regex = "https?://[^/]+(/.*)$".toRegex()
        // The pattern needs http or https, then a host with no slash, and captures everything from
        // the first slash after the host to the end, query included. find is not anchored, so the
        // scheme may appear anywhere in the string. A URL with nothing after the host, or any
        // other scheme, gives no match and null.
        val matchResult = regex.find(url)
        // 如果找到匹配项，则返回路径部分；否则返回null
        return matchResult?.let {
            val path = it.groupValues[1]
            // By the pattern the captured group always starts with a slash, so substring(1)
            // removes exactly that character. Example: a captured /api/v1?x=1 returns api/v1?x=1,
            // and a bare / returns an empty string.
            path.substring(1) // 去掉路径开头的斜杠
        }
    }

    /**
     * Posts one SelectImageRunnable per selected path to the UI thread, in the order the picker
     * returned them. The runnables run later, so this try only covers failures while posting them,
     * not failures inside them.
     */
    private fun onHandleSelectImage(activity: Activity, filePathList: ArrayList<String>) {
        try {
            for (item in filePathList) {
                activity.runOnUiThread(SelectImageRunnable(item))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the chosen file against videoMaxSize and, if it fits, sends it to currentVideoOssUrl
     * through a TradingRequest, with PutVideoFileCallback receiving the outcome. Both the size
     * rejection and any exception tell the video web view getUploadVideoStatus(false).
     */
    private fun putVideoFileToAliYun(activity: Activity, file: File) {
        try {
            val length = file.length()
            // Converts bytes to megabytes as a double. Example: 5,767,168 bytes is 5632 KB, which
            // gives 5.5.
            val sizeDouble = length / 1024.00 / 1024
            Log.d(Tag, "sizeDouble=$sizeDouble")
            // The comparison is strict, so a file of exactly the limit passes. Example: 5.5 is
            // rejected with a limit of 5 and accepted with a limit of 6. While the limit is still
            // 0, any non-empty file is rejected.
            if (sizeDouble > videoMaxSize) {
                Toast.makeText(activity, "所选视频文件不可超过${videoMaxSize} M", Toast.LENGTH_LONG).show()
                currentWebViewForVideo?.evaluateJavascript("javascript:getUploadVideoStatus(false)", null)
                return
            }
            // A fresh request is built for each upload, and its url has to be set before
            // sendAliYunVideoPutRequest runs.
            val request = TradingRequest()
            request.url = currentVideoOssUrl
            request.setCallBack(PutVideoFileCallback(activity))
            request.sendAliYunVideoPutRequest(file)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(activity, e.message.toString(), Toast.LENGTH_LONG).show()
            currentWebViewForVideo?.evaluateJavascript("javascript:getUploadVideoStatus(false)", null)
        }
    }

    /**
     * Builds one tracking event and posts it through DoTrackRequest. The event JSON holds the SDK
     * and app versions, channel, network type, a device object, a user object, an event object
     * with the current time, and the caller's properties. Every DeviceInfo value is read at call
     * time, so it depends on what initSDK, setSDKReportDataJson or setLoginSuccessTimes stored
     * earlier; before those run, the fields hold whatever DeviceInfo started with.
     */
    internal fun reportData(paramsJson : JSONObject, eventName: String) {
        val request = DoTrackRequest()
        request.setCallBack(ReportDataCallback(eventName, request))
        val deviceId = DeviceInfo.deviceId
        val dataJson = JSONObject()
        dataJson.put("sdk_ver", "1.7.5.1")
        dataJson.put("app_ver", DeviceInfo.appVersion)
        dataJson.put("channel", DeviceInfo.channel)
        dataJson.put("net_type", DeviceInfo.networkType)
        val deviceJson = JSONObject()
        deviceJson.put("type", "Android")
        deviceJson.put("model", DeviceInfo.deviceModel)
        deviceJson.put("id", DeviceInfo.deviceId)
        deviceJson.put("os", DeviceInfo.osVersion)
        // Width and height come from pendingCount and retryCount, which initSDK fills with the
        // window size in pixels, or with -1 when no WindowManager is available.
        deviceJson.put("width", DeviceInfo.pendingCount)
        deviceJson.put("height", DeviceInfo.retryCount)
        deviceJson.put("lang", DeviceInfo.language)
        // ua is taken from lastRequestId, which initSDK fills with the URL-encoded default WebView
        // user agent.
        deviceJson.put("ua", DeviceInfo.lastRequestId)
        dataJson.put("device", deviceJson)
        val userJson = JSONObject()
        // An empty user id is replaced by the text 0 and written back into DeviceInfo, so later
        // events also send 0 until another id is stored.
        if (TextUtils.isEmpty(DeviceInfo.lastToken)) {
            DeviceInfo.lastToken = "0"
        }
        userJson.put("id", DeviceInfo.lastToken)
        dataJson.put("user", userJson)
        val eventJson = JSONObject()
        eventJson.put("name", eventName)
        eventJson.put("type", "track")
        // Whole seconds since the epoch, truncated by integer division. Example: 1,700,000,000,999
        // ms becomes 1,700,000,000.
        eventJson.put("time", System.currentTimeMillis() / 1000)
        dataJson.put("event", eventJson)
        // The caller's JSON is nested as given, under the key spelled exactly as written here.
        dataJson.put("properities", paramsJson)
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        // The whole event goes out as one JSON string inside the single form field eventJson, not
        // as the top-level JSON body.
        paramMap["eventJson"] = dataJson.toString()
        request.sendPostJsonRequest(paramMap)
    }

    /**
     * Requests app parameters through AppParamRequest, like getAppParams, but it does not check
     * the map for sign. SendInitRequestCallback also receives the time in milliseconds at which
     * this call started.
     */
    internal fun sendInitRequest(initCallback: InitCallback?, paramsMap: HashMap<String,Any>) {
        val time = System.currentTimeMillis()
        val request = AppParamRequest()
        request.setCallBack(SendInitRequestCallback( initCallback, request, time))
        // The caller's map is copied, so the default is added without changing the caller's map. A
        // caller-supplied deviceType is kept; otherwise 1 is sent.
        val mutableMap = HashMap<String,Any>(paramsMap)
        if (!mutableMap.containsKey("deviceType")) mutableMap["deviceType"] = 1
        request.sendGetRequest(mutableMap)
    }

    /**
     * 每小时检查一次备用域名是否可用，只启动一次
     */
    internal fun checkHostEnable() {
        // A second call in the same process only logs, because the flag below is set once
        // scheduling succeeds.
        if (standbyHostIsChecking) {
            Log.d(Tag, "standbyHostIsChecking:$standbyHostIsChecking")
            return
        }
        // The first run and the period are both 3,600,000 ms (one hour), so the first check
        // happens an hour after this call, not at once. No reference to the Timer is stored, so
        // nothing in this object can cancel it.
        Timer().schedule(StandbyHostCheckTask(), 3600000L, 3600000L)
        standbyHostIsChecking = true
    }

    //<editor-fold desc="SDK对外调用接口">
    /**
     * 获取应用参数
     * @param appId 应用ID
     * @param appKey 应用密钥
     * @param packageName 客户游戏包名
     */
    @JvmOverloads
    fun getAppParams(appId: String, appKey: String, packageName: String,
                     initCallback: InitCallback?, paramsMap: HashMap<String,Any> = HashMap()) {
        // The identifiers are written into TradingSdkState before the map is checked, so they are
        // replaced even when the call is then rejected. Unlike initSDK, this method neither checks
        // for empty values nor reads or changes mInitState.
        TradingSdkState.packageName = packageName
        TradingSdkState.appId = appId
        TradingSdkState.appKey = appKey
        // A map that contains sign is answered with -300, and no request is made.
        if (!checkMap(paramsMap))  {
            initCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        val request = AppParamRequest()
        request.setCallBack(GetAppParamsCallback( initCallback, request))
        // Same deviceType rule as sendInitRequest: a key the caller supplied wins, and otherwise 1
        // is sent on a copy of the map.
        val mutableMap = HashMap<String,Any>(paramsMap)
        if (!mutableMap.containsKey("deviceType")) mutableMap["deviceType"] = 1
        request.sendGetRequest(mutableMap)
    }
    /**
     * SDK初始化接口
     * @param appId 应用ID
     * @param appKey 应用密钥
     * @param packageName 客户端包名
     * @param activity Activity
     * @param extraJson 初始化参数json串
     */
    @JvmOverloads
    fun initSDK(appId: String, appKey: String, packageName: String, activity: Activity,
                extraJson: String, initCallback: InitCallback?, paramsMap: HashMap<String,Any> = HashMap()) {
        //1、判断是重复初始化
        if (mInitState > 0) {
            // A repeated call, while an earlier one is in progress or has finished, gets the
            // current state as its error code and changes nothing.
            initCallback?.onError(mInitState, "SDK初始化进行中或已经成功初始化")
            return
        }
        //2、参数检查
        if (appId.isEmpty() || appKey.isEmpty() || packageName.isEmpty()) {
            // Empty id, key or package name are reported with the current state as the code, which
            // here is 0 or below because the check above passed.
            initCallback?.onError(mInitState, "SDK初始化参数异常")
            return
        }
        if (!checkMap(paramsMap))  {
            initCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        // The state is set before any network work, so a second call is refused even while this
        // call's request is still pending.
        mInitState = 1
        // The activity and identifiers are stored process-wide; the AES helpers later take their
        // key from appKey.
        TradingSdkState.currentActivity = activity
        TradingSdkState.packageName = packageName
        TradingSdkState.appId = appId
        TradingSdkState.appKey = appKey
        // HttpRequestHelper is initialised after the identifiers are stored and before this call's
        // first request.
        HttpRequestHelper.init()
        val deviceId = DeviceInfo.deviceId
        try {
            // An empty extraJson is parsed as an empty object. Malformed JSON throws here and
            // skips the whole device setup, but the user-info request below is still sent.
            val initJson = JSONObject(extraJson.ifEmpty { "{}" })
            // These six fields are always overwritten: optString stores an empty string for any
            // key the JSON lacks, so an empty object clears them.
            DeviceInfo.appVersion = initJson.optString("app_ver")
            //记录当前授权用户ID
            DeviceInfo.lastToken = initJson.optString("id")
            DeviceInfo.channel = initJson.optString("channel")
            DeviceInfo.deviceId = initJson.optString("deviceId")
            DeviceInfo.channelId = initJson.optString("channel_ID")
            DeviceInfo.customerChannel = initJson.optString("customerSdkChannel")
            // The remaining fields are filled only while still empty, or 0 for the two sizes, so
            // values already set by the host are kept.
            if (TextUtils.isEmpty(DeviceInfo.deviceModel)) {
                DeviceInfo.deviceModel = Build.BRAND + ":" + Build.MODEL
            }
            if (TextUtils.isEmpty(DeviceInfo.osVersion)) {
                DeviceInfo.osVersion = Build.VERSION.RELEASE
            }
            if (TextUtils.isEmpty(DeviceInfo.language)) {
                DeviceInfo.language = Locale.getDefault().language
            }
            if (TextUtils.isEmpty(DeviceInfo.networkType)) {
                DeviceInfo.networkType = ImageUtils.getNetworkType(activity)
            }

            if (TextUtils.isEmpty(DeviceInfo.lastRequestId)) {
                // The user agent is URL-encoded as UTF-8 before it is stored; for example, spaces
                // become plus signs.
                DeviceInfo.lastRequestId = URLEncoder.encode(WebSettings.getDefaultUserAgent(activity), "UTF-8")
            }
            if (DeviceInfo.pendingCount == 0) {
                // getSize gives the current window size in pixels, so it reflects the orientation
                // at init time. With no WindowManager, -1 is stored; since that is not 0, later
                // calls do not compute it again.
                val display = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                val outSize = Point()
                if (display != null) display.defaultDisplay.getSize(outSize)
                DeviceInfo.pendingCount = if (display != null) outSize.x else -1
            }
            // Height follows the same rule and is stored in retryCount.
            if (DeviceInfo.retryCount == 0) {
                val display = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                val outSize = Point()
                if (display != null) display.defaultDisplay.getSize(outSize)
                DeviceInfo.retryCount = if (display != null) outSize.y else -1
            }
        } catch (e: Exception) {
            // A failure while filling device info is only printed and logged; initialisation goes
            // on to the request below.
            e.printStackTrace()
            Log.d(TradingSDKManager.Tag, "initDeviceInfo:${e.printStackTrace()}")
        }
        // Initialisation ends with a user-info GET that has no parameters and passes 3000 and 3000
        // as extra arguments. InitSdkCallback receives the caller's callback and the original
        // paramsMap, not a copy.
        val request = UserInfoRequest()
        request.setCallBack(InitSdkCallback(initCallback, paramsMap))
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.sendGetRequest(paramMap, 3000, 3000)
    }

    /**
     * Sends a GET with no parameters. TradeIdCallback holds both the caller's callback and the
     * request, a pairing that most methods below repeat.
     */
    fun getTradeId(dataCallback:BaseCallback?) {
        val request = TradeIdRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.setCallBack(TradeIdCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * @param feedBackTypeId 问题分类 id
     * @param feedBackContent 描述内容
     */
    fun userFeedBack(feedBackTypeId:String, feedBackContent:String, dataCallback:BaseCallback?) {
        // Sends the feedback as a form POST; the content goes under the key text, not under its
        // parameter name.
        val request = ConfigRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["feedBackTypeId"]= feedBackTypeId
        paramMap["text"]= feedBackContent
        request.setCallBack(BaseRequestCallback(dataCallback,request))
        request.sendPostRequest(paramMap)
    }

    /**
     * 获取反馈类型列表
     */
    fun userFeedBackTypeList(dataCallback:BaseCallback?) {
        // A GET with no parameters through PasswordLoginRequest; the result goes to
        // ConfigRequestCallback.
        val request = PasswordLoginRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.setCallBack(ConfigRequestCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }
    /**
     * 获取FAQ列表
     */
    fun  faqList(keyword:String, dataCallback:BaseCallback?) {
        // keyword is always sent, even when empty.
        val request = ProductRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["keyword"]= keyword
        request.setCallBack(ProductRequestCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(dataCallback:BaseCallback?){
        val request = UpdateRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.setCallBack(UpdateRequestCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     *  检查手机是否实名验证码校验
     */
    fun checkAuthentication(dataCallback: CheckAuthenticationCallback?) {
        val request = AuthCheckRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.setCallBack(AuthCheckRequestCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     *  身份证实名校验认证
     * @param idCardBehind 身份证地址（背面）
     * @param idCardFront 身份证地址（正面）
     */
    fun userAuthentication(idCardBehind:String,idCardFront:String,dataCallback: UserAuthenticationCallback?) {
        // Creating File objects does not touch the disk, so this try only covers building them.
        // The upload runs later in a coroutine on GlobalScope, which is not tied to any lifecycle.
        // Exceptions thrown inside that coroutine never reach this catch.
        try {
            val idcard_back = File(idCardBehind)
            val idcard_font = File(idCardFront)
            GlobalScope.launch { userAuthenticationCoroutine(idcard_back, idcard_font, dataCallback) }
        } catch (e: Exception) {
            e.printStackTrace()
            dataCallback?.onError(-200, "文件上传出错，请稍后重试")
        }
    }

    /**
     * Same flow as userAuthentication: back image first, then front, but the coroutine launched is
     * userAuthentication1Coroutine.
     */
    fun userAuthentication1_2(idCardBehind:String,idCardFront:String,dataCallback: UserAuthenticationCallback?){
        try {
            val idcard_back = File(idCardBehind)
            val idcard_font = File(idCardFront)
            GlobalScope.launch { userAuthentication1Coroutine(idcard_back,
                idcard_font, dataCallback) }
        } catch (e: Exception) {
            e.printStackTrace()
            dataCallback?.onError(-200, "文件上传出错，请稍后重试")
        }
    }
    /**
     * 退出登录
     */
    fun loginOut(dataCallback: LoginOutCallback?) {
        // The uid is read from the current UserSession when the call is made; with no login data,
        // the map holds a null value for uid.
        val request = LogoutRequest()
        val paramMap: MutableMap<String, Any?> = LinkedHashMap()
        paramMap["uid"] = UserSession.loginData?.uid
        request.setCallBack(LogoutRequestCallback(dataCallback,request))
        request.sendPostRequest(paramMap)
    }
    /**
     * 手机号和验证码登录
     * @param gameId 游戏id
     * @param phoneStr 手机号
     * @param codeStr 验证码
     */
    fun gamePhoneLoginWithSecretText(gameId: Long, phoneStr: String, codeStr: String,secretText: String, smsLoginCallback: LoginCallback?) {
        // Phone-and-code login sent as a form POST. The package name comes from TradingSdkState,
        // so it is whatever initSDK or getAppParams stored last. TokenLoginRequestCallback
        // receives the result.
        val request = LoginRequestParams()
        val paramMap: MutableMap<String, Any?> = LinkedHashMap()
        paramMap["code"] = codeStr
        paramMap["phone"] = phoneStr
        paramMap["gameId"] = gameId
        paramMap["packageName"] = TradingSdkState.packageName
        var gameToken :String? = null
        var serverId :String? = null
        if (TextUtils.isEmpty(gameToken)) {
            // The secret text is passed through RsaCipher before it is placed in the map.
            paramMap["secretText"] = RsaCipher.INSTANCE.encryptRsa(secretText)
        } else {
            paramMap["gameToken"] = gameToken
            paramMap["serverId"]= serverId
        }
        request.setCallBack(TokenLoginRequestCallback(smsLoginCallback,request))
        request.sendPostRequest(paramMap)
    }
    /**
     * 手机号和验证码登录
     * @param gameId 游戏id
     * @param phoneStr 手机号
     * @param codeStr 验证码
     */
    fun gamePhoneLoginWithGameToken(gameId: Long, phoneStr: String, codeStr: String,gameToken: String,
                                    serverId:String, smsLoginCallback: LoginCallback?) {
        // Same request and callback as gamePhoneLoginWithSecretText; here the caller's gameToken
        // decides which fields are sent.
        val request = LoginRequestParams()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["code"] = codeStr
        paramMap["phone"] = phoneStr
        paramMap["gameId"] = gameId
        paramMap["packageName"] = TradingSdkState.packageName
        // With a non-empty gameToken, the token and serverId are sent and no secretText key is
        // added.
        if (TextUtils.isEmpty(gameToken)) {
            paramMap["secretText"] = RsaCipher.INSTANCE.encryptRsa(null)
        } else {
            paramMap["gameToken"] = gameToken
            paramMap["serverId"]= serverId
        }
        request.setCallBack(TokenLoginRequestCallback(smsLoginCallback,request))
        request.sendPostRequest(paramMap)
    }
    /**
     * 发送短信验证码
     * @param phoneStr 手机号
     * @param sendCallback  请求结果回调
     */
    fun sendSmsForPhoneLogin( phoneStr: String, sendCallback: SendSmsCallback?) {
        // smsType phoneLogin marks the purpose of the code; sendSmsForVerifyCode uses the same
        // request type with verifyCode and its own callback.
        val request = SendSmsRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["phone"] = phoneStr
        paramMap["smsType"] = "phoneLogin"
        request.setCallBack(SendSmsForPhoneLoginCallback(sendCallback,request))
        request.sendPostRequest(paramMap)
    }

    /**
     *  游戏SDK账号密码登录
     * @param gameId 游戏id
     * @param secretText 待加密的登录信息
     */
    fun gameSDKLogin( gameId: Long , secretText: String, dataCallback: LoginCallback?) {
        // Account login: only gameId, the stored package name and the RSA-encrypted secretText are
        // sent, as a form POST.
        val request = TokenLoginRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["gameId"] = gameId
        paramMap["packageName"] = TradingSdkState.packageName
        paramMap["secretText"] = RsaCipher.INSTANCE.encryptRsa(secretText)
        request.setCallBack(PasswordLoginRequestCallback(dataCallback,request))
        request.sendPostRequest(paramMap)
    }

    /**
     *  游戏SDK账号密码登录
     * @param gameId 游戏id
     * @param secretText 待加密的登录信息
     */
    fun gameSDKLogin1_2(gameId: Long, secretText: String, dataCallback: LoginCallback?){
        // Same three fields as gameSDKLogin, but sent through QueryParams and answered by
        // SmsLoginRequestCallback.
        val request = QueryParams()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["gameId"] = gameId
        paramMap["packageName"] = TradingSdkState.packageName
        paramMap["secretText"] = RsaCipher.INSTANCE.encryptRsa(secretText)
        request.setCallBack(SmsLoginRequestCallback(dataCallback,request))
        request.sendPostRequest(paramMap)
    }

    /**
     * 通过gameToken登录
     */
    fun gameTokenLogin(gameId: Long, gameToken: String, serverId: String, dataCallback: LoginCallback?) {
        // Token login with four fields sent as a form POST.
        val request = GameTokenLoginRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["gameId"]= gameId
        paramMap["gameToken"]= gameToken
        paramMap["serverId"]= serverId
        paramMap["packageName"] = TradingSdkState.packageName
        request.setCallBack(GameTokenLoginRequestCallback(dataCallback,request))
        request.sendPostRequest(paramMap)
    }

    /**
     * 通过gameToken登录
     * @param gameId 当前游戏id
     * @param gameToken gameToken
     * @param serverId serverId
     */
    fun gameTokenLogin1_2(gameId: Long, gameToken: String, serverId: String, dataCallback: LoginCallback?) {
        // Same four fields as gameTokenLogin, but sent as a JSON body through sendPostJsonRequest
        // and answered by LoginDataRequestCallback.
        val request = QueryRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["gameId"]= gameId
        paramMap["gameToken"]= gameToken
        paramMap["serverId"]= serverId
        paramMap["packageName"] = TradingSdkState.packageName
        request.setCallBack(LoginDataRequestCallback(dataCallback, request))
        request.sendPostJsonRequest(paramMap)
    }


    /**
     * 获取当前游戏被售卖的货币信息
     */
    fun gameSellCommodityCount(gameId: Long,sellCommodityCallback :BaseCallback?) {
        // gameId is the only parameter. The read-only queries that follow use GET, each with its
        // own callback class.
        val request = GameCommodityCountRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["gameId"] = gameId
        request.setCallBack(GameSellCommodityCountCallback(sellCommodityCallback ,request))
        request.sendGetRequest(paramMap)
    }
    /**
     * 检查绑定手机号码的接口
     */
    fun checkBindingPhone(checkBindingPhoneCallback: BaseCallback?) {
        val request = CheckBindingPhoneRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.setCallBack(CheckBindingPhoneRequestCallback(checkBindingPhoneCallback,request))
        request.sendGetRequest(paramMap)
    }
    /**
     * 卖方查询游戏发布货币配置
     */
    fun saleCurrencyList(checkBindingPhoneCallback: BaseCallback?){
        val request = CoinTypeRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.setCallBack(SaleCurrencyListCallback(checkBindingPhoneCallback,request))
        request.sendGetRequest(paramMap)
    }
    /**
     * 卖方查询商品发布配置接口
     */
    fun sellConfig(checkBindingPhoneCallback: BaseCallback?){
        val request = SellConfigRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.setCallBack(SellConfigCallback(checkBindingPhoneCallback,request))
        request.sendGetRequest(paramMap)
    }


    /**
     * 查询用户账号余额
     */
    fun userMoneyBalance(checkBindingPhoneCallback: BaseCallback?) {
        val request = MoneyBalanceRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.setCallBack(UserMoneyBalanceCallback(checkBindingPhoneCallback,request))
        request.sendGetRequest(paramMap)
    }
    /**
     * 获取区服数据
     * @param pageNum  页码
     * @param pageSize  每页数量
     * @param serverName 搜索关键字
     */
    fun serverPage(pageNum: Int, pageSize: Int, serverName: String, checkBindingPhoneCallback: BaseCallback?) {
        // Paging values and serverName are always sent; an empty serverName is sent as an empty
        // value.
        val request = ServerPageRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["pageNum"] = pageNum
        paramMap["pageSize"] = pageSize
        paramMap["serverName"] = serverName
        request.setCallBack(ServerPageCallback(checkBindingPhoneCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 查询角色信息
     * @param roleName 角色名
     * @param serverId 服务器id
     * @param gameId 游戏id
     */
    fun roleInfo(roleName: String, serverId: Long, gameId: Long, checkBindingPhoneCallback: BaseCallback?) {
        val request = RoleInfoRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["roleName"] = roleName
        paramMap["serverId"] = serverId
        paramMap["gameId"] = gameId
        request.setCallBack(RoleInfoCallback(checkBindingPhoneCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 卖方检查现在是否可以发布账号
     * @param ability –账号能力
     * @param gameId–游戏id
     * @param gameType–游戏类型
     * @param serverId–服务器id
     * @param serverName–服务器名称
     * @param price–价格
     * @param roleId - 当前角色id
     * @param role–角色名
     * @param sex–角色性别
     * @param vip–Vip等级
     * @param roleLevel–角色等级
     * @param targetAccount –指定买家id
     * @param roleType–角色类型
     * @param newVersion -版本
     */
    fun publishAccountCheck(ability: Int, gameId: Long, gameType: Int, serverId: Long, serverName: String, price: String, roleId: String,
                            role: String, sex: Int, vip: Int, roleLevel: Long, targetAccount: Long?, roleType: Int, title: String?, desc: String?,
                            newVersion: Int?, checkBindingPhoneCallback: BaseCallback?) {
        // Optional values are left out instead of sent empty: title and desc when null or empty,
        // targetAccount and newVersion when null. The !! calls are reached only after the
        // emptiness check has ruled out null.
        val request = PublishAccountCheckRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["gameId"] = gameId
        paramMap["gameType"] = gameType
        paramMap["serverId"] = serverId
        paramMap["serverName"] = serverName
        if (!TextUtils.isEmpty(title)) paramMap["title"] = title!!
        if (!TextUtils.isEmpty(desc)) paramMap["desc"] = desc!!
        paramMap["price"] = price
        paramMap["roleId"] = roleId
        paramMap["role"] = role
        paramMap["sex"] = sex
        paramMap["vip"] = vip
        paramMap["roleLevel"] = roleLevel
        targetAccount?.let { paramMap["targetAccount"] = it }
        newVersion?.let { paramMap["newVersion"] = it }
        // ability is sent under the key spelled ablity; the server sees the map key, not the
        // parameter name.
        paramMap["ablity"] = ability
        paramMap["roleType"] = roleType
        request.setCallBack(PublishAccountCheckCallback(checkBindingPhoneCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 查询轮播图配置
     */
    fun marqueeList(checkBindingPhoneCallback: BaseCallback?) {
        val request = MarqueeListRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.setCallBack(MarqueeListCallback(checkBindingPhoneCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 检查交易开关
     * gameId –游戏id
     * serverId–服务器id
     */
    fun checkConsignmentSwitch(gameId: Long, serverId: Long, checkBindingPhoneCallback: BaseCallback?) {
        val request = CheckConsignmentSwitchRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["gameId"] = gameId
        paramMap["serverId"] = serverId
        request.setCallBack(CheckConsignmentSwitchCallback(checkBindingPhoneCallback,request))
        request.sendGetRequest(paramMap)
    }
    /**
     * 关闭交易开关
     * @param gameId -游戏id
     * @param serverId–服务器id
     */
    fun closeConsignmentSwitch(gameId: Long, serverId: Long, checkBindingPhoneCallback: BaseCallback?) {
        // Closing uses the same two fields as checkConsignmentSwitch but is a POST, while the
        // check is a GET.
        val request = CloseConsignmentSwitchRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["gameId"] = gameId
        paramMap["serverId"] = serverId
        request.setCallBack(CloseConsignmentSwitchCallback(checkBindingPhoneCallback,request))
        request.sendPostRequest(paramMap)
    }
    /**
     * 发送短信验证码
     * @param phoneStr 手机号
     * @param sendCallback  请求结果回调
     */
    fun sendSmsForVerifyCode( phoneStr: String, sendCallback: SendSmsCallback?) {
        val request = SendSmsRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["phone"] = phoneStr
        paramMap["smsType"] = "verifyCode"
        request.setCallBack(SendSmsForVerifyCodeCallback(sendCallback,request))
        request.sendPostRequest(paramMap)
    }

    /**
     *  发布游戏货币
     */
    fun gameCurrencyGrounding(gameId: Long, gameType: Int, serverId: Long, serverName: String, title: String?, desc: String?,
                              price : String, roleId: String, role: String, vip:Int, roleLevel: Long , targetRoleName: String?, coinNum: Long, coinId: Long, checkBindingPhoneCallback: BaseCallback?) {
        // Publishes currency as a JSON body. title, desc and targetRoleName are left out when null
        // or empty. Unlike the role methods, this one sends no sex, roleType or ability.
        val request = PublishCoinRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["gameId"] = gameId
        paramMap["gameType"] = gameType
        paramMap["serverId"] = serverId
        paramMap["serverName"] = serverName
        if (!TextUtils.isEmpty(title)) paramMap["title"] = title!!
        if (!TextUtils.isEmpty(desc)) paramMap["desc"] = desc!!
        paramMap["price"] = price
        paramMap["roleId"] = roleId
        paramMap["role"] = role
        paramMap["vip"] = vip
        paramMap["roleLevel"] = roleLevel
        // A target role name, when given, restricts the sale to that role; an empty name sends no
        // key at all.
        if (!TextUtils.isEmpty(targetRoleName))  paramMap["targetRoleName"]= targetRoleName!!
        paramMap["coinNum"] = coinNum
        paramMap["coinId"] = coinId
        request.setCallBack(GameCurrencyGroundingCallback(checkBindingPhoneCallback,request))
        request.sendPostJsonRequest(paramMap)
    }

    /**
     * 卖方查询账号上架限制
     */
    fun onShelfTimeLimit( checkBindingPhoneCallback: BaseCallback?) {
        val request = OnShelfLimitRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.setCallBack(OnShelfTimeLimitCallback(checkBindingPhoneCallback,request))
        request.sendGetRequest(paramMap)
    }
    /**
     *  卖方发布角色
     * @param gameId –游戏id
     * @param gameType–游戏类型
     * @param serverId–服务器id
     * @param serverName–服务器名称
     * @param price–价格
     * @param roleId - 当前角色id
     * @param role–角色名
     * @param sex–角色性别
     * @param vip–Vip等级
     * @param roleLevel–角色等级
     * @param targetAccount –指定买家id
     * @param roleType–角色类型
     * @param newVersion -版本
     */
    fun gameRoleGrounding( ability: Int, gameId: Long, gameType: Int, serverId: Long, serverName: String, price: String, roleId: String,
                           role: String, sex: Int, vip: Int, roleLevel: Long, targetAccount: Long?, roleType: Int, title: String?, desc: String?,
                           newVersion: Int?, equipImages: Array<String>, clothesImages: Array<String>, bagImages: Array<String>, statusImages: Array<String>,
                           attributeImages: Array<String>,skillImages: Array<String>, titleImages: Array<String>, warehouseImages: Array<String>,
                           heroAttributeImages: Array<String>?, heroClothesImages: Array<String>?, heroBagImages: Array<String>?,
                           heroStatusImages: Array<String>?, heroEquipImages: Array<String>?, heroSkillImages: Array<String>?,
                           heroTitleImages: Array<String>?,checkBindingPhoneCallback: BaseCallback?) {
        // Sends the same fields as publishAccountCheck, plus image lists, as a JSON body instead
        // of a GET.
        val request = PublishAccountRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["gameId"] = gameId
        paramMap["gameType"] = gameType
        paramMap["serverId"] = serverId
        paramMap["serverName"] = serverName
        if (!TextUtils.isEmpty(title)) paramMap["title"] = title!!
        if (!TextUtils.isEmpty(desc)) paramMap["desc"] = desc!!
        paramMap["price"] = price
        paramMap["roleId"] = roleId
        paramMap["role"] = role
        paramMap["sex"] = sex
        paramMap["vip"] = vip
        paramMap["roleLevel"] = roleLevel
        targetAccount?.let { paramMap["targetAccount"] = it }
        newVersion?.let { paramMap["newVersion"] = it }
        paramMap["ablity"] = ability
        paramMap["roleType"] = roleType
        paramMap["equipImages"] = equipImages
        paramMap["clothesImages"] = clothesImages
        paramMap["bagImages"] = bagImages
        paramMap["statusImages"] = statusImages
        paramMap["attributeImages"] = attributeImages
        paramMap["skillImages"] = skillImages
        paramMap["titleImages"] = titleImages
        paramMap["warehouseImages"] = warehouseImages
        // The eight main image arrays above are always sent, even when empty. Each hero array is
        // added only when it is non-null and has at least one entry.
        if (!heroAttributeImages.isNullOrEmpty())paramMap["heroAttributeImages"] = heroAttributeImages
        if (!heroClothesImages.isNullOrEmpty())paramMap["heroClothesImages"] = heroClothesImages
        if (!heroBagImages.isNullOrEmpty())paramMap["heroBagImages"] = heroBagImages
        if (!heroStatusImages.isNullOrEmpty())paramMap["heroStatusImages"] = heroStatusImages
        if (!heroEquipImages.isNullOrEmpty())paramMap["heroEquipImages"] = heroEquipImages
        if (!heroSkillImages.isNullOrEmpty())paramMap["heroSkillImages"] = heroSkillImages
        if (!heroTitleImages.isNullOrEmpty())paramMap["heroTitleImages"] = heroTitleImages
        request.setCallBack(GameRoleGroundingCallback(checkBindingPhoneCallback,request))
        request.sendPostJsonRequest(paramMap)
    }

    /**
     * 上架
     * @param commodityId 物品ID
     */
    fun onShelf(commodityId: Long, dataCallback: BaseCallback?) {
        // Listing and delisting both use PUT and send only the commodity id.
        val request = OnShelfRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["commodityId"]= commodityId
        request.setCallBack(OnShelfCallback(dataCallback,request))
        request.sendPutRequest(paramMap)
    }

    /**
     * 获取图片资源保存对应图片资源链接的链接地址(OSS)链接
     * @param roleId
     * @param imageType
     * @param filePath
     */
    fun uploadFile(imageType: String ,roleId: String, filePath: String, dataCallback: BaseCallback?) {
        // Asks, with a GET, for a pre-signed upload address for the image type and role.
        // UploadFileCallback is given the File instead of the request, so the file to upload
        // travels with the response handling.
        try {
            val uploadFile = File(filePath)
            val request: AbsBaseRequest = PreSignedUrlRequest()
            val paramMap: MutableMap<String, Any> = LinkedHashMap()
            paramMap["imageType"]= imageType
            paramMap["roleId"]= roleId
            // The file is not checked for existence here, so a missing file cannot fail inside
            // this try; the catch only covers building the request.
            request.setCallBack(UploadFileCallback(dataCallback, uploadFile))
            request.sendGetRequest(paramMap)
        } catch (e: Exception) {
            e.printStackTrace()
            dataCallback?.onError(-200, "文件上传出错，请稍后重试")
        }
    }

    /**
     * 商品详情接口
     * @param commodityId 物品ID
     */
    fun getCommodityInfo(commodityId: Long, dataCallback: BaseCallback?) {
        val request = CommodityInfoRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["commodityId"]= commodityId
        request.setCallBack(CommodityInfoCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }
    /**
     * 卖方(下架)接口
     * @param commodityId 物品ID
     */
    fun offShelf(commodityId: Long, dataCallback: BaseCallback?) {
        val request = DownShelfRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["commodityId"]= commodityId
        request.setCallBack(OffShelfCallback(dataCallback, request))
        request.sendPutRequest(paramMap)
    }

    /**
     * 删除商品
     * @param commodityId 物品ID
     */
    fun delGoods(commodityId: Long, dataCallback: BaseCallback?) {
        // Deletion is a form POST, while listing, delisting and price changes use PUT.
        val request = DelGoodsRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["commodityId"]= commodityId
        request.setCallBack(DelGoodsCallback(dataCallback, request))
        request.sendPostRequest(paramMap)
    }

    /**
     *  卖方修改账号特殊价格
     * @param commodityId 物品ID
     * @param price 改变之后的物品价格
     */
    fun modifyPrice(commodityId: Long, price :Int, dataCallback: BaseCallback?) {
        // price is an Int here, while the publishing methods take price as a String.
        val request = ModifyPriceRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["commodityId"]= commodityId
        paramMap["price"]= price
        request.setCallBack(ModifyPriceCallback(dataCallback,request))
        request.sendPutRequest(paramMap)
    }

    /**
     * 商品列表接口
     * @param gameId 游戏ID
     * @param type 游戏类型
     * @param roleId 角色id
     * @param roleType 角色类型
     * @param coinConfigId 游戏币配置id
     * @param page
     * @param pagenum
     * @param orderPrice 价格排序
     * @param orderLevel 等级排序
     * @param orderCoinNum 游戏币排序
     */
    fun getCommodityList(gameId: Long, type: Int, roleId: String, roleType: Int?,
                         coinConfigId: Long?, page: Int, pagenum: Int, orderPrice: String,
                         orderLevel: String,orderCoinNum: String, serverId:Long ,roleName :String ,dataCallback: BaseCallback?) {
        // type, gameId, page, pagenum and serverId are always sent. roleId, orderPrice,
        // orderLevel, orderCoinNum and roleName are sent only when non-empty, and roleType and
        // coinConfigId only when non-null. Example: an empty roleId with roleType 2 gives a map
        // that has roleType but no roleId.
        val request = CommodityListRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["type"]= type
        paramMap["gameId"]= gameId
        if (!TextUtils.isEmpty(roleId))  paramMap["roleId"]= roleId
        roleType?.let { paramMap["roleType"]= it }
        coinConfigId?.let { paramMap["coinConfigId"]= it }
        if (!TextUtils.isEmpty(orderPrice)) paramMap["orderPrice"]= orderPrice
        if (!TextUtils.isEmpty(orderLevel)) paramMap["orderLevel"]= orderLevel
        if (!TextUtils.isEmpty(orderCoinNum)) paramMap["orderCoinNum"]= orderCoinNum
        if (!TextUtils.isEmpty(roleName)) paramMap["roleName"]= roleName
        paramMap["page"]= page
        paramMap["pagenum"]= pagenum
        paramMap["serverId"]= serverId
        request.setCallBack(GetCommodityListCallback(dataCallback, request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 下单接口
     * @param commodityId 物品id
     * @param gameId 游戏id
     * @param roleId 角色id
     * @param role 角色名
     * @param level 角色等级
     */
    fun placeOrder(commodityId: Long, gameId: Long, roleId: String, role:
    String, level: String ,serverName: String,serverId: Long, dataCallback: BaseCallback?) {
        // Places an order as a form POST. deviceType is the text android here, unlike the numeric
        // default 1 used by the app-parameter calls.
        val request = OrderPlaceRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["commodityId"]= commodityId
        paramMap["roleId"]= roleId
        paramMap["gameId"]= gameId
        paramMap["role"]= role
        paramMap["level"]= level
        paramMap["serverName"]= serverName
        paramMap["serverId"]= serverId
        paramMap["deviceType"]= "android"
        request.setCallBack(PlaceOrderCallback(dataCallback,request))
        request.sendPostRequest(paramMap)
    }

    /**
     * 取回物品
     * @param commodityIds 物品ID
     */
    fun takeBackCommodity(commodityIds: Long, dataCallback: BaseCallback?) {
        // The parameter is called commodityIds, but one id is sent under the key commodityId.
        val request = TakeBackRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["commodityId"]= commodityIds
        request.setCallBack(TakeBackCommodityCallback(dataCallback,request))
        request.sendPostRequest(paramMap)
    }
    /**
     * 取回角色
     * @param roleId 角色ID
     */
    fun takeBackRole(roleId: String, dataCallback: BaseCallback?) {
        val request = TakeBackRoleRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["roleId"]= roleId
        request.setCallBack(TakeBackRoleCallback(dataCallback,request))
        request.sendPostRequest(paramMap)
    }


    /**
     * 获取支付地址
     * @param bizNo 商户订单号
     * @param price 价格
     */
    fun payOrder(bizNo: String,price: String,dataCallback: BaseCallback?){
        // Payment request sent as a JSON body, with the order number and price both as strings.
        val request = EncodedPathRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["bizNo"]= bizNo
        paramMap["price"]= price
        request.setCallBack(PayOrderCallback(dataCallback,request))
        request.sendPostJsonRequest(paramMap)
    }

    /**
     * 获取订单状态
     * @param orderId 订单ID
     */
    fun orderStatus(orderId: Long,dataCallback: BaseCallback?){
        val request = OrderStatusRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["orderId"]= orderId
        request.setCallBack(OrderStatusCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 游戏货币验证码开通交易开关
     * @param code 验证码
     * @param gameId 游戏ID
     * @param gameToken 角色token
     * @param serverId 区服ID
     */
    fun verifyCodeOpenConsignmentSwitch(code: String,gameId: Long,gameToken: String,serverId:Long,dataCallback: BaseCallback?){
        val request = VerifyCodeRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["code"]= code
        paramMap["gameId"]= gameId
        paramMap["gameToken"]= gameToken
        paramMap["serverId"]= serverId
        request.setCallBack(VerifyCodeOpenConsignmentSwitchCallback(dataCallback,request))
        request.sendPostRequest(paramMap)
    }

    /**
     * 已完成订单列表
     * @param page 页码
     * @param pageNum 每页数量
     * @param roleId 角色id
     * @param type 订单类型
     */
    fun getFinishOrderList(page: Int,pageNum: Int,roleId: String,type: Int,price: String?,dataCallback: BaseCallback?){
        // The page size goes under the key pagenum, and price is sent as orderPrice only when
        // non-empty.
        val request = FinishBuyOrderListRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["page"]= page
        paramMap["pagenum"]= pageNum
        paramMap["roleId"]= roleId
        paramMap["type"]= type
        if (!TextUtils.isEmpty(price)) paramMap["orderPrice"]= price!!
        request.setCallBack(FinishBuyOrderListCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 设置数据上报所需的参数
     */
    fun setSDKReportDataJson(dataJson:String){
        // Overwrites the four fields that reportData reads. Keys missing from the JSON store empty
        // strings, and an empty id later becomes 0 in reportData. Invalid JSON throws on the first
        // line, before any field changes, so DeviceInfo is left as it was.
        try {
            val initJson = JSONObject(dataJson)
            val deviceId = DeviceInfo.deviceId
            DeviceInfo.appVersion = initJson.optString("app_ver")
            //记录当前授权用户ID
            DeviceInfo.lastToken = initJson.optString("id")
            DeviceInfo.channel = initJson.optString("channel")
            DeviceInfo.deviceId = initJson.optString("deviceId")
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d(Tag, "setSDKReportDataJson:${e.printStackTrace()}")
        }
    }

    /**
     * 取消订单
     * @param orderId 订单id
     */
    fun cancelOrder(orderId: String,dataCallback: BaseCallback?) {
        // Cancels with a GET that carries orderId as a string, unlike orderStatus, which takes a
        // Long.
        val request = CancelOrderRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["orderId"]= orderId
        request.setCallBack(CancelOrderCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 我的寄卖以上架物品列表
     * @param gameId 游戏ID
     * @param uid 用户ID
     * @param page 页码
     * @param pageNum 每一页数据
     * @param roleId 角色ID
     * @param serverId 服务器ID
     */
    fun commodityList(uid: String,gameId: Long,page: Int,pageNum: Int,serverId: Long,roleId: String,dataCallback: BaseCallback?){
        // The page size goes under pageNum, with a capital N, unlike getCommodityList, which uses
        // pagenum. All six values are always sent.
        val request = MyCommodityRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["gameId"]= gameId
        paramMap["uid"]= uid
        paramMap["page"]= page
        paramMap["pageNum"]= pageNum
        paramMap["serverId"]= serverId
        paramMap["roleId"]= roleId
        request.setCallBack(CommodityListCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 我的求购查询
     * @param gameId 游戏id
     * @param uid 用户ID
     * @param page 页码
     * @param pagenum 数量
     * @param roleId 角色ID
     * @param serverId 服务器ID
     * @param type 类型
     * @param orderPrice 价格排序
     */
    fun targetMineCommodity(gameId: Long,uid: String,page: Int,pagenum: Int,roleId: String,serverId: Long,
                            type: Int?,orderPrice: String?,dataCallback: BaseCallback?){
        // type and orderPrice are sent only when non-null, so an empty orderPrice string is still
        // sent; getFinishOrderList instead drops empty prices.
        val request = TargetCommodityRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["gameId"]= gameId
        paramMap["uid"]= uid
        paramMap["page"]= page
        paramMap["pageNum"]= pagenum
        paramMap["roleId"]= roleId
        paramMap["serverId"]= serverId
        if (type != null) paramMap["type"]= type
        if (orderPrice != null)  paramMap["orderPrice"]= orderPrice
        request.setCallBack(TargetMineCommodityCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 绑定手机号绑定
     * @param gameId 游戏ID
     * @param code 验证码
     * @param gameToken 角色token
     * @param phone 手机号
     * @param serverId 区服ID
     */
    fun bindingPhone(gameId: Long,code: String,gameToken: String,phone: String, serverId: String?,dataCallback: BaseCallback?) {
        // Binds a phone as a JSON body; serverId is left out when null or empty.
        val request = ProductParams()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["code"] = code
        paramMap["gameId"] = gameId
        paramMap["gameToken"] = gameToken
        paramMap["phone"] = phone
        if (!TextUtils.isEmpty(serverId)) paramMap["serverId"] = serverId!!
        request.setCallBack(QueryRequestCallback(dataCallback,request))
        request.sendPostJsonRequest(paramMap)
    }

    /**
     * 申请提现
     * @param payAccount 提现账号
     * @param device 设备ID
     * @param money 提现金额
     * @param gameId 游戏ID
     * @param serverId 服务器ID
     */
    fun extractApplyFor(payAccount: String,device: String,money: Long, gameId: Long,serverId: Long,dataCallback: BaseCallback?){
        val request = ExtractApplySaveRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        // The map key for the payment account is built at run time by Base64-decoding a fixed
        // literal with NO_WRAP and turning the bytes into a String with the default charset.
        paramMap[String(Base64.decode("YWxpcGF5QWNjb3VudA==".toByteArray(), Base64.NO_WRAP))] = payAccount
        paramMap["device"] = device
        paramMap["money"] = money
        paramMap["gameId"] = gameId
        paramMap["serverId"] = serverId
        request.setCallBack(ExtractApplyForCallback(dataCallback,request))
        request.sendPostJsonRequest(paramMap)
    }

    /**
     * 查询提现配置
     */
    fun extractConfig(dataCallback: BaseCallback?){
        val request = ExtractApplyConfigRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.setCallBack(ExtractConfigCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 查询提现记录列表
     * @param pageNumber 页码
     * @param pageSize 每一页的数量
     */
    fun extractRecordList(pageNumber: Int ,pageSize: Int, dataCallback: BaseCallback?){
        // Record paging uses the keys pageNum and pageSize, which differ from the page and pagenum
        // keys of the commodity lists.
        val request = ExtractApplyPageRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["pageNum"] = pageNumber
        paramMap["pageSize"] = pageSize
        request.setCallBack(ExtractRecordListCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 取消提现申请
     * @param extractApplyId 提现订单ID
     */
    fun cancelExtractApplyFor( extractApplyId: Long, dataCallback: BaseCallback?) {
        val request = ExtractApplyCancelRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["extractApplyId"] = extractApplyId
        request.setCallBack(CancelExtractApplyForCallback(dataCallback,request))
        request.sendPostJsonRequest(paramMap)
    }


    /**
     * 查询提现记录
     * @param id 提现订单ID
     */
    fun extractRecordDetails(id: Int, dataCallback: BaseCallback?){
        val request = ExtractApplyDetailRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["id"] = id
        request.setCallBack(ExtractRecordDetailsCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }


    /**
     * 查询提现红点状态
     */
    fun extractRedPoint(dataCallback: BaseCallback?){
        val request = ExtractApplyRedPointRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.setCallBack(ExtractRedPointCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 申请提现用户信息
     */
    fun extractAccountInfo(dataCallback: BaseCallback?) {
        val request = ExtractApplyUserInfoRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        request.setCallBack(ExtractAccountInfoCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 检查用户
     */
    fun checkUser(gameAccount: Long,dataCallback: BaseCallback?){
        val request = CheckUserRequest()
        val paramMap: MutableMap<String, Any> = LinkedHashMap()
        paramMap["gameAccount"] = gameAccount
        request.setCallBack(CheckUserCallback(dataCallback,request))
        request.sendGetRequest(paramMap)
    }

    /**
     * 确认物品
     * @param operationCode 操作码
     * @param orderId 订单ID
     */
    @JvmOverloads
    fun itemConfirm(operationCode: String, orderId: Int, dataCallback: BaseCallback?,
                    extParamsMap: Map<String, Any> = HashMap()) {
        // The extra map is checked for sign before anything else. It is then copied so that
        // operationCode and orderId can be added, and these two overwrite any keys of the same
        // name from the caller. Example: extras holding orderId 9 with an orderId argument of 5
        // send 5.
        if (!checkMap(extParamsMap))  {
            dataCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        val request = ItemConfirmRequest()
        request.setCallBack(ItemConfirmCallback(dataCallback, request))
        // The copy keeps the caller's map unchanged, whatever kind of Map was passed in.
        val mutableMap = HashMap<String,Any>(extParamsMap)
        mutableMap["operationCode"] = operationCode
        mutableMap["orderId"] = orderId
        request.sendPostJsonRequest(mutableMap)
    }

    /**
     * 拒绝物品
     * @param operationCode 操作码
     * @param orderId 订单ID
     */
    @JvmOverloads
    fun itemReject(operationCode: String, orderId: Int, dataCallback: BaseCallback?,
                   extParamsMap: Map<String, Any> = HashMap()) {
        // Same flow as itemConfirm, including the overwrite of operationCode and orderId, but
        // through ItemRejectRequest and ItemRejectCallback.
        if (!checkMap(extParamsMap))  {
            dataCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        val request = ItemRejectRequest()
        request.setCallBack(ItemRejectCallback(dataCallback, request))
        val mutableMap = HashMap<String,Any>(extParamsMap)
        mutableMap["operationCode"] = operationCode
        mutableMap["orderId"] = orderId
        request.sendPostJsonRequest(mutableMap)
    }


    //</editor-fold>
    /**
     * get 公共请求发送
     */
    fun sendGetCommonRequest(params: Map<String, Any>, url :String ,headers :Map<String, String>?,dataCallback: BaseCallback?){
        // Generic GET to any URL. The params are checked for sign and then copied into a HashMap.
        // DynamicUrlRequest takes its target from url, which must be set before sending.
        if (!checkMap(params))  {
            dataCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        val request = DynamicUrlRequest()
        request.url = url
        request.setCallBack(SendGetCommonRequestCallback(dataCallback, request))
        // Null headers become an empty map, so the request always receives a header map it can
        // modify without touching the caller's.
        request.sendGetRequest(HashMap(params), if (headers != null) HashMap(headers) else HashMap())
    }

    /**
     * post 请求发送
     */
    fun sendPostCommonRequest(params: Map<String, Any>, url :String ,headers :Map<String, String>?, dataCallback: BaseCallback?){
        // Same checks and copies as the GET variant, but the params are sent as a JSON body.
        if (!checkMap(params))  {
            dataCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        val request = DynamicUrlRequest()
        request.url = url
        request.setCallBack(SendPostCommonRequestCallback(dataCallback, request))
        request.sendPostJsonRequest(HashMap(params), if (headers != null) HashMap(headers) else HashMap())
    }

    /**
     * put 请求发送
     */
    fun sendPutCommonRequest(params: Map<String, Any>, url :String ,headers :Map<String, String>?, dataCallback: BaseCallback?){
        // PUT variant, with the same sign check, the same copies and the same empty-header
        // default.
        if (!checkMap(params))  {
            dataCallback?.onError(-300, "Map参数异常，不可包含sign参数")
            return
        }
        val request = DynamicUrlRequest()
        request.url = url
        request.setCallBack(SendPutCommonRequestCallback(dataCallback, request))
        request.sendPutRequest(HashMap(params), if (headers != null) HashMap(headers) else HashMap())
    }

    /**
     * 记录游戏登录成功次数并上报
     * @param times 登录成功次数
     * @param gameId 游戏ID
     * @param userId 用户ID
     */
    fun setLoginSuccessTimes(times: Long, gameId: Long, userId: String) {
        // Stores the count as text and the user id as the reporting id, then reports a game_AU
        // event. The event always carries num 1 and the game id, not the count passed in. Example:
        // times 7 stores 7 in gameLoginSuccessTimes but reports num 1.
        Log.d(Tag, "setLoginSuccessTimes $times")
        gameLoginSuccessTimes = times.toString()
        // Setting lastToken before reportData makes this event, and later ones, carry userId as
        // the user id.
        DeviceInfo.lastToken = userId
        val targetJObject = JSONObject()
        targetJObject.put("num", 1)
        targetJObject.put("game_id", gameId)
        reportData(targetJObject, "game_AU")
    }

    /**
     * 获取设备信息json串
     */
    fun getDeviceInfo(activity: Activity): String {
        // Returns whatever JSON text DeviceInfo builds for the given activity.
        return DeviceInfo.INSTANCE.buildDeviceInfoJson(activity)
    }

    /**
     * Must be forwarded from the host activity's own onActivityResult, because both pickers are
     * started with startActivityForResult on that activity. Only the two picker request codes are
     * handled, and any other code is ignored.
     */
    fun onActivityResult(
        activity: Activity, requestCode: Int, resultCode: Int, data: Intent?,
    ) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_FOR_PICK_MUL_IMGE) {
                if (data != null) {
                    // The picker returns paths in the selectItems extra. A missing or wrongly
                    // typed extra becomes null through the safe cast, and a null or empty list
                    // ends handling without touching the web view.
                    val pathList = data.getSerializableExtra("selectItems") as? ArrayList<String>
                    if (pathList == null || pathList.isEmpty()) {
                        return
                    }
                    Log.d(Tag, "共选择${pathList.size}张")
                    onHandleSelectImage(activity, pathList)
                }
            } else if (requestCode == REQUEST_CODE_FOR_PICK_SINGLE_VIDEO) {
                if (data != null) {
                    val pathList = data.getSerializableExtra("selectItems") as? ArrayList<String>
                    if (pathList.isNullOrEmpty()) {
                        return
                    }
                    // Only the first path is used, matching the single-item limit set in
                    // pickSingleVideo.
                    val filePath = pathList[0]
                    val uploadVideo = File(filePath)
                    putVideoFileToAliYun(activity, uploadVideo)
                }
            }
        } else {
            // A cancelled or failed video pick reports false to the web view, while a cancelled
            // image pick sends nothing back.
            if (requestCode == REQUEST_CODE_FOR_PICK_SINGLE_VIDEO) {
                currentWebViewForVideo?.evaluateJavascript("javascript:getUploadVideoStatus(false)", null)
            }
        }
    }

    /**
     * Reverses encryptAES: Base64-decodes the input, then decrypts with AES in ECB mode and PKCS7
     * padding. An empty input returns an empty string. Every exception is caught and logged and
     * yields an empty result, so a caller cannot tell a failure from an empty plaintext.
     */
    fun decryptAES(contentStr: String): String {
        var value = ""
        try {
            if (!TextUtils.isEmpty(contentStr)) {
                val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
                val decryptBytes = Base64.decode(contentStr.toByteArray(), Base64.NO_WRAP)
                val appKey = TradingSdkState.appKey
                // The key is the UTF-8 bytes of the first 32 characters of appKey. Thirty-two
                // single-byte characters give a 32-byte key. Multi-byte characters lengthen it and
                // make init fail, and an appKey shorter than 32 characters makes substring throw;
                // both end in the empty result.
                val tagNre = appKey.substring(0, 32)
                cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(tagNre.toByteArray(charset("UTF-8")), "AES")) // 设置密钥
                val decryptBytes1 = cipher.doFinal(decryptBytes)
                value = String(decryptBytes1, charset("UTF-8"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("TradingSDK", e.toString())
        }
        return value
    }

    /**
     * @param imageCount 允许选择的图片数量
     */
    internal fun pickMultipleImage(imageCount: Int, activity: Activity, webView: CommonWebView) {
        // The web view is stored before the picker opens so that the selected images can be
        // returned to it. The picker is set for multi-select images with the camera shown, at most
        // imageCount items, no cropping and no video, and its result comes back through
        // onActivityResult.
        currentWebViewForImage = webView
        PickerConfig.instance()
            .setCrop(false) //裁剪
            .setMultiImage(true) //多选
            .setVideo(false) //视频
            .setShowCamera(true) //是否显示相机
            .setMaxCount(imageCount) //允许选择图片数量
            .setImageLoader(PickerImageLoader())
            .setPermissionDesc(permissionRequestDesc)
        val intent = Intent(activity, ImagePickerActivity::class.java)
        activity.startActivityForResult(intent, REQUEST_CODE_FOR_PICK_MUL_IMGE)
    }
    /**
     * Stores the web view, the size limit and the upload URL before the picker launches;
     * putVideoFileToAliYun reads all three when the result arrives. A new pick replaces them, so
     * only the latest request's values are used.
     */
    internal fun pickSingleVideo(
        activity: Activity, videoMaxSize: Int,
        ossUrl: String, webView: CommonWebView,
    ) {
        currentWebViewForVideo = webView
        // this. is needed because the parameter of the same name hides the field.
        this.videoMaxSize = videoMaxSize
        currentVideoOssUrl = ossUrl
        PickerConfig.instance()
            .setCrop(false)
            .setMultiImage(false)
            .setVideo(true)
            .setShowCamera(true)
            .setMaxCount(1) //允许选择图片数量
            .setImageLoader(PickerImageLoader())
            .setPermissionDesc(permissionRequestDesc)
        val intent = Intent(activity, ImagePickerActivity::class.java)
        activity.startActivityForResult(intent, REQUEST_CODE_FOR_PICK_SINGLE_VIDEO)
    }

    /**
     * Encodes the text as UTF-8, encrypts it with the same cipher and key rule as decryptAES, and
     * returns the cipher bytes as NO_WRAP Base64, a single line. Empty input or any failure gives
     * an empty string.
     */
    fun encryptAES(contentStr: String): String {
        var value = ""
        try {
            if (!TextUtils.isEmpty(contentStr)) {
                val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding")
                val appKey = TradingSdkState.appKey
                val tagNre = appKey.substring(0, 32)
                cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(tagNre.toByteArray(charset("UTF-8")), "AES")) // 设置密钥
                val contentBytes = contentStr.toByteArray(charset("UTF-8"))
                val encodeCipherTest1 = cipher.doFinal(contentBytes)
                // Base64 length follows the padded length. Example: 5 input bytes pad to one
                // 16-byte block and give 24 characters, while exactly 16 bytes gain a full extra
                // block, 32 bytes, and give 44 characters.
                val sign = Base64.encode(encodeCipherTest1, Base64.NO_WRAP)
                value = String(sign, charset("UTF-8"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i("TradingSDK", e.toString())
        }
        return value
    }

}
