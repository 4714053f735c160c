/*
 * Holds one style resource id as a plain int constant.
 */
package resource;

public final class StyleIds {

  public static final int style = 2131886804;
}
