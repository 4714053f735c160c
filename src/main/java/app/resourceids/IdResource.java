/*
 * Holds one fixed int constant, resourceId, for other code to reference.
 */
package app.resourceids;

public final class IdResource {
    public static final int resourceId = 2131296828;
}
