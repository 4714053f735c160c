/*
 * Carries a list of strings with an enabled flag; getNames returns the stored list itself, not a
 * copy.
 */
package app.network.model;

import java.util.List;

public class StringListHolder {
    private List<String> names;
    /**
     * Starts false until setEnabled is called.
     */
    private boolean enabled;

    public List<String> getNames() {
        return this.names;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }
}
