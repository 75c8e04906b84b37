/*
 * Declares two shared GraphState constants, each labeled through GraphStateBase's string
 * constructor.
 */
package unnamed;

public final class GraphState extends GraphStateBase {
    public static final GraphState STARTED =  new GraphState("GRAPH_STARTED");
    public static final GraphState STARTING = new GraphState("GRAPH_STARTING");

    public GraphState(String str) {
        super(str);
    }
}
