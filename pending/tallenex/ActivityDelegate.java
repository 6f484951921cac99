/*
 * Implements i by forwarding a(activity) to the k given at construction. The e_2 of l_2 that k
 * returns is passed back unchanged.
 */
package tallenex;

import android.app.Activity;

import hf.e_2;

import app.flow.b_2;

import l4.i;
import l4.k;
import l4.l_2;

public final class ActivityDelegate implements i {
    public final b_2 helper;
    public final i delegate;

    public ActivityDelegate(final k delegate) {
        super();
        this.helper = new b_2();
        this.delegate = delegate;
    }

    @Override
    public final e_2<l_2> a(final Activity activity) {
        return this.delegate.a(activity);
    }
}
