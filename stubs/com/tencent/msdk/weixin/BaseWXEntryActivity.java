package com.tencent.msdk.weixin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the MSDK sign-in SDK's WeChat callback screen: a plain Activity that closes itself
 * once created, as WeChat's callback screen does after handing on its result.
 */
public class BaseWXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
