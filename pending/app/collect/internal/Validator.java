/*
 * Builds an AdapterWrapper from an adapter's fieldName and fieldType.
 */
package app.collect.internal;

public final class Validator {
    public static void validate(ProtoAdapter adapter, String hex) {
        new AdapterWrapper(adapter, adapter.fieldName, adapter.fieldType);
    }
}
