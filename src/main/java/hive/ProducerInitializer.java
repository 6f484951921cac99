/*
 * Holds a UnifiedPlanFactory built with a null argument, typed as a Function0 that yields a
 * HiveUnifiedPlan.
 */
package hive;

import app.hive.HiveUnifiedPlan;
import app.hive.UnifiedPlanFactory;

import kotlin.jvm.functions.Function0;

public final class ProducerInitializer {
    public final Function0<HiveUnifiedPlan> lazyProvider;

    public ProducerInitializer(final int n) {
        super();
        this.lazyProvider = (Function0<HiveUnifiedPlan>)(Function0)new UnifiedPlanFactory(null);
    }
}
