package io.mx51.spi;

import io.mx51.spi.model.Message;
import io.mx51.spi.model.Secrets;
import io.mx51.spi.model.TransactionType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import standin.DeviceLog;

/**
 * Stand-in for the EFTPOS terminal at an SPI address, in process. It pairs and hands out secrets,
 * and answers each transaction from its request: the amounts asked for, an RRN from its own
 * counter, the scheme of the card it reads, and receipts that show them. Terminals live as long as
 * the process, so a restarted app finds the pairing it made.
 */
public class EftposTerminal {
    private static final Map<String, EftposTerminal> TERMINALS = new HashMap<>();

    /** When set, the terminal asks the POS to check the customer's signature. */
    public volatile boolean signatureRequired;
    /** The card the terminal reads. */
    public volatile String cardNumber = "4564710000001234";

    private final String address;
    private final SecureRandom random = new SecureRandom();
    private Secrets pairedSecrets;
    private int sequence;

    private EftposTerminal(String address) {
        this.address = address;
    }

    /** The terminal at an address, "host:port". */
    public static synchronized EftposTerminal at(String address) {
        return TERMINALS.computeIfAbsent(address, EftposTerminal::new);
    }

    synchronized Secrets pair() {
        pairedSecrets = new Secrets(randomKey(), randomKey());
        DeviceLog.record("eftpos " + address, "paired, code " + confirmationCode(pairedSecrets));
        return pairedSecrets;
    }

    synchronized boolean knows(Secrets secrets) {
        return pairedSecrets != null && secrets != null
                && pairedSecrets.getEncKey().equals(secrets.getEncKey())
                && pairedSecrets.getHmacKey().equals(secrets.getHmacKey());
    }

    synchronized void unpair() {
        DeviceLog.record("eftpos " + address, "unpaired");
        pairedSecrets = null;
    }

    private String randomKey() {
        byte[] key = new byte[32];
        random.nextBytes(key);
        return hex(key);
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }

    /** The six digits both ends show while pairing, taken from a hash of the new secrets. */
    static String confirmationCode(Secrets secrets) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((secrets.getEncKey() + secrets.getHmacKey()).getBytes(StandardCharsets.UTF_8));
            int code = ((hash[0] & 0xff) << 16 | (hash[1] & 0xff) << 8 | (hash[2] & 0xff)) % 1000000;
            return String.format("%06d", code);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    String schemeName() {
        // Only the first digit picks the scheme, so every number starting with 3 is named Amex,
        // though real cards from 35 are JCB and from 36 Diners, and MasterCard's numbers starting
        // with 2 fall through to EFTPOS.
        switch (cardNumber.charAt(0)) {
            case '3':
                return "Amex";
            case '4':
                return "Visa";
            case '5':
                return "MasterCard";
            default:
                return "EFTPOS";
        }
    }

    /** The terminal's answer to a transaction it approved. */
    synchronized Message approve(TransactionType type, String posRefId, int amount, int tip, int cashout, int surcharge) {
        Map<String, Object> data = answer(type, posRefId, true, "APPROVED");
        data.put(type == TransactionType.REFUND ? "refund_amount" : "purchase_amount", amount);
        data.put("tip_amount", tip);
        data.put("cash_amount", cashout);
        data.put("surcharge_amount", surcharge);
        data.put("bank_noncash_amount", amount + tip + surcharge);
        data.put("bank_cash_amount", cashout);
        data.put("card_entry", "EMV_CTLS");
        receipts(data, type, amount, tip, cashout, surcharge);
        DeviceLog.record("eftpos " + address, type + " " + posRefId + " approved " + dollars(amount + tip + cashout + surcharge)
                + ", " + data.get("scheme_name") + ", RRN " + data.get("rrn"));
        return new Message(type.toString().toLowerCase(Locale.ROOT) + "_response", data);
    }

    /** The terminal's answer to a transaction that did not go through. */
    synchronized Message decline(TransactionType type, String posRefId, int amount, String error, String detail) {
        Map<String, Object> data = answer(type, posRefId, false, "DECLINED");
        data.put("error_reason", error);
        data.put("error_detail", detail);
        receipts(data, type, amount, 0, 0, 0);
        DeviceLog.record("eftpos " + address, type + " " + posRefId + " declined: " + error);
        return new Message(type.toString().toLowerCase(Locale.ROOT) + "_response", data);
    }

    private Map<String, Object> answer(TransactionType type, String posRefId, boolean success, String text) {
        Map<String, Object> data = new HashMap<>();
        data.put("success", success);
        data.put("pos_ref_id", posRefId);
        data.put("rrn", String.format("%012d", ++sequence));
        data.put("scheme_name", schemeName());
        data.put("host_response_text", text);
        data.put("customer_receipt_printed", false);
        data.put("merchant_receipt_printed", false);
        return data;
    }

    private void receipts(Map<String, Object> data, TransactionType type, int amount, int tip, int cashout, int surcharge) {
        StringBuilder receipt = new StringBuilder();
        receipt.append("EFTPOS ").append(address).append('\n');
        receipt.append(type.toString().toUpperCase(Locale.ROOT)).append(' ').append(dollars(amount)).append('\n');
        if (tip != 0) receipt.append("TIP ").append(dollars(tip)).append('\n');
        if (cashout != 0) receipt.append("CASH ").append(dollars(cashout)).append('\n');
        if (surcharge != 0) receipt.append("SURCHARGE ").append(dollars(surcharge)).append('\n');
        receipt.append("TOTAL ").append(dollars(amount + tip + cashout + surcharge)).append('\n');
        receipt.append(data.get("scheme_name")).append(" ****").append(cardNumber.substring(cardNumber.length() - 4)).append('\n');
        receipt.append("RRN ").append(data.get("rrn")).append('\n');
        receipt.append("REF ").append(data.get("pos_ref_id")).append('\n');
        receipt.append(data.get("host_response_text")).append('\n');
        data.put("customer_receipt", receipt + "CUSTOMER COPY\n");
        data.put("merchant_receipt", receipt + (signatureRequired ? "SIGNATURE ________\n" : "") + "MERCHANT COPY\n");
    }

    private static String dollars(int cents) {
        return String.format(Locale.ROOT, "$%d.%02d", cents / 100, Math.abs(cents % 100));
    }
}
