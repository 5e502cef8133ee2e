// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves. Billing
// stands in plainly: see WXAPIFactory. This is a request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
