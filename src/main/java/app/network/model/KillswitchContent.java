/*
 * Immutable holder of the shutdown notice's title, description and link button. All three are set
 * once in the constructor and only read afterwards; none is checked for null.
 */
package app.network.model;

/**
 * The service-shutdown (sundown) notice: title, description and its link button.
 */
public class KillswitchContent {
    private final String title;
    private final String description;
    private final ButtonInfo button;

    public KillswitchContent(String title, String description, ButtonInfo button) {
        this.title = title;
        this.description = description;
        this.button = button;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ButtonInfo getButton() {
        return button;
    }
}
