package model;

/**
 * Marks the models that a list result can hold.
 */
public interface BaseModel {
}
