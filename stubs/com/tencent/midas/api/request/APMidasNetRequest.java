package com.tencent.midas.api.request;

/** Stand-in for the Midas billing SDK: a query to the Midas server, not a payment. */
public class APMidasNetRequest extends APMidasBaseRequest {
    /** The marketing information query. */
    public static final String NET_REQ_MP = "mp";

    public String reqType;
}
