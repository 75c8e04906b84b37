/*
 * Java deserialization replaces any instance with the result of SingletonFactory.create("NOP")
 * through readResolve.
 */
package unnamed;

import java.io.Serializable;

public abstract class SerializableSingleton implements SingletonMarker, Serializable {
    public Object readResolve() {
        return SingletonFactory.create("NOP");
    }
}
