/*
 * Builds a c_2 each time a container calls h, from the f_2 that the container returns for
 * f_2.class and three executors. The three executors are resolved through the keys held in the
 * fields.
 */
package components;

import java.util.concurrent.Executor;

import l8.c_2;

import o8.e_2;
import o8.u_2;
import o8.v;

import z7.f_2;

public final class ComponentFactory implements e_2 {
    public final u_2 blockingExecutor;
    public final u_2 lightweightExecutor;
    public final u_2 backgroundExecutor;

    public ComponentFactory(final u_2 blockingExecutor, final u_2 lightweightExecutor, final u_2 backgroundExecutor) {
        super();
        this.blockingExecutor = blockingExecutor;
        this.lightweightExecutor = lightweightExecutor;
        this.backgroundExecutor = backgroundExecutor;
    }

    @Override
    public final Object h(final v container) {
        // Every call resolves all three keys afresh and constructs a new c_2, with each resolved
        // object cast to Executor.
        return new c_2(container.a(f_2.class), (Executor) container.f(this.blockingExecutor), (Executor) container.f(this.lightweightExecutor), (Executor) container.f(this.backgroundExecutor));
    }
}
