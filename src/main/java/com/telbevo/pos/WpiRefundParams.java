package com.telbevo.pos;

/**
 * Holder for one queued WPI refund or void. The fields follow postDelayedRequest's arguments:
 * a first, b second, c third, d fourth, e fifth and f sixth.
 */
public class WpiRefundParams {
    public final String a;
    public final String b;
    public final String c;
    public final String d;
    public final String e;
    public final String f;

    public WpiRefundParams(String a, String b, String c, String d, String e, String f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
