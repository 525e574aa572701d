/*
 * Stand-in for the 4399 platform SDK (com.ssjjsy.net), which is not rebuilt here: there is no 4399
 * server. Sign-in is a plain dialog with one account-name field whose result is signed with the
 * client key, pay never charges, the update check finds no update server, and each report is one
 * log line.
 */
package com.ssjjsy.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import java.security.MessageDigest;

/**
 * Until init runs, getInstance returns null; setServerId stores the id that sign-in, pay and
 * loginServerLog read. authorize and switchUser open the same dialog. Sign in trims the name and
 * reports an empty one through onError. Otherwise onComplete gets a Bundle whose suid is the first
 * eight hex digits of the name's MD5 read as a number. The Bundle also holds an MD5 and a SHA-1
 * taken over the name, the timestamp in seconds and the client key.
 */
public class Ssjjsy {
    private static final String TAG = "Ssjjsy";
    private static Ssjjsy instance;
    private final String clientId;
    private final String clientKey;
    private String serverId = "";

    private Ssjjsy(String clientId, String clientKey) {
        this.clientId = clientId;
        this.clientKey = clientKey;
    }

    public static void init(Context context, String clientId, String clientKey) {
        instance = new Ssjjsy(clientId, clientKey);
        Log.i(TAG, "init clientId=" + clientId);
    }

    public static Ssjjsy getInstance() {
        return instance;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void authorize(Context context, SsjjsyDialogListener listener) {
        showSignIn(context, listener);
    }

    public void switchUser(Context context, SsjjsyDialogListener listener) {
        showSignIn(context, listener);
    }

    private void showSignIn(Context context, final SsjjsyDialogListener listener) {
        final EditText name = new EditText(context);
        name.setHint("4399 account");
        new AlertDialog.Builder(context)
                .setTitle("4399 sign-in")
                .setView(name)
                .setCancelable(false)
                .setPositiveButton("Sign in", (dialog, which) -> signIn(name.getText().toString().trim(), listener))
                .setNegativeButton("Cancel", (dialog, which) -> listener.onCancel())
                .show();
    }

    private void signIn(String username, SsjjsyDialogListener listener) {
        if (username.isEmpty()) {
            listener.onError(new DialogError("no account name"));
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String suid = String.valueOf(Long.parseLong(digest("MD5", username).substring(0, 8), 16));
        Bundle values = new Bundle();
        values.putString("username", username);
        values.putString("timestamp", timestamp);
        values.putString("suid", suid);
        values.putString("targetServerId", serverId);
        values.putString("comeFrom", clientId);
        values.putString("signStr", digest("MD5", username + timestamp + clientKey));
        values.putString("verifyToken", digest("SHA-1", suid + username + timestamp + clientKey));
        listener.onComplete(values);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void setPluginListener(SsjjsyPluginListener listener) {
        listener.onSuccess();
    }

    public void invokePlugin(Context context, int pluginId, String method, Bundle params) {
        Log.i(TAG, "invokePlugin " + pluginId + " " + method);
    }

    public void pay(Context context, int money, String callbackInfo, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("4399 pay")
                .setMessage("server " + serverId + ", amount " + money + ", info " + callbackInfo
                        + "\nNo payment is made here.")
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    public void versionUpdate(Context context, SsjjsyVersionUpdateListener listener) {
        listener.onNotNewVersion();
    }

    public void activityOpenLog(Context context) {
        Log.i(TAG, "activityOpenLog");
    }

    public void activityBeforeLoginLog(Context context) {
        Log.i(TAG, "activityBeforeLoginLog");
    }

    public void loginServerLog(Context context) {
        Log.i(TAG, "loginServerLog serverId=" + serverId);
    }

    public void createRoleLog(Context context, String roleName) {
        Log.i(TAG, "createRoleLog roleName=" + roleName);
    }

    public void roleLevelLog(Context context, String roleLevel) {
        Log.i(TAG, "roleLevelLog roleLevel=" + roleLevel);
    }

    public void exitApp(Context context) {
        Log.i(TAG, "exitApp");
    }
}
