/*
 * Makes files shareable with other apps by copying each one into the activity's cache directory
 * and returning a content Uri for the copy from FileProvider, with the authority being the package
 * name plus ".provider". shareFile checks the source file and the target directory first,
 * reporting and returning null if either fails. Anything thrown after that is rethrown unchanged
 * through sneakyThrow. shareFiles applies shareFile to each path in order.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class FileShareHelper {
    public final Activity activity;
    /**
     * Holds the cache directory given at construction; shareFile reads its value as a File.
     */
    public final DelegateHolder2 shareDirProvider;

    public FileShareHelper(Activity activity) {
        Objects.requireNonNull(activity);
        this.activity = activity;
        shareDirProvider = new DelegateHolder2(Objects.requireNonNull(activity.getCacheDir()));
    }

    /**
     * Share a file for use by other apps.
     *
     * @param filePath file to share; must exist and be readable
     * @return shared URI, or null if the file or the share cache directory cannot be used
     */
    public Uri shareFile(String filePath) throws FileNotFoundException, ShareException {
        try {
            File shareCacheDir = (File) shareDirProvider.value;

            filePath.getClass();
            File file = new File(filePath);
            if (!file.exists() || !file.isFile() || !file.canRead()) {
                ol5.reportFailure(file.getAbsolutePath(), "Shared file does not exist or is not readable: ");
                return null;
            }
            if (!shareCacheDir.exists() && !shareCacheDir.mkdirs()) {
                ol5.reportFailure(shareCacheDir.getAbsolutePath(), "Unable to create share cache directory: ");
                return null;
            }
            String extension = FileUtil.getExtension(file);
            // An empty extension becomes a null suffix, and File.createTempFile then uses ".tmp".
            if (extension.length() <= 0) {
                extension = null;
            }
            String suffix = extension != null ? ".".concat(extension) : null;
            String originalFileName = file.getName();
            originalFileName.getClass();
            String safeOriginalName = StringUtils.sanitize(originalFileName, ".", originalFileName);
            // File.createTempFile needs a prefix of at least three characters and puts a unique
            // part between prefix and suffix. The '-' therefore separates the shortened original
            // name from that unique part.
            File shareFile = File.createTempFile(StringUtils.trimToLength(StringUtils.limit(40, safeOriginalName), 3, '_') + '-', suffix,
                    shareCacheDir);
            FileUtil.copyFile(file, shareFile);
            Context context = activity;
            Uri uri = FileProvider.d(context, context.getApplicationContext().getPackageName() + ".provider", shareFile);
            uri.getClass();
            return uri;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public ArrayList<Uri> shareFiles(List<String> filePaths) throws FileNotFoundException, ShareException {
        ArrayList<Uri> shareUris = new ArrayList<>(CollectionSizeMapper.mapSize(filePaths, 10));
        Iterator<String> iterator = filePaths.iterator();
        while (iterator.hasNext()) {
            // A path that fails the checks adds a null entry, so the result keeps one slot per
            // input, in the same order.
            shareUris.add(shareFile(iterator.next()));
        }
        return shareUris;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
