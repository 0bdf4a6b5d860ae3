/*
 * Shows one web page, passed in the launching intent, with the page's own title in the title bar.
 * onCreate calls initView, which binds the title, the back icon and a WebView with JavaScript on.
 * Its chrome client copies each received page title into the title bar. onCreate then loads the
 * url if one is present. The back icon and the system back key share onBackPressed, which walks
 * the page history before finishing; onDestroy releases the WebView.
 */
package com.talsalia.ilfx.UI.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.base.BaseActivity;

/**
 * Shows the page given in the extra "web_url" in a WebView. The title follows the page's title;
 * back goes back in the page history first, then closes the screen.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();
        String url = getIntent().getStringExtra("web_url");
        // With no "web_url" extra the WebView stays blank and the title keeps its layout text.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTvTitle.setText(title);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                // Sends the title-bar icon through the same history-aware path as the hardware
                // back key.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources when the screen goes away.
        mWebView.destroy();
        super.onDestroy();
    }
}
