/*
 * Records one started camera output: its frame number, timestamp, output sequence and number,
 * ordering flag, and the listener that receives its result. complete hands a result to the
 * listener when the gate admits it, and otherwise reports a repeated completion. equals, hashCode
 * and toString cover every field except the gate.
 */
package unnamed;

public final class StartedOutput {
    public final boolean isOutOfOrder;
    public final long cameraFrameNumber;
    public final long cameraTimestamp;
    public final long cameraOutputSequence;
    public final long cameraOutputNumber;
    public final OutputListener outputListener;
    /**
     * Created in the constructor, so each output has its own gate; it takes no part in equality.
     */
    public final GateLimiter gate;

    public StartedOutput(boolean isOutOfOrder, long cameraFrameNumber, long cameraTimestamp, long cameraOutputSequence, long cameraOutputNumber, OutputListener outputListener) {
        outputListener.getClass();
        this.isOutOfOrder = isOutOfOrder;
        this.cameraFrameNumber = cameraFrameNumber;
        this.cameraTimestamp = cameraTimestamp;
        this.cameraOutputSequence = cameraOutputSequence;
        this.cameraOutputNumber = cameraOutputNumber;
        this.outputListener = outputListener;
        this.gate = new GateLimiter(false);
    }

    /**
     * outputId only appears in the diagnostic; it is not compared with any field.
     */
    public final void complete(long outputId, Object result) {
        if (gate.tryEnter()) {
            outputListener.onOutput(result);
        } else {
            // The listener is not called on this path. The message names the output sequence, the
            // formatted frame number and outputId.
            CameraErrors.report(Diagnostics.message(new StringBuilder("Output ").append(cameraOutputSequence).append(" at ").append((Object) NumberFormats.format(cameraFrameNumber)).append(" for "), outputId, " was completed multiple times!"));
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StartedOutput)) {
            return false;
        }
        StartedOutput startedOutput = (StartedOutput) other;
        if (isOutOfOrder != startedOutput.isOutOfOrder || cameraFrameNumber != startedOutput.cameraFrameNumber || cameraTimestamp != startedOutput.cameraTimestamp || cameraOutputSequence != startedOutput.cameraOutputSequence || cameraOutputNumber != startedOutput.cameraOutputNumber || !ObjectUtils.equal(outputListener, startedOutput.outputListener)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each long field is folded in with multiplier 31, starting from the boolean's hash times
        // 31. The listener's hash is added last and is not multiplied.
        return this.outputListener.hashCode() + Log2.combineHash(Log2.combineHash(Log2.combineHash(Log2.combineHash(Boolean.hashCode(this.isOutOfOrder) * 31, 31, cameraFrameNumber), 31, cameraTimestamp), 31, cameraOutputSequence), 31, cameraOutputNumber);
    }

    @Override
    public final String toString() {
        boolean outOfOrder = isOutOfOrder;
        String frameNumber = NumberFormats.format(cameraFrameNumber);
        // The timestamp is shown wrapped as CameraTimestamp(value=...), unlike the other numbers.
        String timestamp = String.valueOf("CameraTimestamp(value=" + cameraTimestamp + ")");
        long sequence = cameraOutputSequence;
        long number = cameraOutputNumber;
        OutputListener listener = this.outputListener;
        StringBuilder sb = new StringBuilder();
        sb.append("StartedOutput(isOutOfOrder=");
        sb.append(outOfOrder);
        sb.append(", cameraFrameNumber=");
        sb.append(frameNumber);
        sb.append(", cameraTimestamp=");
        sb.append(timestamp);
        sb.append(", cameraOutputSequence=");
        sb.append(sequence);
        sb.append(", cameraOutputNumber=");
        sb.append(number);
        sb.append(", outputListener=");
        sb.append(listener);
        sb.append(")");
        return sb.toString();
    }
}
