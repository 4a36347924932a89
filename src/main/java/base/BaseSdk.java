/*
 * Subclasses supply getVersion; the class keeps no state of its own.
 */
package base;

/**
 * Root of the SDK singletons: each tells its version.
 */
public abstract class BaseSdk {
    public abstract String getVersion();
}
