package premedia;

import androidx.fragment.app.Fragment;

/**
 * The pre-media feed tab that FeedsFragment adds for accounts with pre-media access. Only its
 * name is here so FeedsFragment compiles; the pre-media feed ("Pre-media feed, embargo and
 * calendar") fills it in.
 */
public class PreMediaFragment extends Fragment {
}
