package io.mx51.spi.model;

/** Part of the SPI client stand-in: options passed with each transaction. */
public class TransactionOptions {
}
