package org.cylato.recommend.model;

/**
 * One recommendation card; gson writes the fields as they are.
 */
public class CloudSqcardModel {
    private final String title;
    private final String link;
    private final String subtitle;
    private final String packageName;

    public CloudSqcardModel(String title, String link, String subtitle, String packageName) {
        this.title = title;
        this.link = link;
        this.subtitle = subtitle;
        this.packageName = packageName;
    }
}
