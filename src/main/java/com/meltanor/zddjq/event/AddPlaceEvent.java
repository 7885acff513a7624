/*
 * Immutable event: both values are fixed by the constructor and can only be read through the
 * getters.
 */
package com.meltanor.zddjq.event;

/**
 * message 1: add a new place; 2: select placeId.
 */
public class AddPlaceEvent {
    private final int message;
    private final int placeId;

    public AddPlaceEvent(int message, int placeId) {
        this.message = message;
        this.placeId = placeId;
    }

    public int getMessage() {
        return message;
    }

    public int getPlaceId() {
        return placeId;
    }
}
