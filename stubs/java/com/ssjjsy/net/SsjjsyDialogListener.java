/* Stand-in for the 4399 SDK's sign-in listener (com.ssjjsy.net). */
package com.ssjjsy.net;

import android.os.Bundle;

public interface SsjjsyDialogListener {
    void onComplete(Bundle values);

    void onError(DialogError error);

    void onCancel();

    void onSsjjsyException(SsjjsyException e);
}
