/*
 * Contract for opening one asset path from an AssetManager as an AssetHandle.
 */
package unnamed;

import android.content.res.AssetManager;

public interface AssetOpener {
	AssetHandle openAsset(AssetManager assets, String assetPath);
}
