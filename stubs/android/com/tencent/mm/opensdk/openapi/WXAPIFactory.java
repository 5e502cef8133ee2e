// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves. Billing
// stands in plainly: no WeChat app is here, so a payment is answered unpaid, cancelled by the user
// (errCode -2), unless a test has set the next answer with setNextPayResultForTest. As WeChat does,
// sendReq hands the answer to the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent call
// reads it back and passes it to onResp.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String EXTRA_COMMAND = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	/** 用户取消 */
	private static final int ERR_USER_CANCEL = -2;

	private static Integer nextErrCode;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	/** Only for tests: the answer (errCode, 0 = paid) of the next payment; later ones answer -2 again. */
	public static synchronized void setNextPayResultForTest(int errCode) {
		nextErrCode = errCode;
	}

	private static synchronized int takeErrCode() {
		int errCode = nextErrCode != null ? nextErrCode : ERR_USER_CANCEL;
		nextErrCode = null;
		return errCode;
	}

	private static class WXApi implements IWXAPI {
		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			int errCode = takeErrCode();
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_COMMAND, req.getType());
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			if (errCode == ERR_USER_CANCEL) {
				intent.putExtra(EXTRA_ERR_STR, "用户取消");
			}
			intent.putExtra(EXTRA_TRANSACTION, ((PayReq) req).prepayId);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_COMMAND)) {
				return false;
			}
			final int type = intent.getIntExtra(EXTRA_COMMAND, 0);
			BaseResp resp = new BaseResp() {
				@Override
				public int getType() {
					return type;
				}
			};
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
