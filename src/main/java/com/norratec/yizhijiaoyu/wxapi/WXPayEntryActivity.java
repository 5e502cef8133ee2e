/*
 * Receives WeChat payment results through the OpenSDK event handler and settles them. onCreate
 * builds the API only when the app id is non-blank and passes it the launch intent, and
 * onNewIntent passes any later intent. A successful pay response starts a network task that asks
 * the server for the status of the current order number. When that task replies, it stores a paid
 * flag in the "userInfo" preferences and closes both the course payment screen and this activity.
 * Failed or cancelled payments show a toast and close this activity.
 */
package com.norratec.yizhijiaoyu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norratec.yizhijiaoyu.activity.VideoCoursePayAct;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.utils.StringUtils;
import com.norratec.yizhijiaoyu.utils.Utils;
import com.norratec.yizhijiaoyu.utils.YzApplication;
import com.norratec.yizhijiaoyu.utils.YzConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Created only in onCreate, and only when the app id is non-blank; handleIntent routes each
     * intent to onReq or onResp here.
     */
    private IWXAPI api;

    /**
     * Opened in onCreate on the private "userInfo" file; the reply callback later writes the paid
     * flag into it.
     */
    private SharedPreferences sp;
    /**
     * Replaced by initPayResultTask for every successful pay response, just before it is executed.
     */
    private NetAsynTask asynTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        if (StringUtils.isNotBlank(YzConstant.WX_APP_ID)) {
            api = WXAPIFactory.createWXAPI(this, YzConstant.WX_APP_ID);
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent current for this reused activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay-command responses are acted on; every other response type is ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Code 0 queries the server, while -1 and -2 toast and close; any other code matches
            // no case and leaves the activity open.
            switch (resp.errCode) {
                case 0:
                    Map<String, Object> map = new HashMap<>();
                    // The order number is read from a shared static constant, so it must already
                    // be set when WeChat returns.
                    map.put("order_no", YzConstant.ORDER_NUM);
                    initPayResultTask();
                    asynTask.execute(new Map[]{map});
                    break;
                case -1:
                    Utils.toast(YzApplication.getApplication(), "支付失败");
                    System.out.println("支付结果：errStr--" + resp.errStr + ",openId--" + resp.openId +
                            ",transaction" + resp.transaction);
                    finish();
                    break;
                case -2:
                    Utils.toast(YzApplication.getApplication(), "支付取消");
                    finish();
            }
        }
    }

    private void initPayResultTask(){
        final String operate = "https://www.eduapp.example:443" + "/pay/getPayStatus";
        asynTask = new NetAsynTask("payResult_ident",operate , new NetAsynTask.NetTaskCallback() {
            @Override
            public void beforeTask() {
            }

            @Override
            public void afterTask(String result) {
                try {
                    // The reply must hold a "data" object with an integer "state"; a missing key
                    // or non-JSON text throws, is only printed, and leaves this activity open.
                    JSONObject jsonObject1 = new JSONObject(result);
                    JSONObject data = jsonObject1.getJSONObject("data");
                    int state = data.getInt("state");
                    // Success is announced for every parseable reply; a state other than 1 adds a
                    // second toast saying crediting is still being confirmed.
                    Utils.toast(YzApplication.getApplication(), "支付成功");
                    if (state != 1) {
                        Utils.toast(YzApplication.getApplication(), "请稍等，正在确认入账");
                    }
                    // commit writes synchronously, so the flag is saved before the screens close.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("is_pay_course", true);
                    editor.commit();
                    // The course payment screen is closed through its static reference only when
                    // that reference is set.
                    if (VideoCoursePayAct.instane != null) {
                        VideoCoursePayAct.instane.finish();
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
