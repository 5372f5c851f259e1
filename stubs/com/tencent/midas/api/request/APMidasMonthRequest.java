package com.tencent.midas.api.request;

/** Stand-in for the Midas billing SDK: a monthly service purchase. */
public class APMidasMonthRequest extends APMidasBaseRequest {
    public String serviceCode;
    public String serviceName;
    public int serviceType;
    public String remark;
    public boolean autoPay;
}
