/*
 * Packs several small coroutine bodies into one class, with classId picking the body. For each
 * call, invoke builds a fresh instance, stores its arguments in input and thisRef, then runs
 * invokeSuspend straight away. No branch suspends, so the result comes back directly. The bodies
 * set Accept-Language and User-Agent on outgoing requests, build a session call context, handle
 * camera-flow errors, merge stored preferences into an attribute map, and warn about requests sent
 * from the main thread; invoke and invokeSuspend must agree on which field each classId uses for
 * each argument.
 */
package unnamed;

import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RequestSuspendLambda extends LambdaBase implements SuspendFunction3 {
  /**
   * Per-call argument read by invokeSuspend; its type depends on classId.
   */
  public Object input;
  // Selects which of the merged lambda bodies runs.
  public final int classId;
  /**
   * Either the captured receiver (a source, monitor or sender) or, for classIds 1 and 4, the
   * second call argument.
   */
  public Object thisRef;

  public RequestSuspendLambda(Object thisRef, Continuation completion, int classId) {
    super(3, completion);
    this.classId = classId;
    this.thisRef = thisRef;
  }

  /**
   * Leaves thisRef unset; invoke fills it afterwards for classIds 1 and 4, which keep their second
   * argument there.
   */
  public RequestSuspendLambda(int arity, Continuation completion, int classId) {
    super(arity, completion);
    this.classId = classId;
  }

  @Override
  public final Object invoke(Object p1, Object p2, Object p3) {
    // Every case writes its arguments into a new instance, so the captured thisRef on this
    // instance is never overwritten by call arguments.
    switch (this.classId) {
      case 3: {
        // The collector argument is unused; only the error is passed on.
        FlowSink collector = (FlowSink) p1;
        Throwable error = (Throwable) p2;
        Continuation completion = (Continuation) p3;
        RequestSuspendLambda lambda = new RequestSuspendLambda((CameraMonitor) this.thisRef, completion, 3);
        lambda.input = error;
        return lambda.invokeSuspend(Unit.INSTANCE);
      }

      case 4: {
        PreferenceSnapshot snapshot = (PreferenceSnapshot) p1;
        AttributeMap current = (AttributeMap) p2;
        Continuation completion = (Continuation) p3;
        RequestSuspendLambda lambda = new RequestSuspendLambda(3, completion, 4);
        lambda.input = snapshot;
        lambda.thisRef = current;
        return lambda.invokeSuspend(Unit.INSTANCE);
      }
      // The second argument is unused here. invokeSuspend has no case 5, so this body runs its
      // default branch, the main-thread check.
      case 5: {
        RequestPipelineContext pipeline = (RequestPipelineContext) p1;
        Continuation completion = (Continuation) p3;
        RequestSuspendLambda lambda = new RequestSuspendLambda((RequestSender) this.thisRef, completion, 5);
        lambda.input = pipeline;
        return lambda.invokeSuspend(Unit.INSTANCE);
      }

      case 2: {
        RequestPipelineContext pipeline = (RequestPipelineContext) p1;
        Continuation completion = (Continuation) p3;
        RequestSuspendLambda lambda = new RequestSuspendLambda((UserAgentSource) this.thisRef, completion, 2);
        lambda.input = pipeline;
        return lambda.invokeSuspend(Unit.INSTANCE);
      }

      case 1: {
        HttpRequest2 builder = (HttpRequest2) p1;
        BaseSessionInfo session = (BaseSessionInfo) p2;
        Continuation find = (Continuation) p3;
        RequestSuspendLambda request = new RequestSuspendLambda(3, find, 1);
        request.input = builder;
        request.thisRef = session;
        return request.invokeSuspend(Unit.INSTANCE);
      }

      // Handles classId 0 and any unlisted value, pairing the pipeline with an
      // AcceptLanguageSource receiver.
      default: {
        RequestPipelineContext pipeline = (RequestPipelineContext) p1;
        Continuation<Unit> completion = (Continuation) p3;

        RequestSuspendLambda match =
            new RequestSuspendLambda((AcceptLanguageSource) this.thisRef, completion, 0);
        match.input = pipeline;
        return match.invokeSuspend(Unit.INSTANCE);
      }
    }
  }

  @Override
  public final Object invokeSuspend(Object result) {
    SessionCallContext callContext = null;
    switch (this.classId) {
      case 0: {
        RequestPipelineContext pipeline = (RequestPipelineContext) this.input;
        // No branch suspends. throwOnFailure rethrows only when the resumed result carries a
        // failure, which the Unit passed by invoke does not.
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        HttpRequest2 target = (HttpRequest2) pipeline.context;
        List list = ListDefaults.items;
        // Writes the source's value under Accept-Language on the request held in the pipeline
        // context, then returns Unit.
        QueryParams.set(target, "Accept-Language", ((AcceptLanguageSource) this.thisRef).value);
        return Unit.INSTANCE;
      }
      case 1: {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        HttpRequest2 builder = (HttpRequest2) this.input;
        BaseSessionInfo session = (BaseSessionInfo) this.thisRef;
        // A request without the RequestCapabilityKeys.KEY attribute yields null instead of a
        // context.
        RequestCapability capability =
            (RequestCapability) builder.attributes.getOrNull(RequestCapabilityKeys.KEY);
        if (capability != null) {
          ExecutionJob job = builder.executionContext;
          callContext = new SessionCallContext(session, job, capability);
        }
        return callContext;
      }
      case 2: {
        RequestPipelineContext pipeline = (RequestPipelineContext) this.input;
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        RequestHeaders headers = ((HttpRequest2) pipeline.context).headers;
        List list = ListDefaults.items;
        // userAgent is resolved through getValue on every call before it is stored as the
        // User-Agent header.
        headers.set("User-Agent", (String) ((UserAgentSource) this.thisRef).userAgent.getValue());
        return Unit.INSTANCE;
      }
      case 3: {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        Throwable error = (Throwable) this.input;

        Log.e("PipePresenceSrc", "Error in camera ID flow collection.", error);

        CameraMonitor monitor = (CameraMonitor) this.thisRef;
        // Errors are forwarded only while monitoringActive is true; after monitoring stops they
        // are logged at debug level and dropped, though the error log above is always written.
        if (((AtomicBoolean) monitor.monitoringActive).get()) {
          monitor.deliverError(null, error);
        } else {
          LogResults.ignore(
              Log.d(
                  "PipePresenceSrc",
                  "Ignoring error because monitoring is stopped."));
        }
        return Unit.INSTANCE;
      }
      case 4: {
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        PreferenceSnapshot snapshot = (PreferenceSnapshot) this.input;
        AttributeMap current = (AttributeMap) this.thisRef;

        // Names of the keys already present in the current map.
        Iterable existingKeys = current.asMap().keySet();
        int capacity = CollectionSizeMapper.mapSize(existingKeys, 10);
        ArrayList consumedKeys = new ArrayList<>(capacity);
        // consumedKeys holds plain names so they can be compared against the string keys of the
        // preferences.
        for (ContentKey contentKey : (Iterable<ContentKey>) existingKeys) {
          consumedKeys.add(contentKey.name);
        }

        // Preferences restricted to the snapshot's key set, if it has one.
        Map<String, ?> all = snapshot.preferences.getAll();
        LinkedHashMap accepted = new LinkedHashMap<>();
        Iterator iterator = all.entrySet().iterator();
        while (iterator.hasNext()) {
          Map.Entry entry = (Map.Entry) iterator.next();
          String key = (String) entry.getKey();
          boolean shouldAccept = true;
          // A null key set accepts every preference.
          Set keys = snapshot.keys;
          if (keys != null) {
            shouldAccept = keys.contains(key);
          }
          if (shouldAccept) {
            accepted.put(entry.getKey(), entry.getValue());
          }
        }

        int mapCapacity = CollectionCapacity.capacityFor(accepted.size());
        LinkedHashMap copied = new LinkedHashMap<>(mapCapacity);
        for (Map.Entry entry : (Set<Map.Entry>) accepted.entrySet()) {
          Object key = entry.getKey();
          Object value = entry.getValue();
          // Set values become lists here and are turned back into LinkedHashSets when added,
          // keeping their iteration order.
          if (value instanceof Set) {
            value = ListUtils.toList((Iterable) value);
          }
          copied.put(key, value);
        }

        // Keys already in the current map are skipped, so existing values win over stored
        // preferences.
        LinkedHashMap remaining = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) copied.entrySet()) {
          if (!consumedKeys.contains((String) entry.getKey())) {
            remaining.put(entry.getKey(), entry.getValue());
          }
        }

        LinkedHashMap currentCopy = new LinkedHashMap<>(current.asMap());
        AttributeMap merged = new AttributeMap(currentCopy, false);
        // Only Boolean, Float, Integer, Long, String and List values are copied; any other type is
        // silently dropped.
        for (Map.Entry entry : (Set<Map.Entry>) remaining.entrySet()) {
          String key = (String) entry.getKey();
          Object value = entry.getValue();
          if (value instanceof Boolean) {
            merged.put(new ContentKey(key), value);
            continue;
          }
          if (value instanceof Float) {
            merged.put(new ContentKey(key), value);
            continue;
          }
          if (value instanceof Integer) {
            merged.put(new ContentKey(key), value);
            continue;
          }
          if (value instanceof Long) {
            merged.put(new ContentKey(key), value);
            continue;
          }
          if (value instanceof String) {
            merged.put(new ContentKey(key), value);
            continue;
          }
          if (value instanceof List) {
            merged.put(new ContentKey(key), new LinkedHashSet<>((List) value));
          }
        }

        // Example: with current {a}, preferences {a:1, b:true, c:{x}} and no key set, a keeps its
        // current value, b is added as true and c as a set holding x. The result is copied into a
        // new AttributeMap built with true.
        Map remainingMap = merged.asMap();
        LinkedHashMap resultMap = new LinkedHashMap<>(remainingMap);
        return new AttributeMap(resultMap, true);
      }
      default: {
        RequestPipelineContext pipeline = (RequestPipelineContext) this.input;
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);

        // Only logs when the calling thread's looper is the main looper; the request itself still
        // proceeds.
        if (Looper.getMainLooper() != null && Equality.areEqual(Looper.getMainLooper(), Looper.myLooper())) {
          LogHelper.log(
              2,
              null,
              "Use the Main Thread to send HTTP request. url: " + ((HttpRequest2) pipeline.context).url,
              ClassReflection.forClass(pipeline.getClass()).getName());
        }
        return Unit.INSTANCE;
      }
    }
  }
}
