/*
 * Keeps one constant int, resourceId, that other classes read directly.
 */
package app.resourceids;

public final class StringResource {
    public static final int resourceId = 2131820872;
}
