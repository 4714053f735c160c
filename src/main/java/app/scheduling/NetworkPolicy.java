/*
 * Network policy constants, each tagged with an integer code from -1 to 4.
 */
package app.scheduling;

import android.util.SparseArray;

public enum NetworkPolicy {
    DEFAULT(0),
    UNMETERED_ONLY(1),
    UNMETERED_OR_DAILY(2),
    FAST_IF_RADIO_AWAKE(3),
    NEVER(4),
    UNRECOGNIZED(-1);

    private static final SparseArray<NetworkPolicy> valueMap;
    static {
        valueMap = new SparseArray<NetworkPolicy>();
        valueMap.put(0, DEFAULT);
        valueMap.put(1, UNMETERED_ONLY);
        valueMap.put(2, UNMETERED_OR_DAILY);
        valueMap.put(3, FAST_IF_RADIO_AWAKE);
        valueMap.put(4, NEVER);
        valueMap.put(-1, UNRECOGNIZED);
    }

    private NetworkPolicy(int value) {
    }
}
