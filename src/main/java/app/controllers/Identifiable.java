/*
 * Anything that exposes a String identifier through getId.
 */
package app.controllers;

public interface Identifiable {
    String getId();
}
