package app.collect.internal;

/**
 * Supplies one int value through getValue(): Wire's WireEnum.
 */
public interface ValueSource extends com.squareup.wire.WireEnum {
    int getValue();
}
