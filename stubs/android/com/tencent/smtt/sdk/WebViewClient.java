// Stand-in for the Tencent X5 browser engine (com.tencent.smtt.sdk), which no registry serves:
// a framework WebViewClient whose page callback hands the X5 WebView to the code's override.
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {

	@Override
	public final void onPageFinished(android.webkit.WebView view, String url) {
		if (view instanceof WebView) {
			onPageFinished((WebView) view, url);
		}
	}

	public void onPageFinished(WebView view, String url) {
	}
}
