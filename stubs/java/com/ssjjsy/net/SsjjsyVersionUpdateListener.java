/* Stand-in for the 4399 SDK's update-check listener (com.ssjjsy.net). */
package com.ssjjsy.net;

public interface SsjjsyVersionUpdateListener {
    void onNotSDCard();

    void onNotNewVersion();

    void onForceUpdateLoading();

    void onNormalUpdateLoading();

    void onCheckVersionFailure();

    void onNetWorkError();

    void onCancelNormalUpdate();

    void onCancelForceUpdate();

    void onSsjjsyException(SsjjsyException e);
}
