package io.mx51.spi.model;

/** Part of the SPI client stand-in: a MOTO purchase, read as a purchase response. */
public class MotoPurchaseResponse {
    private final PurchaseResponse purchaseResponse;

    public MotoPurchaseResponse(Message message) {
        purchaseResponse = new PurchaseResponse(message);
    }

    public PurchaseResponse getPurchaseResponse() {
        return purchaseResponse;
    }
}
