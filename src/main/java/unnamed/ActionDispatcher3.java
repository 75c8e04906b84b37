/*
 * Implements one Action2 whose invoke behaviour is picked by the kind given at construction, so
 * one class serves many small callbacks. Some kinds build other kinds: kind 0 hands a kind-3
 * dispatcher to LazyFactory, kind 1 registers kind 2 as a transform action, and kinds 26 and 27
 * pass kind 24 to ItemFields.copyWith. Kind 2 returns a Boolean path decision, kinds 13 to 23 and
 * 25 return a rebuilt copy of their argument or null for null, and most other kinds configure or
 * null-check their argument and return Unit. The only state is the kind.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

public final class ActionDispatcher3 implements Action2 {
   /**
    * Fixed at construction, so one instance always runs the same branch of invoke.
    */
   public final int kind;

   public ActionDispatcher3(int kind) {
      this.kind = kind;
   }

   /**
    * arg is cast to the type the kind expects, so a wrong type throws ClassCastException; the
    * getClass() calls throughout serve only as null checks and throw NullPointerException for
    * null.
    */
   @Override
   public final Object invoke(Object arg) {
      Object result;
      switch (this.kind) {
         case 0: {
            ClientBuilder builder = (ClientBuilder)arg;
            builder.getClass();
            // Passes a kind-3 dispatcher to LazyFactory.create; kind 3 is the branch below that
            // sets the CancelableState flags.
            DelegatingRequestHandler handler = LazyFactory.create(new ActionDispatcher3(3));
            int version = ProtocolConstants.VERSION;
            Context2 context = JsonConfig.DEFAULT;
            context.getClass();
            ChunkDecoder decoder = new ChunkDecoder(handler);
            Binding binding = context.equals(context) ? BindingPolicy.NONE : new MixedPluginHandler(context);
            Unit unit = Unit.INSTANCE;
            // The binding joins the chunk decoder, the default JSON config and the chosen binding
            // policy, and it is appended to builder.handlers, so each call adds one more binding.
            ChannelBinding channelBinding = new ChannelBinding(decoder, context, binding);
            builder.handlers.add(channelBinding);
            result = Unit.INSTANCE;
            break;
         }
         case 1: {
            TransformBuilder transform = (TransformBuilder)arg;
            transform.getClass();
            transform.guide = new GuideLock(11);
            // Registers kind 2, the URL path filter below, as this transform's action.
            ActionDispatcher3 action = new ActionDispatcher3(2);
            transform.actions.add(action);
            ExecutionMode mode = ExecutionMode.ALL;
            mode.getClass();
            transform.mode = mode;
            result = Unit.INSTANCE;
            break;
         }
         case 2: {
            HttpRequest2 request = (HttpRequest2)arg;
            request.getClass();
            HashSet allowedPaths = ApiEndpointLists.ALLOWED_PATHS;
            // Only the normalized URL is matched; a path of length 0 or 1, such as "/", skips
            // every check and yields false.
            String path = UrlNormalizer.normalize(request.url);
            path.getClass();
            if (path.length() > 1) {
               // A path containing both ".s3." and "/?list-type=" is accepted before the rejection
               // entries are consulted.
               if (StringUtils.contains(path, ".s3.", false) && StringUtils.contains(path, "/?list-type=", false)) {
                  return true;
               }

               allowedPaths = ApiEndpointLists.ALLOWED_PATHS;
               // a path containing any of these entries is rejected
               if (allowedPaths == null || !allowedPaths.isEmpty()) {
                  Iterator pathIterator = allowedPaths.iterator();

                  while(pathIterator.hasNext()) {
                     // The first matching entry ends the check with false, so no service rule
                     // below can accept that path.
                     if (StringUtils.contains(path, (String)pathIterator.next(), false)) {
                        return false;
                     }
                  }
               }

               // A path that passes the rejection entries is accepted only by the service rules;
               // an empty service set gives false.
               HashSet knownServices = ApiEndpointLists.KNOWN_SERVICES;
               if (knownServices != null && knownServices.isEmpty()) {
                  return false;
               }

               Iterator serviceIterator = knownServices.iterator();

               while(serviceIterator.hasNext()) {
                  String service = (String)serviceIterator.next();
                  // Example: with service "users", the paths "/users", "/users/7" and
                  // "api/v1/users" are accepted; any path containing "community" is accepted as
                  // soon as the set has one entry, because that test sits inside the loop.
                  if (path.equals("/" + service) || StringUtils.contains(path, "/" + service + "/", false) || StringUtils.contains(path, "v1/" + service, false) || StringUtils.contains(path, "community", false)) {
                     return true;
                  }
               }
            }

            // Reached for short paths and for paths that no service rule matched.
            return false;
         }
         case 3: {
            CancelableState state = (CancelableState)arg;
            state.getClass();
            // Sets closed, active and cancelable and clears pending; kind 11 and the default
            // branch set only cancelable.
            state.closed = true;
            state.active = true;
            state.cancelable = true;
            state.pending = false;
            result = Unit.INSTANCE;
            break;
         }
         // Kinds 4 and 5 only null-check their argument and return Unit.
         case 4:
            ((Listener)arg).getClass();
            result = Unit.INSTANCE;
            break;
         case 5:
            arg.getClass();
            result = Unit.INSTANCE;
            break;
         case 6: {
            ItemProvider provider = (ItemProvider)arg;
            provider.getClass();
            // The provider's payload must be a CharsetConfig.
            CharsetConfig config = (CharsetConfig)provider.payload;
            // Charsets with an explicit quality are sorted with a comparator and later written
            // with a ";q=" suffix.
            List weighted = ListUtils.sortedBy(MapFactory.entriesOf(config.charsetQualities), new MomentComparator(23));
            Charset responseCharset = config.responseCharset;
            Iterable charsets = config.charsets;
            // Charsets with no entry in charsetQualities are gathered separately, so a charset
            // that has a quality appears only once, in the weighted part.
            ArrayList unweighted = new ArrayList();
            Iterator charsetIterator = charsets.iterator();

            while(charsetIterator.hasNext()) {
               Object candidate = charsetIterator.next();
               if (!config.charsetQualities.containsKey((Charset)candidate)) {
                  unweighted.add(candidate);
               }
            }

            // Unweighted charsets come first in the header, comma separated and without a quality
            // suffix.
            List sortedCharsets = ListUtils.sortedBy(unweighted, new MomentComparator(22));
            StringBuilder header = new StringBuilder();
            Iterator sortedIterator = sortedCharsets.iterator();

            while(sortedIterator.hasNext()) {
               Charset charset = (Charset)sortedIterator.next();
               if (header.length() > 0) {
                  header.append(",");
               }

               charset.getClass();
               String name = charset.name();
               name.getClass();
               header.append(name);
            }

            Iterator weightedIterator = weighted.iterator();

            while(weightedIterator.hasNext()) {
               BridgeMethod entry = (BridgeMethod)weightedIterator.next();
               Charset charset = (Charset)entry.charset;
               float weight = ((Number)entry.weight).floatValue();
               // The comma check also separates the first weighted entry from any unweighted names
               // before it.
               if (header.length() > 0) {
                  header.append(",");
               }

               double quality = (double)weight;
               // Quality must lie in [0, 1]; a weight such as 1.5 reports "Check failed." and ends
               // invoke with null, so neither value is stored in the provider.
               if (!(0.0D <= quality ? quality <= 1.0D : false)) {
                  ErrorReporter.report("Check failed.");
                  return null;
               }

               // Quality is weight times 100 passed to RoundingUtils.round and divided by 100;
               // with UTF-8 unweighted and ISO-8859-1 weighted the header reads
               // "UTF-8,ISO-8859-1;q=" followed by that quality.
               quality = (double)RoundingUtils.round(weight * 100.0F) / 100.0D;
               charset.getClass();
               String name = charset.name();
               name.getClass();
               header.append(name + ";q=" + quality);
            }

            // With no charsets at all the header is just the response charset's name; a null
            // responseCharset throws here.
            if (header.length() == 0) {
               responseCharset.getClass();
               String name = responseCharset.name();
               name.getClass();
               header.append(name);
            }

            String headerValue = header.toString();
            // The preferred charset is the first unweighted one, else the charset of the first
            // weighted entry, else IoDispatcher.DEFAULT.
            Charset preferred = (Charset)ListUtils.first(sortedCharsets);
            if (preferred == null) {
               BridgeMethod firstWeighted = (BridgeMethod)ListUtils.first(weighted);
               if (firstWeighted != null) {
                  preferred = (Charset)firstWeighted.charset;
               } else {
                  preferred = null;
               }

               if (preferred == null) {
                  preferred = IoDispatcher.DEFAULT;
               }
            }

            // Stores the accept-charset header and a ContentNegotiation holding the response
            // charset under their two keys.
            provider.put(HeaderNames.ACCEPT_CHARSET, new AcceptCharsetHeader(headerValue, preferred, null));
            ContentNegotiation negotiation = new ContentNegotiation(responseCharset, null);
            provider.put(TagDispatcher.TYPE_THREE, negotiation);
            result = Unit.INSTANCE;
            break;
         }
         case 7: {
            ItemProvider provider = (ItemProvider)arg;
            provider.getClass();
            ((ProviderHolder)provider.payload).getClass();
            // Requires a ProviderHolder payload, then registers an ActionCallback2 built with 3
            // for this provider.
            provider.put(PeerConnectionHelper.CODE_THREE, new ActionCallback2(provider, null, 3));
            result = Unit.INSTANCE;
            break;
         }
         case 8: {
            ItemProvider provider = (ItemProvider)arg;
            provider.getClass();
            // Registers an ActionCallback2 built with 4 under ActionCodes.CODE; the payload is not
            // read.
            provider.put(ActionCodes.CODE, new ActionCallback2(provider, null, 4));
            result = Unit.INSTANCE;
            break;
         }
         case 9: {
            ItemProvider provider = (ItemProvider)arg;
            provider.getClass();
            RangeHolder range = (RangeHolder)provider.payload;
            Long start = range.start;
            Long end = range.end;
            Long step = range.step;
            // Stores a RangeCallback with the payload's start, end and step under the same key
            // that kind 7 uses.
            provider.put(PeerConnectionHelper.CODE_THREE, new RangeCallback(start, end, step, null));
            result = Unit.INSTANCE;
            break;
         }
         case 10: {
            String text = (String)arg;
            ResolverResult defaults = ResolverDefaults.INSTANCE;
            text.getClass();
            // Returns "?" for every non-null string.
            result = "?";
            break;
         }
         case 11: {
            CancelableState state = (CancelableState)arg;
            state.getClass();
            state.cancelable = true;
            result = Unit.INSTANCE;
            break;
         }
         case 12: {
            DeviceSettings settings = (DeviceSettings)arg;
            settings.getClass();
            // Returns the settings' value unchanged.
            result = settings.value;
            break;
         }
         case 13: {
            BoundPair pair = (BoundPair)arg;
            // Kinds 13 to 23 share one pattern: null gives null, otherwise a new instance built
            // from the same field values in constructor order.
            if (pair != null) {
               Bound lower = pair.lower;
               Bound upper = pair.upper;
               result = new BoundPair(lower, upper);
            } else {
               result = null;
            }
            break;
         }
         case 14: {
            BoundQuad quad = (BoundQuad)arg;
            if (quad != null) {
               Bound first = quad.first;
               Bound second = quad.second;
               Bound third = quad.third;
               String label = quad.label;
               result = new BoundQuad(first, second, third, label);
            } else {
               result = null;
            }
            break;
         }
         case 15: {
            OptionalFlagsResponse flags = (OptionalFlagsResponse)arg;
            if (flags != null) {
               Boolean enabled = flags.enabled;
               Integer count = flags.count;
               result = new OptionalFlagsResponse(enabled, count);
            } else {
               result = null;
            }
            break;
         }
         case 16: {
            SerializedSettings settings = (SerializedSettings)arg;
            if (settings != null) {
               Integer min = settings.min;
               Integer max = settings.max;
               Boolean enabledA = settings.enabledA;
               Boolean enabledB = settings.enabledB;
               result = new SerializedSettings(min, max, enabledA, enabledB);
            } else {
               result = null;
            }
            break;
         }
         case 17: {
            FullRecord record = (FullRecord)arg;
            if (record != null) {
               String name = record.name;
               Integer count = record.count;
               Integer limit = record.limit;
               String recordKind = record.kind;
               Bound lower = record.lower;
               String label = record.label;
               Bound upper = record.upper;
               result = new FullRecord(name, count, limit, recordKind, lower, label, upper);
            } else {
               result = null;
            }
            break;
         }
         case 18: {
            IntLimits limits = (IntLimits)arg;
            if (limits != null) {
               Integer low = limits.low;
               Integer high = limits.high;
               result = new IntLimits(low, high);
            } else {
               result = null;
            }
            break;
         }
         case 19: {
            ParamsRecord record = (ParamsRecord)arg;
            if (record != null) {
               result = new ParamsRecord(record.name, record.params, record.count, record.limit);
            } else {
               result = null;
            }
            break;
         }
         case 20: {
            Timing timing = (Timing)arg;
            if (timing != null) {
               Integer count = timing.count;
               Long start = timing.start;
               Long end = timing.end;
               Long interval = timing.interval;
               result = new Timing(count, start, end, interval);
            } else {
               result = null;
            }
            break;
         }
         case 21: {
            TimeRange range = (TimeRange)arg;
            if (range != null) {
               Long startTime = range.startTime;
               Long endTime = range.endTime;
               Long interval = range.interval;
               result = new TimeRange(startTime, endTime, interval);
            } else {
               result = null;
            }
            break;
         }
         case 22: {
            NamedFlag flag = (NamedFlag)arg;
            if (flag != null) {
               Boolean enabled = flag.enabled;
               String name = flag.name;
               String value = flag.value;
               result = new NamedFlag(enabled, name, value);
            } else {
               result = null;
            }
            break;
         }
         case 23: {
            TimedFlag flag = (TimedFlag)arg;
            if (flag != null) {
               Boolean enabled = flag.enabled;
               Long timeout = flag.timeout;
               result = new TimedFlag(enabled, timeout);
            } else {
               result = null;
            }
            break;
         }
         case 24: {
            Integer ignored = (Integer)arg;
            // Maps any Integer, or null, to 0; kinds 26 and 27 pass this dispatcher to
            // ItemFields.copyWith.
            result = 0;
            break;
         }
         case 25: {
            RangePair pair = (RangePair)arg;
            // Unlike kinds 13 to 23, each interval is passed through Interval.copy, and a null
            // interval stays null.
            if (pair != null) {
               Interval first = pair.first;
               if (first != null) {
                  first = Interval.copy(first);
               } else {
                  first = null;
               }

               Interval second = pair.second;
               if (second != null) {
                  second = Interval.copy(second);
               } else {
                  second = null;
               }

               result = new RangePair(first, second);
            } else {
               result = null;
            }
            break;
         }
         case 26: {
            ItemFields fields = (ItemFields)arg;
            if (fields != null) {
               // Kinds 26 and 27 behave the same: copyWith with a kind-24 dispatcher, null and
               // -524289; kind 28 passes null, null and -1.
               result = ItemFields.copyWith(fields, new ActionDispatcher3(24), null, -524289);
            } else {
               result = null;
            }
            break;
         }
         case 27: {
            ItemFields fields = (ItemFields)arg;
            if (fields != null) {
               result = ItemFields.copyWith(fields, new ActionDispatcher3(24), null, -524289);
            } else {
               result = null;
            }
            break;
         }
         case 28: {
            ItemFields fields = (ItemFields)arg;
            if (fields != null) {
               result = ItemFields.copyWith(fields, null, null, -1);
            } else {
               result = null;
            }
            break;
         }
         default: {
            // Any kind outside 0 to 28 behaves like kind 11 and sets only cancelable.
            CancelableState state = (CancelableState)arg;
            state.getClass();
            state.cancelable = true;
            result = Unit.INSTANCE;
         }
      }

      return result;
   }
}
