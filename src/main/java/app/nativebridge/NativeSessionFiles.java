/*
 * Declares accessors for the files of a native crash session and their metadata. The empty
 * implementation returns null from each.
 */
package app.nativebridge;

import app.reports.EventStatus;

import java.io.File;

/** Provides access to Crashlytics native artifacts */
public interface NativeSessionFiles {

  File getMinidumpFile();

  File getSessionFile();

  File getBinaryImagesFile();

  File getMetadataFile();

  File getCustomFile();

  File getCrashFile();

  EventStatus.FilesMetadata getFilesMetadata();
}
