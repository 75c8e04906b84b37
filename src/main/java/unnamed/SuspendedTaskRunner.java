/*
 * Bundles twenty-seven unrelated two-argument coroutine bodies into one class and picks the body
 * by caseIndex; the last body also takes any index outside 0 to 25. A caller goes through invoke,
 * which calls create to build a fresh instance for the same case and then runs that instance's
 * invokeSuspend with Unit as the resumed result. create decides where the receiver comes from:
 * some cases take the invocation value as receiver, the others keep the receiver captured in the
 * prototype, and arg1 and arg2 are always copied. Each body first passes the incoming result
 * through throwOnFailure and then does its work: saving a screenshot, copying a file into shared
 * media storage, undoing HTTP content encodings, remuxing an MP4 file, building device command
 * messages, parsing a JSON stream, or emitting permission and state events. Any throwable, checked
 * or not, leaves invokeSuspend unchanged through rethrowUnchecked.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.melsatra.sdk.mov.kni.LibMov;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SuspendedTaskRunner extends LambdaBase implements Function2 {
   /**
    * Holds the body's main subject, whose type depends on caseIndex. It is not final because
    * create sets it after construction for the cases whose receiver is the invocation value (0, 3,
    * 4, 8 to 18, 20 and 21).
    */
   public Object receiver;
   /**
    * First captured argument of the body; its runtime type depends on caseIndex, and each case
    * casts it to the type that case expects.
    */
   public final Object arg1;
   /**
    * Second captured argument of the body, cast per case in the same way as arg1.
    */
   public final Object arg2;
   /**
    * Selects which body create, invoke and invokeSuspend run; create maps any value it has no
    * explicit branch for to 26, the default body.
    */
   public final int caseIndex;

   /**
    * Builds an instance whose receiver is known up front, which create uses for the cases that
    * carry their receiver along instead of taking the invocation value.
    */
   public SuspendedTaskRunner(Object receiver, Object arg1, Object arg2, Continuation $completion, int $case) {
      // Arity 2 matches Function2, so the two invoke parameters are the value and the completion
      // continuation.
      super(2, $completion);
      this.caseIndex = $case;
      this.receiver = receiver;
      this.arg1 = arg1;
      this.arg2 = arg2;
   }

   /**
    * Builds an instance with a null receiver; create fills the receiver in right after calling
    * this constructor.
    */
   public SuspendedTaskRunner(Object arg1, Object arg2, Continuation $completion, int $case) {
      super(2, $completion);
      this.caseIndex = $case;
      this.arg1 = arg1;
      this.arg2 = arg2;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // Because T is erased, the cast is never checked and the original throwable propagates as
      // is; the RuntimeException return type only lets a caller write throw in front of the call
      // so that a branch ends there.
      throw (T) thrown;
   }

   /**
    * Turns the byte channel held in receiver into a lazy sequence of values decoded with the
    * serializer that format's module resolves for the element type in arg1. Bytes pass through a
    * ChannelReader and a CharsetReader into a StreamLexer, which first decides whether the stream
    * is one JSON array or values separated by whitespace, and the matching iterator then decodes
    * one element for each step of the sequence.
    */
   private final Object parseJsonSequence(Object $result) {
      CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure($result);
      ByteReadStream channel = (ByteReadStream) this.receiver;
      ChannelReader channelReader = new ChannelReader(channel, 0);
      // The element type is unwrapped before the lookup so that the serializer matches the
      // underlying type and not its wrapper.
      ElementType elementType = TypeResolver.unwrap((ElementType) this.arg1);
      JsonFormat format = (JsonFormat) this.arg2;
      TypeSerializer serializer = (TypeSerializer) SerializerLookup.serializer(format.module, elementType);
      // With the mode fixed to auto-detect, the first switch always takes its auto-detect branch,
      // which inspects the first token.
      SequenceMode requested = SequenceMode.AUTO_DETECT;
      MixedPluginHandler holder = new MixedPluginHandler();
      // The lexer reads characters through this holder, so the charset decoding sits between the
      // raw channel and the tokenizer.
      holder.delegate = new CharsetReader(channelReader, TextCharsets.DEFAULT);
      // The lexer uses this 16384-char array as its window over the stream; elements longer than
      // the window are left to the lexer to handle.
      char[] buffer = new char[16384];
      StreamLexer lexer = new StreamLexer(holder, buffer);
      SequenceMode mode;
      switch (requested) {
      case WHITESPACE_SEPARATED:
         mode = SequenceMode.WHITESPACE_SEPARATED;
         break;
      case ARRAY_WRAPPED: {
         // Token 8 opens a JSON array.
         if (lexer.peek() == 8) {
            lexer.consume((byte) 8);
            mode = SequenceMode.ARRAY_WRAPPED;
            break;
         }
         // The message quotes the character just before the lexer position, or EOF when the
         // position equals the source length or sits at 0. For example, at position 5 with more
         // input left it quotes chars[4].
         String expected = TokenNames.describe((byte) 8);
         int position = lexer.position;
         int index = position - 1;
         LexerBuffer source = lexer.source;
         LexerErrors.fail(lexer,
                 StringConcat.concat("Expected ", expected, ", but had '",
                         position != source.length && index >= 0 ? String.valueOf(source.chars[index]) : "EOF",
                         "' instead"), index, null, 4);
         // fail is expected to throw, so this line only ends the branch without assigning mode.
         throw null;
      }
      case AUTO_DETECT:
         // An opening array token is consumed here, so the array iterator starts at the first
         // element; with any other first token nothing is consumed and the values are read as
         // whitespace-separated.
         if (lexer.peek() == 8) {
            lexer.consume((byte) 8);
            mode = SequenceMode.ARRAY_WRAPPED;
            break;
         }
         mode = SequenceMode.WHITESPACE_SEPARATED;
         break;
      default:
         WhenErrors.noWhenBranchMatched();
         return null;
      }

      Iterator tokenizer;
      // The iterator is chosen from the resolved mode, so AUTO_DETECT can reach this switch only
      // if detection did not replace it, which is reported as an error.
      switch (mode) {
      case WHITESPACE_SEPARATED:
         tokenizer = new WhitespaceSequenceIterator(format, lexer, serializer);
         break;
      case ARRAY_WRAPPED:
         tokenizer = new ArrayWrappedSequenceIterator(format, lexer, serializer);
         break;
      case AUTO_DETECT:
         ErrorReporter.report("AbstractJsonLexer.determineFormat must be called beforehand.");
         return null;
      default:
         WhenErrors.noWhenBranchMatched();
         return null;
      }

      // The iterator is wrapped into a sequence and then into OnceSequence, so callers receive a
      // sequence object and never the raw iterator.
      IteratorSequence sequence = new IteratorSequence(tokenizer, 0);
      return new OnceSequence(sequence);
   }

   @Override
   public final Continuation create(Object value, Continuation $completion) {
      int caseIndex = this.caseIndex;
      Object arg2 = this.arg2;
      Object arg1 = this.arg1;
      switch (caseIndex) {
      case 0: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((SignalClient) arg1, (DeviceInfo3) arg2, $completion, 0);
         runner.receiver = value;
         return runner;
      }
      case 1:
         return new SuspendedTaskRunner((Bitmap) this.receiver, (String) arg1, (ScreenshotCallback) arg2, $completion, 1);
      case 2:
         return new SuspendedTaskRunner((String) this.receiver, (String) arg1, (String) arg2, $completion, 2);
      case 3: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((CodingDirection) arg1, (Map) arg2, $completion, 3);
         runner.receiver = value;
         return runner;
      }
      case 4: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((DeviceInfo) arg1, (Set) arg2, $completion, 4);
         runner.receiver = value;
         return runner;
      }
      case 5:
         return new SuspendedTaskRunner((String) this.receiver, (String) arg1, (RangedValue) arg2, $completion, 5);
      case 6:
         return new SuspendedTaskRunner((SmartHomeService) this.receiver, (Integer) arg1, (Integer) arg2, $completion, 6);
      case 7:
         return new SuspendedTaskRunner((BrowserIntentHolder) this.receiver, (Map) arg1, (LambdaSwitch) arg2, $completion, 7);
      case 8: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((IotDeviceClient) arg1, (NamedPayload) arg2, $completion, 8);
         runner.receiver = value;
         return runner;
      }
      case 9: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((IotDeviceClient) arg1, (SourcePayload) arg2, $completion, 9);
         runner.receiver = value;
         return runner;
      }
      case 10: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((IotDeviceClient) arg1, (IntPayload) arg2, $completion, 10);
         runner.receiver = value;
         return runner;
      }
      case 11: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((IotDeviceClient) arg1, (ListPayload) arg2, $completion, 11);
         runner.receiver = value;
         return runner;
      }
      case 12: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((IotDeviceClient) arg1, (SchedulePayload) arg2, $completion, 12);
         runner.receiver = value;
         return runner;
      }
      case 13: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((IotDeviceClient) arg1, (ModePayload) arg2, $completion, 13);
         runner.receiver = value;
         return runner;
      }
      case 14: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((IotDeviceClient) arg1, (ExposurePayload) arg2, $completion, 14);
         runner.receiver = value;
         return runner;
      }
      case 15: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((IotDeviceClient) arg1, (LightPayload) arg2, $completion, 15);
         runner.receiver = value;
         return runner;
      }
      case 16: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((IotDeviceClient) arg1, (MotorPayload) arg2, $completion, 16);
         runner.receiver = value;
         return runner;
      }
      case 17: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((IotDeviceClient) arg1, (PtzPayload) arg2, $completion, 17);
         runner.receiver = value;
         return runner;
      }
      case 18: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((IotDeviceClient) arg1, (RtmpPayload) arg2, $completion, 18);
         runner.receiver = value;
         return runner;
      }
      case 19:
         return new SuspendedTaskRunner((ChannelHolder) this.receiver, (IotDeviceClient) arg1, (OptionsPayload) arg2, $completion, 19);
      case 20: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((IotDeviceClient) arg1, (SleepModePayload) arg2, $completion, 20);
         runner.receiver = value;
         return runner;
      }
      case 21: {
         SuspendedTaskRunner runner = new SuspendedTaskRunner((ContentKey) arg1, (Long) arg2, $completion, 21);
         runner.receiver = value;
         return runner;
      }
      case 22:
         return new SuspendedTaskRunner((ByteReadStream) this.receiver, (ElementType) arg1, (JsonFormat) arg2, $completion, 22);
      case 23:
         return new SuspendedTaskRunner((LiveSessionController) this.receiver, (ConnectionOwner) arg1, (StringPair) arg2, $completion, 23);
      case 24:
         return new SuspendedTaskRunner((PermissionRegistry) this.receiver, (PlayerListener2) arg1, (ConnectionOwner) arg2, $completion, 24);
      case 25:
         return new SuspendedTaskRunner((PermissionRegistry) this.receiver, (SourceCallback) arg1, (BasePlayer) arg2, $completion, 25);
      // Every index without its own branch, including 26, produces an instance with index 26, so
      // an unknown index runs the state-change body.
      default:
         return new SuspendedTaskRunner((MediaSourceSession) this.receiver, (ConnectionState6) arg1, (MediaSourceSession) arg2, $completion, 26);
      }
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      switch (this.caseIndex) {
      case 1:
         return ((SuspendedTaskRunner) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 2:
         return ((SuspendedTaskRunner) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 3:
         return ((SuspendedTaskRunner) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 4:
         return ((SuspendedTaskRunner) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 5:
         return ((SuspendedTaskRunner) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 6:
         return ((SuspendedTaskRunner) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 7:
         return ((SuspendedTaskRunner) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 8:
         return ((SuspendedTaskRunner) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 9:
         return ((SuspendedTaskRunner) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 10:
         return ((SuspendedTaskRunner) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 11:
         return ((SuspendedTaskRunner) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 12:
         return ((SuspendedTaskRunner) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 13:
         return ((SuspendedTaskRunner) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 14:
         return ((SuspendedTaskRunner) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 15:
         return ((SuspendedTaskRunner) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 16:
         return ((SuspendedTaskRunner) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 17:
         return ((SuspendedTaskRunner) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 18:
         return ((SuspendedTaskRunner) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 19:
         return ((SuspendedTaskRunner) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 20:
         return ((SuspendedTaskRunner) this.create((String) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 21:
         return ((SuspendedTaskRunner) this.create((ContentRepository) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 22:
         return ((SuspendedTaskRunner) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 23:
         return ((SuspendedTaskRunner) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 24:
         return ((SuspendedTaskRunner) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      case 25:
         return ((SuspendedTaskRunner) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      default:
         return ((SuspendedTaskRunner) this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
      }
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      try {
         int caseIndex = this.caseIndex;
         // Used by case 19 as the mode value when the payload has no mode.
         String noValue = null;
         Object arg2 = this.arg2;
         Object arg1 = this.arg1;
         switch (caseIndex) {
         // Connects the signal client: it stores the device info, marks the client as connecting,
         // logs the target and starts the client's two background coroutines in the receiver
         // scope.
         case 0: {
            CoroutineScopeHolder scope = (CoroutineScopeHolder) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            SignalClient client = (SignalClient) arg1;
            DeviceInfo3 info = (DeviceInfo3) arg2;
            client.deviceInfo = info;
            client.setState(ConnectionState5.Connecting);
            LogHelper.info(LogHelper.VERBOSE_INSTANCE,
                    "Connect signal client: res=" + (info != null ? info.id : null) + "@" + info, null, 6);
            // The null context and start arguments with mask 3 leave both at their defaults. This
            // first launch's job is discarded, and only the second launch's job is returned to the
            // caller.
            CoroutineLauncher.launch$default(scope, null, null, new ConfigLoader(client, null, 0), 3);
            return CoroutineLauncher.launch$default(scope, null, null, new SuspendTaskRunner(client, null, 0), 3);
         }
         // Writes the bitmap in receiver to the path in arg1 as a JPEG at quality 100 and then
         // resumes the callback in arg2 with that path.
         case 1: {
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            // The whole JPEG is encoded into memory first, so the file is opened only after
            // compression has finished.
            ByteArrayOutputStream target = new ByteArrayOutputStream();
            ((Bitmap) this.receiver).compress(Bitmap.CompressFormat.JPEG, 100, target);
            String savePath = (String) arg1;
            File savedFile = new File(savePath);
            FileOutputStream output = new FileOutputStream(savedFile);
            // On a write failure, closeFinally closes the stream while keeping the original error,
            // and the error is rethrown, so the callback is not resumed on that path.
            try {
               target.writeTo(output);
            } catch (Throwable e) {
               try {
                  throw e;
               } finally {
                  TokenRef.closeFinally(output, e);
               }
            }
            output.close();
            // The log call runs only after the output has been closed; the callback is then
            // resumed with a success result that carries savePath.
            LogHelper.error(6, null, "Save screenshot success.", null);
            ((ScreenshotCallback) arg2).resumeWith(Result.constructor_impl(savePath));
            return Unit.INSTANCE;
         }
         // Copies the file at the receiver path into shared media storage. arg1 is an optional
         // display name and arg2 an optional caller MIME type; without an application context the
         // SDK's not-initialized error is reported and null is returned.
         case 2: {
            String sourcePath = (String) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            SdkEnvironment environment = SdkGlobals.environment;
            Context context = SdkInitializer.getContext();
            if (context != null) {
               File file = new File(sourcePath);
               String displayName = (String) arg1;
               if (displayName == null) {
                  displayName = file.getName();
               }
               String mimeType = (String) arg2;
               MimeRegistry registry = MimeTypes.registry;
               String extension;
               // The extension is the lower-cased text after the last dot of the whole path, so
               // "/x/Clip.MP4" gives "mp4", and a path without any dot gives null.
               if (StringSearch.contains(sourcePath, ".", false)) {
                  extension = StringSearch.substringAfterLast(sourcePath, ".", sourcePath).toLowerCase(Locale.ROOT);
               } else {
                  extension = null;
               }
               String typeExtension;
               // Computed the same way as extension; this copy feeds only the MIME table, while
               // extension later decides the legacy file name.
               if (StringSearch.contains(sourcePath, ".", false)) {
                  typeExtension = StringSearch.substringAfterLast(sourcePath, ".", sourcePath).toLowerCase(Locale.ROOT);
               } else {
                  typeExtension = null;
               }
               String resolvedType;
               if (typeExtension != null) {
                  // The postscript value is assigned before the switch so that "ai" and "eps",
                  // whose branches only break, keep it.
                  resolvedType = "application/postscript";
                  switch (typeExtension) {
                  case "7z":
                     resolvedType = "application/x-7z-compressed";
                     break;
                  case "ai":
                     break;
                  case "bz":
                     resolvedType = "application/x-gzip2";
                     break;
                  case "dv":
                     resolvedType = "video/x-dv";
                     break;
                  case "gz":
                     resolvedType = "application/x-gzip";
                     break;
                  case "js":
                     resolvedType = "text/javascript";
                     break;
                  case "pl":
                     resolvedType = "text/x-perl";
                     break;
                  case "py":
                     resolvedType = "text/x-python";
                     break;
                  case "rb":
                     resolvedType = "text/x-ruby";
                     break;
                  case "sh":
                     resolvedType = "text/x-shellscript";
                     break;
                  case "ts":
                     resolvedType = "video/mp2t";
                     break;
                  case "wm":
                     resolvedType = "video/x-ms-wmv";
                     break;
                  case "avi":
                     resolvedType = "video/x-msvideo";
                     break;
                  case "bmp":
                     resolvedType = "image/x-ms-bmp";
                     break;
                  case "css":
                     resolvedType = "text/css";
                     break;
                  case "doc":
                     resolvedType = "application/vnd.ms-word";
                     break;
                  case "eps":
                     break;
                  case "flv":
                     resolvedType = "video/x-flv";
                     break;
                  case "gif":
                     resolvedType = "image/gif";
                     break;
                  case "gz2":
                     resolvedType = "application/x-gzip2";
                     break;
                  case "htm":
                     resolvedType = "text/html";
                     break;
                  case "jpg":
                     resolvedType = "image/jpeg";
                     break;
                  case "mid":
                     resolvedType = "audio/midi";
                     break;
                  case "mkv":
                     resolvedType = "video/x-matroska";
                     break;
                  case "mp3":
                     resolvedType = "audio/mpeg";
                     break;
                  case "mp4":
                     resolvedType = "video/mp4";
                     break;
                  case "mov":
                     resolvedType = "video/quicktime";
                     break;
                  case "mpe":
                     resolvedType = "video/mpeg";
                     break;
                  case "odt":
                     resolvedType = "application/vnd.oasis.opendocument.text";
                     break;
                  case "ogg":
                     resolvedType = "audio/ogg";
                     break;
                  case "pdf":
                     resolvedType = "application/pdf";
                     break;
                  case "php":
                     resolvedType = "text/x-php";
                     break;
                  case "png":
                     resolvedType = "image/png";
                     break;
                  case "pps":
                     resolvedType = "application/vnd.ms-powerpoint";
                     break;
                  case "ppt":
                     resolvedType = "application/vnd.ms-powerpoint";
                     break;
                  case "psd":
                     resolvedType = "image/vnd.adobe.photoshop";
                     break;
                  case "rar":
                     resolvedType = "application/x-rar";
                     break;
                  case "rtf":
                     resolvedType = "text/rtf";
                     break;
                  case "sql":
                     resolvedType = "text/x-sql";
                     break;
                  case "swf":
                     resolvedType = "application/x-shockwave-flash";
                     break;
                  case "tar":
                     resolvedType = "application/x-tar";
                     break;
                  case "tbz":
                     resolvedType = "application/x-gzip2";
                     break;
                  case "tga":
                     resolvedType = "image/x-targa";
                     break;
                  case "tgz":
                     resolvedType = "application/x-gzip";
                     break;
                  case "tif":
                     resolvedType = "image/tiff";
                     break;
                  case "txt":
                     resolvedType = "text/plain";
                     break;
                  case "wav":
                     resolvedType = "audio/wav";
                     break;
                  case "wma":
                     resolvedType = "audio/x-ms-wma";
                     break;
                  case "xls":
                     resolvedType = "application/vnd.ms-excel";
                     break;
                  case "xml":
                     resolvedType = "application/xml";
                     break;
                  case "zip":
                     resolvedType = "application/zip";
                     break;
                  case "html":
                     resolvedType = "text/html";
                     break;
                  case "java":
                     resolvedType = "text/x-java-source";
                     break;
                  case "jpeg":
                     resolvedType = "image/jpeg";
                     break;
                  case "mp4a":
                     resolvedType = "audio/mp4";
                     break;
                  case "mpeg":
                     resolvedType = "video/mpeg";
                     break;
                  case "rtfd":
                     resolvedType = "text/rtfd";
                     break;
                  case "tiff":
                     resolvedType = "image/tiff";
                     break;
                  default:
                     // Any extension missing from the table resolves to octet-stream, which is the
                     // marker for "unknown" in the check below.
                     resolvedType = "application/octet-stream";
                     break;
                  }
               } else {
                  resolvedType = "application/octet-stream";
               }
               // A caller-supplied type only wins when the extension is unknown.
               if (!resolvedType.equals("application/octet-stream") || mimeType == null) {
                  // For "a.png" the type becomes "image/png" even if the caller passed
                  // "video/mp4"; for "a.xyz" a caller type "video/mp4" is kept, and with no caller
                  // type the result is "application/octet-stream".
                  mimeType = resolvedType;
               }
               if (displayName == null) {
                  displayName = String.valueOf(System.currentTimeMillis());
               }
               // API 29 and later insert through MediaStore with a relative path; older versions
               // write a file directly under external storage.
               int sdk = Build.VERSION.SDK_INT;
               String appName = "unknown";
               Uri savedUri;
               if (sdk >= 29) {
                  // Only types starting with "video" go to the video collection; every other type,
                  // including audio and documents, goes to the images collection.
                  Uri collection = StringMatch.startsWith(mimeType, "video", false)
                          ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                          : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                  ContentValues values = new ContentValues();
                  values.put("_display_name", displayName);
                  // Only image and video types get a MIME type and a relative path; any other type
                  // is inserted with just its display name.
                  if (StringMatch.startsWith(mimeType, "image", false)) {
                     values.put("mime_type", mimeType);
                     String directory = Environment.DIRECTORY_PICTURES;
                     String separator = File.separator;
                     Context appContext = SdkInitializer.getContext();
                     if (appContext != null) {
                        // The application label becomes the subfolder name, so files land in
                        // Pictures or Movies under the app's name, and under "unknown" when there
                        // is no context or label.
                        String label = appContext.getApplicationInfo()
                                .loadLabel(appContext.getPackageManager()).toString();
                        if (label != null) {
                           appName = label;
                        }
                     }
                     values.put("relative_path", directory + separator + appName);
                  } else if (StringMatch.startsWith(mimeType, "video", false)) {
                     values.put("mime_type", mimeType);
                     String directory = Environment.DIRECTORY_MOVIES;
                     String separator = File.separator;
                     Context appContext = SdkInitializer.getContext();
                     if (appContext != null) {
                        String label = appContext.getApplicationInfo()
                                .loadLabel(appContext.getPackageManager()).toString();
                        if (label != null) {
                           appName = label;
                        }
                     }
                     values.put("relative_path", directory + separator + appName);
                  }
                  savedUri = context.getContentResolver().insert(collection, values);
                  // A null insert result makes checkNotNull throw, which stops the copy before any
                  // stream is opened.
                  Intrinsics.checkNotNull(savedUri);
               } else {
                  // The legacy branch always uses the Pictures directory, whatever the MIME type
                  // is.
                  String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                  String separator = File.separator;
                  String directory = Environment.DIRECTORY_PICTURES;
                  Context appContext = SdkInitializer.getContext();
                  if (appContext != null) {
                     String label = appContext.getApplicationInfo().loadLabel(appContext.getPackageManager())
                             .toString();
                     if (label != null) {
                        appName = label;
                     }
                  }
                  String dirPath = StringConcat.concatAll(absolutePath, separator, directory, separator, appName);
                  File targetDir = new File(dirPath);
                  if (!targetDir.exists()) {
                     // mkdir creates only the last directory level and its result is ignored, so a
                     // failure shows up later when the output stream is opened.
                     targetDir.mkdir();
                  }
                  // The extension is appended only when the name doesn't already end with it,
                  // ignoring case: "clip" with "mp4" becomes "clip.mp4", while "Clip.MP4" is kept
                  // as is.
                  String fileName = extension != null && !StringMatch.endsWith(displayName, ".".concat(extension), true)
                          ? displayName + "." + extension
                          : displayName;
                  savedUri = Uri.fromFile(new File(targetDir, fileName));
                  Intrinsics.checkNotNull(savedUri);
               }
               // The content resolver opens both content Uris and the file Uri from the legacy
               // branch, so the copy loop below serves both branches.
               OutputStream mediaOut = context.getContentResolver().openOutputStream(savedUri);
               Intrinsics.checkNotNull(mediaOut);
               FileInputStream input = new FileInputStream(file);
               // Copies in 10240-byte chunks until read returns 0 or less, with -1 marking the end
               // of the input.
               byte[] b = new byte[10240];
               while (true) {
                  int read = input.read(b);
                  if (read <= 0) {
                     break;
                  }
                  mediaOut.write(b, 0, read);
               }
               mediaOut.flush();
               mediaOut.close();
               input.close();
               // The scan broadcast asks the media scanner to index the new entry so that gallery
               // apps can see it.
               context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", savedUri));
               return Unit.INSTANCE;
            }
            ErrorReporter.report("Examplecam SDK not initialized");
            return null;
         }
         // Undoes the Content-Encoding of the HTTP response in receiver with the decoders in arg2,
         // keyed by encoding name, but only when the direction in arg1 enables response decoding.
         // It returns a new response over the decoded content, the original response when there is
         // no header, and null when decoding is off or the response has no body.
         case 3: {
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            ClientResponse response = (ClientResponse) this.receiver;
            if (((CodingDirection) arg1).getResponse$ktor_client_encoding()) {
               RequestMethod method = response.getCall().getRequest().getMethod();
               Long contentLength = ResponseLength.contentLength(response);
               // Responses without a body are not decoded.
               if ((contentLength == null || contentLength.longValue() != 0L)
                       && (contentLength != null || !Equality.areEqual(method, RequestMethod.HEAD))) {
                  Map decoders = (Map) arg2;
                  TraceLogger logger = ContentEncodingKeys.LOGGER;
                  HeaderMap headers = response.getHeaders();
                  List defaultHeaders = HttpHeaderLists.DEFAULTS;
                  String header = headers.get("Content-Encoding");
                  if (header != null) {
                     // The header is split at commas and each part is trimmed and lower-cased, so
                     // "gzip, Deflate" gives ["gzip", "deflate"].
                     Iterable parts = StringSearch.split(header, new String[]{","}, 0, 6);
                     int size = CollectionSizes.collectionSizeOrDefault(parts, 10);
                     ArrayList encodings = new ArrayList<>(size);
                     for (String part : (Iterable<String>) parts) {
                        String encoding = StringSearch.trim(part).toString().toLowerCase(Locale.ROOT);
                        encodings.add(encoding);
                     }
                     ByteReadStream content = response.getContent();
                     // Encodings are undone in reverse order of application.
                     for (String encoding : (List<String>) ListUtils.reversed(encodings)) {
                        // An encoding name without a registered decoder throws EncodingException,
                        // so one unknown name fails the whole response.
                        StreamDecoder decoder = (EncodingCodec) decoders.get(encoding);
                        if (decoder == null) {
                           throw new EncodingException(encoding, 9);
                        }
                        logger.trace("Decoding response with " + decoder + " for " + response.getCall().getRequest().getUrl());
                        // Each decoder wraps the previous content, so for "gzip, deflate" deflate
                        // is undone first and gzip second.
                        content = decoder.decode(content, response.getCoroutineContext());
                     }
                     // The response headers are rebuilt from the original response and the
                     // encoding list, and the result is used for the new response.
                     HeaderLambda headersUpdate = new HeaderLambda(response, encodings, 7);
                     HeaderValues emptyHeaders = HeadersFactory.EMPTY;
                     HeaderBuilder builder = new HeaderBuilder(7);
                     headersUpdate.invoke(builder);
                     BuiltHeaders newHeaders = builder.build();
                     // The applied encoding names are stored in the call attributes under
                     // DECODER_NAMES, so later code can see which decoders ran.
                     response.getCall().getAttributes().put(ContentEncodingKeys.DECODER_NAMES, encodings);
                     ClientCall call = response.getCall();
                     ClientHandle client = call.client;
                     return new DecodedCall(client, content, call, newHeaders).getResponse();
                  }
                  // Reached only when the response has no Content-Encoding header; the original
                  // response is returned unchanged.
                  logger.trace("Empty or no Content-Encoding header in response. Skipping ContentEncoding for "
                          + response.getCall().getRequest().getUrl());
                  return response;
               }
            }
            return null;
         }
         // Starts a read of device properties for each device API that allows reading them. It
         // filters DeviceApi.ALL with each API's read-access check against the device in arg1 and
         // the property set in arg2, then launches one async PropertyReadTask per readable API in
         // the receiver scope and returns the list of their handles.
         case 4: {
            CoroutineScopeHolder scope = (CoroutineScopeHolder) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            ArrayList jobs = new ArrayList<>();
            Iterable apis = DeviceApi.ALL;
            DeviceInfo device = (DeviceInfo) arg1;
            Iterable properties = (Set) arg2;
            ArrayList readableApis = new ArrayList<>();
            for (DeviceApi api : (Iterable<DeviceApi>) apis) {
               Object outcome;
               // The access check runs inside a Result, so one API whose check throws is logged
               // and skipped instead of ending the loop.
               try {
                  outcome = Result.constructor_impl(((Boolean) api.access.allows(device, properties, AccessMode.Read)).booleanValue()
                          ? api : null);
               } catch (Throwable e) {
                  outcome = CaptureSessionUtils.createFailure(e);
               }
               Throwable error = Result.exceptionOrNull_impl(outcome);
               if (error != null) {
                  String deviceId = device.id;
                  String apiName = api.descriptor.getName();
                  int size = CollectionSizes.collectionSizeOrDefault(properties, 10);
                  ArrayList propertyNames = new ArrayList<>(size);
                  for (DeviceProperty property : (Iterable<DeviceProperty>) properties) {
                     propertyNames.add(property.type.name());
                  }
                  String trace = ThrowableUtils.stackTraceToString(error);
                  // The warning names the device id, the API, the property type names and the full
                  // stack trace, for example "[dev1] Foo read properties [A, B] failed:...".
                  LogHelper.warn(CaptureSessionUtils.newBuilder("[", deviceId, "] ", apiName, " read properties ").append(propertyNames)
                          .append(" failed:").append(trace).append(" ").toString(), 6, null, null);
               }
               // A failed check is turned into null, so it is treated exactly like an API that
               // denies reading.
               if (Result.isFailure_impl(outcome)) {
                  outcome = null;
               }
               DeviceApi readable = (DeviceApi) outcome;
               if (readable != null) {
                  readableApis.add(readable);
               }
            }
            ApiTable registry = DeviceApi.REGISTRY;
            for (DeviceApi api : (ArrayList<DeviceApi>) readableApis) {
               jobs.add(CoroutineLauncher.launchAsync$default(scope, null, null, new PropertyReadTask(api, device, null), 3));
            }
            return jobs;
         }
         // Remuxes the MP4 file at the receiver path into outputPath from arg1, passing every
         // frame through a writer that rebases its timestamps against the RangedValue in arg2.
         // Tracks are added to the muxer lazily, the first time each input track produces a
         // converted frame.
         case 5: {
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            Object companion = MixedPluginHandler.Companion;
            String sourcePath = (String) this.receiver;
            MixedPluginHandler handler = new MixedPluginHandler(sourcePath, null);
            String outputPath = (String) arg1;
            ServiceRouter writer = new ServiceRouter(outputPath, false);
            RangedValue target = (RangedValue) arg2;
            LogHelper logger = LogHelper.VERBOSE_INSTANCE;
            Mp4Reader reader = (Mp4Reader) handler.delegate;
            // The duration is logged without zero padding: 3725000 ms gives 1 hour, 2 minutes and
            // 5 seconds, shown as "1:2:5"; 125000 ms gives "2:5"; and 42000 ms gives "42s".
            long seconds = reader.durationMs / 1000L;
            long hours = seconds / 3600L;
            long minutes = seconds % 3600L / 60L;
            long secs = seconds % 60L;
            String duration;
            if (hours > 0L) {
               duration = hours + ":" + minutes + ":" + secs;
            } else {
               StringBuilder builder;
               if (minutes > 0L) {
                  builder = new StringBuilder();
                  builder.append(minutes);
                  builder.append(":");
                  builder.append(secs);
               } else {
                  builder = new StringBuilder();
                  builder.append(secs);
                  builder.append("s");
               }
               duration = builder.toString();
            }
            LogHelper.debug(6, "mp4.duration:".concat(duration), null);
            // Each frame kind has its own writer; the default writer handles any frame that none
            // of the listed types matches.
            TrackWriter defaultWriter = new ClockCorrectingCache(target);
            TrackWriter h264Writer = new TimedWriter(target, 0);
            TrackWriter h265Writer = new TimedWriter(target, 1);
            TrackWriter pcmWriter = new IndexedWriter(target, 1);
            TrackWriter sideWriter = new IndexedWriter(target, 2);
            TrackWriter metaWriter = new IndexedWriter(target, 0);
            // Maps "video_track_" or "audio_track_" plus the input track id to the muxer track
            // index, so each input track is added once and its later frames reuse the same index.
            LinkedHashMap videoTrackRouterMap = new LinkedHashMap<>();
            int timebaseSet = 0;
            // A failure while reading, converting or writing still finishes the reader and muxer.
            try {
            while (true) {
               TrackChunk chunk = handler.nextChunk();
               Integer trackId;
               if (chunk != null) {
                  trackId = chunk.trackId;
               } else {
                  trackId = null;
               }
               decomposedChunk frame;
               if (chunk != null) {
                  frame = (decomposedChunk) chunk.frame;
               } else {
                  frame = null;
               }
               if (trackId != null && frame != null) {
                  decomposedChunk converted;
                  convert: {
                     // Frames are dropped until the first video frame fixes the timebase.
                     if (timebaseSet == 0) {
                        if (!(frame instanceof EncodedFrame)) {
                           converted = null;
                           break convert;
                        }
                        long firstPts = frame.pts;
                        Long firstDts = ((EncodedFrame) frame).dts;
                        // All six writers share the first video frame's pts and dts as their zero,
                        // which keeps audio and video aligned after rebasing.
                        Iterator iterator = ListFactory.of(new TrackWriter[]{defaultWriter, h264Writer, h265Writer, pcmWriter, sideWriter, metaWriter}).iterator();
                        while (iterator.hasNext()) {
                           ((TrackWriter) iterator.next()).setTimebase(firstPts, firstDts);
                        }
                        LogHelper.info(logger, "Video: timebase, firstPts: " + firstPts + ", firstDts: " + firstDts, null, 6);
                        timebaseSet = 1;
                     }
                     // The writer is picked by the frame's concrete class; a writer may return
                     // null, and the frame is then dropped.
                     if (frame instanceof H264KeyFrame) {
                        converted = h264Writer.convert(frame);
                     } else if (frame instanceof H265Frame2) {
                        converted = h265Writer.convert(frame);
                     } else if (frame instanceof PcmChunk) {
                        converted = pcmWriter.convert(frame);
                     } else if (frame instanceof SideChunk) {
                        converted = sideWriter.convert(frame);
                     } else if (frame instanceof MetaChunk) {
                        converted = metaWriter.convert(frame);
                     } else {
                        converted = defaultWriter.convert(frame);
                     }
                  }
                  if (converted != null) {
                     // Converted frames that are neither EncodedFrame nor AudioChunk are not
                     // written, and no track is added for them.
                     if (converted instanceof EncodedFrame) {
                        String key = "video_track_" + trackId;
                        if (videoTrackRouterMap.keySet().contains(key)) {
                           Integer trackIndex = (Integer) videoTrackRouterMap.get(key);
                           // A key that is present but mapped to null stops the whole loop, and
                           // the finally block then finalizes the output.
                           if (trackIndex == null) {
                              break;
                           }
                           ServiceRouter.writeFrame(writer, trackIndex, converted);
                        } else {
                           // The first converted frame of a track defines the muxer track, which
                           // is why the track is added with that frame before the frame itself is
                           // written.
                           int trackIndex = writer.addVideoTrack((EncodedFrame) converted);
                           videoTrackRouterMap.put(key, trackIndex);
                           ServiceRouter.writeFrame(writer, trackIndex, converted);
                        }
                     } else if (converted instanceof AudioChunk) {
                        String key = "audio_track_" + trackId;
                        if (videoTrackRouterMap.keySet().contains(key)) {
                           Integer trackIndex = (Integer) videoTrackRouterMap.get(key);
                           if (trackIndex == null) {
                              break;
                           }
                           ServiceRouter.writeFrame(writer, trackIndex, converted);
                        } else {
                           int trackIndex = writer.addAudioTrack((AudioChunk) converted);
                           videoTrackRouterMap.put(key, trackIndex);
                           ServiceRouter.writeFrame(writer, trackIndex, converted);
                        }
                     }
                  }
                  continue;
               }
               // A null chunk, or one without a track id or frame, ends the stream.
               break;
            }
            } finally {
            // The reader is finished before the muxer, and the native ids are reset to 0 so the
            // handle keeps no stale values.
            reader.nativeReader.finishReader(reader.readerHandle);
            MuxerHandle muxer = (MuxerHandle) writer.muxer;
            ((LibMov) muxer.lib).finish(muxer.muxerId, muxer.muxPtr);
            muxer.muxerId = 0L;
            muxer.muxPtr = 0L;
            }
            return Unit.INSTANCE;
         }
         // Configures the shared BLE state from the receiver's handler and the send interval in
         // arg1, then starts a scan with the value in arg2.
         case 6: {
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            // Exceptions from the configuration or the scan are only logged, so the body still
            // returns Unit; Errors that are not Exceptions still propagate.
            try {
               BleSdkState state = BleSdk.state;
               BleSdk.handler = (MixedPluginHandler) ((SmartHomeService) this.receiver).handler;
               Number sendInterval = (Integer) arg1;
               if (sendInterval != null) {
                  // The send interval is clamped to 0..1000 ms, so 1500 becomes 1000 and -3 becomes 0. A
                  // null interval keeps the previous value.
                  BleSdk.sendInterval = Math.max(0, Math.min(sendInterval.intValue(), 1000));
               }
               BleSdk.scan((Integer) arg2);
            } catch (Exception e) {
               CaptureSessionUtils.logError(e, "BleSdk.scanBleDevices error: ", null, null, 6);
            }
            return Unit.INSTANCE;
         }
         // Sends the map in arg1 as a "statistics" message when the receiver has a statistics
         // channel, and does nothing otherwise; the empty callback ignores any reply.
         case 7: {
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            StatisticsChannel statisticsChannel = (StatisticsChannel) ((BrowserIntentHolder) this.receiver).channel;
            if (statisticsChannel != null) {
               Map map = (Map) arg1;
               ((ChannelSender) statisticsChannel.sender).send("statistics", map, new EmptyCallback());
            }
            return Unit.INSTANCE;
         }
         // Cases 8 to 20 each build one outgoing device message: the receiver string is the target
         // (case 19 takes the channel id instead), the message id is newly generated, the username
         // comes from the client in arg1, and the body comes from the payload in arg2.
         case 8: {
            String target = (String) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            IotDeviceClient client = (IotDeviceClient) arg1;
            // A new message id is generated on every run, so calling the same prototype twice
            // yields messages with different ids.
            String localId = IotDeviceClient.newMessageId();
            String username = client.username;
            NamedPayload payload = (NamedPayload) arg2;
            String first = payload.first;
            String second = payload.second;
            NamedEntry entry = new NamedEntry(first, second);
            return new NamedMessage(target, localId, username, entry);
         }
         case 9: {
            String target = (String) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            IotDeviceClient client = (IotDeviceClient) arg1;
            String localId = IotDeviceClient.newMessageId();
            String username = client.username;
            String value = ((SourcePayload) arg2).value;
            return new StringMessage(target, localId, username, value);
         }
         case 10: {
            String target = (String) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            IotDeviceClient client = (IotDeviceClient) arg1;
            String localId = IotDeviceClient.newMessageId();
            String username = client.username;
            int value = ((IntPayload) arg2).value;
            // IntMessage takes the value first and the target second, unlike the other message
            // constructors here.
            return new IntMessage(value, target, localId, username);
         }
         case 11: {
            String target = (String) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            Object companion = ListMessage.Companion;
            IotDeviceClient client = (IotDeviceClient) arg1;
            String localId = IotDeviceClient.newMessageId();
            String username = client.username;
            List values = ((ListPayload) arg2).values;
            // ListMessage takes the message id before the target.
            return new ListMessage(localId, target, username, values);
         }
         case 12: {
            String target = (String) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            IotDeviceClient client = (IotDeviceClient) arg1;
            String localId = IotDeviceClient.newMessageId();
            String username = client.username;
            SchedulePayload payload = (SchedulePayload) arg2;
            boolean enabled = payload.enabled;
            int startHour = payload.startHour;
            int startMinute = payload.startMinute;
            int days = payload.days;
            Iterable items = payload.items;
            // The schedule items are copied into new item messages in their original order, and an
            // empty item list gives an empty message list.
            int size = CollectionSizes.collectionSizeOrDefault(items, 10);
            ArrayList list = new ArrayList<>(size);
            for (ScheduleItem item : (Iterable<ScheduleItem>) items) {
               Object companion = ScheduleItemMessage.Companion;
               String name = item.name;
               String value = item.value;
               list.add(new ScheduleItemMessage(name, value));
            }
            // ScheduleMessage takes the username last, after the days and item list.
            return new ScheduleMessage(target, localId, enabled, startHour, startMinute, days, list, username);
         }
         case 13: {
            String target = (String) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            IotDeviceClient client = (IotDeviceClient) arg1;
            String localId = IotDeviceClient.newMessageId();
            String username = client.username;
            ModePayload payload = (ModePayload) arg2;
            boolean enabled = payload.enabled;
            Sensitivity sensitivity = payload.sensitivity;
            ModeSettings settings = new ModeSettings(enabled, sensitivity);
            return new ModeMessage(target, localId, username, settings);
         }
         case 14: {
            String target = (String) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            IotDeviceClient client = (IotDeviceClient) arg1;
            String localId = IotDeviceClient.newMessageId();
            String username = client.username;
            ExposurePayload payload = (ExposurePayload) arg2;
            float gain = payload.gain;
            float shutter = payload.shutter;
            FloatPair pair = new FloatPair(gain, shutter);
            return new ExposureMessage(target, localId, username, pair);
         }
         case 15: {
            String target = (String) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            IotDeviceClient client = (IotDeviceClient) arg1;
            String localId = IotDeviceClient.newMessageId();
            String username = client.username;
            boolean on = ((LightPayload) arg2).on;
            return new LightMessage(target, localId, username, on);
         }
         case 16: {
            String target = (String) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            IotDeviceClient client = (IotDeviceClient) arg1;
            String localId = IotDeviceClient.newMessageId();
            String username = client.username;
            MotorPayload payload = (MotorPayload) arg2;
            int direction = payload.direction;
            int steps = payload.steps;
            String speed = payload.speed;
            MotorCommand command = new MotorCommand(direction, steps, speed);
            return new MotorMessage(target, localId, username, command);
         }
         case 17: {
            String target = (String) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            IotDeviceClient client = (IotDeviceClient) arg1;
            String localId = IotDeviceClient.newMessageId();
            String username = client.username;
            PtzPayload payload = (PtzPayload) arg2;
            int pan = payload.pan;
            int tilt = payload.tilt;
            Dimensions dimensions = new Dimensions(pan, tilt);
            return new PtzMessage(target, localId, username, dimensions);
         }
         case 18: {
            String target = (String) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            // The username is read before the message id is generated; neither call uses the
            // other's result, so the order makes no difference to the message.
            String username = ((IotDeviceClient) arg1).username;
            String localId = IotDeviceClient.newMessageId();
            RtmpConfig config = ((RtmpPayload) arg2).config;
            return new RtmpMessage(target, localId, username, config);
         }
         // Targets the channel id held by the receiver and not a plain string, because the
         // receiver for this case stays captured and isn't taken from the invocation value.
         case 19: {
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            String channelId = ((ChannelHolder) this.receiver).channelId;
            IotDeviceClient client = (IotDeviceClient) arg1;
            String localId = IotDeviceClient.newMessageId();
            String username = client.username;
            OptionsPayload payload = (OptionsPayload) arg2;
            Boolean enabled = payload.enabled;
            TimingOption timing = payload.timing;
            // Timing and mode are sent as their string values, or null when the payload leaves
            // them unset; enabled is a Boolean and may be null too.
            String timingValue = timing != null ? timing.getValue() : null;
            ModeOption mode = payload.mode;
            String modeValue = mode != null ? mode.getValue() : noValue;
            ComplexOptions options = new ComplexOptions(enabled, timingValue, modeValue);
            return new OptionsMessage(channelId, localId, username, options);
         }
         case 20: {
            String target = (String) this.receiver;
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            IotDeviceClient client = (IotDeviceClient) arg1;
            String localId = IotDeviceClient.newMessageId();
            String username = client.username;
            boolean enabled = ((SleepModePayload) arg2).enabled;
            return new SleepModeMessage(target, localId, username, enabled);
         }
         // Passes the content key in arg1 and the Long in arg2 to the receiver repository's
         // accumulate method and returns Unit.
         case 21: {
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            ((ContentRepository) this.receiver).accumulate((ContentKey) arg1, (Long) arg2);
            return Unit.INSTANCE;
         }
         // Runs in parseJsonSequence, which does its own throwOnFailure check.
         case 22:
            return this.parseJsonSequence($result);
         // Emits a PermissionsChanged event on the controller whose map holds one entry: the owner
         // id from arg1 mapped to the JSON encoding of the registry carried by arg2.
         case 23: {
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            LiveSessionController controller = (LiveSessionController) this.receiver;
            int ownerId = ((ConnectionOwner) arg1).getId();
            PermissionRegistry registry = ((PermissionEntry) (StringPair) arg2).registry;
            Object companion = PermissionsEvent.Companion;
            MediaPlayerMessageType type = MediaPlayerMessageType.PermissionsChanged;
            Integer key = ownerId;
            JsonFormat format = JsonFormatHolder.format;
            // The registry is serialized with the format from JsonFormatHolder, so listeners
            // receive JSON text and not the registry object.
            Map map = Collections.singletonMap(key, format.encode((TypeSerializer) PermissionRegistry.Companion.serializer(), registry));
            PermissionsEvent event = new PermissionsEvent(type, map);
            controller.events.emit(controller, event);
            return Unit.INSTANCE;
         }
         // Hands the listener in arg1 the owner in arg2 together with a new PermissionEntry that
         // wraps the receiver registry.
         case 24: {
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            PlayerListener2 listener = (PlayerListener2) arg1;
            ConnectionOwner owner = (ConnectionOwner) arg2;
            PermissionRegistry registry = (PermissionRegistry) this.receiver;
            listener.accept(owner, new PermissionEntry(registry));
            return Unit.INSTANCE;
         }
         // Builds the same PermissionsChanged event as case 23, but keyed by 0 instead of an owner
         // id, and delivers it to the callback in arg1 together with the player in arg2.
         case 25: {
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            SourceCallback callback = (SourceCallback) arg1;
            BasePlayer player = (BasePlayer) arg2;
            Object companion = PermissionsEvent.Companion;
            MediaPlayerMessageType type = MediaPlayerMessageType.PermissionsChanged;
            Integer key = new Integer(0);
            JsonFormat format = JsonFormatHolder.format;
            PermissionRegistry registry = (PermissionRegistry) this.receiver;
            Map map = Collections.singletonMap(key, format.encode((TypeSerializer) PermissionRegistry.Companion.serializer(), registry));
            callback.notify(player, new PermissionsEvent(type, map));
            return Unit.INSTANCE;
         }
         // Moves the receiver session to the state in arg1. Only a real change launches
         // StateChangeCoroutine on the primary dispatcher with the other session and both states,
         // so setting Connected when the session is already Connected updates the state and
         // launches nothing.
         default: {
            CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            MediaSourceSession session = (MediaSourceSession) this.receiver;
            // The previous state has to be read before setState, because it is the one value the
            // comparison and the launched task cannot get back afterwards.
            ConnectionState6 previous = session.state;
            session.setState((ConnectionState6) arg1);
            ConnectionState6 current = (ConnectionState6) arg1;
            if (previous != current) {
               MainDispatcher dispatcher = DispatcherPool.primary;
               MediaSourceSession other = (MediaSourceSession) arg2;
               StateChangeCoroutine task = new StateChangeCoroutine(session, other, previous, current, null, 4);
               CoroutineLauncher.launch$default(EmptyCoroutineScope.INSTANCE, dispatcher, null, task, 2);
            }
            return Unit.INSTANCE;
         }
         }
      } catch (Throwable undeclared) {
         // Sends the same throwable on without wrapping, so a FileNotFoundException from case 1 or
         // 2 reaches the caller as a FileNotFoundException.
         throw rethrowUnchecked(undeclared);
      }
   }
}
