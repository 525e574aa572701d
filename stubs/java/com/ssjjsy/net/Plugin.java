/*
 * Stand-in for the 4399 SDK's floating plugin (com.ssjjsy.net), which is not rebuilt here: showing
 * it shows a toast that names it.
 */
package com.ssjjsy.net;

import android.content.Context;
import android.widget.Toast;

public class Plugin {
    private static final Plugin instance = new Plugin();

    public static Plugin getInstance() {
        return instance;
    }

    public void show(Context context) {
        Toast.makeText(context, "4399 plugin", Toast.LENGTH_SHORT).show();
    }
}
