/*
 * Lists the stages of a decode, INITIALIZE through FINISHED, in declaration order.
 */
package unnamed;

public enum DecodeStage {
   INITIALIZE,
   RESOURCE_CACHE,
   DATA_CACHE,
   SOURCE,
   ENCODE,
   FINISHED
}
