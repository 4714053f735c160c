/*
 * Holds the outcome of a request: a view type and payload set at construction, plus a single
 * Resource, a list of them and a boolean flag set later through setters.
 */
package app.network.model;

import java.util.List;

/**
 * Mutable carrier for a request result; the view type and payload come from the constructor, the
 * item, list and flag from setters.
 */
public class RequestState {

    private Object payload;
    private int viewType;
    private List<Resource> items;
    private Resource item;
    private boolean flag;

    public RequestState(int viewType, Object payload) {
        this.viewType = viewType;
        this.payload = payload;
    }

    public Object getPayload() {
        return this.payload;
    }

    public int getViewType() {
        return this.viewType;
    }

    public Resource getItem() {
        return this.item;
    }

    /**
     * Both disableFlag and enableFlag route through setFlag, so a change there applies to all
     * three ways of setting the flag.
     */
    public void disableFlag() {
        this.setFlag(false);
    }

    public boolean isFlag() {
        return this.flag;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Stores the caller's list reference as is, so later changes by the caller show through here.
     */
    public void setItems(List<Resource> items) {
        this.items = items;
    }

    public void setItem(Resource item) {
        this.item = item;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void enableFlag() {
        this.setFlag(true);
    }

    /**
     * Leaves viewType at 0, payload, item and items null, and the flag false until set.
     */
    public RequestState() { }
}
