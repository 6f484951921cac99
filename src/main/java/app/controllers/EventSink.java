/*
 * Receives each ControllerEvent passed in through onEvent.
 */
package app.controllers;

public interface EventSink {
    void onEvent(ControllerEvent data);
}
