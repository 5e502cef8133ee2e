/*
 * Shows the htmlPage extra in a WebView and leads to MainActivity from either the button or the
 * back key. toMain starts MainActivity and then finishes this screen.
 */
package com.norratec.yizhijiaoyu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.utils.StringUtils;

/**
 * 登录后的提示页：显示登录接口返回的 htmlPage，点按钮进入主界面。
 * htmlPage 是网址时直接打开，否则当作 HTML 内容显示。
 */
public class LoginPromptAct extends BaseActivity {

	private TextView titleText;
	private WebView login_prompt_web;
	private Button login_prompt_enter;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login_prompt);
		titleText = (TextView) findViewById(R.id.titleText);
		login_prompt_web = (WebView) findViewById(R.id.login_prompt_web);
		login_prompt_enter = (Button) findViewById(R.id.login_prompt_enter);
		titleText.setText("提示");

		String htmlPage = getIntent().getStringExtra("htmlPage");
		// JavaScript is on, and a plain WebViewClient keeps pages and followed links inside this
		// WebView instead of handing them to a browser.
		login_prompt_web.getSettings().setJavaScriptEnabled(true);
		login_prompt_web.setWebViewClient(new WebViewClient());
		if (StringUtils.isNotBlank(htmlPage)) {
			// The prefix test runs on trimmed text, so leading spaces do not stop an address from
			// being opened. Any other text is shown as HTML, and a blank value leaves the WebView
			// empty.
			if (htmlPage.trim().startsWith("http")) {
				login_prompt_web.loadUrl(htmlPage.trim());
			} else {
				// With a null base URL, relative links in the markup have no base to resolve
				// against.
				login_prompt_web.loadDataWithBaseURL(null, htmlPage, "text/html", "utf-8", null);
			}
		}

		login_prompt_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toMain();
			}
		});
	}

	/** 返回键同样进入主界面，登录页已经关闭 */
	@Override
	public void onBackPressed() {
		toMain();
	}

	private void toMain() {
		startActivity(new Intent(LoginPromptAct.this, MainActivity.class));
		finishActivity();
	}
}
