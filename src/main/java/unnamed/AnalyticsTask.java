/*
 * Runs one query against the measurement client of a FirebaseAnalytics instance and blocks the
 * calling thread for up to 120 seconds for its answer. kind selects the request: 0 returns the
 * awaited result as is, and any other value returns it as a Long.
 */
package unnamed;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class AnalyticsTask implements Callable {
   public final int kind;
   public final FirebaseAnalytics analytics;

   public AnalyticsTask(FirebaseAnalytics firebaseAnalytics, int kind) {
      this.kind = kind;
      // Both branches only null-check and store the instance; kind makes a difference only in
      // call.
      switch (kind) {
         default:
            Objects.requireNonNull(firebaseAnalytics);
            this.analytics = firebaseAnalytics;
            return;
         case 1:
            Objects.requireNonNull(firebaseAnalytics);
            this.analytics = firebaseAnalytics;
            return;
      }
   }

   @Override // java.util.concurrent.Callable
   public final Object call() {
      switch (this.kind) {
         case 0:
            FirebaseAnalytics firebaseAnalytics = this.analytics;
            MeasurementClient measurementClient = firebaseAnalytics.a;
            measurementClient.getClass();
            ResultWaiter resultWaiter = new ResultWaiter();
            measurementClient.execute(new ProxyTask(measurementClient, resultWaiter, 5));
            // 120000 ms is a two-minute upper bound on the wait.
            return resultWaiter.await(120000L);
         default:
            FirebaseAnalytics firebaseAnalytics2 = this.analytics;
            MeasurementClient measurementClient2 = firebaseAnalytics2.a;
            measurementClient2.getClass();
            ResultWaiter resultWaiter2 = new ResultWaiter();
            measurementClient2.execute(new ProxyTask(measurementClient2, resultWaiter2, 6));
            // The result from awaitChecked is converted by awaitResult against Long.class and cast
            // to Long.
            return (Long) ResultWaiter.awaitResult(resultWaiter2.awaitChecked(120000L), Long.class);
      }
   }
}
