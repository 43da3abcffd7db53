/*
 * Declares the search type; it has no methods.
 */
package com.lannonix.unicorn.xmpp.interfaces;

public interface RySearch {
}
