/*
 * Index constants give each attribute's position within the matching int arrays below, for reading
 * styled attributes by index. RoundedFrameLayout indexes run 0 to 1 and RoundedImageView 0 to 6.
 */
package resource;

public final class StyleableIds {
  public static final int RoundedFrameLayout_adjustViewBounds = 0;

  public static final int RoundedFrameLayout_cornerRadius = 1;

  public static final int RoundedImageView_android_scaleType = 0;

  public static final int RoundedImageView_riv_border_color = 1;

  public static final int RoundedImageView_riv_corner_radius = 2;

  public static final int RoundedImageView_riv_mutate_background = 3;

  public static final int RoundedImageView_riv_oval = 4;

  public static final int RoundedImageView_riv_tile_mode = 5;

  public static final int RoundedImageView_riv_tile_mode_x = 6;

  /**
   * Two attribute ids, matched by RoundedFrameLayout_adjustViewBounds at 0 and
   * RoundedFrameLayout_cornerRadius at 1.
   */
  public static final int[] RoundedFrameLayout = {
      2130903450, 2130903711
  };

  /**
   * Seven attribute ids, in the order of the RoundedImageView index constants 0 through 6.
   */
  public static final int[] RoundedImageView = {
      16842931, 2130903459, 2130903460, 2130903461, 2130903505, 2130903514, 2130903515
  };
}
