/*
 * Contract for an object that takes a JSON listener and can be told that something changed;
 * FileChooserDelegate calls notifyChanged.
 */
package app.media3;

import kotlinx.serialization.json.JsonObject;

public interface ChangeNotifier {
    void setListener(final JsonObject listener);

    void notifyChanged();
}
