/*
 * Base type for a JSON tree node. The typed value getters throw UnsupportedOperationException
 * unless a subclass overrides them. The three cast helpers return this node when it has the
 * requested subtype, and otherwise hand it to JsonErrorHelper.fail with a message prefix. toString
 * writes the node in lenient mode into a StringBuilder through an appendable writer adapter.
 */
package unnamed;

import java.io.IOException;

public abstract class JsonElement2 {
    public boolean getAsBoolean() {
        // The message is the concrete subclass name, so the error shows which node kind got the
        // unsupported request.
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public int getAsInt() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public final SingleElementList getAsJsonArray() {
        if (this instanceof SingleElementList) {
            return (SingleElementList) this;
        }
        JsonErrorHelper.fail(this, "Not a JSON Array: ");
        // The null return is reached only if fail returns normally instead of throwing.
        return null;
    }

    public final NodeRegistry2 getAsJsonObject() {
        if (this instanceof NodeRegistry2) {
            return (NodeRegistry2) this;
        }
        JsonErrorHelper.fail(this, "Not a JSON Object: ");
        return null;
    }

    public final JsonPrimitive2 getAsJsonPrimitive() {
        if (this instanceof JsonPrimitive2) {
            return (JsonPrimitive2) this;
        }
        JsonErrorHelper.fail(this, "Not a JSON Primitive: ");
        return null;
    }

    public String getAsString() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public final String toString() {
        try {
            StringBuilder builder = new StringBuilder();
            JsonStreamWriter jsonWriter = new JsonStreamWriter(new AppendableWriter(builder));
            jsonWriter.setLenient(LenientMode.LENIENT);
            com.google.gson.internal.bind.b.z.c(jsonWriter, this);
            return builder.toString();
        } catch (IOException e) {
            // An IO failure while writing is reported, and the method then returns null instead of
            // text.
            ErrorReporter.report(e);
            return null;
        }
    }
}
