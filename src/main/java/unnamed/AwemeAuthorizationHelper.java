/*
 * Finds an installed app that can serve an authorization request and builds a device profile for a
 * package. findAuthorizedApp tries two candidates in turn and returns the first whose authorize
 * activity resolves, is exported and passes AuthorizationChecker. buildRequestInfo resolves a
 * model type, then derives vendor, camera type, two flags and a FeatureFlags set into one
 * DeviceProfile.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import java.util.ArrayList;

public abstract class AwemeAuthorizationHelper {

	public static AuthCandidate findAuthorizedApp(Context context) {
		// Candidates are tried in order, variant 0 before variant 1; the first that passes every
		// check wins.
		for (AuthCandidate auth : (ArrayList<AuthCandidate>) ListFactory.arrayListOf(new AuthCandidate[]{new AuthCandidate(context, 0), new AuthCandidate(context, 1)})) {
			Context authContext = auth.context;
			// A candidate with an empty package name is skipped before any ComponentName is built
			// from it.
			if (!TextUtils.isEmpty(auth.packageName())) {
				Intent intent = new Intent();
				String tmpPackageName = auth.packageName();
				String tmpPackageName2 = auth.packageName();
				// The activity class name is the package name followed by
				// ".openauthorize.AwemeAuthorizedActivity", so one candidate's package gives both
				// parts of the component.
				ComponentName component = new ComponentName(tmpPackageName, tmpPackageName2.concat(".openauthorize.AwemeAuthorizedActivity"));
				intent.setComponent(component);
				ActivityInfo info = intent.resolveActivityInfo(authContext.getPackageManager(), 65536);
				// An activity that does not resolve, or resolves but is not exported, rules the
				// candidate out without calling the checker.
				if (info != null && info.exported) {
					String packageName = auth.packageName();
					String str;
					// Both branches pick the same suffix, so the variant does not change what is
					// passed to the checker.
					switch (auth.variant) {
						case 0:
							str = auth.suffix;
							break;
						default:
							str = auth.suffix;
							break;
					}
					if (AuthorizationChecker.isAuthorized(authContext, packageName, str)) {
						return auth;
					}
				}
			}
		}
		// Reached when neither candidate passes, so callers must handle null.
		return null;
	}

	public static final DeviceProfile buildRequestInfo(String packageName, DeviceInfo deviceInfo) {
		DeviceInfo2 modelType;
		// The model type comes from the device when it has one; otherwise it is resolved from the
		// device's model string (null when there is no device) and the package name.
		if (deviceInfo == null || (modelType = deviceInfo.getModelType()) == null) {
			modelType = DeviceInfo2Companion.resolve(
					deviceInfo != null ? deviceInfo.model : null,
					packageName
			);
		}
		DeviceManufactureInfo vendor = ManufactureResolver.resolve(packageName);
		CameraType cameraType = CameraTypeResolver.resolve(modelType);
		boolean isHookEnable = SetUtils.matchesAnyFilter(packageName);
		boolean isBirdfl = SetUtils.isBirdfy(modelType);
		FeatureFlags features;
		if (deviceInfo == null) {
			DeviceInfo2 model2 = DeviceInfo2Companion.resolve(null, packageName);
			// With no device, the flags come from the model resolved from the package alone. For
			// example, MAX_MODEL_2 gives isBirdfyModel and isDevMax true, and isDevPro and
			// isDevDuo false.
			boolean isBirdfyModel = ObjectUtils.areEqual(model2, DeviceInfo2.PRO_MODEL) || ObjectUtils.areEqual(model2, DeviceInfo2.DUO_MODEL) || ObjectUtils.areEqual(model2.name, "BirdfyFeeder2Pro") || ObjectUtils.areEqual(model2.name, "BirdfyFeeder2Duo") || ObjectUtils.areEqual(model2.name, "BirdfyCam2Pro") || model2 == DeviceInfo2.MAX_MODEL || model2 == DeviceInfo2.MAX_MODEL_2 || model2 == DeviceInfo2.MAX_MODEL_3;
			boolean isDevPro = ObjectUtils.areEqual(model2, DeviceInfo2.PRO_MODEL);
			boolean isDevMax = ObjectUtils.areEqual(model2, DeviceInfo2.MAX_MODEL) || ObjectUtils.areEqual(model2, DeviceInfo2.MAX_MODEL_2) || ObjectUtils.areEqual(model2, DeviceInfo2.MAX_MODEL_3);
			boolean isDevDuo = ObjectUtils.areEqual(model2, DeviceInfo2.DUO_MODEL);
			features = new FeatureFlags(isBirdfyModel, isDevPro, isDevMax, isDevDuo);
		} else {
			features = FeatureFlagsMapper.fromDevice(deviceInfo);
		}
		return new DeviceProfile(modelType, vendor, cameraType, isBirdfl, isHookEnable, features);
	}

}
