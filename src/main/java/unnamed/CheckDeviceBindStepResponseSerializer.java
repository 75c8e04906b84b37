/*
 * Converts A4xCheckDeviceBindStepResponse to and from a serial form described by three elements:
 * result, which is required, and msg and data, which are optional. Decoding loops over element
 * indices reported by the input, fills each field and sets a bit in a presence mask that is passed
 * to the response constructor. Encoding always writes result and writes msg and data only when
 * non-null or when the output asks for every element.
 */
package unnamed;

public final class CheckDeviceBindStepResponseSerializer implements rq5 {
    public static final CheckDeviceBindStepResponseSerializer INSTANCE = new CheckDeviceBindStepResponseSerializer();
    private static final hka descriptor;

    static {
        // Elements registered in this order take indices 0, 1 and 2, and the boolean marks each as
        // optional; the switch in c, the array from b and the writes in a all rely on this order.
        fh9 plugin = new fh9("com.melsatra.sdk.a4x.http.api.A4xCheckDeviceBindStepResponse", INSTANCE, 3);
        plugin.k("result", false);
        plugin.k("msg", true);
        plugin.k("data", true);
        descriptor = plugin;
    }

    @Override
    public final Object c(z73 decoder) {
        hka serialDesc = descriptor;
        qq2 input = decoder.c(serialDesc);
        boolean destructuring = true;
        int destructuringDeclaration = 0;
        // i10 collects a bit per element read: result 1, msg 2, data 4; a payload with all three
        // gives 7, one with only result gives 1.
        int i10 = 0;
        String msg = null;
        CheckDeviceBindStepData data = null;
        while (destructuring) {
            int j = input.j(serialDesc);
            // Index -1 ends the loop; an index outside 0 to 2 is handed to ol5.k and decoding
            // returns null without building a response.
            if (j != -1) {
                if (j != 0) {
                    if (j != 1) {
                        if (j == 2) {
                            data = (CheckDeviceBindStepData) input.w(serialDesc, 2, CheckDeviceBindStepDataSerializer.INSTANCE, data);
                            i10 |= 4;
                        } else {
                            ol5.k(j);
                            return null;
                        }
                    } else {
                        msg = (String) input.w(serialDesc, 1, z9b.a, msg);
                        i10 |= 2;
                    }
                } else {
                    destructuringDeclaration = input.r(serialDesc, 0);
                    i10 |= 1;
                }
            } else {
                destructuring = false;
            }
        }
        // The structure is closed with a(serialDesc) only after the loop ends and before the
        // response object is built.
        input.a(serialDesc);
        return new A4xCheckDeviceBindStepResponse(i10, destructuringDeclaration, msg, data);
    }

    @Override
    public final xa7[] b() {
        z9b stringSerializer = z9b.a;
        xa7 msgSerializer = pud.d(stringSerializer);
        CheckDeviceBindStepDataSerializer dataSerializer = CheckDeviceBindStepDataSerializer.INSTANCE;
        return new xa7[]{jk6.a, msgSerializer, pud.d(dataSerializer)};
    }

    @Override
    public final void a(mf4 encoder, Object value) {
        A4xCheckDeviceBindStepResponse self = (A4xCheckDeviceBindStepResponse) value;
        hka serialDesc = descriptor;
        rq2 output = encoder.c(serialDesc);
        int result = self.result;
        CheckDeviceBindStepData data = self.data;
        String msg = self.msg;
        output.v(0, result, serialDesc);
        // When output.f(serialDesc) is true msg is written even if null; otherwise a null msg is
        // left out, and decoding that payload leaves msg null with bit 2 clear.
        if (output.f(serialDesc) || msg != null) {
            output.A(serialDesc, 1, z9b.a, msg);
        }
        if (output.f(serialDesc) || data != null) {
            output.A(serialDesc, 2, CheckDeviceBindStepDataSerializer.INSTANCE, data);
        }
        output.a(serialDesc);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}
