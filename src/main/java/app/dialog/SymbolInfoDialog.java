package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mbusa.memedia.android.R;

/**
 * Legend of the route symbols (freeway, road, curves, landscape, cities) that a test route's
 * meters show.
 */
public final class SymbolInfoDialog extends BaseDialogFragment {

    /**
     * Takes no arguments, so the dialog needs no argument bundle.
     */
    public static SymbolInfoDialog newInstance() {
        return new SymbolInfoDialog();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        setupWindow();
        final View view = layoutInflater.inflate(R.layout.dialog_symbol_info, container);
        // The close button dismisses through the base class's dismissDialog.
        view.findViewById(R.id.symbol_info_close).setOnClickListener(v -> dismissDialog());
        return view;
    }
}
