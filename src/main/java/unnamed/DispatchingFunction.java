/*
 * Routes a single invoke(Object) call to one of many unrelated targets. The constructor passes the
 * reference details to FunctionReference and keeps mode, and invoke casts the inherited receiver
 * and the input to the types that mode expects. The branches launch coroutines, perform BLE
 * writes, await frame timestamps, read fields, build barcode scanners and HTTP clients, map enum
 * indices to names, and reorder and prune a queue of camera open and close requests. Any Throwable
 * raised inside, checked or not, is rethrown unchanged through sneakyThrow. Modes without a case,
 * such as 6, end in throw null, which raises NullPointerException.
 */
package unnamed;

import android.util.Log;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import okhttp3.internal.Util;

/**
 * A one-argument function reference whose target is selected by {@code mode}.
 */
public final class DispatchingFunction extends FunctionReference implements Function1 {

  public final int mode;

  /**
   * maximum becomes mode; all the other arguments go unchanged to FunctionReference.
   */
  public DispatchingFunction(int selection, Object selfComponent, Class self, String name, String descriptor, int limit, int maximum) {
    super(selection, selfComponent, self, name, descriptor, limit);
    mode = maximum;
  }

  @Override
  public final Object invoke(Object input) {
    try {
      EmptyCoroutineScope emptyCoroutineScope = EmptyCoroutineScope.INSTANCE;
      switch (mode) {
        case 0:
          int newState = ((Number) input).intValue();
          WebRtcMediaPlayerSource self = (WebRtcMediaPlayerSource) receiver;
          // Hands newState and the player source to a StateReporter launched in the source's own
          // scope.
          CoroutineLauncher.launch(emptyCoroutineScope, self.scope, null, new StateReporter(newState, self, null), 2);
          return Unit.INSTANCE;
        case 1:
          GattOperation matcher = (GattOperation) input;
          matcher.getClass();
          // The receiver must be a BleGattClient and the operation must be non-null; the write
          // result is returned as is.
          return BleGattClient.performWrite((BleGattClient) receiver, matcher);
        case 2:
          Continuation continuation = (Continuation) input;
          // Modes 2 and 3 run the same code: both await the FrameTimestamp receiver with the
          // caller's continuation.
          return ((FrameTimestamp) receiver).await(continuation);
        case 3:
          Continuation continuation2 = (Continuation) input;
          return ((FrameTimestamp) receiver).await(continuation2);
        case 4:
          return (ResolvedValue) ((FieldValue) receiver).getOrThrow(input);
        case 5:
          String message = (String) input;
          message.getClass();
          DeviceBridge self2 = (DeviceBridge) receiver;
          // Passes the message to the bridge from a coroutine launched on
          // ServiceLocator.mainContext.
          CoroutineLauncher.launch(emptyCoroutineScope, ServiceLocator.mainContext, null, new SuspendBlock(27, self2, message, null), 2);
          return Unit.INSTANCE;
        case 7:
          List list = (List) input;
          list.getClass();
          ActionDispatcher dispatcher = (ActionDispatcher) receiver;
          dispatcher.getClass();
          // Handles immediate actions inline in list order. Each deferred action starts an
          // undispatched coroutine in the dispatcher's scope, which runs on the calling thread
          // until its first suspension. Any other kind of action is ignored.
          for (DispatchAction action : (List<DispatchAction>) list) {
            if (action instanceof ImmediateAction) {
              dispatcher.handle(((ImmediateAction) action).value);
            } else if (action instanceof DeferredAction) {
              CoroutineLauncher.launch(dispatcher.scope, null, CoroutineStart.UNDISPATCHED, new ActionBlock((DeferredAction) action, null, 14), 1);
            }
          }
          return Unit.INSTANCE;
        case 8:
          Throwable error = (Throwable) input;
          ((ErrorSink) receiver).onError(error);
          return Unit.INSTANCE;
        case 9:
          BarcodeScannerOptions options = (BarcodeScannerOptions) input;
          ((BarcodeScannerFactory) receiver).getClass();
          BarcodeScanner client;
          // A null options argument gets the scanner with default configuration.
          if (options == null) {
            client = BarcodeScanning.getClient();
          } else {
            client = BarcodeScanning.getClient(options);
          }
          client.getClass();
          return client;
        case 10:
          PermissionResultListener listener = (PermissionResultListener) input;
          listener.getClass();
          ((FlutterActivityBinding) receiver).addRequestPermissionsResultListener(listener);
          return Unit.INSTANCE;
        case 11:
          DeviceId deviceId = (DeviceId) input;
          deviceId.getClass();
          DeviceIdWriter.write((ProtoWriter) receiver, deviceId);
          return Unit.INSTANCE;
        case 12: {
          StringEnumMapping mapping = (StringEnumMapping) receiver;
          IndexedDescriptor enumDescriptor = mapping.descriptor;
          // The accessor yields the enum element's index, and subtracting firstIndex maps it into
          // names; for example, firstIndex 1 and index 3 read names[2]. When no name is found, the
          // branch returns an explanatory message string instead of throwing.
          int indexOfElement = ((Number) enumDescriptor.accessor.getOrThrow(input)).intValue();
          String mapped = (String) ListUtils.getOrNull(indexOfElement - enumDescriptor.firstIndex, mapping.names);
          return mapped == null
              ? StringFormat.concat(Diagnostics.surround(indexOfElement, "The value ", " of "), enumDescriptor.name,
                  " does not have a corresponding string representation")
              : mapped;
        }
        case 13: {
          TimeoutSettings requestTimeout = (TimeoutSettings) input;
          EngineConfig installPlugin = ((HttpEngine) receiver).engineConfig;
          installPlugin.getClass();
          HttpClientBuilder config = ((HttpClient) HttpEngine.sharedClient.getValue()).newBuilder();
          // Replaces the dispatcher inherited from the shared client before configure runs, so
          // configure can still override it.
          config.dispatcher = new RequestDispatcher();
          installPlugin.configure.invoke(config);
          // Request timeouts are applied after configure, so they override its values; a null
          // setting keeps whatever configure left.
          if (requestTimeout != null) {
            Number number = requestTimeout.connectTimeoutMillis;
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            if (number != null) {
              long longValue = number.longValue();
              // An infinite timeout is expressed as zero.
              if (longValue == Long.MAX_VALUE) {
                longValue = 0;
              }
              config.connectTimeout = Util.checkDuration("timeout", longValue, timeUnit);
            }
            Number number2 = requestTimeout.socketTimeoutMillis;
            if (number2 != null) {
              long longValue2 = number2.longValue();
              if (longValue2 == Long.MAX_VALUE) {
                longValue2 = 0;
              }
              // The socket timeout applies to both reading and writing.
              config.readTimeout = Util.checkDuration("timeout", longValue2, timeUnit);
              config.writeTimeout = Util.checkDuration("timeout", longValue2 == Long.MAX_VALUE ? 0 : longValue2, timeUnit);
            }
          }
          return new HttpClient(config);
        }
        case 14:
          return ((FieldValue) receiver).field.get(input);
        case 15:
          return ((ValuePredicate) receiver).test(input);
        case 16:
          ((AcceptAllPredicate) receiver).getClass();
          // Mode 16 accepts every input without looking at it.
          return Boolean.TRUE;
        case 17: {
          List list2 = (List) input;
          list2.getClass();
          ((EventPruner) receiver).getClass();
          // Close requests are moved to the front, keeping their order.
          ArrayList closeEvents = new ArrayList();
          Iterator it = list2.iterator();
          while (it.hasNext()) {
            Object next = it.next();
            if (((Event) next) instanceof RequestClose) {
              closeEvents.add(next);
            }
          }
          list2.removeAll(closeEvents);
          // Inserting the reversed list at index 0 one event at a time restores the original
          // order: for closes c1, c2, c2 goes in first and then c1, giving c1, c2, followed by the
          // rest.
          for (Event event : (List<Event>) ListUtils.reversed(closeEvents)) {
            list2.add(0, event);
          }
          // Walks backwards from the end to find the last RequestCloseAll; after previous(),
          // nextIndex() is the index of the element just returned.
          ListIterator iterator = list2.listIterator(list2.size());
          int lastWorkingActivationListPosition = -1;
          while (true) {
            if (!iterator.hasPrevious()) {
              break;
            } else if (((Event) iterator.previous()) instanceof RequestCloseAll) {
              lastWorkingActivationListPosition = iterator.nextIndex();
              break;
            }
          }
          // Everything before the last close-all request is superseded by it.
          if (lastWorkingActivationListPosition > 0) {
            Object obj = list2.get(lastWorkingActivationListPosition);
            obj.getClass();
            RequestCloseAll lastWorkingActivation = (RequestCloseAll) obj;
            // Removing index 0 repeatedly drops exactly the events before the close-all, which
            // ends at index 0. The results of dropped close requests are chained to the
            // close-all's result, and dropped open requests have their camera closed. A close-all
            // already at position 0 leaves the list unchanged.
            for (int i = 0; i < lastWorkingActivationListPosition; i++) {
              Event event2 = (Event) list2.remove(0);
              ResultChannel resultChannel = null;
              if (event2 instanceof RequestCloseById) {
                resultChannel = ((RequestCloseById) event2).result;
              } else if (event2 instanceof RequestCloseAll) {
                resultChannel = ((RequestCloseAll) event2).result;
              }
              if (resultChannel != null) {
                lastWorkingActivation.result.addListener(new ListCallback(resultChannel, 3));
              }
              if (event2 instanceof RequestOpen) {
                ((RequestOpen) event2).camera.close(null);
              }
            }
          }
          // In the second pass, an open request is pruned when a later request closes its camera
          // or any of its shared services, opens the same camera, or opens with a different set of
          // services. A close-by-id is pruned when a later close targets the same id. Only the
          // first conflict found is logged.
          Set prunedIndices = new LinkedHashSet();
          Iterator it2 = list2.iterator();
          int index = 0;
          while (it2.hasNext()) {
            int nextIndex = index + 1;
            Event current = (Event) it2.next();
            Integer conflictIndex = null;
            if (current instanceof RequestOpen) {
              RequestOpen currentOpen = (RequestOpen) current;
              String currentId = currentOpen.camera.id;
              Set sharedServices = ListUtils.toSet(ListUtils.plus(new ServiceKey(currentId), currentOpen.sharedKeys));
              int size = list2.size();
              for (int i = nextIndex; i < size; i++) {
                Event next2 = (Event) list2.get(i);
                boolean conflict;
                if (next2 instanceof RequestCloseById) {
                  conflict = sharedServices.contains(new ServiceKey(((RequestCloseById) next2).cameraId));
                } else if (next2 instanceof RequestOpen) {
                  RequestOpen nextOpen = (RequestOpen) next2;
                  String nextId = nextOpen.camera.id;
                  Set nextSharedServices = ListUtils.toSet(ListUtils.plus(new ServiceKey(nextId), nextOpen.sharedKeys));
                  conflict = ObjectUtils.areEqual(currentId, nextId) || !sharedServices.equals(nextSharedServices);
                } else {
                  conflict = false;
                }
                if (conflict) {
                  conflictIndex = i;
                  break;
                }
              }
            } else if (current instanceof RequestCloseById) {
              int size = list2.size();
              for (int i = nextIndex; i < size; i++) {
                Event next3 = (Event) list2.get(i);
                if (next3 instanceof RequestCloseById
                    && ObjectUtils.areEqual(((RequestCloseById) next3).cameraId, ((RequestCloseById) current).cameraId)) {
                  conflictIndex = i;
                  break;
                }
              }
            }
            if (conflictIndex != null) {
              Event conflicting = (Event) list2.get(conflictIndex);
              Log.d("CXCP", current + " is pruned by " + conflicting);
              prunedIndices.add(index);
              // A pruned close-by-id is attached to the result of the surviving later close
              // through a ListCallback.
              if ((current instanceof RequestCloseById) && (conflicting instanceof RequestCloseById)) {
                ((RequestCloseById) conflicting).result.addListener(new ListCallback((RequestCloseById) current, 4));
              }
            }
            index = nextIndex;
          }
          // Removes indices in ascending order, each shifted down by the number already removed;
          // for example, pruned indices 1 and 3 remove index 1 and then index 3 - 1 = 2.
          ArrayList pruned = new ArrayList();
          for (Number prunedIndex : (List<Number>) ListUtils.sorted(prunedIndices)) {
            pruned.add(list2.remove(prunedIndex.intValue() - pruned.size()));
          }
          // Cameras of pruned open requests are closed only after those requests have left the
          // queue.
          Iterator it4 = pruned.iterator();
          while (it4.hasNext()) {
            Object event3 = it4.next();
            if (event3 instanceof RequestOpen) {
              ((RequestOpen) event3).camera.close(null);
            }
          }
          return Unit.INSTANCE;
        }
        case 18:
          return (Integer) ((FieldValue) receiver).getOrThrow(input);
        case 19:
          return (Integer) ((FieldValue) receiver).getOrThrow(input);
        case 20:
          ArgumentChecks.inspect(input);
          return Unit.INSTANCE;
        case 21:
          ArgumentChecks.verify(input);
          return Unit.INSTANCE;
        case 22:
          ArgumentChecks.verify(input);
          return Unit.INSTANCE;
        case 23:
          ArgumentChecks.verify(input);
          return Unit.INSTANCE;
        default:
          throw null;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /** Rethrows {@code thrown} unchanged, including checked exceptions. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
