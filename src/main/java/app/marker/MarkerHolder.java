/*
 * An empty final class with no members, so it has no behavior.
 */
package app.marker;

public final class MarkerHolder {}
