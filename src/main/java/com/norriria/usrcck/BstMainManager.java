/*
 * Runs an SDK layer on top of a game Activity. initSDK sends an HTTP init request on a background
 * thread; a status "1" answer sets initStatus, engineId and float-ball settings and configures the
 * TCP long connection. login waits for the TCP session and then shows the login page as a
 * WindowManager window; onLogin builds the floating menu, starts shake detection and resumes order
 * polling. Recharge, notice and temporary pages are further windows added through the shared
 * wManager and wlayoutParams. Payment reporting links createOrder, recordRechargeOrderId, onPay
 * and the order-queue listener, and removes duplicates in memory and in SharedPreferences, while
 * TCP messages can force a logout or end the process.
 */
package com.norriria.usrcck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norriria.proxy.BaseManager;
import com.norriria.proxy.ProxyError;
import com.norriria.proxy.ProxyLoginInfo;
import com.norriria.proxy.ProxyPay;
import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.floatView.FloatMenu;
import com.norriria.usrcck.floatView.FloatViewConfig;
import com.norriria.usrcck.init.HttpInitReq;
import com.norriria.usrcck.login.LoginView;
import com.norriria.usrcck.mobileinfo.MobileInfo;
import com.norriria.usrcck.model.SdkUserInfo;
import com.norriria.usrcck.model.UserInfoCenter;
import com.norriria.usrcck.plugin.OnLoginCallback;
import com.norriria.usrcck.plugin.PluginManager;
import com.norriria.usrcck.tcp.TcpLongConnectionService;
import com.norriria.usrcck.tcp.TcpMessageCallback;
import com.norriria.usrcck.tcp.TcpNetworkMonitor;
import com.norriria.usrcck.tcp.TcpSendCallback;
import com.norriria.usrcck.tcp.TcpSessionProtocol;
import com.norriria.usrcck.tcp.TcpStatusCallback;
import com.norriria.usrcck.type.Orientation;
import com.norriria.usrcck.units.BaseTools;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.HttpUnit;
import com.norriria.usrcck.units.NoticeView;
import com.norriria.usrcck.units.OrderPayQueueManager;
import com.norriria.usrcck.units.ScreenShotUtil;
import com.norriria.usrcck.units.ShakeDetector;
import com.norriria.usrcck.units.TempView;
import com.norriria.usrcck.units.ThemeUtils;
import com.norriria.usrcck.units.ThemeUtilsModel;
import com.norriria.usrcck.units.URLImage;
import com.norriria.usrcck.util.TempHandler;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BstMainManager extends BaseManager {
	private static final String TAG = "BstProxyManager";
	private static final String STORE_NAME = "localStore";
	/**
	 * Key prefix in the localStore preferences that marks a server order id as already reported to
	 * the plugin SDK; for order "A1" the key is plugin_pay_reported_A1.
	 */
	private static final String PLUGIN_PAY_REPORTED_PREFIX = "plugin_pay_reported_";
	/**
	 * Set by initPost to the init domain plus a fixed image path, then handed to
	 * LoginView.LoginGame when the login window is built.
	 */
	private String btnBGUrl;
	/**
	 * Stays true unless init returns is_hide_floatball == 1; showFloat and the shake listener only
	 * show the menu while it is true.
	 */
	private boolean isFloatViewShow = true;
	private LoginView loginView;

	// 调用支付使用
	private RechargeView rechargeView;
	/**
	 * Obtained in SdkShowPay and used to add and remove the recharge WebView; it stays null until
	 * a pay(role, pay) call has run.
	 */
	WindowManager payManager;

	/**
	 * Shared by every window-adding method and reassigned by each of them, so loading(1) adds its
	 * layout with whichever params were built most recently.
	 */
	WindowManager.LayoutParams wlayoutParams;

	LinearLayout loadingLayout;

	private ShakeDetector shakeDetector;

	private Boolean isLogin = false;
	/**
	 * Set by pay(role, pay) and cleared by close_sdk_rechargewindow; while it is true,
	 * onActivityResume re-adds the recharge view and onActivityStop leaves the login window in
	 * place.
	 */
	private boolean isOpenPay = false;
	boolean rechargeIsShow = false;
	boolean loginIsShow = false;
	/**
	 * Set when a server exit_app message carries text and cleared when its dialog button is
	 * pressed; while it is set, login returns without any callback.
	 */
	boolean isExitApp = false;
	/**
	 * Created in initSDK before initPost starts; its url field tells the shared runnable which
	 * page to open.
	 */
	TempHandler handler;
	/**
	 * cpOrderID of the most recent plugin pay report; reportPluginPay skips a report whose
	 * cpOrderID matches it, so only the order reported just before is remembered.
	 */
	protected String cpOrderID;
	/**
	 * Report template built from the latest createOrder; it is cloned with a server order id once
	 * recordRechargeOrderId or getPendingPayReportData supplies one.
	 */
	private volatile JSONObject pendingPayReportJson;
	/**
	 * Server order id from the latest recordRechargeOrderId call; it is the last fallback in
	 * getAdvertisingCallbackOrderId and allows getPendingPayReportData to clone the template for
	 * this id only.
	 */
	private volatile String currentRechargeOrderId = "";
	/**
	 * Report parameters keyed by server order id, filled on binding and removed after a report or
	 * after a persisted duplicate is found.
	 */
	private final Map<String, JSONObject> pendingPayReportJsonMap = new ConcurrentHashMap<>();
	public volatile MobileInfo mobileInfo;
	/**
	 * Origin (protocol, host and optional port) that the login page redirected to, when it differs
	 * from BstConfig.DOMAIN; showLoginWindow resets it, and role uploads and
	 * isTcpHttpRequestAllowed read it.
	 */
	private volatile String loginRedirectDomain = "";
	private final TcpNetworkMonitor tcpNetworkMonitor = new TcpNetworkMonitor();

	ThemeUtilsModel themeUtilsModel;

	/**
	 * Read from the init response field engineid, default 0; it selects the window styling
	 * branches and the float-menu placement.
	 */
	private static int engineId;
	DisplayMetrics dm;
	private FloatMenu floatMenu;
	TempView tempView;
	TextView closeButton;
	LinearLayout closeContainer;
	LinearLayout floatBar;
	TextView hintView;

	WindowManager wManager;
	ProxyRole mProxyRole;
	/**
	 * Seconds list saved by showTempView; onLogin reads it once and sets it back to null.
	 */
	JSONArray timeArray;

	NoticeView noticeView;
	private String position;
	/**
	 * Becomes 1 only after a successful init response and 0 when parsing that response throws;
	 * login, notice and showTempView refuse to proceed unless it is 1.
	 */
	private int initStatus;
	String jsScript;

	/**
	 * Opens the temporary page at handler.url. showTempView posts it, and onLogin posts it again
	 * per delay; because showTempWebview does nothing while tempView exists, repeated posts do not
	 * stack pages.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (handler != null) {
				showTempWebview(handler.url);
			}
		}
	};

	@Override
	public void onAppCreate(Application application) {
		super.onAppCreate(application);
		Log.e("[NorriRia]", "onAppCreate");
	}

	@Override
	public void onActivityCreate(Activity activity) {
		super.onActivityCreate(activity);
		// Lifecycle calls are forwarded to PluginManager so the plugin SDK sees the same Activity
		// state.
		PluginManager.getInstance().onCreate(activity);
	}

	/**
	 * Makes a new RechargeView for the given URL on each call and adds its WebView as a "pay"
	 * window, which gives it the recharge width and height with no top offset.
	 */
	private void SdkShowPay(String URL) {
		rechargeView = new RechargeView(mActivity);
		rechargeView.recharge(mActivity, URL, this);
		payManager = (WindowManager) mActivity
				.getSystemService(mActivity.WINDOW_SERVICE);

		addWindowView(payManager, rechargeView.getWebView(), "pay");
	}

	/**
	 * Attaches a listener to the order polling queue so that a paid result found by polling
	 * reports to the plugin when saved parameters exist and always reaches onPay with the order
	 * id. It then restarts any polling left over from before login.
	 */
	private void initOrderPayQueueAfterLogin() {
		Context context = getAvailableContext();
		if (context == null) {
			BstLog.w(TAG, "登录成功后初始化本地订单查询队列管理器失败，context为空");
			return;
		}
		BstLog.i(TAG, "登录成功后初始化本地订单查询队列管理器");
		OrderPayQueueManager orderPayQueueManager = OrderPayQueueManager
				.getInstance(context);
		orderPayQueueManager
				.setPayResultListener(new OrderPayQueueManager.PayResultListener() {
					@Override
					public void onOrderQueryPaid(String orderId, JSONObject payReportData) {
						BstLog.i(TAG, "订单查询先返回支付成功，准备走SDK onPay，orderId:" + orderId);
						if (payReportData != null) {
							reportPluginPay(true, payReportData);
						} else {
							BstLog.w(TAG, "订单查询支付成功但本地缺少插件付费上报参数，orderId:" + orderId);
						}
						onPay(true, orderId,new ProxyError());
					}
				});
		orderPayQueueManager.startPollingIfNeeded();
		BstLog.i(TAG, "登录成功后本地订单轮询恢复检查完成");
	}

	@Override
	public void onActivityResume() {
		// When a payment page is open and a login view exists, the recharge WebView is added again
		// after resume; any failure of that add is swallowed by the catch.
		try {
			PluginManager.getInstance().onResume();
			BstLog.i(TAG, "isOpenPay===" + isOpenPay);
			if (loginView != null) {
				if (isOpenPay) {
					addWindowView(payManager, rechargeView.getWebView(), "pay");
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void onActivityStart() {
		PluginManager.getInstance().onStart();
	}

	@Override
	public void onActivityRestart() {
		PluginManager.getInstance().onRestart();
	}

	@Override
	public void onActivityStop() {
		// On stop the login root is removed from payManager unless a payment is open; the try
		// covers the cases where that manager or view is missing.
		try {
			PluginManager.getInstance().onStop();
			if (loginView != null) {
				if (!isOpenPay) {
					loginView.dismissNativeInputPopup();
					payManager.removeView(loginView.getRootLayout());
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void onActivityPause() {
		PluginManager.getInstance().onPause();
	}

	@Override
	public void onActivityDestroy() {
		// Stops the network monitor and the TCP service and clears both TCP callbacks, so the
		// service keeps no path back into this manager once the Activity is destroyed.
		tcpNetworkMonitor.stop();
		PluginManager.getInstance().onDestroy();
		TcpLongConnectionService.getInstance().stop();
		TcpLongConnectionService.getInstance().setMessageCallback(null);
		TcpLongConnectionService.getInstance().setStatusCallback(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	/**
	 * 将 loadingLayout 加载进 windowManager 视图
	 * 
	 * @param page 1:显示; 2:隐藏
	 * */
	public void loading(int page, String msg) {
		// Page 1 builds a new centred spinner and message and adds it through wManager; page 2
		// removes the layout built most recently; other values do nothing. wManager is first set
		// in ButtonBar during initSDK.
		if (page == 1) {
			loadingLayout = new LinearLayout(mActivity);
			loadingLayout.setOrientation(LinearLayout.VERTICAL);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			loadingLayout.setLayoutParams(layoutParams);

			// 创建ProgressBar并设置布局参数和属性
			ProgressBar progressBar = new ProgressBar(mActivity, null,
					android.R.attr.progressBarStyleInverse);
			progressBar.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			progressBar.setMax(100);
			progressBar.setProgress(50);
			progressBar.getIndeterminateDrawable().setColorFilter(Color.RED,
					PorterDuff.Mode.SRC_IN);

			// 创建TextView并设置布局参数和属性
			TextView textView = new TextView(mActivity);
			textView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setText(msg);
			textView.setPadding(16, 8, 16, 8);

			// 将ProgressBar和TextView添加到LinearLayout中
			loadingLayout.addView(progressBar);
			loadingLayout.addView(textView);

			loadingLayout.setGravity(Gravity.CENTER);

			wManager.addView(loadingLayout, wlayoutParams);
		} else if (page == 2) {
			// Only the latest loadingLayout reference is kept, so if page 1 runs twice before page
			// 2, the first layout is left in the window.
			wManager.removeView(loadingLayout);
		}
	}

	/**
	 * 执行 addView 方法将 LinearLayout 进行展示 WebView 进行展示 兼容不同版本的 addView 展示
	 * 
	 * @param stringWindow 参数决定init网页展示的页面
	 */
	private void addWindowView(WindowManager mWindwManager,
			LinearLayout mLayout, String stringWindow) {
		// A new params object is built on each call and kept in the shared field; the numeric flag
		// value is applied as given.
		wlayoutParams = new WindowManager.LayoutParams();
		wlayoutParams.format = PixelFormat.RGBA_8888;
		wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wlayoutParams.flags = 201656064;
		BstLog.i("addWindowView","addWindowView: ");

		// The login window fills the screen in both orientations and resizes for the keyboard,
		// which starts hidden.
		if (stringWindow == "login") {
			if (BstConfig.getIsLandscape(mActivity).equals(Orientation.Landscape)) {
				// 横屏
				wlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				wlayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			} else {
				// 竖屏
				wlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				wlayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			}
			wlayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
		}

		// From Android P onward the window may extend into the short-edge display cutout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// 兼容刘海屏
			CutoutUtil.setCutoutMode(wlayoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
		}
		try {
			// 根据引擎类型设置登录页面沉浸式
			if(engineId == 1 || engineId ==3){
				if (!isLogin){
					if(BstConfig.getIsLandscape(mActivity) == Orientation.Landscape){
						mLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
						mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						loginView.visibleMask();
					}
				}
			}

			if(engineId==2){
				if (!isLogin){
					if(BstConfig.getIsLandscape(mActivity) == Orientation.Landscape){
						mLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
						mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
				}
				loginView.getWebView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
			}

			if(engineId == 0){
				mLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				loginView.getWebView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
			}
			// Any exception from addView is swallowed, so a failed add leaves no window and raises
			// no error.
			mWindwManager.addView(mLayout, wlayoutParams);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	private void addWindowView(WindowManager mWindwManager, WebView mWebview,
			String stringWindow) {
		// Overload for a bare WebView with its own flag value; callers choose the sizing branch by
		// the label they pass.
		wlayoutParams = new WindowManager.LayoutParams();
		wlayoutParams.format = PixelFormat.RGBA_8888;
		wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wlayoutParams.flags = 67437312;
		BstLog.i("addWindowView","addWindowView: ");

		if (stringWindow == "login") {
			wlayoutParams.width = BstConfig.getScreenWidth(mActivity);
			wlayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// 兼容刘海屏
			CutoutUtil.setCutoutMode(wlayoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
		}
		// 顶部偏移 20dp
		wlayoutParams.y = (int) (20
				* mActivity.getResources().getDisplayMetrics().density + 0.5f);
		// Pay windows take the recharge size from BstConfig and cancel the offset set just above.
		if (stringWindow == "pay") {
			wlayoutParams.width = BstConfig.setRechargeWidth(mActivity);
			wlayoutParams.height = BstConfig.setRechargeHeight(mActivity);
			wlayoutParams.y = 0;
		}
		try {
			mWindwManager.addView(mWebview, wlayoutParams);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public boolean exit() {
		return false;
	}

	@Override
	public void onExit(boolean isExit) {
		mProxyCallback.onExit(isExit);
	}

	@Override
	public void customerService() {
		super.customerService();
		// Requires a login view: it makes outside clicks close the view, calls
		// JsShowCustomerService in the page, and then shows the personal-information theme with
		// the current metrics and window manager. Without a login view it only logs.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BstLog.e(TAG, "JsShowCustomerService");
				if (loginView != null) {
					themeUtilsModel.getLoginView().setClickOutSideClose(true);
					loginView.getWebView().evaluateJavascript(
							"JsShowCustomerService()",
							new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String value) {
									BstLog.e(TAG, "JsShowCustomerService value："
											+ value);
								}
							});

					themeUtilsModel.setDm(dm);
					themeUtilsModel.setwManager(wManager);
					ThemeUtils.presentPersonalInformation(themeUtilsModel);
				} else {
					BstLog.e(TAG, "请先登录");
				}
			}
		});
	}

	@Override
	public void initSDK(Context context) {
		// The theme model and display metrics are captured before the init request so later window
		// code can use them.
		themeUtilsModel = new ThemeUtilsModel();
		themeUtilsModel.setActivity(mActivity);
		// 获取屏幕参数
		WindowManager windowManager = (WindowManager) mActivity
				.getSystemService(mActivity.WINDOW_SERVICE);
		dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		try {
			// The handler has to exist before initPost returns data, because showTempView and
			// onLogin post the runnable through it.
			handler = new TempHandler();
			// 调用 initPost 方法发送 POST 网络请求
			initPost(context, mBstConfig);
		} catch (Exception e) {
			BstLog.e(TAG, "initSDK error", e);
			onInit(false, new ProxyError());
		}

		// initPost is asynchronous, so the float bar is built and wManager is set before the init
		// response comes back.
		ButtonBar();
	}

	// 悬浮栏
	public void ButtonBar() {

		// Builds the hidden bottom bar that hideFloat shows while the ball is dragged; the ball is
		// hidden when it is released over the circular X.
		floatBar = new LinearLayout(mActivity);
		floatBar.setOrientation(LinearLayout.VERTICAL);
		floatBar.setVisibility(View.GONE);
		floatBar.setGravity(Gravity.BOTTOM);
		floatBar.setAlpha(0.7f);

		closeContainer = new LinearLayout(mActivity);
		closeContainer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		closeButton = new TextView(mActivity);
		// The X is 175 by 175 pixels; hideFloat uses its width for the drop-zone hit test.
		closeButton.setLayoutParams(new ViewGroup.LayoutParams(175, 175));
		closeButton.setText("X");
		closeButton.setTextSize(35);
		closeButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		closeButton.setTextColor(Color.WHITE);
		closeButton.setGravity(Gravity.CENTER);
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.OVAL);
		gradientDrawable.setColor(Color.GRAY);
		gradientDrawable.setCornerRadius(1000);
		gradientDrawable.setStroke(5, Color.WHITE);
		closeButton.setBackground(gradientDrawable);
		closeContainer.setBackgroundColor(Color.GRAY);
		closeContainer.setGravity(Gravity.CENTER);
		closeButton.setTypeface(null, Typeface.BOLD);
		closeContainer.addView(closeButton);

		hintView = new TextView(mActivity);
		hintView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		hintView.setTextColor(Color.WHITE);
		hintView.setTextSize(20);
		hintView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		hintView.setBackgroundColor(Color.GRAY);
		hintView.setText("拖动到此处隐藏悬浮球");
		// 将关闭按钮的LinearLayout和提示文本的TextView添加到主布局中
		floatBar.addView(closeContainer);
		floatBar.addView(hintView);
		// 设置LinearLayout的位置在屏幕底部
		wlayoutParams = new WindowManager.LayoutParams(
				-1,-2);
		wlayoutParams.gravity = Gravity.BOTTOM;
		wlayoutParams.format = PixelFormat.RGBA_8888;
		wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wlayoutParams.flags = 201655040;
		wManager = (WindowManager) mActivity
				.getSystemService(mActivity.WINDOW_SERVICE);

				WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics dm = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(dm);
				// A Landscape meta value of 1 gives the bar a quarter of the screen height, for
				// example 1080 / 4 = 270 px; any other value gives an eighth, for example 2400 / 8
				// = 300 px, and also hides the navigation bar.
				if(1 == BstConfig.getIntMeta(mActivity,"Landscape")){
					wlayoutParams.height = dm.heightPixels/4;
				}else{
					mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					wlayoutParams.height = dm.heightPixels/8;
				}

		wManager.addView(floatBar, wlayoutParams);
	}

	/** 隐藏 rootLayout */
	public void SdkHideLogin() {
		// Removes the login window and clears both shown flags, then hides the float menu when the
		// user is logged in.
		BstLog.d(TAG, "SdkHideLogin");
		if (loginView != null) {
			loginView.dismissNativeInputPopup();
			try {
				wManager.removeView(loginView.getRootLayout());
				BstLog.d(TAG, "remove loginView");
			} catch (Exception e) {
				BstLog.e(TAG, "remove loginView error", e);
			}
		}
		if (loginIsShow) {
			loginIsShow = false;
		}
		if (rechargeIsShow) {
			rechargeIsShow = false;
		}

		if (isLogin) {
			BstLog.d(TAG, "showFloat(false)");
			showFloat(false);

		}
	}

	public void hide_sdk_loginwindow() {
		BstLog.i(TAG, "hide_sdk_loginwindow");
		// Removal errors, including a missing login view, are swallowed.
		try {
			loginView.dismissNativeInputPopup();
			wManager.removeView(loginView.getRootLayout());
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public void close_sdk_rechargewindow() {
		BstLog.i(TAG, "close_sdk_rechargewindow");
		try {
			// The flag is cleared before the removal, so a removal that fails still counts as
			// closed for the resume and stop handlers.
			isOpenPay = false;
			payManager.removeView(rechargeView.getWebView());
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void logout() {
		// The TCP logout action is sent only when the session is ready and its result is only
		// logged; the local clearing runs right away and does not wait for the write.
		if (TcpLongConnectionService.getInstance().isSessionReady()) {
			TcpLongConnectionService.getInstance().sendAction("logout", written -> {
				BstLog.i(TAG, "TCP logout 写入结果=" + written);
			});
		}
		clearLocalLogin();
	}

	/**
	 * TCP 会话失效、下线时统一走本地登录清理。
	 */
	private void clearLocalLogin() {
		// wasLogin is taken before the user data is cleared, so onLogout fires only when a login
		// existed; a second call finds both markers empty and does not call back again.
		// showFloat(false) runs before isLogin is set to false because showFloat returns early
		// once the user is not logged in.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean wasLogin = isLogin || UserInfoCenter.getInstance().getSdkUserInfo() != null;
				UserInfoCenter.getInstance().setGameRoleData(null);
				UserInfoCenter.getInstance().setSdkUserInfo(null);
				PluginManager.getInstance().logout();
				showFloat(false);
				if (loginView != null) {
					loginView.setLoginStatus(false);
					// The login view is destroyed and set to null so the next login builds a fresh
					// one.
					loginView.destroy();
					loginView = null;
				}
				isLogin = false;
				themeUtilsModel.setLogin(isLogin);
				if (wasLogin && mProxyCallback != null) {
					mProxyCallback.onLogout(true, new ProxyError());
				}
			}
		});
	}

	/**
	 * 把初始化 JSON 中的配置交给 TCP 服务。
	 */
	private void initTcp(JSONObject data) {
		// Logs the TCP-related init fields, installs a status callback, hands the init data and
		// domain to the TCP service, and starts the network monitor.
		TcpSessionProtocol tcpService = TcpLongConnectionService.getInstance();
		BstLog.i(TAG, "TCP HTTP 配置：domain=" + BstConfig.DOMAIN
				+ ", enabled=" + data.optInt("ip_limit_enabled")
				+ ", tcp=" + data.optJSONObject("tcp")
				+ ", heartbeat_seconds=" + data.optLong("heartbeat_seconds"));
		tcpService.setStatusCallback(new TcpStatusCallback() {
			@Override
			public void onStatus(String code, String message) {
				BstLog.w(TAG, "TCP 状态：" + code + "，" + message);
				// A SESSION_LOST status clears the local login only while a user is logged in;
				// other statuses are only logged.
				if ("SESSION_LOST".equals(code) && isLogin) {
					clearLocalLogin();
					toast("TCP 会话已失效，请重新登录");
				}
			}
		});
		tcpService.configure(data, BstConfig.DOMAIN, new TcpMessageCallback() {
			@Override
			public void onMessage(String message) {
				handleServerMessage(message);
			}
		});
		tcpNetworkMonitor.start(mActivity);
	}

	/**
	 * TCP 业务消息在这里分发。
	 * off_line 先回 success，再本地登出。
	 */
	private void handleServerMessage(String message) {
		// Dispatches on the action field and ignores unknown actions. A message that is not JSON
		// is logged by length only.
		try {
			JSONObject msgJson = new JSONObject(message);
			String action = msgJson.optString("action", "");
			BstLog.i(TAG, "TCP 业务分发 action=" + action + ", status="
					+ msgJson.optString("status", "push"));
			// Forced offline: the login is cleared first, then a dialog that cannot be dismissed
			// without its button, which ends the app.
			if ("exit".equals(action)) {
				clearLocalLogin();
				String msg = msgJson.optString("msg", "当前账号已被服务端下线，请重新登录");
				new AlertDialog.Builder(mActivity)
						.setTitle("下线提示")
						.setMessage(msg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								BstLog.i(TAG, "FORCED_OFFLINE_CONFIRMED：用户确认下线，退出应用");
								exitApp();
							}
						})
						.setCancelable(false)
						.show();
			} else if ("logout".equals(action)
					|| "exit_small".equals(action)
					|| "exit_role".equals(action)) {
				// For identity-release replies a status of 1 means success; any other value,
				// including a missing status read as 0, shows the message as a toast.
				int status = msgJson.optInt("status");
				if (status != 1) {
					toast(msgJson.optString("msg", "TCP 身份退出失败"));
					BstLog.w(TAG, "IDENTITY_RELEASE_FAILED action=" + action
							+ ", msg=" + msgJson.optString("msg"));
				} else {
					BstLog.i(TAG, "IDENTITY_RELEASE_SUCCESS action=" + action);
				}
			} else if ("exit_app".equals(action)) {
				// 服务端通知退出游戏：先回执 exit_app_success，再退出。
				String msg = msgJson.optString("msg", "");
				// With no message text, the exit runs from the send callback, which fires once the
				// acknowledgement write has finished, whether it succeeded or not. With text, the
				// callback is null, and the app ends only when the user presses the dialog button,
				// while isExitApp blocks a new login in the meantime.
				sendTcpMessage("exit_app_success", TextUtils.isEmpty(msg) ? written -> exitApp() : null);
				if (!TextUtils.isEmpty(msg)) {
					isExitApp = true;
					logout();
					new AlertDialog.Builder(mActivity)
							.setTitle("提示")
							.setMessage(msg)
							.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									isExitApp = false;
									exitApp();
								}
							})
							.show();
				}
			} else if ("off_line".equals(action)) {
				// The acknowledgement is queued before the local logout, which itself may send a
				// TCP logout action.
				sendTcpMessage("off_line_success", null);
				logout();
			}
		} catch (JSONException e) {
			BstLog.e(TAG, "TCP 业务 JSON 解析失败，length=" + message.length(), e);
		}
	}

	/**
	 * 统一退出 App：先停止 TCP，再结束 Activity 并终止进程。
	 */
	private void exitApp() {
		BstLog.i(TAG, "APP_EXIT：停止 TCP 并结束任务，Android API=" + Build.VERSION.SDK_INT);
		// TCP stops first so no server message arrives during teardown; the task is then finished
		// and System.exit(0) ends the process.
		TcpLongConnectionService.getInstance().stop();
		mActivity.finishAffinity();
		mActivity.finishAndRemoveTask();
		System.exit(0);
	}

	/**
	 * 包装 TCP 长连接 service 的发送方法，统一处理 JSON 构造和日志。
	 */
	private void sendTcpMessage(String action, TcpSendCallback resultCallback) throws JSONException {
		// Wraps the action in a one-field JSON object, for example {"action":"off_line_success"}.
		// The boolean returned by sendMessage shows whether the message was accepted for sending;
		// the callback later reports the actual write. A put failure propagates as JSONException
		// to the caller.
		JSONObject object = new JSONObject();
		object.put("action", action);
		String message = object.toString();
		TcpSessionProtocol tcpService = TcpLongConnectionService.getInstance();
		BstLog.w(TAG, "准备发送：" + message + "，running=" + tcpService.isRunning()
				+ ", connected=" + tcpService.isConnected());

		boolean sendResult = tcpService.sendMessage(message, new TcpSendCallback() {
			@Override
			public void onResult(boolean sendResult) {
				BstLog.w(TAG, (sendResult ? "客户端发送成功：" : "客户端发送失败：") + message);
				if (resultCallback != null) {
					resultCallback.onResult(sendResult);
				}
			}
		});
		if (!sendResult) {
			BstLog.w(TAG, "发送提交失败：" + message);
		}
	}

	public void notice(String noticeData) {
		// Shows the notice page only after a successful init; otherwise it returns silently.
		if (initStatus == 1) {
			noticeView = new NoticeView(mActivity);
			noticeView.init(mActivity, BstMainManager.this, engineId,
					noticeData);
			wlayoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			wlayoutParams = new WindowManager.LayoutParams();
			wlayoutParams.format = PixelFormat.RGBA_8888;

			wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			// Landscape engines 1 and 3 use a fullscreen flag set and hide the system bars; all
			// other cases use the same flags as the WebView window overload.
			if ((engineId == 1 || engineId == 3) && (BstConfig.getIsLandscape(mActivity) == Orientation.Landscape)) {
				wlayoutParams.flags = 201655808;
				noticeView.getRootLayout().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				noticeView.getWebView().setForegroundGravity(Gravity.CENTER);
			}else{
				wlayoutParams.flags = 67437312;
			}
			BstLog.i("addWindowView","addWindowView: ");
			wlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			wlayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// 兼容刘海屏
				CutoutUtil.setCutoutMode(wlayoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
			}

			try {
				wManager.addView(noticeView.getRootLayout(), wlayoutParams);
			} catch (Exception e) {
				e.getMessage();
			}
		} else {
			return;
		}

	}

	public void removeNotice() {
		// Expects notice to have created noticeView beforehand.
		wManager.removeView(noticeView.getRootLayout());

	}

	@Override
	public void login() {
		// Before init the game gets a failed onLogin with code 1; after a server exit request the
		// call returns without any callback.
		if (initStatus != 1) {
			ProxyError error = new ProxyError();
			error.code = 1;
			error.msg = "未初始化";
			mProxyCallback.onLogin(false, "", error);
			return;
		}

		// 服务端已要求退出游戏时不允许再登录
		if (isExitApp) {
			BstLog.d(TAG, "被踢下线的不可以登录");
			return;
		}
		BstLog.i(TAG, "login：等待 TCP 凭证及 init 后才加载 HTTP 登录页");
		// The login page loads only after the TCP service reports ready; a failure is passed back
		// as code -1 with the service's message.
		TcpLongConnectionService.getInstance().ensureReady((success, message) -> {
			if (!success) {
				ProxyError loginError = new ProxyError();
				loginError.code = -1;
				loginError.msg = message;
				BstLog.w(TAG, "LOGIN_BLOCKED：" + message);
				mProxyCallback.onLogin(false, "", loginError);
				return;
			}
			showLoginWindow();
		});
	}

	@Override
	public void onLogin(final boolean success, final ProxyLoginInfo proxyLoginInfo,
			final ProxyError error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A failed login goes straight to the game callback and builds no login UI.
				if (!success) {
					if (mProxyCallback != null) {
						mProxyCallback.onLogin(false, "", error);
					}
					return;
				}
				// The float-menu click replaces the literal token Orientation in
				// JsShowUsercenter('Orientation') with the string from BstConfig.getIsLandscape,
				// runs it in the login page, and opens the personal-information theme.
				floatMenu = new FloatMenu(mActivity, engineId, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						jsScript = "JsShowUsercenter('Orientation')";
						jsScript = "JsShowUsercenter('Orientation')"
								.replace("Orientation", BstConfig.getIsLandscape(mActivity));
						if (loginView != null) {
							themeUtilsModel.getLoginView().setClickOutSideClose(true);
							themeUtilsModel.getLoginView().getWebView().evaluateJavascript(jsScript,
									new ValueCallback<String>() {
										@Override
										public void onReceiveValue(String value) {
											BstLog.e("", "");
										}
									});
							themeUtilsModel.setDm(dm);
							themeUtilsModel.setwManager(wManager);
							ThemeUtils.presentPersonalInformation(themeUtilsModel);
						}
					}
				});
				// Engine 3 puts the ball on the right side from the start.
				if (engineId == 3) {
					floatMenu.getAsideFloatView().setInitialRightPosition();
				}
				// 登录后按配置的秒数依次弹出临时页面
				try {
					// The seconds list is consumed once: each entry is multiplied by 1000, so [5,
					// 30] posts the runnable at 5000 ms and 30000 ms. Errors in the list are
					// ignored.
					JSONArray seconds = timeArray;
					if (seconds != null) {
						timeArray = null;
						for (int index = 0; index < seconds.length(); index++) {
							long delayMillis = seconds.getLong(index) * 1000L;
							if (handler != null) {
								handler.postDelayed(runnable, delayMillis);
							}
						}
					}
				} catch (Exception e) {
				}
				shake(mActivity);
				// isLogin is set before showFloat(true) because showFloat does nothing while the
				// user is not logged in.
				isLogin = true;
				themeUtilsModel.setLogin(isLogin);
				showFloat(true);
				try {
					// The uid from the login ext is stored, reported to the plugin and passed to
					// the game. The login report is skipped when no game callback is set. An
					// exception here skips the later steps, such as order polling and the badge.
					JSONObject ext = proxyLoginInfo.getExt();
					BstLog.i(TAG, "onLogin -- data:" + ext);
					SdkUserInfo sdkUserInfo = new SdkUserInfo();
					String uid = ext.optString("uid");
					sdkUserInfo.setUid(uid);
					UserInfoCenter.getInstance().setSdkUserInfo(sdkUserInfo);
					if (mProxyCallback != null) {
						PluginManager.getInstance().loginReport(uid);
						mProxyCallback.onLogin(true, uid, error);
					}
					loginView.setLoginStatus(true);
					initOrderPayQueueAfterLogin();
					JSONObject badge = ext.optJSONObject("badge");
					if (badge != null && floatMenu != null) {
						// The badge goes on side 1 for engine 3 or when init gave position
						// "right", and on side 0 otherwise.
						int side = engineId == 3 || TextUtils.equals(position, "right") ? 1 : 0;
						floatMenu.getAsideFloatView().addTextView(mActivity, badge, side);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onChangeAccount(boolean success, ProxyLoginInfo proxyLoginInfo,
			ProxyError error) {
	}

	@Override
	public void switchAccount() {
		// When nobody is logged in, the game receives a failed onChangeAccount; otherwise only
		// logout runs, and doChangeAccount is the path that also starts login again.
		if (!isLogin) {
			ProxyError error = new ProxyError();
			error.code = -1;
			error.msg = "请先登录";
			mProxyCallback.onChangeAccount(false, "", error);

			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logout();
			}
		});
	}

	@Override
	public void onLogout(boolean success, ProxyError error) {
	}

	@Override
	public void createOrder(final ProxyPay pay, final ProxyRole role) {
		BstLog.i(TAG, "onCreateOrder -- 执行=js_create_order_success_callback");
		// Without a login, onPay fails at once with the cp order id, or with an empty string when
		// pay is null. The uid read below expects isLogin and a stored SdkUserInfo to agree.
		if (!isLogin) {
			ProxyError error = new ProxyError();
			error.code = -1;
			error.msg = "请先登录";
			String orderId = pay != null ? pay.getCp_order_id() : "";
			mProxyCallback.onPay(false, orderId, error);
			return;
		}
		final String uid = UserInfoCenter.getInstance().getSdkUserInfo()
				.getUid();
		final String appId = BstConfig.APP_ID;

		// 角色
		final JSONObject jsonObject = new JSONObject();
		// 充值
		final JSONObject jsonObject2 = new JSONObject();

		try {

			jsonObject.put("serverid", role.getServerid());
			jsonObject.put("servername", role.getServername());
			jsonObject.put("roleid", role.getRoleid());
			jsonObject.put("rolename", role.getRolename());
			jsonObject.put("rolebalance", role.getRolebalance());
			jsonObject.put("rolelevel", role.getRolelevel());
			jsonObject.put("viplevel", role.getViplevel());
			jsonObject.put("partyid", role.getPartyid());
			jsonObject.put("partyname", role.getPartyname());
			jsonObject.put("rolegender", role.getRolegender());
			jsonObject.put("rolepower", role.getRolepower());
			jsonObject.put("partyroleid", role.getPartyroleid());
			jsonObject.put("partyrolename", role.getPartyrolename());
			jsonObject.put("professionid", role.getProfessionid());
			jsonObject.put("friendlist", role.getFriendlist());
			jsonObject.put("eventname", role.getEventname());

			// Amount and count are sent to the page as strings, while cachePendingPayReportData
			// keeps them in their raw types.
			jsonObject2.put("cporderid", pay.getCp_order_id());
			jsonObject2.put("goodsid", pay.getGoods_id());
			jsonObject2.put("goodsname", pay.getGoods_name());
			jsonObject2.put("goodsdesc", pay.getGoods_desc());
			jsonObject2.put("extrasparams", pay.getExtrasParams());
			jsonObject2.put("amount", String.valueOf(pay.getOrder_amount()));
			jsonObject2.put("count", String.valueOf(pay.getGamecount()));

			// The caching sits after the puts in the same try, so an exception while filling
			// either object means no report template is saved for this order.
			cachePendingPayReportData(pay);

		} catch (Exception e) {
			e.printStackTrace();
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// gamerole and rechargeData are URL-encoded JSON; uid, appid, timestamp and
					// sign go in as given. With uid 42 the call begins JsShowRecharge('42', and
					// the recharge page is shown through the login WebView's theme.
					String jsScript = "JsShowRecharge('{uid}','{appid}', '{timestamp}','{sign}','{gamerole}', '{rechargeData}')";
					jsScript = jsScript.replace("{uid}", uid);
					jsScript = jsScript.replace("{appid}", appId);
					jsScript = jsScript.replace("{timestamp}",
							pay.getTimestamp());
					jsScript = jsScript.replace("{gamerole}", URLEncoder
							.encode((jsonObject.toString()), "UTF-8"));
					jsScript = jsScript.replace("{rechargeData}", URLEncoder
							.encode((jsonObject2.toString()), "UTF-8"));
					jsScript = jsScript.replace("{sign}", pay.getSign());

					final Intent intent = new Intent();
					intent.putExtra("jsPay", jsScript);
					BstLog.i(TAG, "jsScript:" + jsScript);
					loginView.getWebView().evaluateJavascript(jsScript,
							new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String value) {

								}
							});

					themeUtilsModel.setDm(dm);
					themeUtilsModel.setwManager(wManager);
					ThemeUtils.setRechargeViewTheme(themeUtilsModel);

					rechargeIsShow = true;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void pay(final ProxyRole role, ProxyPay pay) {
		// 需要支付的方式
		String params = pay.getExtrasParams();
		Map map = BaseTools.jsonToMap(params);
		isOpenPay = true;
		SdkShowPay(map.get("url").toString());
	}

	@Override
	public void doChangeAccount() {
		logout();
		login();
	}

	@Override
	public void onPay(boolean isSuccess, String json, ProxyError error) {
		// The game is called back first; plugin reporting comes after and depends on the shape of
		// the json argument.
		BstLog.i(TAG, "onPay -- success：+" + isSuccess + "json：" + json);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mProxyCallback != null) {
					BstLog.i(TAG, "准备回调游戏侧mProxyCallback.onPay，success:" + isSuccess + "，json:" + json);
					mProxyCallback.onPay(isSuccess, json, error);
				} else {
					BstLog.w(TAG, "mProxyCallback为空，无法回调游戏侧onPay，success:" + isSuccess + "，json:" + json);
				}
				try {
					// An empty result is passed to the game but not reported.
					if (TextUtils.isEmpty(json)) {
						return;
					}
					String paymentInfo = json.trim();
					// A value not starting with { is treated as a bare order id: for "A1" it uses
					// the cached entry for A1, or a fresh clone of the template when A1 is the
					// current recharge order.
					if (!paymentInfo.startsWith("{")) {
						JSONObject payReportData = getPendingPayReportData(paymentInfo);
						if (payReportData != null) {
							BstLog.i(TAG, "onPay 收到非JSON支付结果，使用缓存参数执行插件付费上报，orderId:" + paymentInfo);
							reportPluginPay(isSuccess, payReportData);
						} else {
							BstLog.w(TAG, "onPay 收到非JSON支付结果，但未找到缓存的插件付费上报参数，json:" + json);
							BstLog.i(TAG, "onPay 收到非JSON支付结果，跳过插件付费上报解析，json:" + json);
						}
						return;
					}
					JSONObject payResultJson = new JSONObject(paymentInfo);
					reportPluginPay(isSuccess, payResultJson);
				} catch (Exception e) {
					BstLog.e(TAG, "onPay error", e);
				}
			}
		});
	}

	/**
	 * 付费上报需要补充道具和价格参数。
	 * 这里从充值请求参数中提取信息，并按订单号去重后上报插件 SDK。
	 */
	private void reportPluginPay(boolean isSuccess, JSONObject payResultJson) {
		// Only successful payments are reported. A payment is skipped when cpOrderID is empty,
		// when it equals the one reported last in memory, or when its server order id is already
		// marked in preferences.
		if (!isSuccess) {
			BstLog.i(TAG, "onPay 支付未成功，跳过插件付费上报");
			return;
		}
		String goodsID = payResultJson.optString("goodsID");
		String goodsName = payResultJson.optString("goodsName");
		String goodsdesc = payResultJson.optString("goodsdesc");
		String cpOrderID = payResultJson.optString("cpOrderID");
		double amount = payResultJson.optDouble("amount");
		if (TextUtils.isEmpty(cpOrderID)) {
			BstLog.w(TAG, "onPay 插件付费上报跳过，cpOrderID为空，data:" + payResultJson);
			return;
		}
		if (TextUtils.equals(this.cpOrderID, cpOrderID)) {
			BstLog.i(TAG, "onPay 插件付费上报已处理过，跳过重复上报，cpOrderID:" + cpOrderID);
			return;
		}
		// cpOrderID is recorded before the persisted check, so a repeat with the same cp id is
		// skipped even if the server-id check below stops this report.
		this.cpOrderID = cpOrderID;
		BstLog.e(TAG, "onPay cpOrderID:" + this.cpOrderID);
		// The role comes from the latest updateRole call; without one, an empty role id is
		// reported.
		String roleID = mProxyRole == null ? "" : mProxyRole.getRoleid();
		if (mProxyRole == null) {
			BstLog.w(TAG, "onPay 插件付费上报时角色信息为空，roleId按空字符串处理，cpOrderID:" + cpOrderID);
		}

		String orderId = getAdvertisingCallbackOrderId(payResultJson);
		if (!TextUtils.isEmpty(orderId) && isPluginPayReported(orderId)) {
			BstLog.i(TAG, "onPay 插件付费上报已按服务端orderId处理过，跳过重复上报，orderId:" + orderId);
			pendingPayReportJsonMap.remove(orderId);
			return;
		}

		BstLog.i(TAG, "onPay 插件付费上报订单号，服务端orderId:" + orderId + "，cpOrderID:" + cpOrderID);

		PluginManager.getInstance().payReport(true, roleID, goodsID, goodsName, goodsdesc,
				amount, orderId, getPromotionIdForReport());
		// The mark is written after the report; an empty order id is neither persisted nor removed
		// from the cache.
		markPluginPayReported(orderId);
		if (!TextUtils.isEmpty(orderId)) {
			pendingPayReportJsonMap.remove(orderId);
		}
	}

	@Override
	public void onProtocol(boolean isChecked) {

	}

	@Override
	public boolean protocol() {
		// Always reports acceptance to the game and returns true.
		if (mProxyCallback != null) {
			mProxyCallback.onProtocol(true);
		}
		return true;
	}

	public void screenshot() {
		ScreenShotUtil.screenshot(mActivity);
	}

	public void register(String param) {
		// Reads the user id from id, falling back to enid, so {"enid":"u9"} reports u9; an empty
		// or missing id skips the report.
		BstLog.i(TAG, "register -- json:" + param);
		try {
			String enid = "";
			if (!TextUtils.isEmpty(param)) {
				JSONObject json = new JSONObject(param);
				enid = json.optString("id");
				if (TextUtils.isEmpty(enid)) {
					enid = json.optString("enid");
				}
			}
			if (TextUtils.isEmpty(enid)) {
				BstLog.w(TAG, "register -- 注册上报跳过，未解析到用户id，json:" + param);
				return;
			}
			PluginManager.getInstance().registerReport(enid, BstConfig.getPromotionId(mActivity));
			BstLog.i(TAG, "register -- 注册上报完成，enid:" + enid);
		} catch (Exception e) {
			BstLog.e(TAG, "register -- 注册上报异常，json:" + param, e);
		}
	}

	@Override
	public void payReport(double amount) {
		// Reports a successful payment with only the amount and the promotion id; every other
		// field is empty.
		PluginManager.getInstance().payReport(true, "", "", "", "", amount, "", BstConfig.getPromotionId(mActivity));
	}

	@Override
	public void updateRole(final ProxyRole proxyRole) {
		// Without a login the game gets a failed onUpdateRole at once; the uid read below expects
		// a stored SdkUserInfo.
		if (!isLogin) {
			ProxyError error = new ProxyError();
			error.code = -1;
			error.msg = "请先登录";
			mProxyCallback.onUpdateRole(false, proxyRole, error);
			return;
		}

		final String uid = UserInfoCenter.getInstance().getSdkUserInfo()
				.getUid();
		final String appId = BstConfig.APP_ID;

		// 角色
		final JSONObject jsonObject = new JSONObject();

		try {

			jsonObject.put("serverid", proxyRole.getServerid());
			jsonObject.put("servername", proxyRole.getServername());
			jsonObject.put("roleid", proxyRole.getRoleid());
			jsonObject.put("rolename", proxyRole.getRolename());
			jsonObject.put("rolebalance", proxyRole.getRolebalance());
			jsonObject.put("rolelevel", proxyRole.getRolelevel());
			jsonObject.put("viplevel", proxyRole.getViplevel());
			jsonObject.put("partyid", proxyRole.getPartyid());
			jsonObject.put("partyname", proxyRole.getPartyname());
			jsonObject.put("rolegender", proxyRole.getRolegender());
			jsonObject.put("rolepower", proxyRole.getRolepower());
			jsonObject.put("partyroleid", proxyRole.getPartyroleid());
			jsonObject.put("partyrolename", proxyRole.getPartyrolename());
			jsonObject.put("professionid", proxyRole.getProfessionid());
			jsonObject.put("friendlist", proxyRole.getFriendlist());
			jsonObject.put("eventname", proxyRole.getEventname());

		} catch (Exception e) {
			e.printStackTrace();
		}

		runOnUiThread(new Runnable() {

			// This executor belongs to the anonymous Runnable, so each updateRole call creates its
			// own single-thread executor for its upload.
			private final ExecutorService ROLE_UPLOAD_EXECUTOR = Executors
					.newSingleThreadExecutor();

			@Override
			public void run() {
				// The role is saved before the upload, so plugin pay reports use the latest role
				// even if the upload fails.
				mProxyRole = proxyRole;
				BstLog.e(TAG, "SdkUploadGameRoleInfo direct post form start");
				final String uploadDomain = getRoleUploadDomain();
				// 域名优先使用登录重定向后的服务端 domain。
				BstLog.e(TAG, "debug role upload domain:" + uploadDomain
						+ ", url:"
						+ uploadDomain + "/controller/gamerole.ashx?action=uploadgameroleinfo"
						+ ", params:appid=" + appId + "&uid=" + uid
						+ "&roleplat=android&gamerole=" + jsonObject.toString());
				ROLE_UPLOAD_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						try {
							String uploadDomain = getRoleUploadDomain();
							String rawPath = uploadDomain + "/controller/gamerole.ashx?action=uploadgameroleinfo";
							// Builds a form body appid=…&uid=…&roleplat=android&gamerole=<encoded
							// JSON>, and the TCP service then appends its session fields.
							String postData = "appid=" + URLEncoder.encode(appId, "UTF-8")
									+ "&uid=" + URLEncoder.encode(uid, "UTF-8")
									+ "&roleplat=" + URLEncoder.encode("android", "UTF-8")
									+ "&gamerole=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");
							// A snapshot of the session taken before the request, so the response
							// can be checked against the session as it is afterwards.
							JSONObject sessionParams = TcpLongConnectionService.getInstance().getSessionParameters();
							postData = TcpLongConnectionService.getInstance().appendSessionForm(postData);
							URL url = new URL(rawPath);
							HttpURLConnection con = (HttpURLConnection) url.openConnection();
							con.setConnectTimeout(10 * 1000);
							con.setReadTimeout(10 * 1000);
							con.setDoOutput(true);
							con.setDoInput(true);
							con.setRequestMethod("POST");
							con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
							con.setRequestProperty("Charset", "utf-8");
							DataOutputStream os = new DataOutputStream(con.getOutputStream());
							os.write(postData.getBytes(StandardCharsets.UTF_8));
							os.flush();
							os.close();

							String msg;
							int code;
							if (con.getResponseCode() == 200) {
								InputStreamReader isr = new InputStreamReader(con.getInputStream());
								BufferedReader bufferedReader = new BufferedReader(isr);
								String inputLine;
								StringBuffer resultBuffer = new StringBuffer();
								while ((inputLine = bufferedReader.readLine()) != null) {
									resultBuffer.append(inputLine);
								}
								msg = resultBuffer.toString();
								// gamerole.ashx 返回 status=1 时表示服务端已绑定角色。
								try {
									JSONObject result = new JSONObject(msg);
									if (result.optInt("status") != 1) {
										toast("角色上报 msg:" + msg);
										ProxyError error = new ProxyError();
										error.code = 0;
										error.msg = result.optString("msg");
										onUpdateRole(false, proxyRole, error);
									} else {
										JSONObject currentSession = TcpLongConnectionService.getInstance().getSessionParameters();
										// When the session is required and, after the upload, is
										// no longer ready or has a different generation (for
										// example 3 before and 4 after), the bind is rejected; the
										// throw lands in the catch below and is reported as code
										// -1.
										if (sessionParams.optBoolean("required")
												&& (!currentSession.optBoolean("ready")
												|| currentSession.optInt("generation") != sessionParams.optInt("generation"))) {
											throw new IllegalStateException("角色上报期间 TCP 会话已变化，请重新登录后上报");
										}
										BstLog.i(TAG, "ROLE_BIND_SUCCESS：HTTP 角色已绑定当前 TCP 会话");
										onUpdateRole(true, proxyRole, new ProxyError());
									}
								} catch (Exception e) {
									ProxyError error = new ProxyError();
									error.code = -1;
									error.msg = e.getMessage();
									onUpdateRole(false, proxyRole, error);
									toast(error.msg);
									BstLog.e(TAG, "ROLE_BIND_PARSE_FAILED", e);
								}
							} else {
								// A non-200 answer fails with the HTTP code as the error code and
								// shows a toast.
								msg = "角色上报 code:" + con.getResponseCode() + " -- msg:" + con.getResponseMessage();
								code = con.getResponseCode();
								toast(msg);
								ProxyError error = new ProxyError();
								error.code = code;
								error.msg = msg;
								onUpdateRole(false, proxyRole, error);
							}

							// 结束请求
							BstLog.e(TAG, "SdkUploadGameRoleInfo direct post done, code:" + con.getResponseCode()
									+ ",msg:" + msg + ", url:" + rawPath + ", domain:" + uploadDomain);
							// The connection is closed only on the path without an exception.
							con.disconnect();
						} catch (Exception e) {
							BstLog.e(TAG, "SdkUploadGameRoleInfo direct post error", e);
							toast(e.getMessage());
							ProxyError error = new ProxyError();
							error.code = -1;
							error.msg = e.getMessage();
							onUpdateRole(false, proxyRole, error);
						}
					}
				});
			}
		});

	}

	@Override
	public void onUpdateRole(final boolean isSuccess, final ProxyRole proxyRole,
			final ProxyError error) {

		// The plugin role report runs only for a success and only when a game callback is set.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mProxyCallback != null) {
					if (isSuccess) {
						PluginManager.getInstance().roleInfoReport(proxyRole);
					}
					mProxyCallback.onUpdateRole(isSuccess, proxyRole, error);
				}
			}
		});
	}

	@Override
	public void onInit(final boolean success, final ProxyError error) {
		// Init results may come from the HTTP thread, so the game callback is moved to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProxyCallback != null) {
					mProxyCallback.onInit(success, error);
				}
			}
		});
	}

	public boolean isLogin() {
		return isLogin;
	}

	private void showTempWebview(String url) {
		// Builds the full-screen temporary page only when none is showing; while one exists,
		// further calls do nothing.
		if (tempView == null) {
			tempView = new TempView(mActivity);
			tempView.loadUrl(mActivity, this, url);
			WindowManager.LayoutParams wlayoutParams = new WindowManager.LayoutParams(-1, -1);
			wlayoutParams = new WindowManager.LayoutParams();
			wlayoutParams.format = PixelFormat.RGBA_8888;
			wlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			wlayoutParams.flags = 201656064;
			BstLog.i("addWindowView","addWindowView: ");
			wlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			wlayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// 兼容刘海屏
				CutoutUtil.setCutoutMode(wlayoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
			}
			tempView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			try {
				wManager.addView(tempView, wlayoutParams);
			} catch (Exception e) {
				e.getMessage();
			}
		}

	}

	public void showTempView(String resultjson) {
		// show "1" stores the url and the seconds list and opens the page at once; any other value
		// removes the page and sets tempView to null so a later show creates a new one. Parse
		// errors are ignored.
		if (initStatus != 1) {
			return;
		}
		try {
			JSONObject data = new JSONObject(resultjson);
			String show = data.optString("show");
			if (TextUtils.equals(show, "1")) {
				String url = data.optString("url");

				timeArray = data.optJSONArray("seconds");
				if (handler != null) {
					handler.url = url;

					handler.postDelayed(runnable, 0);

				}

			} else {
				try {
					wManager.removeView(tempView);
					tempView = null;
				} catch (Exception e) {
					e.getMessage();
				}

			}

		} catch (Exception e) {
		}
	}

	/** 开始读取初始化及悬浮球数据 */
	public void initPost(final Context context,
			final BstConfig mBstConfig) {
		// The request runs on a new thread, and the listener may also run off the UI thread, which
		// is why UI work inside it is posted through runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpInitReq.post(context,
							new HttpUnit.HttpJsonResponseListener() {
								@Override
								public void onResponse(HttpUnit.HttpJsonResponse response) {
									BstLog.i(TAG, String.valueOf(response.code) + response.data);
									ProxyError error = new ProxyError();
									if (response.code == 200) {

										try {
											JSONObject data = response.data;
											if (data != null && data.optString("status").equals("1")) {
												// border and ball must be valid URLs; a malformed
												// one throws into the catch, which sets initStatus
												// to 0 and reports failure.
												URL border = new URL(data.getString("border"));
												URL ball = new URL(data.getString("ball"));
												position = data.optString("position");
												isFloatViewShow = data.optInt("is_hide_floatball") != 1;
												btnBGUrl = BstConfig.DOMAIN + "/sdktools/images/leftarrow.png";
												data.has("metainfname");

												// Both float-ball images are fetched here, before
												// initStatus is set.
												FloatViewConfig.getInstance().ballImage = URLImage.getURLimage(ball.toString());
												FloatViewConfig.getInstance().borderImage = URLImage.getURLimage(border.toString());
												// An engineid missing from the response falls back
												// to "0", which picks the engine-0 styling.
												engineId = Integer.parseInt(BaseTools.get_json_value(data,"engineid", "0"));

												initStatus = 1;// 初始化成功
												themeUtilsModel.setEngineId(engineId);
												themeUtilsModel.setInitStatus(initStatus);

												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														PluginManager.getInstance().activate(mActivity);
													}
												});

												// The TCP configuration comes before onInit, so a
												// game that calls login from the init callback finds
												// the service already configured.
												initTcp(data);
												onInit(true, new ProxyError());
											} else {

												error.msg = data.optString("msg");

												// 初始化失败
												onInit(false, error);
											}

										} catch (Exception e) {

											initStatus = 0;// 初始化失败

											BstLog.e(TAG, "init get data failed", e);
											error.msg = e.getMessage();
											onInit(false, error);
										}

									} else {
										// A non-200 answer uses the response body text as the
										// message when one exists.
										error.msg = "服务器异常";
										if (response.data != null) {
											error.msg = response.data.toString();
										}
										// 初始化失败
										onInit(false, error);
									}

								}

							});
				} catch (Exception e) {
					BstLog.e(TAG, "init post failed", e);
					ProxyError error = new ProxyError();
					error.code = 0;
					error.msg = e.getMessage();
					onInit(false, error);
				}
			}
		}).start();
	}

	private void showLoginWindow() {
		// The redirect origin is cleared so role uploads and allowed hosts start again from the
		// init domain until this login page redirects.
		loginRedirectDomain = "";
		loginView = new LoginView(mActivity);

		loginView.LoginGame(mActivity, BstMainManager.this, engineId, btnBGUrl);
		wManager = (WindowManager) mActivity
				.getSystemService(mActivity.WINDOW_SERVICE);
		// A new LoginView is built on every call, and wManager is fetched again before the window
		// is added with the "login" label.
		loginView.getWebView().setRadius(0F);
		themeUtilsModel.setLoginView(loginView);
		ThemeUtils.setLoginViewTheme(themeUtilsModel);
		addWindowView(wManager, loginView.getRootLayout(), "login");
		loginIsShow = true;

	}

	/**
	 * Toasts are posted to the UI thread and any failure is ignored, so background callers can use
	 * this.
	 */
	private void toast(final String s) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Toast.makeText(mActivity, s, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {

				}
			}
		});

	}

	public void openBrowser(String url) {
		try {
			Intent intent;
			// Parses an intent URI, marks it browsable and opens it in a new task; clearing the
			// component and selector leaves only the intent's data and action to decide which app
			// handles it. Any failure shows a fixed hint toast.
			intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory("android.intent.category.BROWSABLE");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(null);
			intent.setSelector(null);
			mActivity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(mActivity, "请检查是否已经安装微信", Toast.LENGTH_LONG).show();
		}
	}

	public void pay(String url) {
		try {
			// Only the four listed URI schemes are launched; any other URL is ignored.
			if (url.startsWith("weixin://") || url.startsWith("alipays://")
					|| url.startsWith("mailto:") || url.startsWith("tel:")) {
				Intent intent;
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory("android.intent.category.BROWSABLE");
				intent.setComponent(null);
				intent.setSelector(null);
				mActivity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shake(Activity mActivity) {
		// One detector for every login, so a login after a logout doesn't add a second listener.
		if (shakeDetector == null) {
			shakeDetector = new ShakeDetector(mActivity);
		}
		// The shake listener shows the float menu only when it is not already showing and the ball
		// is allowed.
		shakeDetector.startListening(new ShakeDetector.OnShakeListener() {
			@Override
			public void onShake() {
				if (floatMenu != null) {
					if (!floatMenu.getAsideFloatView().isShown()) {
						if (isFloatViewShow) {
							floatMenu.show();
						}
					}
				}
			}
		});
	}

	@Override
	public void showFloat(boolean show) {
		// Does nothing before login, before the menu exists, or when init hid the ball.
		if (!isLogin) {
			return;
		}
		if (floatMenu == null) {
			return;
		}
		if (isFloatViewShow) {
			if (show) {
				floatMenu.show();
			} else {
				floatMenu.dismiss();
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	public void hideFloat() {
		// Only engines 1 to 3 get the drag-to-hide behaviour; for other engines or before the menu
		// exists, the ball keeps its default touch handling.
		if (engineId == 1 || engineId == 2 || engineId == 3) {
			if (floatMenu == null) {
				return;
			}
			floatMenu.getAsideFloatView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					int[] location = new int[2];
					floatMenu.getAsideFloatView().getLocationOnScreen(location);
					WindowManager windowManager = (WindowManager) mActivity
							.getSystemService(mActivity.WINDOW_SERVICE);
					dm = new DisplayMetrics();
					windowManager.getDefaultDisplay().getMetrics(dm);
					int landscape = BstConfig.getIntMeta(mActivity,"Landscape");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(landscape == 1){
								floatBar.setVisibility(View.VISIBLE);
								int[] xy = new int[2];
								floatMenu.getAsideFloatView().getLocationOnScreen(xy);
								int[] ac = new int[2];
								closeButton.getLocationOnScreen(ac);
								// Landscape hit test: x within (buttonX - w, buttonX + w) and y
								// within (buttonY - w/2, buttonY + w). With the X at (500, 1000)
								// and w = 175, y must lie between 913 and 1175 after integer
								// division.
								if((ac[0]-closeButton.getWidth()<xy[0]) && (xy[0]<ac[0]+closeButton.getWidth()) && (ac[1]-closeButton.getWidth()/2<xy[1]) && (xy[1]<ac[1]+closeButton.getWidth())){
									GradientDrawable gradientDrawable = new GradientDrawable();
									gradientDrawable.setShape(GradientDrawable.OVAL);
									gradientDrawable.setColor(Color.parseColor("#FF6633"));
									gradientDrawable.setCornerRadius(1000);
									gradientDrawable.setStroke(5, Color.WHITE);
									closeButton.setBackground(gradientDrawable);
									// Released over the X, the ball is hidden along with the bar;
									// released elsewhere, only the bar hides.
									if (event.getAction() == MotionEvent.ACTION_CANCEL
											|| event.getAction() == MotionEvent.ACTION_UP) {
										showFloat(false);
										floatBar.setVisibility(View.GONE);
									}
								}else {
									GradientDrawable gradientDrawable = new GradientDrawable();
									gradientDrawable.setShape(GradientDrawable.OVAL);
									gradientDrawable.setColor(Color.GRAY);
									gradientDrawable.setCornerRadius(1000);
									gradientDrawable.setStroke(5, Color.WHITE);
									closeButton.setBackground(gradientDrawable);
									if (event.getAction() == MotionEvent.ACTION_CANCEL
											|| event.getAction() == MotionEvent.ACTION_UP) {
										floatBar.setVisibility(View.GONE);
									}
								}
							}
							else{
								floatBar.setVisibility(View.VISIBLE);
								int[] xy = new int[2];
								floatMenu.getAsideFloatView().getLocationOnScreen(xy);
								int[] ac = new int[2];
								closeButton.getLocationOnScreen(ac);
								// Portrait narrows the left edge to buttonX - w/2: with the X at
								// 500 and w = 175, x must lie between 413 and 675.
								if((ac[0]-closeButton.getWidth()/2<xy[0]) && (xy[0]<ac[0]+closeButton.getWidth()) && (ac[1]-closeButton.getWidth()/2<xy[1]) && (xy[1]<ac[1]+closeButton.getWidth())){
									GradientDrawable gradientDrawable = new GradientDrawable();
									gradientDrawable.setShape(GradientDrawable.OVAL);
									gradientDrawable.setColor(Color.parseColor("#FF6633"));
									gradientDrawable.setCornerRadius(1000);
									gradientDrawable.setStroke(5, Color.WHITE);
									closeButton.setBackground(gradientDrawable);
									if (event.getAction() == MotionEvent.ACTION_CANCEL
											|| event.getAction() == MotionEvent.ACTION_UP) {
										showFloat(false);
										floatBar.setVisibility(View.GONE);
									}
								}else {
									GradientDrawable gradientDrawable = new GradientDrawable();
									gradientDrawable.setShape(GradientDrawable.OVAL);
									gradientDrawable.setColor(Color.GRAY);
									gradientDrawable.setCornerRadius(1000);
									gradientDrawable.setStroke(5, Color.WHITE);
									closeButton.setBackground(gradientDrawable);
									if (event.getAction() == MotionEvent.ACTION_CANCEL
											|| event.getAction() == MotionEvent.ACTION_UP) {
										floatBar.setVisibility(View.GONE);
									}
								}
							}

						}
					});
					// Returning false leaves the event to the float view's own handling, so
					// dragging keeps working while this listener only observes it.
					return false;
				}
			});
		}
	}

	public void pluginLogin(String param) {
		try {
			BstLog.i(TAG, "pluginLogin json：" + param);
			// A param that is not JSON is only logged and reaches no game callback.
			JSONObject jsonObject = new JSONObject(param);
			PluginManager.getInstance().login(new OnLoginCallback() {
				@Override
				public void onLoginResult(boolean success, String code, String message) {
					if (success) {
						HttpInitReq.pluginLoginPost(mActivity, jsonObject, code, new HttpUnit.HttpJsonResponseListener() {
							@Override
							public void onResponse(HttpUnit.HttpJsonResponse response) {
								ProxyError error = new ProxyError();
								error.code = 1;
								if (response != null) {
									try {
										JSONObject data = new JSONObject(String.valueOf(response.data));
										BstLog.i(TAG, "pluginLoginPost data："+ data);
										// On status "1" the server data is handed to the plugin
										// and passed, wrapped in single quotes, to a JavaScript
										// callback in the login page; every other outcome gives
										// the game a failed onLogin with code 1.
										if (data.optString("status").equals("1")) {
											PluginManager.getInstance().loginResult(data.toString());

											String script = "douyinxsb.login_callback('" + data + "')";
											loginView.getWebView().evaluateJavascript(script, new ValueCallback<String>() {
												@Override
												public void onReceiveValue(String value) {
													BstLog.e(TAG, "login_callback value："+ value);
												}
											});
											return;
										}
										error.msg = "登录校验失败";
									} catch (Exception e) {
										BstLog.e(TAG, "pluginLoginPost error：", e);
										error.msg = "登录校验解析异常";
									}
								} else {
									error.msg = "登录校验请求异常";
								}
								mProxyCallback.onLogin(false, "", error);
							}
						});
					} else {
						ProxyError error = new ProxyError();
						error.code = 1;
						error.msg = message;
						mProxyCallback.onLogin(false, "", error);
					}
				}
			});
		} catch (Exception e) {
			BstLog.e(TAG, "pluginLogin error", e);
		}
	}

	public void recordRechargeOrderId(String orderId) {
		// An empty id is ignored. Otherwise the id becomes the current recharge order, joins the
		// polling queue, and gets its own copy of the cached report parameters, saved to the queue
		// so a paid result found later by polling can still be reported.
		if (!TextUtils.isEmpty(orderId)) {
			currentRechargeOrderId = orderId;
			OrderPayQueueManager.getInstance(getAvailableContext()).enqueueOrder(orderId);
			JSONObject payReportData = bindPendingPayReportData(orderId);
			if (payReportData != null) {
				Context context = getAvailableContext();
				if (context != null) {
					OrderPayQueueManager.getInstance(context)
							.savePayReportData(orderId, payReportData);
				} else {
					BstLog.w(TAG, "记录订单号时无法保存插件付费上报参数，context为空，orderId:" + orderId);
				}
			}
			BstLog.i(TAG, "记录创建订单返回的服务端orderId:" + orderId);
		}
	}

	private JSONObject bindPendingPayReportData(String orderId) {
		if (TextUtils.isEmpty(orderId)) {
			return null;
		}
		// 拿到服务端 orderId 后克隆一份独立的上报参数。
		JSONObject payReportData = clonePendingPayReportData(orderId);
		if (payReportData == null) {
			BstLog.w(TAG, "绑定插件付费上报参数失败，未找到待绑定参数，orderId:" + orderId);
			return null;
		}
		pendingPayReportJsonMap.put(orderId, payReportData);
		BstLog.i(TAG, "已绑定插件付费上报参数，orderId:" + orderId
				+ "，cpOrderID:" + payReportData.optString("cpOrderID"));
		return payReportData;
	}

	private void cachePendingPayReportData(ProxyPay pay) {
		if (pay == null) {
			BstLog.w(TAG, "缓存插件付费上报参数失败，pay为空");
			return;
		}
		try {
			// 缓存当前创建订单动作的待上报参数；真正使用时会按服务端返回 orderId 重新克隆一份。
			JSONObject data = new JSONObject();
			data.put("goodsID", pay.getGoods_id());
			data.put("goodsName", pay.getGoods_name());
			data.put("goodsdesc", pay.getGoods_desc());
			data.put("cpOrderID", pay.getCp_order_id());
			data.put("count", pay.getGamecount());
			data.put("amount", pay.getOrder_amount());
			pendingPayReportJson = data;
			BstLog.i(TAG, "已缓存插件付费上报参数，cpOrderID:" + pay.getCp_order_id()
					+ "，amount:" + pay.getOrder_amount());
		} catch (Exception e) {
			BstLog.e(TAG, "缓存插件付费上报参数异常", e);
		}
	}

	private JSONObject clonePendingPayReportData(String orderId) {
		try {
			if (pendingPayReportJson == null) {
				return null;
			}
			// The copy is made through toString so edits never touch the shared template; the
			// order id goes into both order_id and out_trade_no, the first keys
			// getAdvertisingCallbackOrderId checks.
			JSONObject data = new JSONObject(pendingPayReportJson.toString());
			data.put("order_id", orderId);
			data.put("out_trade_no", orderId);
			return data;
		} catch (Exception e) {
			BstLog.e(TAG, "复制插件付费上报参数异常，orderId:" + orderId, e);
			return null;
		}
	}

	public String getAdvertisingCallbackOrderId(JSONObject payResultJson) {
		// Tries order_id, out_trade_no, fx_order_id, orderid, orderId, order_no and trade_no in
		// that order, then currentRechargeOrderId, which can still be empty.
		String orderId = payResultJson.optString("order_id");
		if (TextUtils.isEmpty(orderId)) {
			orderId = payResultJson.optString("out_trade_no");
		}
		if (TextUtils.isEmpty(orderId)) {
			orderId = payResultJson.optString("fx_order_id");
		}
		if (TextUtils.isEmpty(orderId)) {
			orderId = payResultJson.optString("orderid");
		}
		if (TextUtils.isEmpty(orderId)) {
			orderId = payResultJson.optString("orderId");
		}
		if (TextUtils.isEmpty(orderId)) {
			orderId = payResultJson.optString("order_no");
		}
		if (TextUtils.isEmpty(orderId)) {
			orderId = payResultJson.optString("trade_no");
		}
		if (TextUtils.isEmpty(orderId)) {
			orderId = currentRechargeOrderId;
		}
		return orderId;
	}

	private String getPromotionIdForReport() {
		// An empty promotion id is reported when no context is available.
		Context context = getAvailableContext();
		if (context == null) {
			BstLog.w(TAG, "插件付费上报获取渠道号时context为空，promotionId按空字符串处理");
			return "";
		}
		return BstConfig.getPromotionId(context);
	}

	private Context getAvailableContext() {
		// The Activity is preferred over the Application for preferences and the order queue.
		if (mActivity != null) {
			return mActivity;
		}
		return mApplication;
	}

	private JSONObject getPendingPayReportData(String orderId) {
		if (TextUtils.isEmpty(orderId)) {
			return null;
		}
		// A bound entry is used first; the template fallback applies only to the current recharge
		// order and is cached after it is created.
		JSONObject payReportData = pendingPayReportJsonMap.get(orderId);
		if (payReportData != null) {
			return payReportData;
		}
		// 未找到时，若为当前充值订单号则用缓存参数兜底一次。
		if (TextUtils.equals(orderId, currentRechargeOrderId)) {
			payReportData = clonePendingPayReportData(orderId);
			if (payReportData != null) {
				pendingPayReportJsonMap.put(orderId, payReportData);
			}
		}
		return payReportData;
	}

	private boolean isPluginPayReported(String orderId) {
		// Empty ids and a missing context count as not reported, so the caller goes on to report.
		if (TextUtils.isEmpty(orderId)) {
			return false;
		}
		Context context = getAvailableContext();
		if (context == null) {
			BstLog.w(TAG, "检查插件付费上报去重状态时context为空，orderId:" + orderId);
			return false;
		}
		SharedPreferences preferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(PLUGIN_PAY_REPORTED_PREFIX + orderId, false);
	}

	private void markPluginPayReported(String orderId) {
		if (TextUtils.isEmpty(orderId)) {
			return;
		}
		Context context = getAvailableContext();
		if (context == null) {
			BstLog.w(TAG, "保存插件付费上报去重状态时context为空，orderId:" + orderId);
			return;
		}
		// commit writes synchronously, so the mark is stored before this method returns.
		context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
				.edit()
				.putBoolean(PLUGIN_PAY_REPORTED_PREFIX + orderId, true)
				.commit();
		BstLog.i(TAG, "已记录插件付费上报去重状态，orderId:" + orderId);
	}

	public void updateLoginRedirectDomain(String url) {
		String redirectDomain = getUrlDomain(url);
		String currentDomain = getUrlDomain(BstConfig.DOMAIN);
		if (TextUtils.isEmpty(redirectDomain)
				|| TextUtils.equals(redirectDomain, currentDomain)) {
			return;
		}
		loginRedirectDomain = redirectDomain;
		BstLog.i(TAG, "login redirect domain:" + loginRedirectDomain + ", url:" + url);
	}

	private String getRoleUploadDomain() {
		// Role uploads go to the login redirect origin when one is set, otherwise to the init
		// domain.
		if (!TextUtils.isEmpty(loginRedirectDomain)) {
			return loginRedirectDomain;
		}
		return BstConfig.DOMAIN;
	}

	private String getUrlDomain(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		try {
			URL parsedUrl = new URL(url);
			String protocol = parsedUrl.getProtocol();
			String host = parsedUrl.getHost();
			if (TextUtils.isEmpty(protocol) || TextUtils.isEmpty(host)) {
				return "";
			}
			String domain = protocol + "://" + host;
			// getPort returns -1 when the URL gives no port, so a default port is left out of the
			// origin.
			int port = parsedUrl.getPort();
			if (port != -1) {
				domain += ":" + port;
			}
			return domain;
		} catch (Exception ignored) {
			return "";
		}
	}

	/**
	 * Allows only http or https URLs whose host, compared without case, matches the init domain's
	 * host or the saved redirect host; parse errors give false.
	 */
	public boolean isTcpHttpRequestAllowed(String url) {
		try {
			URL parsedUrl = new URL(url);
			String protocol = parsedUrl.getProtocol();
			if (!"http".equals(protocol) && !"https".equals(protocol)) {
				return false;
			}
			String host = parsedUrl.getHost();
			String initialHost = TcpSessionProtocol.parseDomainHost(BstConfig.DOMAIN);
			if (host.equalsIgnoreCase(initialHost)) {
				return true;
			}
			if (loginRedirectDomain.isEmpty()) {
				return false;
			}
			String savedRedirectHost = TcpSessionProtocol.parseDomainHost(loginRedirectDomain);
			return host.equalsIgnoreCase(savedRedirectHost);
		} catch (Exception ignored) {
			return false;
		}
	}

	@Override
	public void wxCustomerService() {
		// Opens a fixed support address as a temporary page, posted to the UI thread; it has no
		// effect while another temporary page is showing.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BstLog.e(TAG, "wxCustomerService");
				showTempWebview("https://support.example/cXeVhk");
			}
		});
	}

	@Override
	public void clean() {

	}

}
