package io.mx51.spi.model;

/** Part of the SPI client stand-in: the fields every transaction response carries. */
public class AbstractTransactionResponse {
    protected final Message message;

    public AbstractTransactionResponse(Message message) {
        this.message = message;
    }

    public String getResponseText() {
        return message.getDataStringValue("host_response_text");
    }

    public String getRRN() {
        return message.getDataStringValue("rrn");
    }

    public String getSchemeName() {
        return message.getDataStringValue("scheme_name");
    }

    public String getPosRefId() {
        return message.getDataStringValue("pos_ref_id");
    }

    public String getCustomerReceipt() {
        return message.getDataStringValue("customer_receipt");
    }

    public String getMerchantReceipt() {
        return message.getDataStringValue("merchant_receipt");
    }

    public boolean wasCustomerReceiptPrinted() {
        return message.getDataBooleanValue("customer_receipt_printed");
    }

    public boolean wasMerchantReceiptPrinted() {
        return message.getDataBooleanValue("merchant_receipt_printed");
    }

    public int getBankNonCashAmount() {
        return message.getDataIntValue("bank_noncash_amount");
    }

    public int getBankCashAmount() {
        return message.getDataIntValue("bank_cash_amount");
    }

    public int getSurchargeAmount() {
        return message.getDataIntValue("surcharge_amount");
    }

    public int getCashoutAmount() {
        return message.getDataIntValue("cash_amount");
    }
}
