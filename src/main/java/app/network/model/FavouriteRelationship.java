/*
 * A Realm-stored holder for a single FavouriteContext link; its getter and setter go through the
 * realmGet$ and realmSet$ accessors, so a managed proxy can take over reads and writes.
 */
package app.network.model;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.com_talvazo_mercedesmemedia_network_model_FavouriteRelationshipRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class FavouriteRelationship extends RealmObject
        implements com_talvazo_mercedesmemedia_network_model_FavouriteRelationshipRealmProxyInterface {

    private FavouriteContext context;

    /**
     * Only a managed proxy subclass injects its Realm object context; plain instances skip it.
     */
    public FavouriteRelationship() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public FavouriteContext getContext() {
        return realmGet$context();
    }

    public void setContext(FavouriteContext context) {
        realmSet$context(context);
    }

    @Override
    public FavouriteContext realmGet$context() {
        return context;
    }

    @Override
    public void realmSet$context(FavouriteContext context) {
        this.context = context;
    }
}
