/*
 * Five ratios named width by height, e.g. 3X4 means 3 wide to 4 high.
 */
package model;

/**
 * Width to height of the face crop that the face API cuts out.
 */
public enum CropAspectRatio {
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_3X4,
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_4X5,
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_2X3,
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_1X1,
    OUTPUT_IMAGE_CROP_ASPECT_RATIO_7X9
}
