package app.dialer;

import app.network.model.KeyValue;

/**
 * One row of a car variant's further specs (a key and its value), shown in alternating shades.
 */
public class SpecItem {

    /**
     * Set once in the constructor, with no setter afterwards.
     */
    private final KeyValue spec;

    public SpecItem(KeyValue spec) {
        this.spec = spec;
    }

    public KeyValue getSpec() {
        return spec;
    }
}
