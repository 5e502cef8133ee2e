/*
 * Shows one organization news item in a WebView with JavaScript enabled. It reads the "uuid" extra
 * set by MsgHuodongActivity and loads the single-news page for that uuid through
 * ServerSetting.url. The back button finishes the screen.
 */
package com.norratec.yizhijiaoyu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.base.BaseActivity;
import com.norratec.yizhijiaoyu.utils.ServerSetting;

import org.apache.http.Header;

public class MsgHuodongContentActivity extends BaseActivity {
	
	private WebView mWebView;
	private Button backButton;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_tongzhi_content);
		initView();
		setListener();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		mWebView = (WebView) findViewById(R.id.webView1);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText("动态消息");
		Intent intent = getIntent();
		// Requires the launching intent to carry extras; without them getExtras returns null and
		// this line throws.
		String uuid = intent.getExtras().getString("uuid");
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Lets the WebView fetch the page's network images.
		mWebView.getSettings().setBlockNetworkImage(false);  
		// The uuid is appended as the last path segment, and the full address passes through
		// ServerSetting.url before loading.
		mWebView.loadUrl(ServerSetting.url("http://www.edu-portal.example:80/app/orgNew/singleNew/"+uuid));
	}
	
private void invokeWS(int id){
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://www.edu-portal.example:80/app/orgNew/singleNew/"+id, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
				
			}
		});
	}
	
	
	
	/**
	 * Wires the back button to finishActivity.
	 */
	private void setListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

}
