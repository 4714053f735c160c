/*
 * A Realm-stored tally of how many images, videos, documents and audio files there are, filled
 * either through the four-argument constructor or through the setters.
 */
package app.network.model;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

@RealmClass
public class MediaCount2 implements RealmModel
{
    private int images;
    private int videos;
    private int documents;
    private int audios;

    /**
     * The arguments go in the order images, videos, documents, audios, which differs from the
     * getter order below.
     */
    public MediaCount2(int images, int videos, int documents, int audios) {
        this.images = images;
        this.videos = videos;
        this.documents = documents;
        this.audios = audios;
    }

    public int getAudios() {
        return this.audios;
    }

    public int getDocuments() {
        return this.documents;
    }

    public int getImages() {
        return this.images;
    }

    public int getVideos() {
        return this.videos;
    }

    public void setAudios(int audios) {
        this.audios = audios;
    }

    public void setDocuments(int documents) {
        this.documents = documents;
    }

    public void setImages(int images) {
        this.images = images;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }

    /**
     * Realm needs a public no-argument constructor to build instances itself; all four counts then
     * start at zero.
     */
    public MediaCount2() {
    }
}
