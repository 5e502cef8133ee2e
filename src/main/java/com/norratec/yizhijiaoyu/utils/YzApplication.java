/*
 * Sets up process-wide services when the app starts. onCreate stores itself in two statics, gives
 * AuthPreferences its context, installs the crash handler, starts Umeng push and GrowingIO,
 * registers the push handlers and configures the image loader. Last, it starts the NIM client with
 * the account and token read back from AuthPreferences, so setContext must come before that read.
 * Custom push messages are logged and counted as clicks. Tapping a notification either launches
 * the app or opens MsgHuodongContentActivity with the message's custom string.
 */
package com.norratec.yizhijiaoyu.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.norratec.yizhijiaoyu.activity.MainActivity;
import com.norratec.yizhijiaoyu.activity.MsgHuodongContentActivity;

public class YzApplication extends Application {
    private PushAgent mPushAgent;        //友盟推送

    private static YzApplication mContext = null;

    public static YzApplication getApplication() {
        return mContext;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // From here on, getApplication and getInstance both return the system-created object.
        // Before this, getApplication returns null and getInstance returns the object made by the
        // static initializer.
        mContext = this;
        instance = this;

        AuthPreferences.setContext(this);//设置Context

        // 设置崩溃异常处理
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        mPushAgent = PushAgent.getInstance(this);

        mPushAgent.onAppStart();

        //增加使用自定义的功能触点：可以使用多个触点
        GrowingIO.startWithConfiguration(this, new Configuration().useID().trackAllFragments());

        // 1.含自定义消息的推送消息+自定义消息处理
        /**
         * 该Handler是在BroadcastReceiver中被调用，故
         * 如果需启动Activity，需添加Intent.FLAG_ACTIVITY_NEW_TASK
         * */
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Fixed at true, so each custom message is recorded as a click and the
                        // dismissed branch never runs.
                        boolean isClickOrDismissed = true;
                        if(isClickOrDismissed) {
                            //自定义消息的点击统计
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        } else {
                            //自定义消息的忽略统计
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                        // 对自定义消息的处理方式，点击或者忽略
                        System.out.println("messageHandler = " + msg.custom);


                    }
                });
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        // 3.用户自定义点击行为+自定义消息处理
        UmengNotificationClickHandler notificationClickHandle = new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage msg) {
                // launchApp runs only when MainActivity.instance is null, and super.openActivity
                // is called either way. msg.custom must be non-null, because the toString call
                // below throws on null before the superclass call is reached.
                if(MainActivity.instance==null){
                    this.launchApp(context, msg);
                }
                System.out.println("notificationClickHandle111 = " + msg.custom.toString());
                Utils.Log.d("notificationClickHandle111",msg.custom.toString());
                super.openActivity(context, msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, "notificationClickHandle:title=" + msg.title + "\nmsg=" + msg.text, Toast.LENGTH_LONG).show();
                System.out.println("notificationClickHandle222 = " + msg.custom.toString());
                Utils.Log.d("notificationClickHandle222",msg.custom.toString());

                // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on this
                // Application, not on an Activity. The custom payload travels under the "uuid"
                // extra.
                Intent intent = new Intent(context, MsgHuodongContentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("uuid", msg.custom);
                startActivity(intent);

            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandle);

        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            // The token is only printed here and is not kept.
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                System.out.println("注册成功！" + "deviceToken = " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                System.out.println("注册失败！" + "s = " + s + ",s1 = " + s1);
            }
        });

        //init ImageLoader
        initImageLoader(getApplicationContext());

        //在线呼叫
        NIMClient.init(mContext, getLoginInfo(), null);

    }

    /**
     * Configures the global image loader with these settings. Decoded images are held in memory at
     * most 480x800, and only one size per image is cached. Three load threads run at priority
     * NORM_PRIORITY - 2 (5 - 2 = 3). The memory cache is 2 MiB (2,097,152 bytes) and evicts
     * less-used entries. The disk cache is 50 MiB, with files named by the MD5 of the URI. The
     * newest queued request is served first (LIFO), with a 5000 ms connect timeout and a 30000 ms
     * read timeout.
     */
    public static void initImageLoader(Context context) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(context,5000,30000))
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);

    }


    /**
     * Returns credentials only when both the stored account and token are non-empty. If either is
     * null or empty it returns null, and NIMClient.init is then given no login info.
     */
    private LoginInfo getLoginInfo() {
        String account = AuthPreferences.getUserAccount();
        String token = AuthPreferences.getUserToken();

        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)){
            return new LoginInfo(account,token);
        }else{
            return null;
        }
    }


    /**
     * Assigned twice: first by the static initializer below when the class loads, with an object
     * made by new that never receives a base context, then by onCreate with the instance Android
     * creates.
     */
    private static YzApplication instance;

    static {
        initYzApplication();
    }

    private static void initYzApplication() {
        if (instance == null) {
            instance = new YzApplication();
        }
    }

    public static YzApplication getInstance() {
        return instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex before onCreate runs, so the code onCreate calls can load classes from
        // secondary dex files.
        MultiDex.install(base);
    }
}
