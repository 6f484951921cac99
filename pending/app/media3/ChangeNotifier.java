package app.media3;

import wf.z_2;

/**
 * FileChooserDelegate calls notifyChanged when a file chooser is requested.
 */
public interface ChangeNotifier {
    void setListener(final z_2 listener);

    void notifyChanged();
}
