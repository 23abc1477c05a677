/*
 * An immutable pair that ping builds for each parsed link, keeping the link so results are
 * reported per link.
 */
package app.dalrivik;

/**
 * One link of a ping batch and its outbound as JSON text.
 */
public final class OutboundConfig {
    public final String link;
    public final String config;

    public OutboundConfig(String link, String config) {
        this.link = link;
        this.config = config;
    }
}
