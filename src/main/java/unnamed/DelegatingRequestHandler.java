/*
 * Adds no behaviour of its own and passes the context and error handler straight to
 * BaseRequestHandler.
 */
package unnamed;

public final class DelegatingRequestHandler extends BaseRequestHandler {
   public DelegatingRequestHandler(RequestContext context, ErrorHandler errorHandler) {
      super(context, errorHandler);
   }
}
