/*
 * Gathers many single-method interface implementations in one class whose instances differ only by
 * kind, which picks the branch taken in syncOptions, applyOptions and get. The static warn, debug,
 * error, info and verbose helpers, and their lazy forms, all funnel into log or logLazy, which
 * resolve a tag and hand the entry to each non-null registered reporter when isLoggable allows.
 * copyUriToCache relies on getFileExtension and sanitizeFileName to name the cached copy, while
 * packYuvPlanes flattens three image planes into one byte array. Session config values round-trip
 * as JSON text through readFrom and writeTo, with getDefaultValue supplying the all-null default.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import kotlin.Unit;

public final class LogHelper implements ListenerRegistrar, ByteTransform, CipherProvider, DigestUpdater, LoaderFactory, SymbolEncoder, OptionBinder, ClientPlugin, DataSerializer, ValueSupplier, TaskContinuation {

  /**
   * Shared instance that every static logging helper except info logs through.
   */
  public static final LogHelper INSTANCE = new LogHelper(0);
  public static final LogHelper FIRST_VARIANT = new LogHelper(1);
  public static final LogHelper SECOND_VARIANT = new LogHelper(2);
  public static final LogHelper THIRD_VARIANT = new LogHelper(3);

  /**
   * Config with every field null, returned by getDefaultValue on each call.
   */
  public static final FileStoreCachedValue FLAG_DEFAULT_SESSION_CONFIG =
      new FileStoreCachedValue(null, null, null, null, null);

  /**
   * Kinds 18 to 22 select the matching flag branch in get; 17 matches no case there and gets the
   * default branch, the same as 22.
   */
  public static final LogHelper DEFAULT_VARIANT = new LogHelper(17);
  public static final LogHelper MAX_REALTIME_EVENTS_PER_DAY = new LogHelper(18);
  public static final LogHelper ALARM_MANAGER_MINIMUM_INTERVAL = new LogHelper(19);
  public static final LogHelper MAX_BUNDLES_PER_ITERATION = new LogHelper(20);
  public static final LogHelper MEASUREMENT_FLAG = new LogHelper(21);
  public static final LogHelper MAX_EVENTS_PER_DAY = new LogHelper(22);

  // Selects which role this shared instance plays.
  public final int kind;

  /**
   * Ignores args; kind 11 matches no case in any switch, so this instance always takes the default
   * branches.
   */
  public LogHelper(InitArgs args) {
    kind = 11;
  }

  public LogHelper(int kind) {
    this.kind = kind;
  }

  public static void warnLazy(KeyProvider messageSupplier) {
    INSTANCE.logLazy(LogLevel.WARNING, messageSupplier);
  }

  /**
   * Bits of i clear optional arguments: bit 2 drops the throwable and bit 4 drops the tag, so i =
   * 6 logs str with neither and TagResolver gets a null tag. str is the message and str2 the tag.
   */
  public static void warn(String str, int i, String str2, Throwable th) {
    if ((i & 2) != 0) {
      th = null;
    }
    if ((i & 4) != 0) {
      str2 = null;
    }
    INSTANCE.log(LogLevel.WARNING, str2, th, str);
  }

  /**
   * Bit 4 of i clears the tag str; message is logged at debug level with no throwable.
   */
  public static void debug(int i, String message, String str) {
    if ((i & 4) != 0) {
      str = null;
    }
    INSTANCE.log(LogLevel.DEBUG, str, null, message);
  }

  public static void debugLazy(KeyProvider messageSupplier) {
    INSTANCE.logLazy(LogLevel.DEBUG, messageSupplier);
  }

  /**
   * Same mask as warn: bit 2 clears exc, bit 4 clears the tag str2; str is the message.
   */
  public static void error(int i, Exception exc, String str, String str2) {
    if ((i & 2) != 0) {
      exc = null;
    }
    if ((i & 4) != 0) {
      str2 = null;
    }
    INSTANCE.log(LogLevel.ERROR, str2, exc, str);
  }

  public static void errorLazy(KeyProvider messageSupplier) {
    INSTANCE.logLazy(LogLevel.ERROR, messageSupplier);
  }

  /**
   * Converts each item to a Bundle through ItemTransform kind 2, stores the list under key c and
   * the start time under key d, then marshals the Bundle through a Parcel. The Parcel is recycled
   * only after marshall has copied its contents into the returned array.
   */
  public static byte[] toBundleBytes(long dataTypeUtcStartMillis, ItemList dataOrigins) {
    ItemTransform transform = new ItemTransform(2);
    ArrayList arrayList = new ArrayList<>(dataOrigins.size());
    Iterator iterator = dataOrigins.iterator();
    while (iterator.hasNext()) {
      arrayList.add((Bundle) transform.apply(iterator.next()));
    }

    Bundle dataInBundle = new Bundle();
    dataInBundle.putParcelableArrayList(
        "c", arrayList);
    dataInBundle.putLong("d", dataTypeUtcStartMillis);
    Parcel obtain = Parcel.obtain();
    obtain.writeBundle(dataInBundle);
    byte[] marshall = obtain.marshall();
    obtain.recycle();
    return marshall;
  }

  /**
   * For content URIs the extension comes from the resolver's MIME type, for example image/png
   * gives .png; for other schemes it is taken from the path. Any exception, such as from a null
   * scheme or path, is swallowed and yields null, as does an empty extension; a found extension is
   * passed through sanitizeFileName and prefixed with a dot.
   */
  public static String getFileExtension(Context context, Uri uri) {
    String extension = null;
    try {
      if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
        final MimeTypeMap mime = MimeTypeMap.getSingleton();
        extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
      } else {
        extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
      }
    } catch (Exception e) {}
    return (extension != null && !extension.isEmpty()) ? "." + sanitizeFileName(extension) : null;
  }

  /**
   * Needs at least three planes in Y, U, V order, otherwise logs and returns null. Each buffer is
   * rewound so reading starts at its beginning whatever earlier reads left. The Y data is copied
   * first, then for each of height/2 chroma rows width/2 sample pairs are appended, V before U.
   * The size from Bounds.paddedSize must cover the Y bytes plus those pairs, or the index writes
   * throw.
   */
  public static byte[] packYuvPlanes(long width, long height, List planes) {
    int width2 = (int) width;
    int height2 = (int) height;
    if (planes.size() < 3) {
      ErrorReporter.logError("The plane list must contain at least 3 planes (Y, U, V).");
      return null;
    }
    ImagePlane yPlane = (ImagePlane) planes.get(0);
    ImagePlane uPlane = (ImagePlane) planes.get(1);
    ImagePlane vPlane = (ImagePlane) planes.get(2);
    ByteBuffer yBuffer = yPlane.getBuffer();
    ByteBuffer uBuffer = uPlane.getBuffer();
    ByteBuffer vBuffer = vPlane.getBuffer();
    ((Buffer) yBuffer).rewind();
    ((Buffer) uBuffer).rewind();
    ((Buffer) vBuffer).rewind();
    int remainingYSize = yBuffer.remaining();
    int yDataPaddedSize = Bounds.paddedSize(width2, height2, 2, remainingYSize);
    byte[] imageBytes = new byte[yDataPaddedSize];
    int rowPadding = yPlane.getRowStride();

    // pos is where chroma bytes begin: after a bulk copy it is the full Y buffer length, after the
    // row loop it is width times height.
    int pos = remainingYSize;
    // When the row stride equals the width the rows carry no padding and the Y buffer copies in
    // one call.
    if (rowPadding == width2) {
      yBuffer.get(imageBytes, 0, remainingYSize);
    } else {
      byte[] rowData = new byte[width2];
      pos = 0;
      for (int i = 0; i < height2; i++) {
        yBuffer.get(rowData, 0, width2);
        System.arraycopy(rowData, 0, imageBytes, pos, width2);
        pos += width2;

        // After each row but the last the position skips the stride padding; for width 4 and
        // stride 6 it goes from 4 to 4 - 4 + 6 = 6, the start of the next row. No skip follows the
        // last row, so the buffer need not hold padding past the final pixels.
        if (i < height2 - 1) {
          ((Buffer) yBuffer).position(yBuffer.position() - width2 + rowPadding);
        }
      }
    }

    int uRowPadding = uPlane.getRowStride();
    int vRowPadding = vPlane.getRowStride();

    int uPixelStride = uPlane.getPixelStride();
    int vPixelStride = vPlane.getPixelStride();
    byte[] uRowData = new byte[uRowPadding];
    byte[] vRowData = new byte[vRowPadding];
    for (int i = 0; i < height2 / 2; i++) {
      // Reads at most one row stride and no more than remains, so a final chroma row shorter than
      // the stride does not underflow the buffer.
      int bytesToReadU = Math.min(uBuffer.remaining(), uRowPadding);
      int bytesToReadV = Math.min(vBuffer.remaining(), vRowPadding);

      uBuffer.get(uRowData, 0, bytesToReadU);
      vBuffer.get(vRowData, 0, bytesToReadV);

      // Interleave V and U samples after the Y data
      for (int j = 0; j < width2 / 2; j++) {
        // Sample j of a row sits at j times the pixel stride; with pixel stride 2, j = 3 reads
        // index 6, skipping the bytes between samples.
        imageBytes[pos++] = vRowData[j * vPixelStride];
        imageBytes[pos++] = uRowData[j * uPixelStride];
      }
    }
    // Wrapping and draining the array returns a same-length copy of imageBytes.
    ByteBuffer combinedYuvBuffer = ByteBuffer.wrap(imageBytes);
    int remaining = combinedYuvBuffer.remaining();
    byte[] byteArray = new byte[remaining];
    combinedYuvBuffer.get(byteArray, 0, remaining);
    return byteArray;
  }

  public static Path createLinePath(float startX, float startY, float stopX, float stopY) {
    Path path = new Path();
    path.moveTo(startX, startY);
    path.lineTo(stopX, stopY);
    return path;
  }

  /**
   * Copies the URI's content to a file in a new random-UUID folder under the cache dir and returns
   * that file's path, or null on an IO, security or illegal-argument error. The name is the
   * sanitized display name with its extension replaced by the MIME-derived one, so scan.bin with
   * .pdf becomes scan.pdf; with no display name it falls back to image_picker plus the extension
   * or .jpg.
   */
  public static String copyUriToCache(Context context, Uri uri) {
    String v = null;
    try {
      try (final InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
        final var folderName = UUID.randomUUID().toString();
        final var folder = new File(context.getCacheDir(), folderName);
        folder.mkdir();
        folder.deleteOnExit();
        v = null;
        try (var c = context.getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
          // The display name is read only when the cursor has a first row and at least one column.
          if (c != null && c.moveToFirst() && c.getColumnCount() >= 1) {
            v = sanitizeFileName(c.getString(0));
          }
        }
        final var extension = getFileExtension(context, uri);
        if (v == null) {
          Log.w("FileUtils", "Cannot get file name for " + uri);
          v = "image_picker" + (extension != null ? extension : ".jpg");
        } else if (extension != null) {
          // Only the text from the last dot is cut, so archive.tar.gz keeps archive.tar before the
          // new extension is added.
          int idx = v.lastIndexOf('.');
          if (idx >= 0) {
            v = v.substring(0, idx);
          }
          v += extension;
        }

        File file = new File(new File(folder, v).getPath());
        // Canonical paths resolve symlinks and relative segments, so the prefix test compares the
        // real location of the target with the real folder.
        String canonicalPath = folder.getCanonicalPath();
        if (!file.getCanonicalPath().startsWith(canonicalPath)) {
          Messages.join("Trying to open path outside of the expected directory. File: ", file.getCanonicalPath(), " was expected to be within directory: ", canonicalPath, ".");
          file = null;
        }

        try (OutputStream outputStream = new FileOutputStream(file)) {
          final var buffer = new byte[4 * 1024]; // internalBufferSize
          int read;

          // Copies in 4 KiB chunks until read returns -1; only the bytes actually read in each
          // pass are written.
          while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
          }
          outputStream.flush();

          // The path is set only after the copy finishes, so a failure midway leaves v to be
          // cleared to null by the catch.
          v = file.getPath();
        }
      }
    } catch (IOException | SecurityException | IllegalArgumentException e) {
      v = null;
    }

    return v;
  }

  public static void infoLazy(KeyProvider messageSupplier) {
    INSTANCE.logLazy(LogLevel.INFO, messageSupplier);
  }

  /**
   * Logs through the given logger rather than INSTANCE; bit 4 of i clears the tag str.
   */
  public static void info(LogHelper logger, String message, String str, int i) {
    if ((i & 4) != 0) {
      str = null;
    }
    logger.log(LogLevel.INFO, str, null, message);
  }

  /**
   * Returns true as soon as any registered reporter value is non-null, whatever the level, and
   * false when there are none.
   */
  public static boolean isLoggable(LogLevel level) {
    Collection enabledTags = LogTagUtils.reporters.values();
    if (!enabledTags.isEmpty()) {
      Iterator tagItr = enabledTags.iterator();
      while (tagItr.hasNext()) {
        if (((ErrorReporter3) tagItr.next()) != null) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Sends the entry to each non-null reporter in a set built over the current reporter values,
   * passing null as the final argument.
   */
  public static void dispatchLog(LogLevel level, String str, Throwable th, String str2) {
    for (ErrorReporter3 reporter : (Set<ErrorReporter3>) SetUtils.toSet(LogTagUtils.reporters.values())) {
      if (reporter != null) {
        reporter.report(level, str, th, str2, null);
      }
    }
  }

  /**
   * Keeps only the text after the last slash, then replaces each .. with an underscore, scanning
   * left to right. ../../etc/passwd becomes passwd, a...b becomes a_.b, and dir/ becomes dir
   * because split drops trailing empty strings; null gives null.
   */
  public static String sanitizeFileName(String fileName) {
    if (fileName == null) {
      return null;
    }
    String[] maliciousStrings = {"..", "/"};
    // Split the file name by forward slash
    String[] parts = fileName.split("/");
    // Get the last part which should be the "safe" file name
    String safeFileName = parts[parts.length - 1];
    // Replace any potentially malicious strings
    String v0 = safeFileName;
    int malStrIdx = 0;
    while (malStrIdx < maliciousStrings.length) {
      v0 = v0.replace(maliciousStrings[malStrIdx], "_");
      ++malStrIdx;
    }

    return v0;
  }

  /**
   * Bit 4 of i clears the tag str2; str is the message.
   */
  public static void verbose(int i, String str, String str2) {
    if ((i & 4) != 0) {
      str2 = null;
    }
    INSTANCE.log(LogLevel.VERBOSE, str2, null, str);
  }

  @Override
  public Object getDefaultValue() {
    return FLAG_DEFAULT_SESSION_CONFIG;
  }

  @Override
  public Object apply(Object o) {
    // Identity for byte arrays; any other type fails the cast with ClassCastException.
    return (byte[]) o;
  }

  @Override
  public Object readFrom(FileInputStream stream) throws StoreCorruptionException {
    // Reads the whole stream as text and decodes it as a JSON FileStoreCachedValue; any failure,
    // IO error or malformed JSON alike, is rethrown as StoreCorruptionException with the cause
    // kept.
    try {
      JsonFormat json = JsonFormat.DEFAULT;
      String text = TextCodec.toText(StreamUtils.readAll(stream));
      return (FileStoreCachedValue) json.decode((JsonSerializer) FileStoreCachedValue.Companion.serializer(), text);
    } catch (Exception e) {
      throw new StoreCorruptionException("Cannot parse session configs", e);
    }
  }

  @Override
  public Object create() {
    return new Loader();
  }

  @Override
  public Object getInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
    // A null provider lets Cipher search the installed providers in preference order; otherwise
    // only the given provider is asked.
    if (provider == null) {
      return Cipher.getInstance(algorithm);
    }
    return Cipher.getInstance(algorithm, provider);
  }

  @Override
  public void syncOptions(Object o, ConfigContext context, ConfigState state) {
    // Kind 4 only casts the target and syncs nothing; every other kind restores string options.
    switch (kind) {
      case 4: {
        CodecTarget target = (CodecTarget) o;
        return;
      }
      default: {
        StringTarget target = (StringTarget) o;
        long timestamp = state.timestamp;
        int revision = state.revision;
        for (ConfigOption option : (Set<ConfigOption>) context.options) {
          // An option is restored when it supports the state's revision and either its level is
          // below the state's or it is no newer than the state's timestamp. With state level 3 and
          // timestamp 90, an option at level 5 with timestamp 100 is skipped, while the same
          // option at timestamp 80 is restored and stamped with the state's revision and
          // timestamp.
          if (option instanceof StringOption
              && option.supports(revision)
              && (option.level < state.level || option.timestamp <= timestamp)) {
            ConfigOption stringOption = (StringOption) option;
            stringOption.restore(target.value);
            option.markRevision(revision);
            option.markTimestamp(timestamp);
          }
        }
        return;
      }
    }
  }

  @Override
  public void install(Object o, PluginHost host) {
    // Registers an interceptor wrapping the plugin in the request phase of the host's request
    // pipeline.
    RequestPlugin plugin = (RequestPlugin) o;
    host.requestPipeline.intercept(PipelinePhases.REQUEST_PHASE, new PluginInterceptor(plugin, null, 2));
  }

  @Override
  public Unit writeTo(Object o, OutputHolder holder) throws IOException {
    FileStoreCachedValue value = (FileStoreCachedValue) o;
    byte[] bytes = TextCodec.toBytes(JsonFormat.DEFAULT.encode((JsonSerializer) FileStoreCachedValue.Companion.serializer(), value));
    ((FileOutputStream) holder.stream).write(bytes);
    return Unit.INSTANCE;
  }

  @Override
  public PluginKey getKey() {
    return RequestPlugin.KEY;
  }

  @Override
  public void applyOptions(ConfigContext context, Set set, Object o, ConfigState state) {
    // Kind 4 sets a codec from codec options; other kinds copy a string option's value.
    switch (kind) {
      case 4: {
        CodecTarget target = (CodecTarget) o;
        ArrayList list = new ArrayList<>();
        for (Object item : set) {
          if (item instanceof CodecOption) {
            list.add(item);
          }
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
          ConfigOption option = (CodecOption) iterator.next();
          Integer value = (Integer) option.value;
          // Value 1 selects h265; null or any other value gives h264. With several codec options
          // the last one in set iteration order wins.
          String codec = "h264";
          if (value != null && value.intValue() == 1) {
            codec = "h265";
          }
          target.codec = codec;
        }
        return;
      }
      default: {
        StringTarget target = (StringTarget) o;
        ArrayList list = new ArrayList<>();
        for (Object item : set) {
          if (item instanceof StringOption) {
            list.add(item);
          }
        }
        Iterator iterator = list.iterator();
        // Each string option overwrites the target value, so the last in set order wins and a null
        // value clears it.
        while (iterator.hasNext()) {
          ConfigOption option = (StringOption) iterator.next();
          target.value = (String) option.value;
        }
        ArrayList names = new ArrayList<>(CollectionSizes.sizeOrDefault(list, 10));
        for (StringOption option : (ArrayList<StringOption>) list) {
          names.add(ReflectionUtils.classOf(option.getClass()).simpleName());
        }
        return;
      }
    }
  }

  @Override
  public Object prepare(ConfigBlock block) {
    // Builds a new plugin per call and lets block configure it before returning.
    RequestPlugin plugin = new RequestPlugin();
    block.invoke(plugin);
    return plugin;
  }

  @Override
  public Handler createHandler(HandlerContext context) {
    return new SimpleHandler(1);
  }

  @Override
  public Object then(ResultTask task) {
    // Expects the task result to be a Bundle; a missing notification_data entry returns null
    // instead of a wrapper.
    Intent parcelable = (Intent) ((Bundle) task.getResult()).getParcelable("notification_data");
    if (parcelable != null) {
      return new NotificationIntent(parcelable);
    }
    return null;
  }

  /**
   * The supplier runs only when isLoggable passes, so message building is skipped when no non-null
   * reporter is registered; the tag is resolved with no explicit tag.
   */
  public final void logLazy(LogLevel level, KeyProvider messageSupplier) {
    String tag = TagResolver.resolve(this, null);
    if (isLoggable(level)) {
      dispatchLog(level, tag, null, (String) messageSupplier.invoke());
    }
  }

  public final void log(LogLevel level, String str, Throwable th, String message) {
    // The tag is resolved from this instance and str, which may be null, before the loggable
    // check, so it is computed even when nothing is dispatched.
    String tag = TagResolver.resolve(this, str);
    if (isLoggable(level)) {
      dispatchLog(level, tag, th, message);
    }
  }

  @Override
  public Object get() {
    // Each branch reads a measurement flag; kinds 18 and 20 and the default branch narrow the long
    // value to an Integer, 19 returns a Long and 21 a Boolean, so callers must cast per kind. The
    // long defaults are 10, 60000, 100 and 100000 respectively.
    switch (this.kind) {
      case 18: {
        List flags = FlagRegistry.ALL;
        FlagConfig.INSTANCE.get();
        return (int) ((Long) FlagStore.INSTANCE.longFlag(74, "measurement.upload.max_realtime_events_per_day", 10L).get())
            .longValue();
      }
      case 19: {
        List flags = FlagRegistry.ALL;
        FlagConfig.INSTANCE.get();
        return (Long) FlagStore.INSTANCE.longFlag(27, "measurement.alarm_manager.minimum_interval", 60000L).get();
      }
      case 20: {
        List flags = FlagRegistry.ALL;
        FlagConfig.INSTANCE.get();
        return (int) ((Long) FlagStore.INSTANCE.longFlag(3, "measurement.max_bundles_per_iteration", 100L).get()).longValue();
      }
      case 21: {
        List flags = FlagRegistry.ALL;
        // Kind 21 returns the Boolean held by FlagBundle.ENABLED rather than a long flag.
        FlagBundle bundle = (FlagBundle) FlagHolder.INSTANCE.supplier.current;
        return (Boolean) FlagBundle.ENABLED.get();
      }
      // Any kind without its own case, 22 included, returns the max events per day flag.
      default: {
        List flags = FlagRegistry.ALL;
        FlagConfig.INSTANCE.get();
        return (int) ((Long) FlagStore.INSTANCE.longFlag(71, "measurement.upload.max_events_per_day", 100000L).get())
            .longValue();
      }
    }
  }
}
