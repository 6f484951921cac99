/*
 * Wraps one component's factory so that building it shows up as an Android trace section named
 * sectionName. h opens the section and calls the component's own f factory with the same
 * container. It closes the section in finally, so the section also ends when that factory throws.
 */
package tracing;

import android.os.Trace;

import o8.b_2;
import o8.e_2;
import o8.v;

public final class TracedComponentFactory implements e_2 {
    public final String sectionName;
    public final b_2 component;

    public TracedComponentFactory(final String sectionName, final b_2 component) {
        super();
        this.sectionName = sectionName;
        this.component = component;
    }

    @Override
    public final Object h(final v container) {
        final String sectionName = this.sectionName;
        final b_2 component = this.component;
        try {
            Trace.beginSection(sectionName);
            return component.f.h(container);
        }
        finally {
            Trace.endSection();
        }
    }
}
