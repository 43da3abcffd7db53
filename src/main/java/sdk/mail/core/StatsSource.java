package sdk.mail.core;

/** What account stats are read from, as stats listeners are told it (no source sends stats yet). */
public interface StatsSource {
}
