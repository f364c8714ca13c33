/*
 * Displays a web page in a WebView under a toolbar title, both read from the intent extras that
 * start writes. JavaScript is enabled and zoom is turned off. The back key steps back through the
 * WebView's history before it closes the screen, and the status bar is given the primary color
 * both during setup and whenever focus returns.
 */
package com.velrenia.etsds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenia.etsds.R;

import pers.cxd.corelibrary.base.BaseAct;
import pers.cxd.corelibrary.base.UiComponent;
import pers.cxd.corelibrary.util.ViewUtil;

public class WebViewActivity extends BaseAct {

    /**
     * These keys must match between start, which writes the extras, and setUp, which reads them
     * back.
     */
    private static final String TITLE_EXTRA = "title_extra";
    private static final String URL_EXTRA = "url_extra";
    WebView web_view;

    public static void start(UiComponent component, CharSequence itemTitle, String itemUrl) {
        Intent intent = new Intent(component.getContext(), WebViewActivity.class);
        intent.putExtra(TITLE_EXTRA, itemTitle);
        intent.putExtra(URL_EXTRA, itemUrl);
        component.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void setUp(Bundle savedInstanceState) {
        ImageView iv_back = findViewById(R.id.iv_back);
        ViewUtil.setDoFinishOnClickListener(iv_back);
        Intent intent = getIntent();
        CharSequence title = intent.getCharSequenceExtra(TITLE_EXTRA);
        // The title is read as a CharSequence, so styled text passed to start keeps its spans.
        String url = intent.getStringExtra(URL_EXTRA);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        web_view = findViewById(R.id.web_view);
        web_view.getSettings().setUseWideViewPort(true);//设定支持viewport
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setSupportZoom(false);
        web_view.loadUrl(url);//加载需要显示的网页
        //辅助WebView处理Javascript的对话框,网站图标,网站title,加载进度等
        web_view.setWebChromeClient(new WebChromeClient());
        //设置Web视图
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // The status bar is set to the primary color here, and set again in onWindowFocusChanged
        // each time the window gains focus.
        getWindow().setStatusBarColor(getResources().getColor(R.color.primary, getTheme()));
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.primary, getTheme()));
        }
    }
    //改写物理按键——返回的逻辑
    @Override
    public void onBackPressed() {
        //优先查看WebView是否能够返回
        if (web_view.canGoBack()){
            // The activity finishes only once the WebView has no earlier page left to return to.
            web_view.goBack();//返回上一个页面
        }else{
            super.onBackPressed();//退出WebView
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
