/*
 * Kind of change an event reports: an entity changed, was added, or was deleted.
 */
package de.raldeza.ecatalog.util.events;

public enum Method {

    CHANGED,
    ADDED,
    DELETED
}
