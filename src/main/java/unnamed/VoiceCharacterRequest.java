/*
 * Caches a device's voice character behind a CachedDataSource. Reads fetch it through the shared
 * SDK flow object, isChanged merges old non-null fields into the new value, and writeData sends
 * the value with an HTTP PUT to the device's voicecharacter path. Both network paths go through
 * SdkInitializer.Instance.sdkFlow, so they depend on that instance being set.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class VoiceCharacterRequest extends CachedDataSource {
    @Override // unnamed.CachedDataSource
    public final Object fetchFromSource(DeviceInfo deviceInfo, Continuation continuation) {
        // Passes the caller's continuation through so the SDK call can suspend, and returns
        // whatever that call returns.
        return SdkInitializer.Instance.sdkFlow.getDeviceVoiceCharacter(deviceInfo.deviceId, deviceInfo.payload, (CoroutineContinuation) continuation);
    }

    /**
     * Copies every non-null field of the old value into the new one and
     * reports whether any field was copied.
     */
    @Override // unnamed.CachedDataSource
    public final boolean isChanged(Object oldObj, Object newObj) {
        VoiceCharacter oldValue = (VoiceCharacter) oldObj;
        VoiceCharacter newValue = (VoiceCharacter) newObj;
        ArrayList<FieldCopyStep> steps = new ArrayList<>();
        FieldGetterDispatch getter = new FieldGetterDispatch(21);
        FieldSetterDispatch setter = new FieldSetterDispatch(26);
        // Only one getter/setter pair is registered, so the loop copies at most one field.
        steps.add(new FieldCopyStep(getter, setter));
        boolean changed = false;
        for (FieldCopyStep step : steps) {
            Object value = step.getter.invoke(oldValue);
            if (value != null) {
                step.setter.invoke(newValue, value);
                // changed becomes true whenever a non-null value is copied, even if it equals the
                // new value, because nothing is compared.
                changed = true;
            }
        }
        return changed;
    }

    @Override // unnamed.CachedDataSource
    public final Object writeData(DeviceInfo deviceInfo, Object obj, NodeCallback nodeCallback) {
        VoiceCharacter voiceCharacter = (VoiceCharacter) obj;
        String name = voiceCharacter.name;
        // A null or empty name skips the request and returns Unit at once.
        if (name != null && name.length() != 0) {
            ObjectApi api = SdkInitializer.Instance.sdkFlow;
            String deviceId = deviceInfo.deviceId;
            String payload = deviceInfo.payload;
            ApiClient client = api.client;
            RequestBuilder request = RequestBuilders.create();
            // For a device id "abc" this gives "v1/device/abc/voicecharacter".
            String path = StringConcat.concat("v1/device/", deviceId, "/voicecharacter");
            TypeRef typeRef = null;
            RequestUrls.setUrl(request, path, payload, null, 4);
            RequestHeaders.applyDefaults(request);
            JsonContent.apply(request);
            request.body = voiceCharacter;
            ClassRef classRef = TypeReflection.classOf(VoiceCharacter.class);
            try {
                // If typeOf throws, typeRef stays null and only the class reference is attached.
                typeRef = TypeReflection.typeOf(VoiceCharacter.class);
            } catch (Throwable e) {
                // full type information is optional; the class reference is enough
            }
            BodyTypes.attach(classRef, typeRef, request);
            RequestOptions.apply(request, RequestOption.DEFAULT);
            request.setMethod(RequestMethod.PUT);
            Object result = new PreparedCall(request, client).execute(nodeCallback);
            // Returns the suspension marker if the call suspended, and otherwise Unit, so the
            // response value is discarded.
            return result != CoroutineIntrinsics.getCOROUTINE_SUSPENDED() ? Unit.INSTANCE : result;
        }
        return Unit.INSTANCE;
    }

    public VoiceCharacterRequest(Long l, String str) {
        super(l, str);
    }
}
