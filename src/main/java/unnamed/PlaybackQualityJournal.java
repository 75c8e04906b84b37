/*
 * Manages a directory of JSON journal files that hold telemetry event batches. Each public
 * operation launches a JournalTask or TelemetryJournalLambda on the shared dispatcher and returns
 * the launcher's result. The static helpers take the journal as an argument and work on its file
 * store and sequence counter. resolveJournalDirectory creates the directory and buildFileName
 * names files. readBatch turns one file back into an EventBatch, deleteTempFiles removes .tmp
 * files, and pruneOldFiles trims files in the order that listJsonFiles sorts them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PlaybackQualityJournal implements BatchSender {
    /**
     * Incremented on every buildFileName call, so the names one instance builds carry distinct,
     * increasing sequence parts starting at 1; it is not reset here.
     */
    public int fileSequence;
    public boolean flushed;
    /**
     * Supplies the base directory path; a throw, a null or an empty result leaves the journal with
     * no directory.
     */
    public final KeyProvider directoryProvider;
    public final Config config = ConfigHolder3.DEFAULT;
    public final FileStore fileStore = FileStore.INSTANCE;
    public final Dispatcher2 dispatcher = DispatcherHolder.DEFAULT;
    public final MutexLock lock = new MutexLock();
    /**
     * JSON codec that readBatch uses to decode JournalPayload text.
     */
    public final DelegatingRequestHandler json = LazyFactory.create(new LambdaSwitch(29));

    public PlaybackQualityJournal(KeyProvider directoryProvider) {
        this.directoryProvider = directoryProvider;
    }

    /**
     * Returns base/playback-quality-journal after creating it and any missing ancestors. It
     * returns null if the provider throws or yields null or empty text, and also if creation
     * fails, in which case the failure is logged as a warning.
     */
    public static final FilePath resolveJournalDirectory(PlaybackQualityJournal journal) {
        Object providerResult;
        try {
            providerResult = Result.constructor_impl((String) journal.directoryProvider.invoke());
        } catch (Throwable e) {
            providerResult = ResultSupport.createFailure(e);
        }
        boolean failed = Result.isFailure_impl(providerResult);
        FilePath directory = null;
        String str = (String) (failed ? null : providerResult);
        if (str != null && str.length() != 0) {
            FilePath filePathCreate = FilePathFactory.create(str.concat("/playback-quality-journal"));
            try {
                FileStore fs = journal.fileStore;
                DequeList dequeList = new DequeList();
                // collect the missing ancestors so they are created outermost first
                for (FilePath currentPath = filePathCreate; currentPath != null && fs.metadata(currentPath) == null; currentPath = currentPath.getParent()) {
                    dequeList.addFirst(currentPath);
                }
                // Example: with base /d present, the deque holds only /d/playback-quality-journal;
                // if /d were also missing, /d would come first and be created before its child.
                Iterator it = dequeList.iterator();
                while (it.hasNext()) {
                    fs.mkdirs((FilePath) it.next());
                }
                directory = filePathCreate;
            } catch (Throwable e) {
                LogHelper.warn("Telemetry journal directory unavailable: " + e.getMessage(), 2, "TelemetryJournal", null);
            }
        }
        return directory;
    }

    /**
     * Builds stamp-sequence-priority-suffix.json, with the first three parts zero-padded to widths
     * 13, 9 and 4; for example, sequence 7 and priority 50 give stamp-000000007-0050-suffix.json.
     * pruneOldFiles later reads back the stamp as a creation time and the third part as the
     * priority.
     */
    public static final String buildFileName(PlaybackQualityJournal journal, String suffix, int priority) {
        journal.fileSequence++;
        // name parts: stamp, sequence, priority, suffix
        return Diagnostics.concat(Diagnostics.concat(StringUtils.padStart(String.valueOf(RandomIdGenerator.nextId(true)), 13, '0'), "-", StringUtils.padStart(String.valueOf(journal.fileSequence), 9, '0'), "-", StringUtils.padStart(String.valueOf(priority), 4, '0')), "-", suffix, ".json");
    }

    /**
     * Reads one journal file and rebuilds its EventBatch. If the file can't be read, is empty,
     * fails to decode or holds no events, it returns null and deletes the file. Read and decode
     * errors are caught as Result failures rather than thrown.
     */
    public static final EventBatch readBatch(PlaybackQualityJournal journal, FilePath file) {
        FileStore fileStore = journal.fileStore;
        Object readResult;
        try {
            FileSource fileSource = fileStore.source(file);
            ReadBuffer buffer = new ReadBuffer();
            String content;
            Throwable failure;
            // Mirrors try-with-resources: close and buffer drain run on both paths. A close error
            // during a failed read is added as suppressed, and a close error after a successful
            // read becomes the failure.
            read: {
                try {
                    buffer.writeAll(fileSource);
                    content = buffer.readUtf8();
                } catch (Throwable e) {
                    try {
                        fileSource.close();
                        buffer.skip(buffer.size);
                    } catch (Throwable closeError) {
                        ExceptionUtils.addSuppressed(e, closeError);
                    }
                    failure = e;
                    content = null;
                    break read;
                }
                try {
                    fileSource.close();
                    buffer.skip(buffer.size);
                    failure = null;
                } catch (Throwable e) {
                    failure = e;
                }
            }
            if (failure != null) {
                throw failure;
            }
            readResult = Result.constructor_impl(content);
        } catch (Throwable e) {
            readResult = ResultSupport.createFailure(e);
        }
        // A failed read leaves text null and is handled like an empty file below.
        String text = (String) (Result.isFailure_impl(readResult) ? null : readResult);
        if (text != null && text.length() != 0) {
            Object decodeResult;
            try {
                decodeResult = Result.constructor_impl((JournalPayload) journal.json.decodeFromString((ModelSerializer) JournalPayload.Companion.serializer(), text));
            } catch (Throwable e) {
                decodeResult = ResultSupport.createFailure(e);
            }
            JournalPayload payload = (JournalPayload) (Result.isFailure_impl(decodeResult) ? null : decodeResult);
            if (payload != null) {
                List entries = payload.events;
                if (!entries.isEmpty()) {
                    String batchId = payload.batchId;
                    long createdAtMs = payload.createdAtMs;
                    String sourceId = payload.sourceId;
                    ArrayList events = new ArrayList<>(CollectionSizeMapper.sizeOrDefault(entries, 10));
                    for (JournalEntry entry : (List<JournalEntry>) entries) {
                        String id = entry.id;
                        String name = entry.name;
                        String category = entry.category;
                        String source = entry.source;
                        String kind = entry.kind;
                        String target = entry.target;
                        String detail = entry.detail;
                        Map attributes = entry.attributes;
                        ArrayList pairs = new ArrayList<>();
                        for (Map.Entry attribute : (Set<Map.Entry>) attributes.entrySet()) {
                            String key = (String) attribute.getKey();
                            Object value = JsonConverter.toValue((JsonNode) attribute.getValue());
                            KeyValuePair pair;
                            // Attributes whose JSON value converts to null are dropped instead of
                            // being stored as null map entries.
                            if (value != null) {
                                pair = new KeyValuePair(key, value);
                            } else {
                                pair = null;
                            }
                            if (pair != null) {
                                pairs.add(pair);
                            }
                        }
                        Map attributeMap = MapFactory.toMap(pairs);
                        events.add(new TelemetryEvent(id, name, category, source, kind, target, detail, attributeMap));
                    }
                    return new EventBatch(createdAtMs, batchId, sourceId, events);
                }
            }
            // Reached for undecodable payloads or payloads with no events; the file is deleted so
            // it is not read again, and a delete failure is only logged.
            try {
                fileStore.delete(file);
                Result.constructor_impl(Unit.INSTANCE);
            } catch (Throwable e) {
                Diagnostics.logFailure(e);
            }
        } else {
            // Unreadable or empty files are deleted in the same way.
            try {
                fileStore.delete(file);
                Result.constructor_impl(Unit.INSTANCE);
            } catch (Throwable e) {
                Diagnostics.logFailure(e);
            }
        }
        return null;
    }

    /**
     * Deletes each listed file whose name ends with .tmp. A listing failure counts as an empty
     * directory, and a failed delete is logged without stopping the remaining deletes.
     */
    public static final void deleteTempFiles(PlaybackQualityJournal journal, FilePath journalDirectory) {
        FileStore fileStore = journal.fileStore;
        Object listResult;
        try {
            listResult = Result.constructor_impl(fileStore.list(journalDirectory));
        } catch (Throwable e) {
            listResult = ResultSupport.createFailure(e);
        }
        Iterable files = (List) (Result.isFailure_impl(listResult) ? null : listResult);
        Iterable candidates = files == null ? EmptyItems.INSTANCE : files;
        ArrayList tempFiles = new ArrayList<>();
        for (Object file : candidates) {
            if (StringMatcher.endsWith(((FilePath) file).getName(), ".tmp", false)) {
                tempFiles.add(file);
            }
        }
        for (FilePath filePath : (ArrayList<FilePath>) tempFiles) {
            try {
                fileStore.delete(filePath);
                Result.constructor_impl(Unit.INSTANCE);
            } catch (Throwable e) {
                Diagnostics.logFailure(e);
            }
        }
    }

    /**
     * Removes files from the front of the listJsonFiles order until the first remaining file is no
     * more than three days older than sessionStartMs, the total size is at most 524288 bytes (512
     * KiB) and the priority sum is at most 500.
     */
    public static final void pruneOldFiles(PlaybackQualityJournal journal, FilePath journalDirectory, long sessionStartMs) {
        FileStore fileStore = journal.fileStore;
        List list = journal.listJsonFiles(journalDirectory);
        if (!list.isEmpty()) {
            ArrayList<SizedFile> sizedFiles = new ArrayList<>(CollectionSizeMapper.sizeOrDefault(list, 10));
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FilePath filePath = (FilePath) it.next();
                Object sizeResult;
                try {
                    JournalEntryMeta metadata = fileStore.metadata(filePath);
                    Long sizeBytes;
                    long size;
                    // Missing metadata or a missing size counts as 0 bytes, and so does a metadata
                    // failure below.
                    if (metadata != null && (sizeBytes = metadata.sizeBytes) != null) {
                        size = sizeBytes;
                    } else {
                        size = 0L;
                    }
                    sizeResult = Result.constructor_impl(size);
                } catch (Throwable e) {
                    sizeResult = ResultSupport.createFailure(e);
                }
                if (Result.isFailure_impl(sizeResult)) {
                    sizeResult = 0L;
                }
                long fileSize = ((Number) sizeResult).longValue();
                // The third '-'-separated name part is the priority; for example,
                // 0000000000123-000000003-0020-x.json gives 20, and a missing or non-numeric part
                // defaults to 50.
                String str = (String) ListUtils.getOrNull(2, StringUtils.split(filePath.getName(), new char[]{'-'}));
                Integer parsed;
                int priority;
                if (str != null && (parsed = NumberParsing.toIntOrNull(10, str)) != null) {
                    priority = parsed;
                } else {
                    priority = 50;
                }
                sizedFiles.add(new SizedFile(filePath, fileSize, priority));
            }
            ArrayList<SizedFile> remaining = new ArrayList<>(sizedFiles);
            long totalBytes = 0L;
            for (SizedFile sizedFile : remaining) {
                totalBytes += sizedFile.sizeBytes;
            }
            int totalPriority = 0;
            for (SizedFile sizedFile : remaining) {
                totalPriority += sizedFile.priority;
            }
            // remove from the front while the file is older than three days or a total is over its limit
            while (!remaining.isEmpty()) {
                SizedFile first = (SizedFile) ListUtils.first(remaining);
                // The creation time is the name text before the first '-'; if it does not parse,
                // the file never counts as expired and is removed only while a total is over its
                // limit.
                Number createdAt = NumberParsing.toLongOrNull(10, StringUtils.substringBefore(first.file.getName(), '-'));
                boolean expired = createdAt != null && sessionStartMs - createdAt.longValue() > 259200000L;
                // Worked case: two non-expired files of 300000 bytes with priority 50 each total
                // 600000 bytes, which is over 524288, so the first is removed; then 300000 and 50
                // are within the limits and the method returns.
                if (!expired && totalBytes <= 524288L && totalPriority <= 500) {
                    return;
                }
                try {
                    // A failed remove is only logged and the totals still drop, so the loop always
                    // ends once the list is empty.
                    fileStore.remove(first.file);
                    Result.constructor_impl(Unit.INSTANCE);
                } catch (Throwable e) {
                    Diagnostics.logFailure(e);
                }
                totalBytes -= first.sizeBytes;
                totalPriority -= first.priority;
                remaining.remove(0);
            }
        }
    }

    /**
     * Launches a JournalTask for the session on the dispatcher and returns the launcher's result,
     * which may be the suspension marker.
     */
    @Override
    public final Object startSession(String sessionId, BaseContinuation continuation) {
        JournalTask task = new JournalTask(this, sessionId, null, 4);
        return CoroutineLauncher.launch(this.dispatcher, task, continuation);
    }

    /**
     * Any result other than the suspension marker becomes Unit, so the caller gets either the
     * marker or Unit.
     */
    @Override
    public final Object flushJournal(Continuation continuation) {
        Object objLaunch = CoroutineLauncher.launch(this.dispatcher, new TelemetryJournalLambda(this, null, 0), continuation);
        return objLaunch == CoroutineMarkers.getCOROUTINE_SUSPENDED() ? objLaunch : Unit.INSTANCE;
    }

    @Override
    public final Object trimJournal(TrimContinuation continuation) {
        TelemetryJournalLambda lambda = new TelemetryJournalLambda(this, null, 1);
        return CoroutineLauncher.launch(this.dispatcher, lambda, continuation);
    }

    @Override
    public final Object uploadBatch(EventBatch eventBatch, UploadContinuation continuation) {
        JournalTask task = new JournalTask(this, eventBatch, null, 5);
        return CoroutineLauncher.launch(this.dispatcher, task, continuation);
    }

    /**
     * Lists the .json files in the directory, treating a listing failure as an empty list, and
     * sorts them with a multi-key comparator over three JournalFileKey selectors. pruneOldFiles
     * decides which file to remove first from this order.
     */
    public final List listJsonFiles(FilePath baseDirectory) {
        Object listResult;
        try {
            listResult = Result.constructor_impl(this.fileStore.list(baseDirectory));
        } catch (Throwable e) {
            listResult = ResultSupport.createFailure(e);
        }
        Iterable files = (List) (Result.isFailure_impl(listResult) ? null : listResult);
        Iterable candidates = files == null ? EmptyItems.INSTANCE : files;
        ArrayList jsonFiles = new ArrayList<>();
        for (Object file : candidates) {
            if (StringMatcher.endsWith(((FilePath) file).getName(), ".json", false)) {
                jsonFiles.add(file);
            }
        }
        Selector[] selectors = {new JournalFileKey(this, 0), new JournalFileKey(this, 1), new JournalFileKey(2)};
        return ListUtils.sortedWith(jsonFiles, new MultiKeyComparator(selectors, 1));
    }
}
