/*
 * Immutable bundle of the six strings one WPI refund or void needs, so that a request can be
 * stored and run later. Nothing is checked, and null values pass through as given.
 */
package com.telbevo.pos;

/**
 * Holder for one queued WPI refund or void. The fields follow postDelayedRequest's arguments.
 */
public class WpiRefundParams {
    public final String reference;
    public final String paymentSolutionReference;
    public final String sessionId;
    public final String requestedAmount;
    public final String serviceType;
    public final String requestJson;

    /**
     * The argument order differs from WpiTapRequestTask, which takes requestedAmount first.
     */
    public WpiRefundParams(String reference, String paymentSolutionReference, String sessionId, String requestedAmount,
                           String serviceType, String requestJson) {
        this.reference = reference;
        this.paymentSolutionReference = paymentSolutionReference;
        this.sessionId = sessionId;
        this.requestedAmount = requestedAmount;
        this.serviceType = serviceType;
        this.requestJson = requestJson;
    }
}
