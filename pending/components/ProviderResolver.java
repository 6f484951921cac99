/*
 * Stateless b_2 shared through INSTANCE; a returns whatever the given f_2 yields from c for
 * c_2.class, as an a_2.
 */
package components;

import c8.a_2;
import c8.b_2;

import l8.c_2;

import z7.f_2;

@Deprecated
public final class ProviderResolver implements b_2 {
    public static final ProviderResolver INSTANCE;

    public ProviderResolver() {
        super();
    }

    @Override
    public final a_2 a(final f_2 component) {
        return component.c(c_2.class);
    }

    static {
        INSTANCE = new ProviderResolver();
    }
}
