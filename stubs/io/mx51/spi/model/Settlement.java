package io.mx51.spi.model;

import java.util.ArrayList;
import java.util.List;

/** Part of the SPI client stand-in: a settlement or settlement enquiry response. */
public class Settlement extends AbstractTransactionResponse {
    public Settlement(Message message) {
        super(message);
    }

    public long getPeriodStartTime() {
        return message.getDataIntValue("settlement_period_start_time");
    }

    public long getPeriodEndTime() {
        return message.getDataIntValue("settlement_period_end_time");
    }

    public long getTriggeredTime() {
        return message.getDataIntValue("settlement_triggered_time");
    }

    public String getTransactionRange() {
        return message.getDataStringValue("transaction_range");
    }

    public String getTerminalId() {
        return message.getDataStringValue("terminal_id");
    }

    public int getTotalCount() {
        return message.getDataIntValue("total_count");
    }

    public int getTotalValue() {
        return message.getDataIntValue("total_value");
    }

    public int getSettleByAcquirerCount() {
        return message.getDataIntValue("settle_by_acquirer_count");
    }

    public int getSettleByAcquirerValue() {
        return message.getDataIntValue("settle_by_acquirer_value");
    }

    public List<SchemeSettlementEntry> getSchemeSettlementEntries() {
        List<SchemeSettlementEntry> entries = new ArrayList<>();
        // This stub builds one entry from the overall totals. The SPI client gives one entry per
        // card scheme listed in the response.
        entries.add(new SchemeSettlementEntry(getSchemeName(), getTotalCount(), getTotalValue()));
        return entries;
    }
}
