package io.mx51.spi.model;

import java.util.Map;

/**
 * Part of the SPI client stand-in: a message from the terminal, an event name and its data. The
 * response classes read their fields from the data.
 */
public class Message {
    /** How a finished transaction ended. */
    public enum SuccessState {
        SUCCESS,
        FAILED,
        UNKNOWN
    }

    private final String eventName;
    private final Map<String, Object> data;

    public Message(String eventName, Map<String, Object> data) {
        this.eventName = eventName;
        this.data = data;
    }

    public String getEventName() {
        return eventName;
    }

    public String getDataStringValue(String key) {
        Object value = data.get(key);
        return value == null ? "" : value.toString();
    }

    public int getDataIntValue(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getDataBooleanValue(String key) {
        return Boolean.TRUE.equals(data.get(key));
    }

    public String getError() {
        return getDataStringValue("error_reason");
    }

    public String getErrorDetail() {
        return getDataStringValue("error_detail");
    }

    @Override
    public String toString() {
        return eventName + " " + data;
    }
}
