package io.mx51.spi.model;

/** Part of the SPI client stand-in: the pairing state with the terminal. */
public enum SpiStatus {
    UNPAIRED,
    PAIRED_CONNECTING,
    PAIRED_CONNECTED
}
