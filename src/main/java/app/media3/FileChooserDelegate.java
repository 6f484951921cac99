package app.media3;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class FileChooserDelegate extends WebChromeClient {
    public final WebViewController this$0;

    public FileChooserDelegate(final WebViewController this$0) {
        super();
        this.this$0 = this$0;
    }

    /**
     * Signals changeNotifier, if one is set, and answers the chooser with no file, so that the
     * page can ask again. Returning true tells WebView that this client handles the chooser.
     */
    @Override
    public final boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> valueCallback, final FileChooserParams fileChooserParams) {
        final ChangeNotifier changeNotifier = this.this$0.changeNotifier;
        if (changeNotifier != null) {
            changeNotifier.notifyChanged();
        }
        valueCallback.onReceiveValue(null);
        return true;
    }
}
