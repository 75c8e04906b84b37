/*
 * Plays three roles around one Android Context. It opens raw resources as AssetFileDescriptors and
 * closes them, persists picker results to shared preferences, and builds a loader chosen by kind.
 * Kind 0 builds a ResourceDescriptorLoader that uses this object as its resource opener; any other
 * kind builds a ContextDataLoader with argument 2.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public final class FileDescriptorLoaderFactory implements LoaderFactory, ResourceOpener {
	public final Context context;
	public final int kind;

	public FileDescriptorLoaderFactory(Context ctx, int kind) {
		this.kind = kind;
		this.context = ctx;
	}

	@Override
	public Class getDataClass() {
		return AssetFileDescriptor.class;
	}

	@Override
	public void close2(Object data) throws IOException {
		((AssetFileDescriptor) data).close();
	}

	@Override
	public Object openResource(Resources.Theme theme, Resources resources, int resId) {
		return resources.openRawResourceFd(resId);
	}

	public void saveResult(String errorCode, String errorMessage, ArrayList paths) {
		SharedPreferences.Editor editor = this.context
				.getSharedPreferences("flutter_image_picker_shared_preference", 0)
				.edit();
		// Each value is written only when non-null, so a null argument leaves any previously
		// stored value in place. The path list is copied into a HashSet, which drops duplicates
		// and order.
		if (paths != null) {
			HashSet finalPath = new HashSet(paths);
			editor.putStringSet("flutter_image_picker_image_path", finalPath);
		}

		if (errorCode != null) {
			editor.putString("flutter_image_picker_error_code", errorCode);
		}

		if (errorMessage != null) {
			editor.putString("flutter_image_picker_error_message", errorMessage);
		}
		editor.apply();
	}

	@Override
	public DataLoader build(TaskHub multiFactory) {
		switch (this.kind){
			case 0:
				return new ResourceDescriptorLoader(this.context, this);
			default:
				return new ContextDataLoader(this.context, 2);
		}

	}
}
