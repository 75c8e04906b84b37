/*
 * Returns the one shared RenderSettingsSerializer instance as an xa7.
 */
package unnamed;

public final class RenderSettingsSerializers {
    public final xa7 serializer() {
        return RenderSettingsSerializer.INSTANCE;
    }
}
