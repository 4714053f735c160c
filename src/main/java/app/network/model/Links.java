/*
 * A Realm-stored pair of link strings, related and self, accessed through realmGet$ and realmSet$
 * so that a managed proxy can replace the plain field reads and writes.
 */
package app.network.model;

import io.realm.RealmObject;
import io.realm.com_talvazo_mercedesmemedia_network_model_LinkRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Links extends RealmObject implements com_talvazo_mercedesmemedia_network_model_LinkRealmProxyInterface {

    private String related;

    private String self;

    /**
     * Instances that are Realm proxies inject their object context at construction; ones made with
     * new do not.
     */
    public Links() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getRelated() {
        return realmGet$related();
    }

    public String getSelf() {
        return realmGet$self();
    }

    public void setRelated(String related) {
        realmSet$related(related);
    }

    /**
     * Stores the value as given, with no check on its format or for null.
     */
    public void setSelf(String self) {
        realmSet$self(self);
    }

    @Override
    public String realmGet$related() {
        return related;
    }

    @Override
    public String realmGet$self() {
        return self;
    }

    @Override
    public void realmSet$related(String related) {
        this.related = related;
    }

    @Override
    public void realmSet$self(String self) {
        this.self = self;
    }
}
