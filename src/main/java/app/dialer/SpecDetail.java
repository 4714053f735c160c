package app.dialer;

import app.network.model.KeyValue;

/**
 * One row of a car variant's main specs (a key and its value), shown on the spec sheet.
 */
public class SpecDetail {

    /**
     * Set once in the constructor; the row has no setter.
     */
    private final KeyValue spec;

    public SpecDetail(KeyValue spec) {
        this.spec = spec;
    }

    public KeyValue getSpec() {
        return spec;
    }
}
