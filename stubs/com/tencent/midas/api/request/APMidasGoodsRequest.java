package com.tencent.midas.api.request;

/** Stand-in for the Midas billing SDK: a goods purchase or a mall page. */
public class APMidasGoodsRequest extends APMidasBaseRequest {
    public int tokenType;
    public String goodsTokenUrl;
    public int mallType;
}
