package app.collect.internal;

/**
 * Supplies one int value through getValue().
 */
public interface ValueSource {
    int getValue();
}
