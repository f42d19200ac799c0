/*
 * Shows the privacy policy in an embedded WebView. onCreate builds the toolbar and applies the
 * WebView settings before loading, so the settings and both clients are in place when the first
 * request starts. PolicyWebViewClient shows the progress bar while a page loads and hides it when
 * done, keeps http and https links in this view, and routes certificate errors to a dialog.
 * ProgressChromeClient fills the bar and updates the title. The back key and the up arrow step
 * back through page history before closing, and the WebView is paused, resumed and destroyed along
 * with the activity.
 */
package io.virtualapp.about;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;

public class WebActivity extends VActivity {

    private final String url = "https://privacy.example/policy";
    /**
     * Shared with both inner client classes: shown on page start, filled as progress arrives,
     * hidden on finish.
     */
    private ProgressBar progressBar;
    private WebView webView;

    private void loadPrivacyPolicy(){
        /*WebViewClient用于接收一些请求通知和处理后等内容，WebChromeClient
         * 用于辅助WebView处理动作的处理，比如JavaScript对话框、标题以及加载时的进度等*/
        webView.setWebViewClient(new PolicyWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        // Called after both clients are set, so callbacks for this first load reach them.
        webView.loadUrl(url);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.fic_toolbar);
        TextView mTvTitle = findViewById(R.id.fic_tvTitle);
        progressBar = findViewById(R.id.fic_pb_web_progress);

        webView = findViewById(R.id.fic_wv_web_view);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTvTitle.setText(getString(R.string.privacy_policy));
        configureWebSettings();
    }

    private void configureWebSettings() {
        // 取消滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // 设置WebView属性，能够执行Javascript脚本
        WebSettings webSettings = webView.getSettings();
        /*允许访问文件*/
        webSettings.setAllowFileAccess(true);
        /*支持JS*/
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        /*开启密码保存功能*/
        webSettings.setSavePassword(true);
        // Mixed-content mode exists only from API 21 (LOLLIPOP), so older versions skip this
        // setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setLoadsImagesAutomatically(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        BarUtils.setStatusBarColor(this,ContextCompat.getColor(this,R.color.colorPrimary));
        initViews();
        loadPrivacyPolicy();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView when the activity ends; it must not be used after this call.
        webView.destroy();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back walks WebView history first, and returning true consumes the key so the activity
        // stays open until no earlier page remains.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow mirrors the back key: it shows the previous page if there is one,
            // otherwise it closes the activity.
            if(webView != null && webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onPause() {
        // Forwards the activity's pause and resume so the WebView pauses and resumes its work
        // together with the screen.
        webView.onPause();
        super.onPause();
    }

    protected void onResume() {
        webView.onResume();
        super.onResume();
    }

    /**
     * The pending load waits until the handler gets proceed or cancel; every exit from this dialog
     * calls cancel, including releasing Back.
     */
    public void showSslErrorDialog(WebView view, SslErrorHandler handler, SslError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("ssl Certificate validation failed");
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of Back is handled, so one press cancels once; returning false
                // lets every other key pass through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handler.cancel();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        builder.create().show();
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100; with the bar's default max of 100, a value of 45
            // fills 45% of it.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A null title leaves the current title unchanged.
            if (title != null) {
                setTitle(title);
            }
        }
    }

    private class PolicyWebViewClient extends WebViewClient {
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            /*添加一个对话框，告知用户证书校验失败；继续或取消都不加载该页面*/
            showSslErrorDialog(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String schema = null;
            Uri uri = Uri.parse(url);
            if (uri != null) {
                schema = uri.getScheme();
                if (schema != null) {
                    schema = schema.toLowerCase();
                }
            }
            if ("http".equalsIgnoreCase(schema) || "https".equalsIgnoreCase(schema)) {
                webView.loadUrl(url);
            }
            return true;
        }
    }
}
