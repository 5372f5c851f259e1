package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasNetRequest;

/**
 * Stand-in for the Midas billing SDK. It keeps the environment, the log flag, and the last
 * activity and request it was handed. Nothing is ever paid: launchPay asks for a login when the
 * request has no openId or openKey, else answers NOT_PAID; launchNet answers an error, as there
 * is no Midas server. Only a test's own call to answerPay or answerNet sets another answer.
 */
public class APMidasPayAPI {
    public static final int NOT_PAID = 2;
    public static final int NO_SERVER = -1;

    /** Answers a server query in place of the Midas server. */
    public interface NetAnswer {
        void answer(String reqType, IAPMidasNetCallBack callBack);
    }

    private static String env;
    private static boolean logEnable;
    private static Activity activity;
    private static APMidasBaseRequest request;
    private static int payResult = NOT_PAID;
    private static NetAnswer netAnswer;

    public static void setEnv(String newEnv) {
        env = newEnv;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void init(Activity act, APMidasBaseRequest initRequest) {
        keep(act, initRequest);
    }

    public static void launchPay(Activity act, APMidasBaseRequest payRequest, IAPMidasPayCallBack callBack) {
        keep(act, payRequest);
        if (isEmpty(payRequest.openId) || isEmpty(payRequest.openKey)) {
            callBack.MidasPayNeedLogin();
            return;
        }
        APMidasResponse response = new APMidasResponse();
        response.resultCode = payResult;
        callBack.MidasPayCallBack(response);
    }

    public static void launchNet(Activity act, APMidasNetRequest netRequest, IAPMidasNetCallBack callBack) {
        keep(act, netRequest);
        if (netAnswer != null) {
            netAnswer.answer(netRequest.reqType, callBack);
        } else {
            callBack.MidasNetError(netRequest.reqType, NO_SERVER, "no Midas server");
        }
    }

    /** For tests: the result code that later payments answer. */
    public static void answerPay(int resultCode) {
        payResult = resultCode;
    }

    /** For tests: what later server queries answer, or null for the error. */
    public static void answerNet(NetAnswer answer) {
        netAnswer = answer;
    }

    public static String getEnv() {
        return env;
    }

    public static boolean isLogEnable() {
        return logEnable;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static APMidasBaseRequest getRequest() {
        return request;
    }

    private static void keep(Activity act, APMidasBaseRequest lastRequest) {
        activity = act;
        request = lastRequest;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
