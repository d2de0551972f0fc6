package io.mx51.spi.model;

/** Part of the SPI client stand-in: the terminal asks the merchant to phone for authorisation. */
public class PhoneForAuthRequired {
    private final String phoneNumber;
    private final String merchantId;

    public PhoneForAuthRequired(String phoneNumber, String merchantId) {
        this.phoneNumber = phoneNumber;
        this.merchantId = merchantId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getMerchantId() {
        return merchantId;
    }
}
