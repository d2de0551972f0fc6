package io.mx51.spi.model;

import java.util.List;

/** Part of the SPI client stand-in: the tenant server's answer, {"data": [{"code", "name"}, ...]}. */
public class Tenants {
    private List<TenantDetails> data;

    public List<TenantDetails> getData() {
        return data;
    }
}
