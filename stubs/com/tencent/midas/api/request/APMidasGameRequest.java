package com.tencent.midas.api.request;

/** Stand-in for the Midas billing SDK: a game currency purchase. */
public class APMidasGameRequest extends APMidasBaseRequest {
}
