/*
 * Names the collection kinds, each with a fixed string label that getLabel returns.
 */
package app.network.model;

public enum CollectionType {
    AGENDA("agendas"),
    PAGES("pages"),
    /**
     * A label need not echo its constant name: TESTCARS yields "car-collections".
     */
    TESTCARS("car-collections"),
    TESTDRIVES("route-collections"),
    ARTICLES("event-article-collections"),
    PEOPLE("person-collections"),
    EXTERNALFEEDS("external-feeds");

    private String label;

    private CollectionType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
