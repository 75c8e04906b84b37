/*
 * One class serves many small interfaces, and the int kind chosen at construction picks the branch
 * wherever a method switches on it. get reads a configured long or string flag for kinds 18 to 20
 * and a boolean feature flag otherwise. process and populate sync cache entries: kind 4 handles
 * firmware update metadata and other kinds handle voice data. Static helpers decode base64 image
 * data URLs, open files, decide camera-error retries and merge map fields, and getInstance lazily
 * builds one shared BufferPoolBuilder.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConfigValueProvider implements ByteSlicer, DigestUpdater, MapProvider, IdentityFunction, TimeSource, CacheSync, ListenerRegistrar, LoaderFactory, ValueSupplier, VersionQuery {
  /**
   * In process and populate, every kind other than 4 takes the default branch. In get, every kind
   * other than 18, 19 and 20 takes the default.
   */
  public final int kind;

  public static final ConfigValueProvider KIND_2 = new ConfigValueProvider(2);
  public static final ConfigValueProvider KIND_3 = new ConfigValueProvider(3);
  public static final ConfigValueProvider RETRY_INTERVAL = new ConfigValueProvider(18);
  public static final ConfigValueProvider MAX_QUEUE_TIME = new ConfigValueProvider(19);
  public static final ConfigValueProvider ATTRIBUTION_URI = new ConfigValueProvider(20);
  public static final ConfigValueProvider KIND_22 = new ConfigValueProvider(22);

  public ConfigValueProvider(int kind) {
    this.kind = kind;
  }

  @Override
  public Map emptyMapFor(FlashState params) {
    return EmptyMaps.INSTANCE;
  }

  @Override
  public int queryFlag(Context ctx, String key, boolean defaultValue) {
    return ModuleVersions.versionOf(ctx, key, defaultValue);
  }

  @Override
  public int queryLevel(Context ctx, String key) {
    return ModuleVersions.localVersionOf(ctx, key);
  }

  /**
   * The nanosecond part is passed to TimePoints.of before the epoch seconds.
   */
  @Override
  public TimePoint now() {
    Instant instant = Instant.now();
    instant.getClass();
    TimePoint defaultPoint = TimePoint.DEFAULT;
    long epochSecond = instant.getEpochSecond();
    return TimePoints.of(instant.getNano(), epochSecond);
  }

  /**
   * Double-checked lazy creation: the unlocked read covers the common case, and the second read
   * under the lock keeps two racing threads from each building and publishing a BufferPoolBuilder.
   */
  public BufferPoolBuilder getInstance() {
    BufferPoolBuilder bufferPoolBuilder = BufferPoolBuilder.instance;
    if (bufferPoolBuilder == null) {
      synchronized (this) {
        BufferPoolBuilder bufferPoolBuilder2 = BufferPoolBuilder.instance;
        bufferPoolBuilder = bufferPoolBuilder2;
        if (bufferPoolBuilder2 == null) {
          MessagingEngine messagingEngine = MessagingEngine.getInstance(AppContext.get());
          messagingEngine.getClass();
          DelegateHolder2 bridgeConfig = new DelegateHolder2(4);
          BufferPoolBuilder bufferPoolBuilder3 = new BufferPoolBuilder(messagingEngine, bridgeConfig);
          BufferPoolBuilder.instance = bufferPoolBuilder3;
          bufferPoolBuilder = bufferPoolBuilder3;
        }
      }
    }
    return bufferPoolBuilder;
  }

  @Override
  public byte[] copyBytes(int offset, int length, byte[] source) {
    byte[] copy = new byte[length];
    System.arraycopy(source, offset, copy, 0, length);
    return copy;
  }

  @Override
  public Object apply(Object obj) {
    return obj;
  }

  @Override
  public DataLoader createLoader(BasicMessageChannel basicMessageChannel) {
    return new DelegatingLoader(basicMessageChannel.build(StreamSource.class, InputStream.class));
  }

  /**
   * Kinds 18 and 19 return a Long flag and kind 20 a String flag, each read through FlagFactory
   * with the default shown. Every other kind returns FeatureFlags.ENABLED boxed as a Boolean.
   */
  @Override
  public Object get() {
    switch (this.kind) {
      case 18:
        List flags = FlagRegistry.ALL;
        FlagProvider2.supplier.get();
        return (Long) FlagFactory.instance.longFlag(51, "measurement.sgtm.upload.retry_interval", 600000L).get();
      case 19:
        List flags2 = FlagRegistry.ALL;
        FlagProvider2.supplier.get();
        return (Long) FlagFactory.instance.longFlag(73, "measurement.upload.max_queue_time", 518400000L).get();
      case 20:
        List flags3 = FlagRegistry.ALL;
        FlagProvider2.supplier.get();
        return (String) FlagFactory.instance.stringFlag(56, "measurement.rb.attribution.uri_authority", "google-analytics.com").get();
      default:
        FeatureFlags featureFlags = (FeatureFlags) FeatureFlagsHolder.INSTANCE.delegate.value;
        boolean booleanValue = (Boolean) FeatureFlags.ENABLED.get();
        return new Boolean(booleanValue);
    }
  }

  /**
   * Accepts only text that starts with data:image and whose part before the first comma ends with
   * ;base64. For example, data:image/png;base64,<payload> passes, and the payload after the comma
   * is decoded with default flags. Any other shape is reported and returns null.
   */
  public static ByteArrayInputStream decodeDataUrl(String str) {
    if (!str.startsWith("data:image")) {
      ErrorReporter.report("Not a valid image data URL.");
      return null;
    }
    int indexOf = str.indexOf(44);
    if (indexOf == -1) {
      ErrorReporter.report("Missing comma in data URL.");
      return null;
    } else if (!str.substring(0, indexOf).endsWith(";base64")) {
      ErrorReporter.report("Not a base64 image data URL.");
      return null;
    } else {
      byte[] decode = Base64.decode(str.substring(indexOf + 1), 0);
      return new ByteArrayInputStream(decode);
    }
  }

  /**
   * holder.handlers is the path checked and created on disk, and holder.target is the name the
   * stream opens. When holder.enabled is set, a writing overwrite open first deletes and recreates
   * the file. Otherwise the parent directory from holder.options is made if its own holder is not
   * enabled, and the file is created if absent, even for read-only opens.
   */
  public static CommunityClient openOutputFile(BrowserIntentHolder holder, FileOpenOptions params) throws IOException, WakeLockException {
    holder.getClass();
    String dirPath = (String) holder.handlers;
    String resolvedFile = (String) holder.target;
    boolean overwrite = params.overwrite;
    boolean readOnly = params.readOnly;
    if (holder.enabled) {
      if (!readOnly && overwrite) {
        dirPath.getClass();
        File file = new File(dirPath);
        boolean exists = file.exists();
        boolean recreated = false;
        boolean deleted;
        // deleted is true when the file was absent or its deletion succeeded. recreated is true
        // when the file now exists or was newly created, and either being false raises
        // OverwriteFailed.
        if (exists && !file.delete()) {
          deleted = false;
        } else {
          deleted = true;
        }
        dirPath.getClass();
        File file2 = new File(dirPath);
        if (file2.exists() || file2.createNewFile()) {
          recreated = true;
        }
        if (!deleted || !recreated) {
          throw new WakeLockException(FileErrorType.OverwriteFailed, "Failed to override(deleted:" + deleted + ", recreated:" + recreated + ") file: " + resolvedFile + '!');
        }
      }
    } else {
      String parentPath = (String) holder.options;
      BrowserIntentHolder browserIntentHolder = new BrowserIntentHolder(parentPath);
      if (!browserIntentHolder.enabled) {
        String dirPath2 = (String) browserIntentHolder.handlers;
        dirPath2.getClass();
        // mkdirs returns false when the directories already exist as well as on failure, and both
        // cases raise MakeDirsFailed.
        if (!new File(dirPath2).mkdirs()) {
          throw new WakeLockException(FileErrorType.MakeDirsFailed, "Make dirs failed: " + parentPath + '!');
        }
        LogHelper.debugLazy(new DeferredAction(browserIntentHolder, 29));
      }
      dirPath.getClass();
      File file3 = new File(dirPath);
      if (!file3.exists() && !file3.createNewFile()) {
        throw new WakeLockException(FileErrorType.AccessDenied, "Failed to create file: " + resolvedFile + '!');
      }
    }
    // In read-only mode overwrite is ignored; for writing, the stream appends exactly when
    // overwrite is false.
    return new CommunityClient(readOnly ? new FileInputStream(resolvedFile) : new FileOutputStream(resolvedFile, !overwrite), params);
  }

  /**
   * True only on API levels 29 through 32, when the caller allows it, and for error codes 1, 2 or
   * 6.
   */
  public static boolean isActiveResumeMode(int errorCode, boolean allowed) {
    return Build.VERSION.SDK_INT >= 29 && 33 > Build.VERSION.SDK_INT && allowed && (errorCode == 1 || errorCode == 2 || errorCode == 6);
  }

  /**
   * Picks a time limit, refuses once elapsed exceeds it, then applies a per-code rule. Codes 0, 8
   * and 11 allow only the first attempt. Code 1 allows only the first below API 29 and any count
   * from 29 on. Code 3 is capped only when limitAttempts is set. Codes 2 and 4 through 7 always
   * retry, 10 never does, and any other code is logged and refused. Example: code 3, attempt 2,
   * limitAttempts false, within the limit, returns true.
   */
  public static boolean shouldRetry(int errorCode, int attemptCount, long elapsed, boolean limitAttempts, boolean activeResumeAllowed, TimeSpan timeout) {
    long limit;
    boolean isActiveResumeMode = isActiveResumeMode(errorCode, activeResumeAllowed);
    if (isActiveResumeMode) {
      Log.d("", "shouldRetry: Active resume mode is activated");
    }
    // Active resume mode starts from the larger default. In either mode a caller timeout replaces
    // the default unless TimeSpan.compare(default, timeout) returns -1.
    if (isActiveResumeMode) {
      limit = 1800000000000L;
      if (timeout != null) {
        long custom = timeout.value;
        if (TimeSpan.compare(1800000000000L, custom) != -1) {
          limit = custom;
        }
      }
    } else {
      limit = 10000000000L;
      if (timeout != null) {
        long custom2 = timeout.value;
        if (TimeSpan.compare(10000000000L, custom2) != -1) {
          limit = custom2;
        }
      }
    }
    // Elapsed equal to the limit still counts as within it.
    if (TimeSpan.compare(elapsed, limit) <= 0) {
      if (errorCode == 0) {
        if (attemptCount > 1) {
          return false;
        }
      } else if (errorCode == 1) {
        if (Build.VERSION.SDK_INT < 29 && attemptCount > 1) {
          return false;
        }
      } else if (errorCode != 2) {
        if (errorCode == 3) {
          if (limitAttempts && attemptCount > 1) {
            return false;
          }
        } else if (errorCode != 4 && errorCode != 5 && errorCode != 6 && errorCode != 7) {
          if (errorCode == 8) {
            if (attemptCount > 1) {
              return false;
            }
          } else {
            if (errorCode == 10) {
              return false;
            }
            if (errorCode != 11) {
              Log.e("", "Unexpected CameraError: " + CameraErrorState.current);
              return false;
            }
            if (attemptCount > 1) {
              return false;
            }
          }
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Returns x itself when map is empty. Otherwise x is first copied if it is not mutable, so an
   * immutable original stays untouched, and then receives every entry of map. Callers must keep
   * the returned value, which may be a new copy.
   */
  public static final MutableMapField mergeMaps(Object x, Object map) {
    MutableMapField l1 = (MutableMapField) x;
    MutableMapField l2 = (MutableMapField) map;
    if (!l2.isEmpty()) {
      if (!l1.mutable) {
        l1 = l1.mutableCopy();
      }
      MutableMapField builder = l1;
      builder.ensureMutable();
      if (!l2.isEmpty()) {
        builder.putAll(l2);
      }
      return l1;
    }
    return l1;
  }

  @Override
  public final void process(Object obj, DeviceInfo info, UpdateParams params) {
    switch (this.kind) {
      default:
        VoiceCharacter batch = (VoiceCharacter) obj;
        DeviceInfo deviceInfo = info;
        UpdateParams extra = params;
        deviceInfo.getClass();
        long timestamp = extra.timestamp;
        int version = extra.version;
        String locale = deviceInfo.locale;
        for (CachedValueStore cacheable : (Set<CachedValueStore>) deviceInfo.caches) {
          if ((cacheable instanceof VoicesCache) && cacheable.isVersionCurrent(version) && (cacheable.lastFetchedAt < extra.minFetchTime || cacheable.latestTime <= timestamp)) {
            VoicesCache voicesCache = (VoicesCache) cacheable;
            locale.getClass();
            voicesCache.setValue(batch);
            cacheable.setMaxVersion(version);
            cacheable.setMaxTime(timestamp);
          }
        }
        return;
      case 4:
        UpdateResponse response = (UpdateResponse) obj;
        DeviceInfo deviceInfo2 = info;
        UpdateParams extra2 = params;
        deviceInfo2.getClass();
        long timestamp2 = extra2.timestamp;
        String locale2 = deviceInfo2.locale;
        for (CachedValueStore cacheable2 : (Set<CachedValueStore>) deviceInfo2.caches) {
          if ((cacheable2 instanceof UpdateMetadataCache) && (cacheable2.lastFetchedAt < extra2.minFetchTime || cacheable2.latestTime <= timestamp2)) {
            UpdateMetadataCache metadataCache = (UpdateMetadataCache) cacheable2;
            locale2.getClass();
            String latestVersion = response.latestVersion;
            String baseVersion = response.baseVersion;
            // The state is rebuilt only when the locale matches a filter, both version strings are
            // non-empty and details is present. Otherwise the value stays as it was, but the max
            // version and time below are still set.
            if (SetUtils.matchesAnyFilter(locale2) && baseVersion != null && baseVersion.length() != 0 && latestVersion != null && latestVersion.length() != 0 && response.details != null) {
              FirmwareUpdateState existing = (FirmwareUpdateState) metadataCache.value;
              // A version string that fails to parse falls back to the version held in the
              // existing state, or null if there is none.
              FirmwareVersion currentVersion = UpdateProgressCalculator.parseVersion(baseVersion);
              if (currentVersion == null) {
                currentVersion = existing != null ? existing.currentVersion : null;
              }
              FirmwareVersion availableVersion = UpdateProgressCalculator.parseVersion(latestVersion);
              if (availableVersion == null) {
                availableVersion = existing != null ? existing.availableVersion : null;
              }
              // When both versions are known, their versionCodes are compared: current 5 and
              // available 7 gives true, and 7 and 7 gives false. With either version missing, the
              // existing flag is kept, or null.
              Boolean isUpdateAvailable = (currentVersion == null || availableVersion == null) ? existing != null ? existing.updateAvailable : null : Boolean.valueOf(availableVersion.versionCode > currentVersion.versionCode);
              Object companion = FirmwareUpdateState.Companion;
              List computeSteps;
              // Steps are reused from the existing state and are only computed from the device
              // model, update mode and source when absent.
              if (existing == null || (computeSteps = existing.steps) == null) {
                computeSteps = UpdateProgressCalculator.stepsForModel((DeviceModel) metadataCache.device.model, extra2.updateMode, extra2.updateSource);
              }
              UpdateState state = existing != null ? existing.state : null;
              // State, progress and both interruption flags carry over from the existing state.
              // Release notes come from the response as a copy, or an empty list when absent.
              Integer progress = UpdateProgressCalculator.progressForState(existing != null ? existing.state : null, existing != null ? existing.progressDetail : null);
              Boolean fusDownloadInterrupted = existing != null ? existing.fusDownloadInterrupted : null;
              Boolean coreDownloadInterrupted = existing != null ? existing.coreDownloadInterrupted : null;
              List previousReleaseNotes = response.releaseNotes;
              metadataCache.setValue(new FirmwareUpdateState(computeSteps, currentVersion, availableVersion, state, progress, fusDownloadInterrupted, isUpdateAvailable, coreDownloadInterrupted, null, previousReleaseNotes != null ? ListUtils.copyOf(previousReleaseNotes) : EmptyList.INSTANCE));
            }
            cacheable2.setMaxVersion(extra2.version);
            cacheable2.setMaxTime(timestamp2);
          }
        }
        return;
    }
  }

  @Override
  public final void populate(DeviceInfo info, Set set, Object input, UpdateParams params) {
    switch (this.kind) {
      default:
        VoiceCharacter batch = (VoiceCharacter) input;
        info.getClass();
        set.getClass();
        String locale = info.locale;
        ArrayList cacheables = new ArrayList();
        for (Object cacheable : set) {
          if (cacheable instanceof VoicesCache) {
            cacheables.add(cacheable);
          }
        }
        Iterator it = cacheables.iterator();
        while (it.hasNext()) {
          VoicesCache voicesCache = (VoicesCache) it.next();
          voicesCache.getClass();
          locale.getClass();
          VoiceCharacter value = (VoiceCharacter) voicesCache.value;
          batch.voice = value != null ? value.voice : null;
        }
        return;
      case 4:
        UpdateResponse response = (UpdateResponse) input;
        info.getClass();
        set.getClass();
        return;
    }
  }
}
