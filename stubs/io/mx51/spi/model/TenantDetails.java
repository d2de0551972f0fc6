package io.mx51.spi.model;

/** Part of the SPI client stand-in: one tenant (acquirer) the tenant server lists. */
public class TenantDetails {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
