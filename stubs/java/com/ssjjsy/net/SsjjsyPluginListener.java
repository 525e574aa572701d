/* Stand-in for the 4399 SDK's plugin listener (com.ssjjsy.net). */
package com.ssjjsy.net;

public interface SsjjsyPluginListener {
    void onSuccess();
}
