/*
 * Immutable value carrying one placement's id, minaId, query string and the pixel width and height
 * an ad may take. The constructor sets every field once, and the getters only read them.
 */
package com.tapsdk.tapad.group.adapter;

/** What a network adapter needs to load ads for one placement. */
public final class AdapterLoadRequest {

    private final String placementId;
    private final String minaId;
    private final String query;
    /**
     * Sizes are in pixels, and the constructor accepts any int, including zero or negative values.
     */
    private final int acceptedWidthPx;
    private final int acceptedHeightPx;

    public AdapterLoadRequest(
            String placementId,
            String minaId,
            String query,
            int acceptedWidthPx,
            int acceptedHeightPx) {
        this.placementId = placementId;
        this.minaId = minaId;
        this.query = query;
        this.acceptedWidthPx = acceptedWidthPx;
        this.acceptedHeightPx = acceptedHeightPx;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getMinaId() {
        return minaId;
    }

    public String getQuery() {
        return query;
    }

    public int getAcceptedWidthPx() {
        return acceptedWidthPx;
    }

    public int getAcceptedHeightPx() {
        return acceptedHeightPx;
    }
}
