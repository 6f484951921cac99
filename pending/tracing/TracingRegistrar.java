/*
 * Copies a registrar's component list in the same order, wrapping the factory of each component
 * whose a is non-null in a TracedComponentFactory named by a. Components with a null a are added
 * as the same object, without wrapping.
 */
package tracing;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import o8.b_2;
import o8.f_2;

public final class TracingRegistrar implements f_2 {
    public TracingRegistrar() {
        super();
    }

    @Override
    public final List<b_2<?>> b(final ComponentRegistrar registrar) {
        final List<b_2<?>> output = new ArrayList<b_2<?>>();
        final Iterator<b_2<?>> iterator = registrar.getComponents().iterator();
        while (iterator.hasNext()) {
            final b_2<?> next = iterator.next();
            final String a = next.a;
            b_2<?> element;
            // Named components get their factory wrapped in a trace section.
            if (a != null) {
                // Every field but the factory is copied from next. The wrapper keeps next itself
                // so that it can still call the original factory.
                element = new b_2(a, next.b, next.c, next.d, next.e, new TracedComponentFactory(a, next), next.g);
            }
            else {
                element = next;
            }
            output.add(element);
        }
        return output;
    }
}
