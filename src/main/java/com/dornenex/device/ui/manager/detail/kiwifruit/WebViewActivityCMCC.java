/*
 * Hosts a full-screen WebView that loads the URL passed in the launch intent. After each page from
 * an allowed origin finishes loading, it injects device and account settings into the page as
 * window.appConfig. Device values come from the static deviceImeiAIVo and AppPreferences. Origins
 * are checked against the launch URL and PAD_URL, which onCreate refreshes from H5UrlBuilder
 * before anything loads. The page calls back through the JsBridge exposed as "Android", and back
 * navigation walks WebView history except on the pad pages, where the activity closes.
 */
package com.dornenex.device.ui.manager.detail.kiwifruit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dornenex.mvpbase.api.DeviceImeiAIVo;
import com.dornenex.toolsutils.log.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.H5UrlBuilder;

public class WebViewActivityCMCC extends AppCompatActivity {

    /**
     * Shared by every instance and read again on each page finish. When it is null the getters
     * return empty strings and the injected config carries only accountId and uid, so it must be
     * set before the page finishes loading for device fields to appear.
     */
    public static DeviceImeiAIVo deviceImeiAIVo;


    /**
     * Copies the getter results into fields; any exception is logged and leaves earlier field
     * values as they were. onPageFinished calls this again when deviceId, deviceNo or deviceSecret
     * is null.
     */
    private void initDeviceConfig(){
        try {
            deviceId = getMyAIDeviceId();
            deviceNo = getDeviceNo();
            deviceSecret = getDeviceSecret();
            userId = getDeviceUserId();
            productKey = getProductKey();
            
            LogUtils.INSTANCE.logSystemTagged(TAG, "Device config initialized successfully");
            
        } catch (Exception e) {
            LogUtils.INSTANCE.logInfoTagged(TAG, "Failed to initialize device config: " + e.getMessage());
        }
    }
    private String userId;

    private String productKey;


    private String getMyAIDeviceId() {
        String deviceId = "";
        if (deviceImeiAIVo != null) {
            deviceId = deviceImeiAIVo.getDeviceId();
        }
        return deviceId;
    }

    private String getDeviceNo() {
        String deviceNo = "";
        if (deviceImeiAIVo != null) {
            deviceNo = deviceImeiAIVo.getDeviceId();
        }
        return deviceNo;
    }

    private String getDeviceSecret() {
        String deviceSecret = "";
        if (deviceImeiAIVo != null) {
            deviceSecret = deviceImeiAIVo.getDeviceId();
        }
        return deviceSecret;
    }

    private String getProductKey() {
        String pk = "";
        if (deviceImeiAIVo != null) {
            pk = deviceImeiAIVo.getProductKey();
        }
        return pk;
    }

    /**
     * Gives the stored uid only while deviceImeiAIVo is set; otherwise it returns an empty string
     * even if a uid is stored.
     */
    private String getDeviceUserId() {
        String userId = "";
        if (deviceImeiAIVo != null) {
            userId = AppPreferences.INSTANCE.getUid();
        }
        return userId;
    }




    private static final String TAG = "WebViewActivity1";

    /**
     * 基础地址
     */
    private static final String BASE_URL = "https://base-host.example:30101";
    private static final String PAD_PATH = "/pad/";
    /**
     * 二次开发配置项（从外部获取）
     */
    private static String PAD_URL = "https://pad-host.example:11443/pad/";
    private static final String PAD_TAB_URL = PAD_URL + "?activeTab";


    /**
     * Set by openJiutianModelActivity; being static, it stays true for the rest of the process
     * once set.
     */
    private static boolean isHangyanModel;

    /**
     * 加载的网址
     */
    String urlString;
    /**
     * 自定义页面，铺满整个屏幕
     */
    LinearLayout parent;
    /**
     * 内部构造的WebView
     */
    WebView webView;
    /**
     * 是否结束页面
     */
    boolean mFinish = false;
    /**
     * js请求权限回调
     */
    private PermissionRequest mPermissionRequest;
    private String deviceId;
    private String deviceNo;
    private String deviceSecret;

    @Override
    public Context createCredentialProtectedStorageContext() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout is looked up by name at runtime; if no "web_view" layout exists,
        // getIdentifier returns 0 and setContentView fails.
        setContentView(getResources().getIdentifier("web_view", "layout", getPackageName()));
        // Must run before init and resolveIntent, because origin checks and back handling read
        // PAD_URL.
        PAD_URL = H5UrlBuilder.INSTANCE.getYbTzcBaseUrl();
        initDeviceConfig();
        parent = findViewById(com.dornenex.xin.device.R.id.parent);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The WebView is built in code and added to the parent with MATCH_PARENT so it fills the
        // screen.
        webView = new WebView(this);
        webView.setLayoutParams(layoutParams);
        parent.addView(webView);

        // Settings, the bridge and both clients are installed before resolveIntent so the first
        // loadUrl already uses them.
        init();

        resolveIntent();

        initPermission();
    }

    /**
     * 初始化权限
     */
    private void initPermission() {
        String[] permissions = {
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
        };

        // Only permissions not yet granted are collected; if all are granted, no request is made.
        // Results return under request code 123.
        ArrayList<String> mPermissionList = new ArrayList<>();
        for (String permission1 : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission1) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission1);
            }
        }

        String[] permissionList = new String[mPermissionList.size()];

        if (!mPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(
                    WebViewActivityCMCC.this,
                    mPermissionList.toArray(permissionList),
                    123
            );
        }
    }

    /**
     * 外部拉起
     */
    public static void openJiutianModelActivity(Context context, String url) {
        // Static flag written before launch, so it is visible to the new instance.
        isHangyanModel = true;
        Intent intent = new Intent();
        intent.putExtra("url", url);
        // NEW_TASK lets this be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        intent.setClass(context, WebViewActivityCMCC.class);
        context.startActivity(intent);
    }

    /**
     * 提取参数和加载网址
     */
    private void resolveIntent() {
        // Reads getIntent, which onNewIntent replaces first. A missing intent, url extra or
        // WebView is only logged, and nothing loads.
        Intent intent = getIntent();
        if (intent != null) {
            urlString = intent.getStringExtra("url");
            if (urlString != null) {
                if (webView != null) {
                    webView.loadUrl(urlString);
                } else {
                    LogUtils.INSTANCE.logInfoTagged(TAG, "WebView is null");
                }
            } else {
                LogUtils.INSTANCE.logInfoTagged(TAG, "URL is null");
            }
        } else {
            LogUtils.INSTANCE.logInfoTagged(TAG, "Intent is null");
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        WebSettings webSetting = webView.getSettings();

        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        // Cache mode is chosen once here: online gives LOAD_DEFAULT, offline gives
        // LOAD_CACHE_ONLY, so uncached pages fail while offline. It is not updated if connectivity
        // changes later.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnected()) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        // JS交互
        webView.addJavascriptInterface(new JsBridge(this), "Android");

        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 页面加载完成后注入配置
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // Injection happens only for pages whose scheme, host and port match the launch
                // URL or PAD_URL, so pages reached elsewhere never receive the device secret.
                if (!isSameOrigin(url, urlString) && !isSameOrigin(url, PAD_URL)) {
                    return;
                }
                try {
                    if (deviceId == null || deviceNo == null || deviceSecret == null){
                        LogUtils.INSTANCE.logInfoTagged(TAG, "Device information is missing");
                        initDeviceConfig();
                    }
                    // A JSONException from any put lands in the catch below, where the page's
                    // error hook is run instead.
                    JSONObject deviceConfig = new JSONObject();
                    // 注入设备配置信息 - 只使用存储的原始数据
                    if (deviceImeiAIVo != null) {
                        deviceConfig.put("deviceId", deviceImeiAIVo.getDeviceId());
                        deviceConfig.put("deviceNo", deviceImeiAIVo.getDeviceNo());
                        deviceConfig.put("deviceSecret", deviceImeiAIVo.getDeviceSecret());
                        deviceConfig.put("productId", deviceImeiAIVo.getProductId());
                        deviceConfig.put("productKey", deviceImeiAIVo.getProductKey());

                    }

                    // 构造参数 - 直接使用存储的值，不进行修改
                    deviceConfig.put("accountId", AppPreferences.INSTANCE.getAccountId());
                    deviceConfig.put("uid", AppPreferences.INSTANCE.getUid());

                    // 将配置存储到JavaScript对象中
                    String js = "window.appConfig = JSON.parse('" +
                            deviceConfig.toString().replace("\\", "\\\\").replace("'", "\\'")
                                    .replace("\r", "\\r")
                                    .replace("\n", "\\n") +
                            "');" +
                            "if (window.onAppConfigReady) window.onAppConfigReady();";

                    // 配置中含有设备密钥，不输出到日志
                    LogUtils.INSTANCE.logSystemTagged(TAG, "jsCode prepared");
                    // The JSON is embedded in a single-quoted JS string. Backslashes are doubled
                    // first so the escapes added afterwards are not doubled again; quotes and line
                    // breaks are escaped next. For example, a value x'y appears as x\'y in the
                    // literal, and JSON.parse reads it back as x'y. onAppConfigReady runs only if
                    // the page defined it.
                    view.evaluateJavascript(js, (value) -> {
                        LogUtils.INSTANCE.logSystemTagged(TAG, "Config injection completed");
                    });


                } catch (JSONException e) {
                    LogUtils.INSTANCE.logInfoTagged(TAG, "Failed to inject config: " + e.getMessage()
                            + "if(window.onAppConfigError) window.onAppConfigError('配置注入失败')");
                    // Calls the page's onAppConfigError only if the page defined it, so pages
                    // without the hook see no script error.
                    String errorJs = "if(window.onAppConfigError) window.onAppConfigError('配置注入失败');";
                    view.evaluateJavascript(errorJs, null);
                }
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Every requested resource, such as the microphone, is granted only to the same
                // allowed origins; a null or other origin is denied.
                mPermissionRequest = request;
                String origin = request.getOrigin() == null ? null : request.getOrigin().toString();
                if (isSameOrigin(origin, urlString) || isSameOrigin(origin, PAD_URL)) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
    }

    private static boolean isSameOrigin(String url, String reference) {
        if (url == null || reference == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(reference);
        return target.getScheme() != null && target.getHost() != null
                && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    @Override
    public void onBackPressed() {
        // The back key steps through WebView history unless the page equals PAD_URL, contains the
        // tab URL, or has no history; in those cases the default handling runs.
        String currentUrl = webView.getUrl();
        if (currentUrl != null && !currentUrl.equals(PAD_URL)) {
            if (!currentUrl.contains(getPadTabUrl()) && webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    public class JsBridge {
        /**
         * appContext is the same activity object as hostActivity.
         */
        public Activity hostActivity;
        public Context appContext;

        public JsBridge(Activity activity) {
            hostActivity = activity;
            appContext = activity;
        }

        @JavascriptInterface
        public void goBack() {
            // JavascriptInterface methods run on a WebView background thread, and WebView and
            // Toast calls need the UI thread, so each bridge call is posted there.
            hostActivity.runOnUiThread(this::goBackOrFinish);
        }

        @JavascriptInterface
        public void copyToClipboard(String content) {
            hostActivity.runOnUiThread(() -> copyText(content));
        }

        @JavascriptInterface
        public void checkMicrophonePermission() {
            // Uses the outer activity's runOnUiThread rather than hostActivity's; both refer to
            // this activity here.
            runOnUiThread(this::notifyMicrophonePermissionChanged);
        }

        public final void notifyMicrophonePermissionChanged() {
            // Passes a fixed true to the page's onMicrophonePermissionChanged.
            webView.evaluateJavascript("javascript:onMicrophonePermissionChanged(true)", null);
        }

        public final void copyText(String content) {
            ClipboardManager cmb = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", content);
            cmb.setPrimaryClip(clipData);
            // The toast confirms the copy on the UI thread, since copyToClipboard posts this
            // method there.
            Toast.makeText(appContext, "复制成功", Toast.LENGTH_SHORT).show();
        }

        public final void goBackOrFinish() {
            String currentUrl = webView.getUrl();
            // getPadTabUrl starts with PAD_URL, so the first test already matches tab URLs. On any
            // URL containing PAD_URL, the bridge closes the activity outright.
            if (currentUrl.contains(getPadUrl()) || currentUrl.contains(getPadTabUrl())) {
                hostActivity.finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    hostActivity.finish();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.INSTANCE.logSystemTagged(TAG, "onDestroy");
        if (webView != null) {
            // A blank page is loaded and history cleared before the view is detached and
            // destroyed. The field is nulled so later null checks see it gone.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    // Getter方法，供内部类使用
    public static String getPadUrl() {
        return PAD_URL;
    }

    public static String getPadTabUrl() {
        // Built from the current PAD_URL at each call, unlike PAD_TAB_URL, which was fixed when
        // the class loaded.
        return PAD_URL + "?activeTab";
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so resolveIntent reads the new url; the existing WebView is
        // reused to load it.
        setIntent(intent);
        resolveIntent();
    }
}
