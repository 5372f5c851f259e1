package com.tencent.midas.api;

/** Stand-in for the Midas billing SDK: how a server query's answer comes back. */
public interface IAPMidasNetCallBack {
    void MidasNetStop(String reqType);

    void MidasNetFinish(String reqType, String moneyVal);

    void MidasNetError(String reqType, int errCode, String errorMsg);
}
