package app.network.model;

import java.util.Locale;

public class TypedValue {
    private String rawName;
    private int code;

    private TypedValue() { }

    public int getCode() {
        return code;
    }

    public ElementType getType() {
        // A null name gives null, but a name with no matching ElementType constant throws
        // IllegalArgumentException; the upper-casing uses the root locale.
        return (rawName != null) ? ElementType.valueOf(rawName.toUpperCase(Locale.ROOT)) : null;
    }

    public TypedValue(String rawName, int code) {
        this.rawName = rawName;
        this.code = code;
    }
}
