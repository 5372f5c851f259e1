package com.tencent.msdk;

/** Stand-in for the MSDK sign-in SDK's WeGame: holds the offer id, unset until a caller sets it. */
public class WeGame {
    private static final WeGame instance = new WeGame();

    public String offerId;

    public static WeGame getInstance() {
        return instance;
    }
}
