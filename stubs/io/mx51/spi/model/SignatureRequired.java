package io.mx51.spi.model;

/** Part of the SPI client stand-in: the terminal asks the POS to check the customer's signature. */
public class SignatureRequired {
    private final String merchantReceipt;

    public SignatureRequired(String merchantReceipt) {
        this.merchantReceipt = merchantReceipt;
    }

    public String getMerchantReceipt() {
        return merchantReceipt;
    }
}
