/*
 * Serves fragments, and optional tab titles, from two lists that the add methods fill in call
 * order. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package agenda;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched to pages by index, so they line up only when every fragment was added
        // with a title. With no titles at all, every page gets "".
        return !titles.isEmpty() && titles.get(position) != null? titles.get(position) : "";
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public void addFragmentWithTitle(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE marks every page as moved, so notifyDataSetChanged recreates all
        // the fragments.
        return POSITION_NONE;
    }
}
