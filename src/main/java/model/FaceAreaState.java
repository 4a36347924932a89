/*
 * An immutable pair of optional colours. The boxed Integers can each be null on their own, e.g. a
 * null ovalColor with a set overlayColor changes only the overlay.
 */
package model;

/**
 * Look of the capture screen's face area (the overlay around the oval) that a calling app sets through
 * FaceHelper.getFaceAreaState(); null leaves a value at the screen's default.
 */
public class FaceAreaState {
    private final Integer overlayColor;
    private final Integer ovalColor;

    public FaceAreaState(Integer overlayColor, Integer ovalColor) {
        this.overlayColor = overlayColor;
        this.ovalColor = ovalColor;
    }

    public Integer getOverlayColor() {
        return overlayColor;
    }

    public Integer getOvalColor() {
        return ovalColor;
    }
}
