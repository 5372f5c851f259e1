/*
 * Checks two manifest entry points under Robolectric. The launcher intent must resolve to
 * BluffGameActivity, which then becomes the activity that pay calls hand to APMidasPayAPI. The
 * WeChat entry activity must be exported and close as soon as it is created.
 */
package com.tencent.tmgp.hlpsz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.pay.u3d.U3DAppPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launchingTheGameHandsItToPayments() {
        // Resolves the package's launcher entry from the manifest, so moving the launcher to
        // another activity fails here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(BluffGameActivity.class.getName(), launch.getComponent().getClassName());
        Activity game = Robolectric.buildActivity(BluffGameActivity.class, launch).setup().get();

        U3DAppPay.initPay("session", "type", "offer", "open", "key", "pf", "pfKey", "1");
        U3DAppPay.saveGame("session", "type");

        // APMidasPayAPI keeps the activity of its last call, so this shows that saveGame passed
        // the launched game itself.
        assertSame(game, APMidasPayAPI.getActivity());
    }

    @Test
    public void weChatEntryOpensUnderItsManifestName() throws Exception {
        // Naming the class by string checks the name the manifest registers, not just that the
        // class exists.
        Intent intent = new Intent().setClassName(context, "com.tencent.tmgp.hlpsz.wxapi.WXEntryActivity");
        ActivityInfo info = context.getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
        assertTrue(info.exported);

        Activity entry = Robolectric.buildActivity(com.tencent.tmgp.hlpsz.wxapi.WXEntryActivity.class, intent).setup().get();
        // The entry is finishing because its base class calls finish in onCreate.
        assertTrue(entry.isFinishing());
    }
}
