package com.tencent.midas.api;

/** Stand-in for the Midas billing SDK: the result of a payment, 0 when paid. */
public class APMidasResponse {
    public int resultCode;
}
