/*
 * applyFailure casts its input to ErrorMapper and returns that mapper's result for the error, and
 * setResultValue completes this future through setResult.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class FailureTransformFuture extends AbstractFallbackFuture {
  public FailureTransformFuture(ListenableFuture future, Class exceptionType, Object fallback) {
    super(future, exceptionType, fallback);
  }

  @Override
  public final Object applyFailure(Object input, Throwable error) {
      return ((ErrorMapper) input).apply(error);
  }

    @Override
    public final void setResultValue(Object result) {
        setResult(result);
    }
}
