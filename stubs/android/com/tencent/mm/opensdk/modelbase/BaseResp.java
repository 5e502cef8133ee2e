// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves. Billing
// stands in plainly: see WXAPIFactory. This is WeChat's answer, errCode 0 paid, -1 failed,
// -2 cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;

	public abstract int getType();
}
