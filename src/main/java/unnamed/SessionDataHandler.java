/*
 * Moves a SessionData value between stored records and a cached value held by the base store. The
 * read callbacks decode the data string from a holder or a stored item, once the key filter
 * accepts it, and set it as the current value. The write callbacks encode the current value, or an
 * empty default, and put it back into the record. Equality, merging and JSON parsing let the store
 * compare, combine and load SessionData values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class SessionDataHandler extends CachedValueStore implements HandlerItem, ValueAdapter {
    @Override
    public final void onReadString(String dataKind, ValueHolder handler, UpdateParams readSource) {
        if (HolderKeyFilter.accepts(dataKind, readSource)) {
            ResultConfig config = handler.config;
            ItemFields fields = config.primary;
            String str;
            // The primary fields' data is used first; when the primary or its data is null, the
            // secondary's data is used; if both are missing, null goes to the decoder.
            if (fields == null || (str = fields.data) == null) {
                ItemFields fields2 = config.secondary;
                str = fields2 != null ? fields2.data : null;
            }
            setValue(SessionDataCodec.decode(1, str));
        }
    }

    @Override
    public final void onReadValue(String dataKey, StoredItem item, UpdateParams updateType) {
        if (ItemKeyFilter.accepts(dataKey, updateType)) {
            ItemDetails details = item.details;
            String str = null;
            if (details != null) {
                str = details.data;
            }
            setValue(SessionDataCodec.decode(1, str));
        }
    }

    @Override
    public final void onWriteString(String dataKey, ValueHolder entry, UpdateParams updateType) {
        SessionData data = (SessionData) this.value;
        // A missing current value is written as an empty SessionData, so a write always stores
        // some encoded string.
        if (data == null) {
            data = new SessionData(1, EmptyItems.INSTANCE);
        }
        String encoded = SessionDataCodec.encode(data);
        if (HolderKeyFilter.accepts(dataKey, updateType)) {
            ItemFields fields = entry.config.primary;
            // Unlike the read path, no secondary fallback is used here; without primary fields
            // nothing is written.
            if (fields == null) {
                return;
            }
            fields.data = encoded;
        }
    }

    @Override
    public final void onWriteValue(String dataKey, StoredItem item, UpdateParams updateType) {
        SessionData data = (SessionData) this.value;
        if (data == null) {
            data = new SessionData(1, EmptyItems.INSTANCE);
        }
        String encoded = SessionDataCodec.encode(data);
        if (ItemKeyFilter.accepts(dataKey, updateType)) {
            SwitchingDiagnosticSupplier switchingDiagnosticSupplier = new SwitchingDiagnosticSupplier(dataKey, item, encoded, data);
            LogHelper.trace(switchingDiagnosticSupplier);
            ItemDetails details = item.details;
            // Missing details are created, so an accepted write always lands on the item.
            if (details == null) {
                details = new ItemDetails();
            }
            details.data = encoded;
            item.details = details;
        }
    }

    @Override
    public final Action2 newAction() {
        return new HandlerCallback(this, 20);
    }

    @Override
    public final boolean valuesEqual(Object o, Object o1) {
        SessionData first = (SessionData) o;
        SessionData second = (SessionData) o1;
        return SessionDataComparer.isSame(first, second);
    }

    // Copies each non-null field of the source onto the target; returns whether anything was copied.
    @Override
    public final boolean mergeInto(Object o, Object o1) {
        SessionData source = (SessionData) o;
        SessionData target = (SessionData) o1;
        ArrayList arrayList = new ArrayList();
        // Four fields are copied, each getter index paired with the setter index six above it.
        ValueGetter getter1 = new ValueGetter(1);
        ValueSetter setter1 = new ValueSetter(7);
        arrayList.add(new FieldCopier(getter1, setter1));
        ValueGetter getter2 = new ValueGetter(2);
        ValueSetter setter2 = new ValueSetter(8);
        arrayList.add(new FieldCopier(getter2, setter2));
        ValueGetter getter3 = new ValueGetter(3);
        ValueSetter setter3 = new ValueSetter(9);
        arrayList.add(new FieldCopier(getter3, setter3));
        ValueGetter getter4 = new ValueGetter(4);
        ValueSetter setter4 = new ValueSetter(10);
        arrayList.add(new FieldCopier(getter4, setter4));
        boolean z = false;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            FieldCopier copier = (FieldCopier) it.next();
            // A null source or null target copies nothing and leaves the result false; any
            // non-null field sets it true even if the target already held that value.
            if (source != null) {
                Object fieldValue = copier.getter.invoke(source);
                if (fieldValue != null && target != null) {
                    copier.setter.invoke(target, fieldValue);
                    z = true;
                }
            }
        }
        return z;
    }

    @Override
    public final boolean isEnabled(int i) {
        // Every index is reported as enabled.
        return true;
    }

    public SessionDataHandler(CacheKind kind, BufferPoolBuilder manipulator, Long l, String str) {
        super(kind, manipulator, l, str);
    }

    @Override
    public final Object parseJson(JsonTree jsonElement) {
        try {
            JsonFormat json = JsonFormat.DEFAULT;
            ReadOnlyJsonObject jsonObject = JsonTrees.asObject(jsonElement);
            return (SessionData) json.decode((ValueSerializer) SessionData.Companion.serializer(), jsonObject);
        } catch (Exception e) {
            return null;
        }
    }
}
