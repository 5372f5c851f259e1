package com.tencent.midas.api.request;

/**
 * Stand-in for the Midas billing SDK: the fields that the requests share. mpInfo is never null,
 * so that a caller can fill in its marketing fields at once.
 */
public class APMidasBaseRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String acctType;
    public String saveValue;
    public int resId;
    public boolean isCanChange;
    public final MpInfo mpInfo = new MpInfo();

    /** The discount tip and the pay channel shown with a purchase. */
    public static class MpInfo {
        public String discountUrl;
        public String discountType;
        public String payChannel;
    }
}
