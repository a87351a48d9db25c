package org.cylato.recommend.report;

public class ReportSource {
    /**
     * The category the promotion events are logged under.
     */
    public static final String CATEGORY = "recommend";
}
