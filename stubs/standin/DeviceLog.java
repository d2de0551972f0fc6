package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * What the stand-in devices did (a printer printed, a terminal approved, a scale answered), in
 * order, for a run to show and a test to read.
 */
public final class DeviceLog {
    private static final List<String> entries = new ArrayList<>();

    private DeviceLog() {
    }

    public static synchronized void record(String device, String what) {
        entries.add(device + ": " + what);
    }

    /** Everything recorded since the last drain. */
    public static synchronized List<String> drain() {
        List<String> out = new ArrayList<>(entries);
        entries.clear();
        return out;
    }
}
