package com.tencent.tmgp.hlpsz;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.pay.u3d.U3DAppPay;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity. It hands itself to U3DAppPay so that every pay call from Unity
 * has an activity, and keeps the intent of a notification tap that brings it forward.
 */
public class BluffGameActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        U3DAppPay.getInstance().SetCurrentActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
