/*
 * Eight group names with no data. Each constant only labels a category.
 */
package model;

/**
 * The groups the face API sorts photo requirements into.
 */
public enum ParameterGroup {
    IMAGE_CHARACTERISTICS,
    HEAD_SIZE_AND_POSITION,
    FACE_QUALITY,
    EYES_CHARACTERISTICS,
    SHADOWS_AND_LIGHTNING,
    POSE_AND_EXPRESSION,
    HEAD_OCCLUSION,
    BACKGROUND
}
