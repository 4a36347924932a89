/*
 * Describes a crop: a required aspect ratio plus an optional output size, index and strict flag.
 * Every constructor that takes a size passes it through fitSize. fitSize keeps the size when its
 * width-to-height ratio already matches, and otherwise rebuilds a portrait size from its longer
 * edge. Fields the chosen constructor does not set stay null, so the getters can return null.
 */
package photocheck;

import android.util.Size;

import model.CropAspectRatio;

public class CropSpec {

    private final CropAspectRatio aspectRatio;

    /**
     * Null when built without a size or when null was passed; otherwise already fitted to
     * aspectRatio.
     */
    private Size outputSize;

    /**
     * Null unless one of the last two constructors is used.
     */
    private Integer index;

    /**
     * Boxed so that "not given" (null) stays distinct from false; only the four-argument
     * constructor sets it.
     */
    private Boolean strict;

    public CropSpec(CropAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public CropSpec(CropAspectRatio aspectRatio,
                    Size outputSize) {
        this.aspectRatio = aspectRatio;
        this.outputSize = fitSize(aspectRatio, outputSize);
    }

    public CropSpec(CropAspectRatio aspectRatio,
                    Size outputSize, Integer cropIndex) {
        this.aspectRatio = aspectRatio;
        this.outputSize = fitSize(aspectRatio, outputSize);
        this.index = cropIndex;
    }

    public CropSpec(CropAspectRatio aspectRatio, Size outputSize,
                    Integer cropIndex, boolean strict) {
        this.aspectRatio = aspectRatio;
        this.outputSize = fitSize(aspectRatio, outputSize);
        this.index = cropIndex;
        this.strict = strict;
    }

    // Uses the longer edge (at least 80) as height and derives the width from the ratio
    private static Size fitSize(CropAspectRatio aspectRatio, Size size) {
        // A size already at the exact ratio is kept as given, even below 80 pixels; e.g. 60x80 for
        // 3x4 gives 0.75 and is returned unchanged.
        if (matchesAspectRatio(aspectRatio, size)) {
            return size;
        }

        // matchesAspectRatio returns false for null, so a null size reaches this check and is
        // returned as null.
        if (size == null) return null;

        int sizeMin = 80;
        int originalMax = Math.max(size.getWidth(), size.getHeight());
        // Small inputs are scaled up: 50x40 gives originalMax 50 and maxLength 80, so the height
        // becomes 80.
        int maxLength = Math.max(originalMax, sizeMin);

        int shortEdge = 0;
        switch (aspectRatio) {
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_1X1:
                shortEdge = maxLength;
                break;
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_3X4:
                // Integer division floors the width: maxLength 1200 gives 900, while 1001 gives
                // 3003 / 4 = 750. A 1200x900 landscape input therefore becomes 900x1200.
                shortEdge = maxLength * 3 / 4;
                break;
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_4X5:
                shortEdge = maxLength * 4 / 5;
                break;
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_7X9:
                shortEdge = maxLength * 7 / 9;
                break;
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_2X3:
                shortEdge = maxLength * 2 / 3;
                break;
            // Ratios not listed here leave the size exactly as passed in, even though it did not
            // match.
            default:
                return size;
        }

        // Width is the short edge and height the long edge, so every rebuilt size is portrait or
        // square.
        return new Size(shortEdge, maxLength);
    }

    /**
     * Uses exact float equality on width divided by height. For example, 600x800 gives 0.75 and
     * matches 3x4, but 800x600 gives about 1.333. Any landscape size gives a quotient above 1, so
     * it never matches, even for 1x1.
     */
    private static boolean matchesAspectRatio(CropAspectRatio aspectRatio,
                                              Size size) {
        if (size == null) {
            return false;
        }

        switch (aspectRatio) {
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_1X1:
                // The 1x1 case compares the integers directly, with no division.
                return size.getWidth() == size.getHeight();
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_3X4:
                return (float) size.getWidth() / size.getHeight()
                        == (3.0F / 4.0F);
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_4X5:
                return (float) size.getWidth() / size.getHeight()
                        == (4.0F / 5.0F);
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_7X9:
                return (float) size.getWidth() / size.getHeight()
                        == 7.0F / 9.0F;
            case OUTPUT_IMAGE_CROP_ASPECT_RATIO_2X3:
                return (float) size.getWidth() / size.getHeight()
                        == 2.0F / 3.0F;
            default:
                return false;
        }
    }

    public Integer getIndex() {
        return this.index;
    }

    public Size getOutputSize() {
        return this.outputSize;
    }

    public CropAspectRatio getAspectRatio() {
        return this.aspectRatio;
    }

    public Boolean getStrict() {
        return this.strict;
    }
}
