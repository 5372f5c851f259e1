/*
 * Bridges the game engine's script layer to the Midas payment SDK. Static entry points forward to
 * a lazily created singleton whose private Inner methods post work to the UI thread of the
 * activity given to SetCurrentActivity. There, each builds an SDK request from the stored account
 * fields plus fixed per-flow values and launches it. Pay results arrive at this class's
 * IAPMidasPayCallBack methods and net-query results at an anonymous callback; both are relayed
 * with UnityPlayer.UnitySendMessage to the object and method names stored by setPayObserver. Call
 * SetCurrentActivity, setPayObserver and optionally setEnvAndLog first, then initPay, then the pay
 * calls.
 */
package com.tencent.pay.u3d;

import android.app.Activity;
import android.util.Log;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasNetCallBack;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasMonthRequest;
import com.tencent.midas.api.request.APMidasNetRequest;
import com.tencent.msdk.WeGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every launchPay call in this class passes U3DAppPay.this, so results for all purchase flows,
 * whatever request type they use, arrive at the same two callback methods.
 */
public class U3DAppPay  implements IAPMidasPayCallBack{
	/**
	 * Target object and callback method names for UnitySendMessage; they stay null until
	 * setPayObserver assigns them, and callbacks read them at the moment they fire.
	 */
	static private String mGameObject;
	static private String midasPayCallBack;
	static private String midasPayNeedLogin;
	static private String midasNetStop;
	static private String midasNetFinish;
	static private String midasNetError;
	
	/**
	 * Account values shared by every request; initPay is the only writer, so each flow uses
	 * whatever the most recent initPay stored.
	 */
	static private String offerId;
	static private String openId;
	static private String openKey;
	/**
	 * Only init reads this and sessionType below; each pay method receives its own sessionId and
	 * sessionType parameters, which shadow these fields inside its runnable.
	 */
	static private String sessionId;
	static private String sessionType;
	static private String pf;
	static private String pfKey;
	static private String zoneID;
	/**
	 * Starts null and is set only by setEnvAndLog; init and getMpInfoInner hand it to
	 * APMidasPayAPI.setEnv again, so the chosen environment is reapplied on those paths.
	 */
	static private String env = null;
	
	private static U3DAppPay appPay = null;
	/**
	 * The activity every flow runs on and passes to the SDK; it must be set on the instance
	 * returned by getInstance, because the static entry points only use that one.
	 */
	private Activity envActivity = null;
	
	public U3DAppPay()
	{
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so the
	 * activity and callback wiring live on a single shared instance.
	 */
	public static U3DAppPay getInstance(){
		if (appPay==null){
			appPay = new U3DAppPay();
		}
		return appPay;
	}
	
	
	public void init()
	{
		// envActivity must already be set or this throws NullPointerException; the runnable reads
		// the static fields when it runs on the UI thread, not when init is called.
		envActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				APMidasGameRequest initRequest = new APMidasGameRequest();
				initRequest.offerId = offerId;
				initRequest.openId = openId;
				initRequest.openKey = openKey;
				initRequest.sessionId = sessionId;
				initRequest.sessionType = sessionType;
				initRequest.pf = pf;
				initRequest.pfKey = pfKey;
				// The environment is applied before init so that initialisation uses it; if
				// setEnvAndLog never ran, env is still null here.
				APMidasPayAPI.setEnv(env);
				APMidasPayAPI.init(envActivity,initRequest);
			}
		});
	}
	
	/**
	 * Call this before initPay or any pay call, since each of them calls runOnUiThread on this
	 * field.
	 */
	public void SetCurrentActivity(Activity act)
	{
		envActivity=act;
	}
	
	
	@Override
	public void MidasPayCallBack(APMidasResponse response) {
		Log.w("MSDK_PAY","MidasPayCallBack resultCode="+response.resultCode);
		UnityPlayer.UnitySendMessage(mGameObject, midasPayCallBack, String.valueOf(response.resultCode));
	}

	@Override
	public void MidasPayNeedLogin() {
		Log.w("MSDK_PAY","MidasPayNeedLogin");
		UnityPlayer.UnitySendMessage(mGameObject, midasPayNeedLogin,"");
	}

	/**
	 * 不支持续费的包月,saveValue传""
	 * @param sessionId
	 * @param sessionType
	 */
	private void payMonthWithoutSaveNumberInner(final String sessionId,final String sessionType)
	{
		// As in every flow below, the request is built inside the runnable, so offerId, openKey,
		// zoneID and the other static fields are read on the UI thread when it runs.
		envActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				APMidasMonthRequest request = new APMidasMonthRequest();
				request.offerId = offerId;
				request.openId = openId;
				request.openKey = openKey;
				request.sessionId = sessionId;
				request.sessionType = sessionType;
				request.zoneId = zoneID;
				request.pf = pf;
				request.pfKey = pfKey;
				request.acctType = "common";
				request.saveValue = "";
				request.resId = 2130837647;  //角标图片资源
				
				request.serviceCode = "xxjzgw";  //包月id
				request.serviceName = "黄钻";
				
				// Passing this instance routes the outcome to MidasPayCallBack or
				// MidasPayNeedLogin.
				APMidasPayAPI.launchPay(envActivity,request,U3DAppPay.this);
			}
		});
	}
	
	/**
	 * 作用:游戏内购买Q会员
	 * @param serviceCode	服务代码
	 * @param serviceName	服务名称
	 * @param serviceType	服务类型
	 * @param remark		会员充值说明
	 */
	private void gameQQvip(final String serviceCode, final String serviceName, final int serviceType, final String remark)
	{
		envActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike the other month flows, the session fields here are fixed literals rather
				// than arguments, while service code, name, type and remark all come from the
				// caller.
				APMidasMonthRequest monthRequest = new APMidasMonthRequest();
				monthRequest.offerId = offerId;
				monthRequest.openId = openId;
				monthRequest.openKey = openKey;
				monthRequest.sessionId = "openid";     //Q会员年费时传入openid
				monthRequest.sessionType = "kp_actoken"; //Q会员年费时传入kp_actoken
				monthRequest.serviceCode = serviceCode;
				monthRequest.serviceName = serviceName;
				monthRequest.serviceType = serviceType;
				monthRequest.remark = remark;
				monthRequest.zoneId = zoneID;
				monthRequest.pf = pf;
				monthRequest.pfKey = pfKey;
				monthRequest.acctType = "common";
				monthRequest.saveValue = "";
				monthRequest.resId = 2130837647; //设置角标
				
				APMidasPayAPI.launchPay(envActivity,monthRequest,U3DAppPay.this);
			}
		});
	}
	
	
	/**
	 * 支持续费的包月，次数可修改
	 * @param sessionId
	 * @param sessionType
	 */
	private void payMonthWithSaveNumberCanChangeInner(final String sessionId,final String sessionType)
	{
		envActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shares serviceCode and serviceName with payMonthWithoutSaveNumberInner; the
				// difference is a prefilled count of "3" that isCanChange lets the user edit.
				APMidasMonthRequest request = new APMidasMonthRequest();
				request.offerId = offerId;
				request.openId = openId;
				request.openKey = openKey;
				request.sessionId = sessionId;
				request.sessionType = sessionType;
				request.zoneId = zoneID;
				request.pf = pf;
				request.pfKey = pfKey;
				request.acctType = "common";
				request.saveValue = "3";
				request.isCanChange = true;//是否可修改支持购买次数
				request.resId = 2130837647; // 角标图片
				
				request.serviceCode = "xxjzgw";  //包月id
				request.serviceName = "黄钻";
				

				APMidasPayAPI.launchPay(envActivity,request, U3DAppPay.this);
			}
		});
	}
	
	/**
	 * 自动包月，进入支付界面直接显示自动包月按钮
	 * @param sessionId
	 * @param sessionType
	 */
	private void mothsWithAutoBtnInner(final String sessionId,final String sessionType)
	{
		envActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				APMidasMonthRequest request = new APMidasMonthRequest();
				request.offerId = offerId;
				request.openId = openId;
				request.openKey = openKey;
				request.sessionId = sessionId;
				request.sessionType = sessionType;
				request.zoneId = zoneID;
				request.pf = pf;
				request.pfKey = pfKey;
				request.acctType = "common";
				// Differs from payMonthWithSaveNumberCanChangeInner only in a count of "1",
				// isCanChange false and the autoPay flag set below.
				request.saveValue = "1";
				request.isCanChange = false;//是否可修改
				request.resId = 2130837647; // 角标图片

				request.serviceCode = "xxjzgw";  //包月id
				request.serviceName = "黄钻";

				request.autoPay = true;//系统自动包月首页的标志位
				
				APMidasPayAPI.launchPay(envActivity,request,U3DAppPay.this);
			}
		});
	}
	
	
	/**
	 * 不支持续费的游戏币，saveValue传""
	 * @param sessionId
	 * @param sessionType
	 */
	private void payGameWithoutSaveNumberInner(final String sessionId,final String sessionType)
	{
		envActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses APMidasGameRequest, the same type init builds, with no service code or
				// name; the session values come from the caller rather than the static fields.
				APMidasGameRequest request = new APMidasGameRequest();
				request.offerId = offerId;
				request.openId = openId;
				request.openKey = openKey;
				request.sessionId = sessionId;
				request.sessionType = sessionType;
				request.zoneId = zoneID;
				request.pf = pf;
				request.pfKey = pfKey;
				request.acctType = "common";
				request.saveValue = "";
				request.resId = 2130837647;//角标图片
				APMidasPayAPI.launchPay(envActivity,request, U3DAppPay.this);
			}
		});
	}
	
	
	
	/***
	 * 支持累计的游戏币，数额与是否可修改由调用方指定
	 * @param sessionId
	 * @param sessionType
	 */
	private void payGameWithSaveNumberCanChangeInner(final String sessionId,final String sessionType,final String saveNumber, 
			final boolean canChange, final String productID)
	{

		// saveNumber is passed through unchanged as a string, so the caller decides both the
		// prefilled amount and, through canChange, whether the user may edit it.
		envActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				APMidasGameRequest request = new APMidasGameRequest();
				request.offerId = offerId;
				request.openId = openId;
				request.openKey = openKey;
				request.sessionId = sessionId;
				request.sessionType = sessionType;
				request.zoneId = zoneID;
				request.pf = pf;
				request.pfKey = pfKey;
				request.acctType = "common";
				request.saveValue = saveNumber;
				request.isCanChange = canChange;
				request.resId = 2130837647;
				APMidasPayAPI.launchPay(envActivity,request, U3DAppPay.this);
			}
		});
	}

	
	/**
	 * 游戏币充值，次数不可以修改，带优惠活动设置
	 * @param sessionId
	 * @param sessionType
	 */
	private void saveGameInner(final String sessionId,final String sessionType)
	{
		envActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				APMidasGameRequest request = new APMidasGameRequest();
				request.offerId = offerId;
				request.openId = openId;
				request.openKey = openKey;
				request.sessionId = sessionId;
				request.sessionType = sessionType;
				request.zoneId = zoneID;
				request.pf = pf;
				request.pfKey = pfKey;
				request.acctType = "common";
				// Fixed, non-editable count of 1, like mothsWithAutoBtnInner, but on a game
				// request that also carries the discount settings in mpInfo.
				request.saveValue = "1";
				request.isCanChange = false;
				request.resId = 2130837647;
				//优惠活动设置
				request.mpInfo.discountUrl = "http://imgcache.qq.com/bossweb/midas/unipay/androidPaySDK_1_3_3/act/actTip.html?_t=1";
				request.mpInfo.discountType = "InGame";

				// This is the only request in the class that sets payChannel.
				request.mpInfo.payChannel = "bank";
				APMidasPayAPI.launchPay(envActivity,request, U3DAppPay.this);
			}
		});
	}
	
	
	/**
	 * 道具购买
	 * @param sessionId
	 * @param sessionType
	 * @param saveNum
	 */
	private void saveGoodsInner(final String sessionId,final String sessionType, final String saveNum)
	{
		envActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The goods count comes straight from saveNum; unlike the game and month flows, no
				// resId is set on this request.
				APMidasGoodsRequest request = new APMidasGoodsRequest();
				request.offerId = offerId;
				request.openId = openId;
				request.openKey = openKey;
				request.sessionId = sessionId;
				request.sessionType = sessionType;
				request.zoneId = zoneID;
				request.pf = pf;
				request.pfKey = pfKey;
				request.acctType = "common";
				// tokenType 1 is sent together with an empty goodsTokenUrl.
				request.tokenType = 1;
				request.goodsTokenUrl = "";
				request.saveValue = saveNum;
		
				APMidasPayAPI.launchPay(envActivity,request, U3DAppPay.this);
			}
		});
	}
	
	
	/**
	 * 跳转到金券区界面
	 * @param sessionId
	 * @param sessionType
	 */
	private void groupBuyInner(final String sessionId,final String sessionType)
	{
		envActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Differs from vmallInner in mallType 1 instead of 2 and in setting resId; neither
				// of the two sets acctType.
				APMidasGoodsRequest request = new APMidasGoodsRequest();
				request.offerId = offerId;
				request.openId = openId;
				request.openKey = openKey;
				request.sessionId = sessionId;
				request.sessionType = sessionType;
				request.zoneId = zoneID;
				request.pf = pf;
				request.pfKey = pfKey;
				request.saveValue = "";
				request.resId = 2130837647;
				request.mallType =1;
				APMidasPayAPI.launchPay(envActivity,request, U3DAppPay.this);
			}
		});
	}
	
	/**
	 * 跳转道具商城
	 * @param sessionId
	 * @param sessionType
	 */
	private void vmallInner(final String sessionId,final String sessionType)
	{
		envActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				APMidasGoodsRequest request = new APMidasGoodsRequest();
				request.offerId = offerId;
				request.openId = openId;
				request.openKey = openKey;
				request.sessionId = sessionId;
				request.sessionType = sessionType;
				request.zoneId = zoneID;
				request.pf = pf;
				request.pfKey = pfKey;
				request.saveValue = "";
				request.mallType =2;
				APMidasPayAPI.launchPay(envActivity,request, U3DAppPay.this);
			}
		});
	}
	

	/**
	 * Sends a net request of type NET_REQ_MP through launchNet instead of launchPay, so its
	 * results bypass MidasPayCallBack and reach only the anonymous IAPMidasNetCallBack, which
	 * relays each outcome to the engine as a JSON string.
	 */
	private void getMpInfoInner(final String sessionId,final String sessionType)
	{
		envActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				APMidasNetRequest request = new APMidasNetRequest();
				request.offerId = offerId;
				request.openId = openId;
				request.openKey = openKey;
				request.sessionId = sessionId;
				request.sessionType = sessionType;
				request.zoneId = zoneID;
				request.pf = pf;
				request.pfKey = pfKey;
				request.reqType = APMidasNetRequest.NET_REQ_MP;
				// env is reapplied before launchNet, so a setEnvAndLog call made after initPay
				// still takes effect for this query.
				APMidasPayAPI.setEnv(env);
				APMidasPayAPI.launchNet(envActivity,request,new IAPMidasNetCallBack()
				{
					@Override
					public void MidasNetStop(String reqType) {
						Log.w("MSDK_PAY","IAPMidasNetCallBack MidasNetStop");
						try {
							// The engine receives a JSON object whose only field is reqType.
							JSONObject message = new JSONObject();
							message.put("reqType",reqType);
							UnityPlayer.UnitySendMessage(mGameObject,midasNetStop,message.toString());
						}catch (JSONException e)
						{
							e.printStackTrace();
						}

					}

					@Override
					public void MidasNetFinish(String reqType, String moneyVal) {
						Log.w("MSDK_PAY","IAPMidasNetCallBack MidasNetFinish:<"+reqType+">"+moneyVal);
						try {
							// moneyVal is sent under the key "result", next to reqType, as one
							// JSON string.
							JSONObject message = new JSONObject();
							message.put("reqType", reqType);
							message.put("result", moneyVal);
							UnityPlayer.UnitySendMessage(mGameObject, midasNetFinish, message.toString());
						}catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void MidasNetError(String reqType, int errCode,
							String errorMsg) {
						Log.w("MSDK_PAY","IAPMidasNetCallBack MidasNetError:"+errCode+":"+errorMsg);
						try {
							JSONObject message = new JSONObject();
							message.put("reqType", reqType);
							// errCode is stored as a JSON number, not a string, so the engine side
							// must parse resultCode as an integer.
							message.put("resultCode", errCode);
							// putOpt leaves resultMsg out of the JSON when errorMsg is null
							// instead of failing.
							message.putOpt("resultMsg", errorMsg);
							UnityPlayer.UnitySendMessage(mGameObject, midasNetError, message.toString());
						}catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	/**
	 * Each static entry point from here on just forwards to the singleton's matching private
	 * method, so it inherits that method's need for a set activity; the work is posted to the UI
	 * thread whatever thread calls it.
	 */
	public static void openGameQQVip(String serviceCode, String serviceName, int serviceType, String remark)
	{
		U3DAppPay.getInstance().gameQQvip(serviceCode, serviceName, serviceType, remark);
	}

	static public void payMonthWithoutSaveNumber(String sessionId,
			String sessionType)
	{
		U3DAppPay.getInstance().payMonthWithoutSaveNumberInner(sessionId,sessionType);
	}
	
	static public void payMonthWithSaveNumberCanChange(String sessionId,
			String sessionType)
	{
		U3DAppPay.getInstance().payMonthWithSaveNumberCanChangeInner(sessionId,sessionType);
	}
	
	static public void mothsWithAutoBtn(String sessionId,
			String sessionType)
	{
		U3DAppPay.getInstance().mothsWithAutoBtnInner(sessionId,sessionType);
	}
	
	static public void payGameWithoutSaveNumber(String sessionId,
			String sessionType)
	{
		U3DAppPay.getInstance().payGameWithoutSaveNumberInner(sessionId,sessionType);
	}
	
	/**
	 * @param sessionId
	 * @param sessionType
	 * @param saveNumber
	 * @param canChange
	 * @param productID
	 */
	static public void payGameWithSaveNumberCanChange(String sessionId,
			String sessionType, String saveNumber, boolean canChange, String productID)
	{
    	// The log shows sessionId, sessionType and saveNumber but not canChange.
    	Log.w("MSDK_PAY","payGameWithSaveNumberCanChange sessionId="+sessionId+",sessionType="+sessionType+",saveNumber="+saveNumber);
		U3DAppPay.getInstance().payGameWithSaveNumberCanChangeInner(sessionId,sessionType,saveNumber,canChange,productID);
	}
	
	/**
	 * @param sessionId
	 * @param sessionType
	 */
	static public void saveGame(final String sessionId,
			final String sessionType)
	{
		U3DAppPay.getInstance().saveGameInner(sessionId,sessionType);
	}

	static public void saveGoods(final String sessionId, final String sessionType, final String saveNum)
	{
		U3DAppPay.getInstance().saveGoodsInner(sessionId,sessionType,saveNum);
	}
	
	/**
	 * 开通金券区
	 * @param sessionId
	 * @param sessionType
	 */
	static public void groupBuy(String sessionId,String sessionType)
	{
		U3DAppPay.getInstance().groupBuyInner(sessionId,sessionType);
	}
	
	/**
	 * 开通道具商城
	 * @param sessionId
	 * @param sessionType
	 */
	static public void vmall(String sessionId,String sessionType)
	{
		U3DAppPay.getInstance().vmallInner(sessionId, sessionType);
	}
	
	static public void getMpInfo(String sessionId,String sessionType)
	{
		Log.w("MSDK_PAY","getMpInfo sessionId="+sessionId+",sessionType="+sessionType);
		U3DAppPay.getInstance().getMpInfoInner(sessionId, sessionType);
	}
	
	/**
	 * true selects "release" and false "test"; the value is applied now and also kept in env so
	 * init and getMpInfoInner apply it again. Call before initPay, or init will pass the initial
	 * null.
	 */
	static public void setEnvAndLog(boolean releaseEnv,boolean bLogEnable)
	{
		env = releaseEnv?"release":"test";
		APMidasPayAPI.setEnv(env);
		APMidasPayAPI.setLogEnable(bLogEnable);
		Log.w("MSDK_PAY","releaseEnv="+releaseEnv+",bLogEnable="+bLogEnable);
	}
	
	/**
	 * strOfferId must not be null because isEmpty is called on it. An empty string falls back to
	 * the offerId held by WeGame.getInstance(), while a value such as "123" is stored as given.
	 */
	static public void initPay(String strSessionID,String strSessionType,
			String strOfferId,String strOpenID,String strOpenKey,
			String strPf,String strPfKey,String strZoneID)
	{
		U3DAppPay.sessionId = strSessionID;
		U3DAppPay.sessionType = strSessionType;
		if(strOfferId.isEmpty())
		{
			U3DAppPay.offerId = WeGame.getInstance().offerId;
		}
		else{
			U3DAppPay.offerId = strOfferId;
		}
		U3DAppPay.openId = strOpenID;
		U3DAppPay.openKey = strOpenKey;
		U3DAppPay.pf = strPf;
		U3DAppPay.pfKey = strPfKey;
		U3DAppPay.zoneID = strZoneID;
		// init runs after every field is assigned, and its runnable reads them later on the UI
		// thread, so all values set above are in place by then.
		U3DAppPay.getInstance().init();
		Log.w("MSDK_PAY","offerId="+U3DAppPay.offerId+",openId="+U3DAppPay.openId+",pf="+U3DAppPay.pf+",zoneID="+U3DAppPay.zoneID);
	}
	
	/**
	 * Records the receiving object and method names that every UnitySendMessage call uses; run it
	 * before any pay or net call, because callbacks read these fields when they fire.
	 */
	static public void setPayObserver(String strGameObject,String strMidasPayCallBack,
			String strMidasPayNeedLogin,String strMidasNetStop,String strMidasNetFinish,
			String strMidasNetError,String strMidasCommonError)
	{
		U3DAppPay.mGameObject = strGameObject;
		U3DAppPay.midasPayCallBack = strMidasPayCallBack;
		U3DAppPay.midasPayNeedLogin = strMidasPayNeedLogin;
		U3DAppPay.midasNetStop = strMidasNetStop;
		U3DAppPay.midasNetFinish = strMidasNetFinish;
		U3DAppPay.midasNetError = strMidasNetError;
	}
}
