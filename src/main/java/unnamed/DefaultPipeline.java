package unnamed;

/**
 * Pipeline preconfigured with its default stages.
 */
public final class DefaultPipeline extends BasePipeline {
    
    /**
     * The pipeline starts disabled. Stages are added in this order.
     */
    public DefaultPipeline() {
        enabled = false;

        addStage(new StageFactory(2));
        addStage(new ProcessStage());
        addStage(new StageFactory(1));
    }
}
