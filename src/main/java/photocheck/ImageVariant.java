/*
 * Wraps a Bitmap in one of two shapes. One has a fixed label chosen by a static factory; the other
 * has a PhotoReport and variant name set by the public constructor. Fields the shape does not use
 * are null, so getLabel, getReport and getVariantName can return null depending on construction.
 * toBase64 turns the bitmap into JPEG bytes and then into a Base64 string.
 */
package photocheck;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageVariant {

    private final Bitmap bitmap;
    private final String label;
    private final PhotoReport report;
    private final String variantName;

    /**
     * Private, so labeled variants come only from the factory methods below; the report and
     * variant name stay null.
     */
    private ImageVariant(Bitmap bitmap, String label) {
        this.bitmap = bitmap;
        this.label = label;
        this.variantName = null;
        this.report = null;
    }

    public ImageVariant(Bitmap bitmap, PhotoReport report, String variantName) {
        this.bitmap = bitmap;
        this.report = report;
        this.variantName = variantName;
        this.label = null;
    }

    public static ImageVariant qualityIcao(Bitmap bitmap) {
        return new ImageVariant(bitmap, "QualityICAO");
    }

    public static ImageVariant qualityVisaSchengen(Bitmap bitmap) {
        return new ImageVariant(bitmap, "QualityVisaSchengen");
    }

    public static ImageVariant qualityVisaUsa(Bitmap bitmap) {
        return new ImageVariant(bitmap, "QualityVisaUSA");
    }

    public static ImageVariant qualityFull(Bitmap bitmap) {
        return new ImageVariant(bitmap, "QualityFull");
    }

    public static ImageVariant thumbnail(Bitmap bitmap) {
        return new ImageVariant(bitmap, "Thumbnail");
    }

    public static ImageVariant cropCentralFace(Bitmap bitmap) {
        return new ImageVariant(bitmap, "CropCentralFace");
    }

    public static ImageVariant cropAllFaces(Bitmap bitmap) {
        return new ImageVariant(bitmap, "CropAllFaces");
    }

    public static ImageVariant attributesAll(Bitmap bitmap) {
        return new ImageVariant(bitmap, "AttributesAll");
    }

    /**
     * Returns null when there is no bitmap. Otherwise it compresses in memory at JPEG quality 100,
     * the highest setting, and Base64-encodes the bytes.
     */
    public String toBase64() {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream jpegOs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegOs);
        // NO_WRAP omits line breaks, so the result is a single-line string.
        return Base64.encodeToString(jpegOs.toByteArray(), Base64.NO_WRAP);
    }

    public String getLabel() {
        return label;
    }

    public PhotoReport getReport() { return report; }

    public String getVariantName() { return variantName; }

}
