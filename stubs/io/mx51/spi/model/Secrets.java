package io.mx51.spi.model;

/** Part of the SPI client stand-in: the keys a pairing hands out. */
public class Secrets {
    private final String encKey;
    private final String hmacKey;

    public Secrets(String encKey, String hmacKey) {
        this.encKey = encKey;
        this.hmacKey = hmacKey;
    }

    public String getEncKey() {
        return encKey;
    }

    public String getHmacKey() {
        return hmacKey;
    }
}
