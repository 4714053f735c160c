/*
 * Holds one attribute resource id as a plain int constant.
 */
package resource;

public final class AttrIds {
  public static final int attr = 2130903259;
}
