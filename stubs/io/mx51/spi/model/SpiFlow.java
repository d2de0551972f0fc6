package io.mx51.spi.model;

/** Part of the SPI client stand-in: what the client is busy with. */
public enum SpiFlow {
    IDLE,
    PAIRING,
    TRANSACTION
}
