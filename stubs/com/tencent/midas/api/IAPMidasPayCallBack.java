package com.tencent.midas.api;

/** Stand-in for the Midas billing SDK: how a payment's result comes back. */
public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
