package io.mx51.spi.model;

/** Part of the SPI client stand-in: one card scheme's totals in a settlement. */
public class SchemeSettlementEntry {
    private final String schemeName;
    private final int totalCount;
    private final int totalValue;

    public SchemeSettlementEntry(String schemeName, int totalCount, int totalValue) {
        this.schemeName = schemeName;
        this.totalCount = totalCount;
        this.totalValue = totalValue;
    }

    @Override
    public String toString() {
        return schemeName + ":" + totalCount + ":" + totalValue;
    }
}
