// Stand-in for the SDK's result of a paid order.
package com.ec.union.ecu.spg.model;

public class PaymentResultInfo {
    private final String payCode;

    public PaymentResultInfo(String payCode) {
        this.payCode = payCode;
    }

    public String getPayCode() {
        return payCode;
    }

    @Override
    public String toString() {
        return "PaymentResultInfo{payCode=" + payCode + "}";
    }
}
