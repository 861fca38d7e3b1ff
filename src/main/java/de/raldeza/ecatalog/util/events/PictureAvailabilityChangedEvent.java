package de.raldeza.ecatalog.util.events;

/**
 * Immutable event; the flag is fixed at construction.
 */
public class PictureAvailabilityChangedEvent {

    /** whether new pictures are available or not */
    public final boolean mAvailable;

    public PictureAvailabilityChangedEvent(boolean available) {
        mAvailable = available;
    }
}
