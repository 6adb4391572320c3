/*
 * Initializes the ad SDK at most once per process and hands out its manager, which the reward and
 * splash helpers use to create ad loaders. The app ID comes from stored preferences under
 * "csj_appid", with a placeholder as the default. If initialization fails with code 4201, the
 * callback relaunches the app's launch activity, finishes the tracked activities and exits the
 * process.
 */
package cn.selmedor.interest.tool.ad;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.selmedor.interest.tool.ActivityStack;
import cn.selmedor.interest.tool.SpUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdManagerHolder {

    private static final String TAG = "12345";

    /**
     * This flag is set before TTAdSdk.init runs rather than in success(). A later initSdk call
     * therefore returns without retrying, even if the first initialization failed.
     */
    private static boolean initialized = false;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
    public static void initSdk(Context context) {

        initSdkOnce(context);
    }

    private static void initSdkOnce(final Context context) {
        if (!initialized) {
            initialized = true;
            // 获取穿山甲参数
            TTAdSdk.init(context, buildAdConfig(context), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    Log.e(TAG, "success: "+ TTAdSdk.isInitSuccess());

                }

                @Override
                public void fail(int code, String msg) {
                    Log.e(TAG, "fail:  code = " + code + " msg = " + msg);
                    // Only this one failure code triggers the restart. Every other code is just
                    // logged.
                    if (code==4201){
                        // 重新启动应用
                        Intent intent = context.getPackageManager()
                                .getLaunchIntentForPackage(context.getPackageName());
                        // The launch activity is started first. Then every activity tracked by
                        // ActivityStack is finished and the process exits, so the app comes back
                        // up from its entry point.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ActivityStack.getInstance().clearAllActivity() ;
                        System.exit(0);

                    }
                }
            });
        }
    }

    private static TTAdConfig buildAdConfig(Context context) {
        SpUtils.Companion mSpUtil = SpUtils.Companion;
        // When nothing is stored under key_csj, the literal placeholder ID is passed to the SDK as
        // the app ID.
        String csj_appid = mSpUtil.getData("csj_appid", "YOUR_CSJ_APP_ID" , "key_csj");
        return new TTAdConfig.Builder()
                .appId(csj_appid)
                .useTextureView(true) //使用TextureView控件播放视频
                .allowShowNotify(true)  //是否会显示下载的各种提示
                .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G) //允许直接下载的网络状态集合
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }
}
