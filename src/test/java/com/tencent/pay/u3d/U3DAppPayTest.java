/*
 * Drives the static U3DAppPay bridge as the Unity scripts would and checks two outputs: the last
 * request it hands to APMidasPayAPI, read back through lastRequest, and the lines recorded by
 * UnityPlayer. Before each test, startGame launches the game activity, clears the recorded
 * messages and returns the pay and server answers to their defaults. It then sets the observer
 * names and the session values that the requests below are expected to copy. The messages and
 * answers live in static fields, so that reset is what keeps one test's answers out of the next.
 */
package com.tencent.pay.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.api.request.APMidasMonthRequest;
import com.tencent.midas.api.request.APMidasNetRequest;
import com.tencent.msdk.WeGame;
import com.tencent.tmgp.hlpsz.BluffGameActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class U3DAppPayTest {
    @Before
    public void startGame() {
        // Launching runs BluffGameActivity.onCreate, which registers the activity with U3DAppPay
        // as the current one before any pay call is made.
        Robolectric.buildActivity(BluffGameActivity.class).setup();
        // sentMessages hands back the live list, so clearing it drops what the launch or an
        // earlier test sent.
        UnityPlayer.sentMessages().clear();
        // Defaults: payments answer NOT_PAID and, with no NetAnswer, every server query gets the
        // NO_SERVER error.
        APMidasPayAPI.answerPay(APMidasPayAPI.NOT_PAID);
        APMidasPayAPI.answerNet(null);
        // The first name is the Unity object and the rest are its handler methods, so results read
        // back as "Pay.OnPay", "Pay.OnNeedLogin" and so on.
        U3DAppPay.setPayObserver("Pay", "OnPay", "OnNeedLogin", "OnNetStop", "OnNetFinish", "OnNetError", "OnCommonError");
        U3DAppPay.initPay("sid", "stype", "offer", "open", "key", "pf", "pfKey", "zone");
    }

    /**
     * Casts whatever request APMidasPayAPI kept from its last init, launchPay or launchNet; a
     * ClassCastException means the call built another request type.
     */
    private static <T extends APMidasBaseRequest> T lastRequest(Class<T> type) {
        return type.cast(APMidasPayAPI.getRequest());
    }

    @Test
    public void setUpReachesMidas() {
        // The first flag picks the release environment over test, and the second turns Midas
        // logging on or off.
        U3DAppPay.setEnvAndLog(true, true);
        assertEquals("release", APMidasPayAPI.getEnv());
        assertTrue(APMidasPayAPI.isLogEnable());
        U3DAppPay.setEnvAndLog(false, false);
        assertEquals("test", APMidasPayAPI.getEnv());
        assertFalse(APMidasPayAPI.isLogEnable());

        // Clearing env first shows that initPay writes the environment itself, which comes back as
        // test.
        APMidasPayAPI.setEnv(null);
        U3DAppPay.initPay("sid2", "stype2", "offer2", "open2", "key2", "pf2", "pfKey2", "zone2");
        assertEquals("test", APMidasPayAPI.getEnv());
        APMidasGameRequest init = lastRequest(APMidasGameRequest.class);
        // The init request takes offer, open id, open key, session id and type, pf and pfKey from
        // initPay's arguments, which arrive in a different order.
        assertEquals(Arrays.asList("offer2", "open2", "key2", "sid2", "stype2", "pf2", "pfKey2"),
                Arrays.asList(init.offerId, init.openId, init.openKey, init.sessionId, init.sessionType, init.pf, init.pfKey));

        // With an empty offer argument, initPay is expected to fall back on the offer id that
        // WeGame holds.
        WeGame.getInstance().offerId = "msdkOffer";
        U3DAppPay.initPay("sid", "stype", "", "open", "key", "pf", "pfKey", "zone");
        assertEquals("msdkOffer", lastRequest(APMidasGameRequest.class).offerId);
    }

    @Test
    public void monthlyServiceRequests() {
        U3DAppPay.payMonthWithoutSaveNumber("s1", "t1");
        APMidasMonthRequest month = lastRequest(APMidasMonthRequest.class);
        // Without a save number, the month request keeps the init credentials and zone, uses the
        // common account type, an empty saveValue and a fixed service code, and locks the amount.
        assertEquals(Arrays.asList("offer", "open", "key", "s1", "t1", "zone", "pf", "pfKey", "common", "", "xxjzgw"),
                Arrays.asList(month.offerId, month.openId, month.openKey, month.sessionId, month.sessionType,
                        month.zoneId, month.pf, month.pfKey, month.acctType, month.saveValue, month.serviceCode));
        assertFalse(month.isCanChange);
        assertEquals(2130837647, month.resId);

        // This variant presets 3 and lets the player change it, with auto-pay off; the session
        // fields come from each call, not from initPay.
        U3DAppPay.payMonthWithSaveNumberCanChange("s2", "t2");
        month = lastRequest(APMidasMonthRequest.class);
        assertEquals("3", month.saveValue);
        assertTrue(month.isCanChange);
        assertFalse(month.autoPay);
        assertEquals("s2", month.sessionId);

        // The auto-button variant presets 1, locks it and turns auto-pay on.
        U3DAppPay.mothsWithAutoBtn("s3", "t3");
        month = lastRequest(APMidasMonthRequest.class);
        assertEquals("1", month.saveValue);
        assertFalse(month.isCanChange);
        assertTrue(month.autoPay);

        U3DAppPay.openGameQQVip("LTMCLUB", "QQ VIP", 1, "a year");
        month = lastRequest(APMidasMonthRequest.class);
        // The service code, name, type and remark come from the arguments, the zone from initPay,
        // and the session id and type are fixed values rather than initPay's.
        assertEquals(Arrays.asList("openid", "kp_actoken", "LTMCLUB", "QQ VIP", "a year", "", "zone"),
                Arrays.asList(month.sessionId, month.sessionType, month.serviceCode, month.serviceName,
                        month.remark, month.saveValue, month.zoneId));
        assertEquals(1, month.serviceType);
    }

    @Test
    public void gameCurrencyRequests() {
        // The three game calls differ in preset amount and lock: empty and locked, the caller's
        // "60" and changeable, then "1" and locked.
        U3DAppPay.payGameWithoutSaveNumber("s1", "t1");
        APMidasGameRequest game = lastRequest(APMidasGameRequest.class);
        assertEquals("", game.saveValue);
        assertFalse(game.isCanChange);

        U3DAppPay.payGameWithSaveNumberCanChange("s2", "t2", "60", true, "gold60");
        game = lastRequest(APMidasGameRequest.class);
        assertEquals("60", game.saveValue);
        assertTrue(game.isCanChange);

        U3DAppPay.saveGame("s3", "t3");
        game = lastRequest(APMidasGameRequest.class);
        assertEquals("1", game.saveValue);
        assertFalse(game.isCanChange);
        // Only saveGame is checked for marketing info: an in-game discount type and bank channel,
        // plus the scheme of the discount address.
        assertEquals(Arrays.asList("InGame", "bank"), Arrays.asList(game.mpInfo.discountType, game.mpInfo.payChannel));
        assertTrue(game.mpInfo.discountUrl.startsWith("http://"));
    }

    @Test
    public void goodsRequest() {
        // A goods purchase uses token type 1 with an empty token URL, and the given count becomes
        // saveValue.
        U3DAppPay.saveGoods("s1", "t1", "5");
        APMidasGoodsRequest goods = lastRequest(APMidasGoodsRequest.class);
        assertEquals(1, goods.tokenType);
        assertEquals(Arrays.asList("", "5", "s1"), Arrays.asList(goods.goodsTokenUrl, goods.saveValue, goods.sessionId));
    }

    @Test
    public void mallRequests() {
        // The two mall calls differ only in mallType, 1 for groupBuy and 2 for vmall.
        U3DAppPay.groupBuy("s1", "t1");
        assertEquals(1, lastRequest(APMidasGoodsRequest.class).mallType);
        U3DAppPay.vmall("s2", "t2");
        APMidasGoodsRequest mall = lastRequest(APMidasGoodsRequest.class);
        assertEquals(2, mall.mallType);
        assertEquals(Arrays.asList("s2", "t2", ""), Arrays.asList(mall.sessionId, mall.sessionType, mall.saveValue));
    }

    @Test
    public void marketingQueryAnswersReachUnity() {
        // With the default answer, this first query ends in the NO_SERVER error, which becomes the
        // first expected message.
        U3DAppPay.getMpInfo("s1", "t1");
        APMidasNetRequest net = lastRequest(APMidasNetRequest.class);
        assertEquals(APMidasNetRequest.NET_REQ_MP, net.reqType);
        assertEquals("s1", net.sessionId);

        // Each NetAnswer replays one callback, so the next three queries produce stop, finish and
        // error messages in that order.
        APMidasPayAPI.answerNet((reqType, callBack) -> callBack.MidasNetStop(reqType));
        U3DAppPay.getMpInfo("s1", "t1");
        APMidasPayAPI.answerNet((reqType, callBack) -> callBack.MidasNetFinish(reqType, "{\"discount\":10}"));
        U3DAppPay.getMpInfo("s1", "t1");
        // The null message is left out of the JSON, so this error line carries only reqType and
        // resultCode.
        APMidasPayAPI.answerNet((reqType, callBack) -> callBack.MidasNetError(reqType, 1018, null));
        U3DAppPay.getMpInfo("s1", "t1");

        List<String> sent = UnityPlayer.sentMessages();
        // The finish result is embedded as an escaped string, not as nested JSON.
        assertEquals(Arrays.asList(
                "Pay.OnNetError: {\"reqType\":\"mp\",\"resultCode\":-1,\"resultMsg\":\"no Midas server\"}",
                "Pay.OnNetStop: {\"reqType\":\"mp\"}",
                "Pay.OnNetFinish: {\"reqType\":\"mp\",\"result\":\"{\\\"discount\\\":10}\"}",
                "Pay.OnNetError: {\"reqType\":\"mp\",\"resultCode\":1018}"), sent);
    }

    @Test
    public void payResultsReachUnity() {
        // The first save gets the default NOT_PAID and the second gets 0 after answerPay.
        // Re-initialising with an empty open key makes launchPay call MidasPayNeedLogin, which
        // reaches Unity with an empty message.
        U3DAppPay.saveGame("s1", "t1");
        APMidasPayAPI.answerPay(0);
        U3DAppPay.saveGame("s1", "t1");
        U3DAppPay.initPay("sid", "stype", "offer", "open", "", "pf", "pfKey", "zone");
        U3DAppPay.saveGame("s1", "t1");

        assertEquals(Arrays.asList("Pay.OnPay: " + APMidasPayAPI.NOT_PAID, "Pay.OnPay: 0", "Pay.OnNeedLogin: "),
                UnityPlayer.sentMessages());
    }
}
