package app.network.model;

/**
 * A notice's link button: its label and the URL it opens.
 */
public class ButtonInfo {
    private final String label;
    private final String url;

    /**
     * Both values are stored as given; null is kept.
     */
    public ButtonInfo(String label, String url) {
        this.label = label;
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
