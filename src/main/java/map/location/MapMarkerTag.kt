/*
 * Declares an empty interface with no members, used for marker tags.
 */
package map.location

interface MapMarkerTag
