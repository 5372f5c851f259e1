/*
 * Subclasses the SDK's BaseWXEntryActivity without adding any behaviour.
 */
package com.tencent.tmgp.hlpsz.wxapi;

import com.tencent.msdk.weixin.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
	
}
