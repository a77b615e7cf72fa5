/*
 * A WebView that sets its settings and default clients in the constructor. Once setLifecycleOwner
 * is called it follows that owner's lifecycle, and it tears itself down when the owner is
 * destroyed. The nested ViewClient keeps http and https navigation inside the view. ViewClient and
 * ChromeClient otherwise pass their callbacks to the base classes; subclasses of them can be
 * installed through setBrowserViewClient and setBrowserChromeClient.
 */
package com.dornenex.mvpbase.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * The app's WebView for its H5 pages: JavaScript and DOM storage on, pages scale to the screen,
 * mixed content allowed (the H5 server may serve images over http). It pauses, resumes and is
 * destroyed together with the screen it is bound to (setLifecycleOwner).
 */
public class WebBrowserView extends WebView implements DefaultLifecycleObserver {

    public WebBrowserView(Context context) {
        this(context, null);
    }

    public WebBrowserView(Context context, AttributeSet attrs) {
        // Like WebView itself, the two-argument constructor uses the platform webViewStyle as its
        // default style.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebBrowserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // File access from within the WebView is turned off.
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        setWebViewClient(new ViewClient());
        setWebChromeClient(new ChromeClient(this));
    }

    /** Pauses, resumes and destroys this view with the given screen. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        // If the owner is already past CREATED when this runs, the lifecycle replays the missed
        // events, so onResume can be called right away.
        owner.getLifecycle().addObserver(this);
    }

    public void setBrowserViewClient(ViewClient client) {
        setWebViewClient(client);
    }

    public void setBrowserChromeClient(ChromeClient client) {
        setWebChromeClient(client);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        onResume();
        // resumeTimers and pauseTimers act on the JavaScript timers of every WebView in the
        // process, so one paused screen stops them for all WebViews until one resumes.
        resumeTimers();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        onPause();
        pauseTimers();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // The observer is removed first, so no later lifecycle call reaches the destroyed view.
        owner.getLifecycle().removeObserver(this);
        stopLoading();
        clearHistory();
        // The view is detached from its parent before destroy; after destroy it must not be used
        // again.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    /** Loads every link inside this view. */
    public static class ViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = android.net.Uri.parse(url).getScheme();
            // Only http and https are loaded here and reported as handled. Any other scheme, or
            // none, returns false and is left to the WebView's default loading.
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }

        /**
         * These overrides only call super; subclasses installed with setBrowserViewClient can add
         * page start, finish and error handling.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /** Progress, title and icon of the page. */
    public static class ChromeClient extends WebChromeClient {

        /**
         * Kept for subclasses that need the view these callbacks belong to.
         */
        protected final WebBrowserView mWebView;

        public ChromeClient(WebBrowserView webView) {
            mWebView = webView;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }
    }
}
