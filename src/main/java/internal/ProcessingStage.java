/*
 * Two stages in a fixed order: Normal first, Near second.
 */
package internal;

/**
 * Stage of a detection session: the face first fills the normal oval, then the near one.
 */
public enum ProcessingStage {
    eFL_ProcessingStage_Normal,
    eFL_ProcessingStage_Near
}
