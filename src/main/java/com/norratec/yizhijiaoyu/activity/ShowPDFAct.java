/*
 * Shows one document in a WebView; the serializable detailList extra supplies both the title and
 * the address that is loaded.
 */
package com.norratec.yizhijiaoyu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.entity.ResClassDetailList;

/**
 * 云课堂的文档资料：标题为资料名，网页中打开资料地址。
 */
public class ShowPDFAct extends BaseActivity {

	private Button backButton;
	private TextView titleText;
	private WebView act_web_view;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		act_web_view = (WebView) findViewById(R.id.act_web_view);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		// The detailList extra is a precondition of this screen, since its title and address are
		// read straight away.
		ResClassDetailList detailList = (ResClassDetailList) getIntent().getSerializableExtra("detailList");
		titleText.setText(detailList.getTiltle());
		// JavaScript and built-in zoom are switched on before loadUrl, so the first page load
		// already uses them.
		act_web_view.getSettings().setJavaScriptEnabled(true);
		act_web_view.getSettings().setBuiltInZoomControls(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		act_web_view.setWebViewClient(new WebViewClient());
		act_web_view.loadUrl(detailList.getSourseUrl());
	}
}
