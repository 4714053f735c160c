package info;

import java.util.List;

/**
 * One group of values the device registers under, such as the app version or the user's e-mail.
 */
public class AppInfo {
    private final String group;
    private final List<String> values;

    public AppInfo(String group, List<String> values) {
        this.group = group;
        // The list is kept as passed, not copied, so later changes to it show here.
        this.values = values;
    }

    public String getGroup() {
        return group;
    }

    public List<String> getValues() {
        return values;
    }
}
