/*
 * An immutable pair from the detector. ovalAreas is a raw List, so each item is read as Object and
 * cast by the caller.
 */
package internal;

import java.util.List;

/**
 * What the detector hands back when a session starts: the outer and inner ovals and the number of
 * head-turn sectors.
 */
public final class SessionStartResult {
    public final List ovalAreas;
    public final int sectorCount;

    public SessionStartResult(List ovalAreas, int sectorCount) {
        this.ovalAreas = ovalAreas;
        this.sectorCount = sectorCount;
    }
}
