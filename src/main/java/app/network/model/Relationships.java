/*
 * Holds a record's relationships as a Realm-stored object that Gson fills from a JSON object of
 * named links. Each field except livestreams is a ResourceCollection bound to its own JSON key or
 * keys. The accessors only get or set one field, with no checks and no links between fields, so a
 * key missing from the payload leaves its field null. The events and labels fields are transient,
 * so neither Gson nor Realm handles them.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;
import io.realm.RealmObject;

public class Relationships extends RealmObject {

    /**
     * Gson writes this field as "tocEntries". On read it accepts that key, "toc-entries" or
     * "tocentries"; if one payload carries two of them, the value read last is the one kept.
     */
    @SerializedName(value = "tocEntries", alternate = {"toc-entries", "tocentries"})
    private ResourceCollection tocEntries;
    /**
     * Like the six fields after it, this reads either the camelCase key or the dashed one, for
     * example "event-articles", and always writes the camelCase value.
     */
    @SerializedName(value = "eventArticles", alternate = {"event-articles"})
    private ResourceCollection eventArticles;
    @SerializedName(value = "agendaDays", alternate = {"agenda-days"})
    private ResourceCollection agendaDays;
    @SerializedName(value = "agendaItems", alternate = {"agenda-items"})
    private ResourceCollection agendaItems;
    /**
     * The singular agendaDay and agendaItem keys are separate from the plural agendaDays and
     * agendaItems keys, so a payload can fill all four independently.
     */
    @SerializedName(value = "agendaDay", alternate = {"agenda-day"})
    private ResourceCollection agendaDay;
    @SerializedName(value = "agendaItem", alternate = {"agenda-item"})
    private ResourceCollection agendaItem;
    @SerializedName(value = "startLocation", alternate = {"start-location"})
    private ResourceCollection startLocation;
    @SerializedName(value = "endLocation", alternate = {"end-location"})
    private ResourceCollection endLocation;
    /**
     * Only the dashed key binds here because the annotation replaces the field name, so a
     * camelCase "eventRegistration" key is ignored. The same holds for contactPeople,
     * personAvailabilities, backgroundImage, mainImage and editorialMedia.
     */
    @SerializedName("event-registration")
    private ResourceCollection eventRegistration;
    /**
     * Value and alternate only appear in swapped order here; this still writes "contentBlocks" and
     * also reads "content-blocks".
     */
    @SerializedName(alternate = "content-blocks", value = "contentBlocks")
    private ResourceCollection contentBlocks;
    @SerializedName("contact-people")
    private ResourceCollection contactPeople;
    /**
     * Being transient, this is skipped by Gson on read and write and is not stored by Realm, so it
     * holds a value only on this Java instance after setEvents.
     */
    private transient ResourceCollection events;
    @SerializedName("person-availabilities")
    private ResourceCollection personAvailabilities;
    /**
     * Fields with no annotation take their key from the Gson naming policy, which by default is
     * the field name as written, here "location".
     */
    private ResourceCollection location;
    private ResourceCollection attendances;
    @SerializedName("background-image")
    private ResourceCollection backgroundImage;
    @SerializedName("main-image")
    private ResourceCollection mainImage;
    private ResourceCollection image;
    private ResourceCollection target;
    private ResourceCollection route;
    private ResourceCollection transcript;
    private ResourceCollection cars;
    private ResourceCollection toc;
    private ResourceCollection audios;
    private ResourceCollection videos;
    private ResourceCollection article;
    /**
     * With no annotation this expects "headerImage", not a dashed form such as "header-image",
     * unless the Gson instance sets another naming policy.
     */
    private ResourceCollection headerImage;
    private ResourceCollection people;
    private ResourceCollection sections;
    private ResourceCollection teasers;
    @SerializedName("editorial-media")
    private ResourceCollection editorialMedia;
    /**
     * The JSON key is the plural "fuel-labels" while the field and its accessors say fuelLabel.
     * Renaming the field does not change the key, which the annotation fixes.
     */
    @SerializedName("fuel-labels")
    private ResourceCollection fuelLabel;
    @SerializedName(value = "engineVariations", alternate = {"engine-variations"})
    private ResourceCollection engineVariations;
    private ResourceCollection documents;
    /**
     * The plural keys images, articles and routes are bound apart from the singular image, article
     * and route keys, so each form lands in its own field.
     */
    private ResourceCollection images;
    private ResourceCollection articles;
    private ResourceCollection routes;
    /**
     * Transient like events: Gson never reads or writes it and Realm does not store it, so only
     * setLabels gives it a value.
     */
    private transient ResourceCollection labels;
    /**
     * This is the one relationship that is not a ResourceCollection. Its nested object carries a
     * list of Resource items plus links and meta, and it is read as one LivestreamRelationship.
     */
    private LivestreamRelationship livestreams;

    /**
     * Realm requires a public no-argument constructor on its model classes, and Gson can use it to
     * create the instance before filling the fields.
     */
    public Relationships() {
    }

    public ResourceCollection getAgendaDay() {
        return agendaDay;
    }

    /**
     * On a Realm-managed instance, this and every other setter for a stored field must run inside
     * a write transaction; on an unmanaged instance it only assigns the field.
     */
    public void setAgendaDay(ResourceCollection agendaDay) {
        this.agendaDay = agendaDay;
    }

    public ResourceCollection getAgendaDays() {
        return agendaDays;
    }

    public void setAgendaDays(ResourceCollection agendaDays) {
        this.agendaDays = agendaDays;
    }

    public ResourceCollection getAgendaItem() {
        return agendaItem;
    }

    public void setAgendaItem(ResourceCollection agendaItem) {
        this.agendaItem = agendaItem;
    }

    public ResourceCollection getEventRegistration() {
        return eventRegistration;
    }

    public void setEventRegistration(ResourceCollection eventRegistration) {
        this.eventRegistration = eventRegistration;
    }

    public ResourceCollection getPersonAvailabilities() {
        return personAvailabilities;
    }

    public void setPersonAvailabilities(ResourceCollection personAvailabilities) {
        this.personAvailabilities = personAvailabilities;
    }

    /**
     * Returns null unless setEvents was called on this same Java instance, since neither a JSON
     * payload nor a Realm query fills this field.
     */
    public ResourceCollection getEvents() {
        return events;
    }

    public void setEvents(ResourceCollection events) {
        this.events = events;
    }

    public ResourceCollection getAgendaItems() {
        return agendaItems;
    }

    public void setAgendaItems(ResourceCollection agendaItems) {
        this.agendaItems = agendaItems;
    }

    public ResourceCollection getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(ResourceCollection startLocation) {
        this.startLocation = startLocation;
    }

    public ResourceCollection getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(ResourceCollection endLocation) {
        this.endLocation = endLocation;
    }

    public ResourceCollection getLocation() {
        return location;
    }

    public void setLocation(ResourceCollection location) {
        this.location = location;
    }

    public ResourceCollection getAttendances() {
        return attendances;
    }

    public void setAttendances(ResourceCollection attendances) {
        this.attendances = attendances;
    }

    public ResourceCollection getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(ResourceCollection backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public ResourceCollection getMainImage() {
        return mainImage;
    }

    public void setMainImage(ResourceCollection mainImage) {
        this.mainImage = mainImage;
    }

    public ResourceCollection getContentBlocks() {
        return contentBlocks;
    }

    public void setContentBlocks(ResourceCollection contentBlocks) {
        this.contentBlocks = contentBlocks;
    }

    public ResourceCollection getContactPeople() {
        return contactPeople;
    }

    public void setContactPeople(ResourceCollection contactPeople) {
        this.contactPeople = contactPeople;
    }

    public ResourceCollection getTarget() {
        return target;
    }

    public void setTarget(ResourceCollection target) {
        this.target = target;
    }

    public ResourceCollection getImage() {
        return image;
    }

    public void setImage(ResourceCollection image) {
        this.image = image;
    }

    public ResourceCollection getRoute() {
        return route;
    }

    public void setRoute(ResourceCollection route) {
        this.route = route;
    }

    public ResourceCollection getTranscript() {
        return transcript;
    }

    public void setTranscript(ResourceCollection transcript) {
        this.transcript = transcript;
    }

    public ResourceCollection getToc() {
        return toc;
    }

    public void setToc(ResourceCollection toc) {
        this.toc = toc;
    }

    public ResourceCollection getAudios() {
        return audios;
    }

    public void setAudios(ResourceCollection audios) {
        this.audios = audios;
    }

    public ResourceCollection getVideos() {
        return videos;
    }

    public void setVideos(ResourceCollection videos) {
        this.videos = videos;
    }

    public ResourceCollection getArticle() {
        return article;
    }

    public void setArticle(ResourceCollection article) {
        this.article = article;
    }

    public ResourceCollection getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(ResourceCollection headerImage) {
        this.headerImage = headerImage;
    }

    public ResourceCollection getPeople() {
        return people;
    }

    public void setPeople(ResourceCollection people) {
        this.people = people;
    }

    public ResourceCollection getSections() {
        return sections;
    }

    public void setSections(ResourceCollection sections) {
        this.sections = sections;
    }

    public ResourceCollection getTeasers() {
        return teasers;
    }

    public void setTeasers(ResourceCollection teasers) {
        this.teasers = teasers;
    }

    public ResourceCollection getEditorialMedia() {
        return editorialMedia;
    }

    public void setEditorialMedia(ResourceCollection editorialMedia) {
        this.editorialMedia = editorialMedia;
    }

    public ResourceCollection getTocEntries() {
        return tocEntries;
    }

    public void setTocEntries(ResourceCollection tocEntries) {
        this.tocEntries = tocEntries;
    }

    public ResourceCollection getEventArticles() {
        return eventArticles;
    }

    public void setEventArticles(ResourceCollection eventArticles) {
        this.eventArticles = eventArticles;
    }

    public ResourceCollection getImages() {
        return images;
    }

    public void setImages(ResourceCollection images) {
        this.images = images;
    }

    public ResourceCollection getFuelLabel() {
        return fuelLabel;
    }

    public void setFuelLabel(ResourceCollection fuelLabel) {
        this.fuelLabel = fuelLabel;
    }

    public ResourceCollection getEngineVariations() {
        return engineVariations;
    }

    public void setEngineVariations(ResourceCollection engineVariations) {
        this.engineVariations = engineVariations;
    }

    public ResourceCollection getArticles() {
        return articles;
    }

    public void setArticles(ResourceCollection articles) {
        this.articles = articles;
    }

    public ResourceCollection getDocuments() {
        return documents;
    }

    public void setDocuments(ResourceCollection documents) {
        this.documents = documents;
    }

    public ResourceCollection getCars() {
        return cars;
    }

    public void setCars(ResourceCollection cars) {
        this.cars = cars;
    }

    public ResourceCollection getRoutes() {
        return routes;
    }

    public void setRoutes(ResourceCollection routes) {
        this.routes = routes;
    }

    /**
     * Like getEvents, this is null on any instance built by Gson or loaded from Realm until
     * setLabels is called on it.
     */
    public ResourceCollection getLabels() {
        return labels;
    }

    public void setLabels(ResourceCollection labels) {
        this.labels = labels;
    }

    /**
     * Null when the payload had no livestreams key; otherwise the caller reads the items through
     * getData on the returned object.
     */
    public LivestreamRelationship getLivestreams() {
        return livestreams;
    }

    public void setLivestreams(LivestreamRelationship livestreams) {
        this.livestreams = livestreams;
    }
}
