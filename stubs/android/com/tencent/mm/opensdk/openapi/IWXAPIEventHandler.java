// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves. Billing
// stands in plainly: see WXAPIFactory. The app's wxapi activity receives WeChat's answer here.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
