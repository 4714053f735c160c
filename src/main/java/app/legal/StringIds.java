package app.legal;

import com.mbusa.memedia.android.R;

/** File name of the exported legal document. */
public final class StringIds {
    /**
     * BaseLegalInfoActivity writes the export under this name in its private files directory.
     */
    public static final int export_file_name = R.string.export_file_name;

    private StringIds() {
    }
}
