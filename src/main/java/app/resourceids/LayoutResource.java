/*
 * Holds a single compile-time int constant named resourceId for use elsewhere.
 */
package app.resourceids;

public final class LayoutResource {
    public static final int resourceId = 2131493100;
}
