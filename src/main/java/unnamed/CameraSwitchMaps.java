/*
 * Builds two lookup tables from enum ordinals to small case numbers, one for CameraSwitchState and
 * one for b55, so that switch statements can branch on plain ints.
 */
package unnamed;

public abstract class CameraSwitchMaps {

    public static final int[] $SwitchMap$unnamed$CameraSwitchState;
    public static final int[] $SwitchMap$unnamed$b55;

    static {
        // Every slot starts at 0. PREVIEW gets 1 and ON gets 2, and any other constant stays 0.
        int[] iArr = new int[CameraSwitchState.values().length];
        // Each assignment catches NoSuchFieldError, so a constant that is absent from the enum at
        // run time leaves its slot at 0 and class initialization still completes.
        try {
            iArr[CameraSwitchState.PREVIEW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[CameraSwitchState.ON.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$CameraSwitchState = iArr;
        // Second table: IMAGE_FORMAT 1, DYNAMIC_RANGE 2, FPS_RANGE 3, VIDEO_STABILIZATION 4,
        // RECORDING_QUALITY 5.
        int[] featureArr = new int[b55.values().length];
        try {
            featureArr[b55.IMAGE_FORMAT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            featureArr[b55.DYNAMIC_RANGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            featureArr[b55.FPS_RANGE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            featureArr[b55.VIDEO_STABILIZATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            featureArr[b55.RECORDING_QUALITY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$b55 = featureArr;
    }
}
