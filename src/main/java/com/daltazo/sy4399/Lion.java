/*
 * Connects the game activity to the Ssjjsy SDK: onCreate initializes the SDK and stores the
 * activity in a static field, which the static entry points for login, account switch, server
 * selection, payment, role logs, version check and exit then use. Most entry points switch to the
 * UI thread before calling the SDK. A successful login goes through authListener, which passes six
 * strings to native code on the GL thread. A failed or cancelled login opens a dialog that either
 * calls Authorize again or finishes the activity. Version-check callbacks store a status code in
 * ckUpState, which GetVersionUpdateState returns when polled.
 */
package com.daltazo.sy4399;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ssjjsy.net.DialogError;
import com.ssjjsy.net.Plugin;
import com.ssjjsy.net.Ssjjsy;
import com.ssjjsy.net.SsjjsyDialogListener;
import com.ssjjsy.net.SsjjsyException;
import com.ssjjsy.net.SsjjsyPluginListener;
import com.ssjjsy.net.SsjjsyVersionUpdateListener;

public class Lion extends com.drasania.game.Lion {
    private static final String TAG = "LionLog";
    /**
     * Assigned in onCreate and dereferenced by the static methods, so none of them may be called
     * before onCreate has run.
     */
    private static Lion context; // 主Activity
    /**
     * Set by CleanLocalData just before switchUser; the next Authorize call clears it and returns
     * without starting a second login.
     */
    public static boolean switchFlag = false;
    private static final int AuthReq = 1;
    private static final int PayReq = 2;
    /**
     * onCreate reads these once and passes them to Ssjjsy.init, so they must hold their values
     * before the activity is created; assigning them later has no effect on that initialization.
     */
    public static String CLIENT_ID = "YOUR_CLIENT_ID";
    public static String CLIENT_KEY = "YOUR_CLIENT_KEY";
    /**
     * Stays 0 until a version-update callback fires; each VersionUpdateListener callback
     * overwrites it with its own code.
     */
    private static int ckUpState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any static entry point runs, because those methods reach the activity
        // only through this field.
        context = this;

        Log.i(TAG, "CLIENT_ID:" + CLIENT_ID);
        // Only the ID is written to the log; the key is masked.
        Log.i(TAG, "CLIENT_KEY: ***");
        // 初始化平台
        Ssjjsy.init(this, CLIENT_ID, CLIENT_KEY);
        Log.i(TAG, "4399初始化接口Ssjjsy.init");

        // 活动启动日志
        Ssjjsy.getInstance().activityOpenLog(this);
        Log.i(TAG, "4399初始化接口Ssjjsy.init");
    }

    // 用户切换帐号
    public static boolean CleanLocalData() {
        // runOnUiThread only uses the Thread as a Runnable, so run() executes on the UI thread and
        // no new thread is started.
        context.runOnUiThread(
                new Thread() {
                    public void run() {
                        Log.i(TAG, "切换帐号  A");
                        Ssjjsy.getInstance().invokePlugin(context, 1, "hide", null);
                        // Set before switchUser, so the Authorize call that follows the switch
                        // skips its own authorize; the switch reports its result through the same
                        // authListener.
                        switchFlag = true;
                        // 4399 Lion中的切换帐号接口
                        Ssjjsy.getInstance().switchUser(context, context.authListener);
                        Log.i(TAG, "切换帐号  B");
                    }
                }
        );
        return true;
    }

    // 选服日志
    public static boolean LoginServerLog(String ServerId) {
        // The server ID is also set again in initSdk on the UI thread; setting it here first makes
        // it apply to loginServerLog right away.
        Ssjjsy.getInstance().setServerId(ServerId);
        Ssjjsy.getInstance().loginServerLog(context);
        Log.i(TAG, "4399登录选服日志LoginServerLog");
        initSdk(ServerId);
        CloseLoadingPD();
        // Returns true whether or not the SDK calls succeed.
        return true;
    }
    public static void initSdk(final String serverId){
        context.runOnUiThread(
                new Thread(){
                    public void run() {
                        // 设置区服id并注册插件监听
                        Ssjjsy.getInstance().setServerId(serverId);
                        // On success, the plugin is hidden and set to show directly before show is
                        // called, so it appears in that mode.
                        Ssjjsy.getInstance().setPluginListener(new SsjjsyPluginListener() {
                            @Override
                            public void onSuccess() {
                                Ssjjsy.getInstance().invokePlugin(context, 1, "hide", null);
                                Ssjjsy.getInstance().invokePlugin(context, 1, "setShowDirect", null);
                                //直接显示
                                Log.i(TAG, "SsjjsyPluginListener.onSuccess()");
                                Plugin.getInstance().show(context);
                            }
                        });
                    }
                }
        );
    }

    // 支付接口
    public static boolean Pay(final String serverId, final int money, final String callbackinfo) {
        // Payment is only queued on the UI thread, so true means the request was scheduled, not
        // that the payment completed.
        context.runOnUiThread(
                new Thread() {
                    public void run() {
                        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

                            public void onDismiss(DialogInterface dialog) {
                            }
                        };

                        // Sets the server before pay so the payment is charged to the server given
                        // in this call.
                        Ssjjsy.getInstance().setServerId(serverId);
                        Ssjjsy.getInstance().pay(context, money, callbackinfo, dismissListener);
                    }
                }
        );

        return true;
    }

   // 创建角色统计:当角色名称发生变化时通过此接口上传log 4399游戏只记录角色创建日志，收到调用此方法即可 
    public static void createRoleLog(String roleName) {
        Log.d(TAG, "4399 Lion中的创建角色统计接口，roleName=" + roleName);
        // 4399 Lion中的创建角色统计接口
        Ssjjsy.getInstance().createRoleLog(context, roleName);
        Log.d(TAG, "4399 Lion中的创建角色统计接口  end");
    }
	
    // 角色升级日志:当角色的等级发生变化时通过此接口上传log
    public static void roleLevelLog(String roleLevel) {
        Log.d(TAG, "4399 Lion中的角色升级日志，roleLevel=" + roleLevel);
        // 4399 Lion中的角色升级日志
        Ssjjsy.getInstance().roleLevelLog(context, roleLevel);
        Log.d(TAG, "4399 Lion中的角色升级日志  end");
    }

   // 强制退出平台
    public static void finishActiviy() {
        context.runOnUiThread(
                new Thread() {
                    @Override
                    public void run() {
                        Log.d(TAG, "finishActiviy  in Java  A");
                        Ssjjsy.getInstance().exitApp(context);
                        Log.d(TAG, "finishActiviy  in Java  B");
                        // Ends the process right after exitApp, on the UI thread.
                        System.exit(0);
                    }
                }
        );
    }

    // 检查更新
    public static void VersionUpdate() {
        context.runOnUiThread(
                new Thread() {
                    public void run() {
                        // The loading dialog shown here is closed by whichever
                        // VersionUpdateListener callback fires.
                        ShowLoadingPD("正在检测更新，请稍后...");
                        Ssjjsy.getInstance().versionUpdate(context, context.versionUpdate);
                    }
                }
        );
    }

    /**
     * Returns 0 while the check is pending; for example, it returns 1 after onNotNewVersion and -7
     * after onNetWorkError.
     */
    public static int GetVersionUpdateState() {
        return ckUpState;
    }

  // 授权登录接口
    public static boolean Authorize() {
        boolean bRet = false;
        // 用户切换帐号时跳过重新
        if (switchFlag) {
            switchFlag = false;
        } else {
            bRet = true;
            // 登录接口
            context.runOnUiThread(new Thread() {
                public void run() {
                    Log.i(TAG, "登录之前");
                    Ssjjsy.getInstance().activityBeforeLoginLog(context);
                    Ssjjsy.getInstance().authorize(context, context.authListener);
                    Log.i(TAG, "登录");
                }
                });
        }
        // True only when a new authorize request was queued.
        return bRet;
    }


    /**
     * 授权登录接口
     */
    private SsjjsyDialogListener authListener = new SsjjsyDialogListener() {
        // Reads six login fields from the SDK bundle; a missing key yields null in its slot rather
        // than an exception.
        public void onComplete(Bundle values) {
            // 获取登录信息
            String username = values.getString("username");
            String timestamp = values.getString("timestamp");
            String signStr = values.getString("signStr");
            String suid = values.getString("suid");
            String targetServerId = values.getString("targetServerId");
            String verifyToken = values.getString("verifyToken");

            Toast.makeText(getApplicationContext(), "登录成功！", Toast.LENGTH_SHORT).show();
            // The native side receives these values by position, so their order must stay
            // username, timestamp, signStr, suid, targetServerId, verifyToken.
            final String authBundles[] = {username, timestamp, signStr, suid, targetServerId, verifyToken};
            Log.i("Lion", "cocos2d postDelayed");
            // new Handler() binds to the Looper of the thread that delivers onComplete, and the
            // call runs 100 ms later on that thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // passAuthBundles is native and runs on the GL thread, so it is queued there
                    // instead of being called directly.
                    Lion.context.runOnGLThread(new Runnable() {
                        public void run() {
                            Lion.context.passAuthBundles(authBundles);

                        }
                    });
                }
            }, 100);


        }

        // An error and an SDK exception both lead to the same retry-or-quit dialog.
        public void onError(DialogError error) {
            Toast.makeText(getApplicationContext(),
                    "Auth errors : " + error.getMessage(), Toast.LENGTH_LONG)
                    .show();
            AuthorizeFailAlert();
        }

        // A cancel asks whether to quit; if the player declines, ExitGameAlert calls Authorize
        // again.
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "Auth cancel",
                    Toast.LENGTH_LONG).show();
            // 点击取消时提示是否退出
            ExitGameAlert();
        }

        public void onSsjjsyException(SsjjsyException e) {
            Toast.makeText(getApplicationContext(),
                    "Auth exceptions : " + e.getMessage(), Toast.LENGTH_LONG)
                    .show();
            AuthorizeFailAlert();
        }
    };

    /**
     * 将登录信息传给C++层
     *
     * @param authBundles 登录信息
     */
    public native void passAuthBundles(String[] authBundles);

    /**
     * Each callback records a code in ckUpState and closes the loading dialog: -1 no SD card, 1 up
     * to date, -5 forced update, -6 normal update, -4 check failed, -7 network error, 3 or 4
     * cancelled normal or forced update, -8 exception.
     */
    class VersionUpdateListener implements SsjjsyVersionUpdateListener {
        public VersionUpdateListener() {
        }

        public void onNotSDCard() {
            ckUpState = -1;
            Toast.makeText(getApplicationContext(), "没有检查到SD卡",
                    Toast.LENGTH_LONG).show();
            CloseLoadingPD();
        }

        public void onNotNewVersion() {
            ckUpState = 1;
            Toast.makeText(getApplicationContext(), "已经是最新版本",
                    Toast.LENGTH_LONG).show();
            CloseLoadingPD();
        }

        public void onForceUpdateLoading() {
            ckUpState = -5;
            Toast.makeText(getApplicationContext(), "强制更新中", Toast.LENGTH_LONG)
                    .show();
            CloseLoadingPD();
        }

        public void onNormalUpdateLoading() {
            ckUpState = -6;
            Toast.makeText(getApplicationContext(), "一般更新中",
                    Toast.LENGTH_LONG).show();
            CloseLoadingPD();
        }

        public void onCheckVersionFailure() {
            ckUpState = -4;
            Toast.makeText(getApplicationContext(), "版本检查失败",
                    Toast.LENGTH_LONG).show();
            CloseLoadingPD();
        }

        public void onNetWorkError() {
            ckUpState = -7;
            Toast.makeText(getApplicationContext(), "网络异常",
                    Toast.LENGTH_LONG).show();
            CloseLoadingPD();
        }

        public void onCancelNormalUpdate() {
            ckUpState = 3;
            Toast.makeText(getApplicationContext(), "取消一般更新",
                    Toast.LENGTH_LONG).show();
            CloseLoadingPD();
        }

        public void onCancelForceUpdate() {
            ckUpState = 4;
            Toast.makeText(getApplicationContext(), "取消强制更新",
                    Toast.LENGTH_LONG).show();
            CloseLoadingPD();
            // Only cancelling a forced update also finishes the activity, which then runs
            // onDestroy and its exit path.
            finish();
        }

        public void onSsjjsyException(SsjjsyException e) {
            ckUpState = -8;
            Toast.makeText(getApplicationContext(), "异常", Toast.LENGTH_LONG)
                    .show();
            CloseLoadingPD();
        }
    }

    /**
     * Passed to versionUpdate through the context field in VersionUpdate.
     */
    private VersionUpdateListener versionUpdate = new VersionUpdateListener();

    /**
     * 游戏退出提示警告
     */
    protected void ExitGameAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出游戏吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining to quit starts another login; Authorize may return without
                        // acting if switchFlag is still set.
                        Lion.Authorize();
                    }
                });
        builder.create().show();
    }

    /**
     * 登录失败警告
     */
    protected void AuthorizeFailAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("无法登录4399游戏平台，是否重试？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A retry goes through the static Authorize, so its switchFlag check
                        // applies here as well.
                        Lion.Authorize();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Finishing the activity leads to onDestroy, which calls exitApp and then
                        // ends the process.
                        finish();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // exitApp runs here on this thread, before super.onDestroy and System.exit(0): the GL
        // thread is paused by now, so a call queued on it would never run.
        Log.d(TAG, "onDestroy  in Java  A");
        Ssjjsy.getInstance().exitApp(context);
        Log.d(TAG, "onDestroy  in Java  B");

        super.onDestroy();
        Log.d(TAG, "onDestroy");
        System.exit(0);
    }
}
