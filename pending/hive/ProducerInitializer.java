package hive;

import app.hive.ConsumeRequest;
import app.hive.UnifiedPlanFactory;

import kotlin.jvm.functions.Function0;

public final class ProducerInitializer {
    public final Function0<ConsumeRequest> transportController;

    /**
     * n is not read. Every instance gets a new UnifiedPlanFactory(null).
     */
    public ProducerInitializer(final int n) {
        super();
        this.transportController = (Function0<ConsumeRequest>)(Function0)new UnifiedPlanFactory(null);
    }
}
