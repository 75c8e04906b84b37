/*
 * A Function2 whose behaviour is picked by a fixed variant number, so one class serves as many
 * small two-argument callbacks. Variant 0 tests whether two size keys differ, variant 1 merges two
 * item lists with a variant-0 instance as its third argument, variant 4 builds a TextPair from a
 * cache entry, and every other variant writes its second argument into one field of the first,
 * returning Unit. Variants 26 to 29 write into nested objects, creating each missing level on the
 * way. No state is shared between calls apart from the objects passed in.
 */
package unnamed;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FieldUpdater implements Function2 {
    /**
     * Fixed at construction; 0 to 28 select their own case, and 29 or any other value runs the
     * default branch, which sets InnerUser.depth.
     */
    public final int variant;

    public FieldUpdater(int i) {
        this.variant = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                SizeKey sizeKey = (SizeKey) obj;
                SizeKey sizeKey2 = (SizeKey) obj2;
                // A null key contributes null for both dimensions, so two null keys count as
                // unchanged and null against a non-null key counts as changed; for example keys
                // (3, 4) and (3, 5) give true, (3, 4) and (3, 4) give false.
                SizeKey.Companion.getClass();
                // Changed when either dimension differs
                return !ObjectUtils.equal(sizeKey != null ? Integer.valueOf(sizeKey.first) : null, sizeKey2 != null ? Integer.valueOf(sizeKey2.first) : null)
                        || !ObjectUtils.equal(sizeKey != null ? Integer.valueOf(sizeKey.second) : null, sizeKey2 != null ? Integer.valueOf(sizeKey2.second) : null);
            case 1:
                ItemList itemList = (ItemList) obj;
                ItemList itemList2 = (ItemList) obj2;
                ItemList.Companion.getClass();
                // A null ItemList turns into a null list rather than an empty one before being
                // handed to the merger.
                List items = itemList != null ? itemList.items : null;
                List items2 = itemList2 != null ? itemList2.items : null;
                // The comparator argument is a new variant-0 instance, the SizeKey difference test
                // above.
                return ListMerger.merge(items, items2, new FieldUpdater(0));
            case 2:
                TextPair textPair = (TextPair) obj;
                String str = (String) obj2;
                // Cases 2 and 3 write into the pair in place; the pair itself must be non-null or
                // the write throws NullPointerException, while a null string is stored as is.
                textPair.first = str;
                return Unit.INSTANCE;
            case 3:
                TextPair textPair2 = (TextPair) obj;
                String str2 = (String) obj2;
                textPair2.second = str2;
                return Unit.INSTANCE;
            case 4:
                String str3 = (String) obj;
                CacheEntry3 cacheEntry3 = (CacheEntry3) obj2;
                // Both halves of the result come from the entry's info, model first and name
                // second; a null info yields a pair of two nulls, and an info of another type
                // fails the cast.
                DeviceInfo4 deviceInfo4 = (DeviceInfo4) cacheEntry3.info;
                String str4 = deviceInfo4 != null ? deviceInfo4.model : null;
                DeviceInfo4 deviceInfo42 = (DeviceInfo4) cacheEntry3.info;
                return new TextPair(str4, deviceInfo42 != null ? deviceInfo42.name : null);
            case 5:
                // Cases 5 to 13 each set exactly one SettingsRecord field to the second argument.
                SettingsRecord settingsRecord = (SettingsRecord) obj;
                String str5 = (String) obj2;
                settingsRecord.label = str5;
                return Unit.INSTANCE;
            case 6:
                SettingsRecord settingsRecord2 = (SettingsRecord) obj;
                Integer num2 = (Integer) obj2;
                // The result of intValue() is thrown away, but the call throws
                // NullPointerException on a null Integer, so every case using this unboxing
                // pattern refuses to store null, unlike the String cases.
                num2.intValue();
                settingsRecord2.mode = num2;
                return Unit.INSTANCE;
            case 7:
                SettingsRecord settingsRecord3 = (SettingsRecord) obj;
                Integer num3 = (Integer) obj2;
                num3.intValue();
                settingsRecord3.index = num3;
                return Unit.INSTANCE;
            case 8:
                SettingsRecord settingsRecord4 = (SettingsRecord) obj;
                Boolean bool4 = (Boolean) obj2;
                bool4.booleanValue();
                settingsRecord4.enabled = bool4;
                return Unit.INSTANCE;
            case 9:
                SettingsRecord settingsRecord5 = (SettingsRecord) obj;
                Integer num5 = (Integer) obj2;
                num5.intValue();
                settingsRecord5.typeCode = num5;
                return Unit.INSTANCE;
            case 10:
                SettingsRecord settingsRecord6 = (SettingsRecord) obj;
                String str6 = (String) obj2;
                settingsRecord6.title = str6;
                return Unit.INSTANCE;
            case 11:
                SettingsRecord settingsRecord7 = (SettingsRecord) obj;
                String str7 = (String) obj2;
                settingsRecord7.subtitle = str7;
                return Unit.INSTANCE;
            case 12:
                SettingsRecord settingsRecord8 = (SettingsRecord) obj;
                Long long8 = (Long) obj2;
                long8.longValue();
                settingsRecord8.startTime = long8;
                return Unit.INSTANCE;
            case 13:
                SettingsRecord settingsRecord9 = (SettingsRecord) obj;
                Long long9 = (Long) obj2;
                long9.longValue();
                settingsRecord9.endTime = long9;
                return Unit.INSTANCE;
            case 14:
                // Cases 14 to 25 each set exactly one DeviceRecord field to the second argument.
                DeviceRecord deviceRecord = (DeviceRecord) obj;
                String str8 = (String) obj2;
                deviceRecord.name = str8;
                return Unit.INSTANCE;
            case 15:
                DeviceRecord deviceRecord2 = (DeviceRecord) obj;
                Long long2 = (Long) obj2;
                long2.longValue();
                deviceRecord2.startTime = long2;
                return Unit.INSTANCE;
            case 16:
                DeviceRecord deviceRecord3 = (DeviceRecord) obj;
                Long long3 = (Long) obj2;
                long3.longValue();
                deviceRecord3.endTime = long3;
                return Unit.INSTANCE;
            case 17:
                DeviceRecord deviceRecord4 = (DeviceRecord) obj;
                String str9 = (String) obj2;
                deviceRecord4.owner = str9;
                return Unit.INSTANCE;
            case 18:
                DeviceRecord deviceRecord5 = (DeviceRecord) obj;
                Integer num18 = (Integer) obj2;
                num18.intValue();
                deviceRecord5.channelIndex = num18;
                return Unit.INSTANCE;
            case 19:
                DeviceRecord deviceRecord6 = (DeviceRecord) obj;
                Integer num19 = (Integer) obj2;
                num19.intValue();
                deviceRecord6.statusCode = num19;
                return Unit.INSTANCE;
            case 20:
                DeviceRecord deviceRecord7 = (DeviceRecord) obj;
                Integer num20 = (Integer) obj2;
                num20.intValue();
                deviceRecord7.level = num20;
                return Unit.INSTANCE;
            case 21:
                DeviceRecord deviceRecord8 = (DeviceRecord) obj;
                Boolean bool21 = (Boolean) obj2;
                bool21.booleanValue();
                deviceRecord8.visible = bool21;
                return Unit.INSTANCE;
            case 22:
                DeviceRecord deviceRecord9 = (DeviceRecord) obj;
                String str10 = (String) obj2;
                deviceRecord9.id = str10;
                return Unit.INSTANCE;
            case 23:
                DeviceRecord deviceRecord10 = (DeviceRecord) obj;
                Integer num23 = (Integer) obj2;
                num23.intValue();
                deviceRecord10.typeCode = num23;
                return Unit.INSTANCE;
            case 24:
                DeviceRecord deviceRecord11 = (DeviceRecord) obj;
                Boolean bool24 = (Boolean) obj2;
                bool24.booleanValue();
                deviceRecord11.active = bool24;
                return Unit.INSTANCE;
            case 25:
                DeviceRecord deviceRecord12 = (DeviceRecord) obj;
                String str11 = (String) obj2;
                deviceRecord12.description = str11;
                return Unit.INSTANCE;
            case 26:
                ProfileRecord profileRecord = (ProfileRecord) obj;
                Boolean bool = (Boolean) obj2;
                // Case 26 walks notify, then layout, building a fresh object at each level that is
                // null, so a record with no notify ends up with a new chain holding only the flag;
                // the Boolean is not unboxed, so null is stored as given.
                InnerProfile innerProfile = profileRecord.notify;
                if (innerProfile == null) {
                    innerProfile = new InnerProfile(null, null, null, 7);
                }
                InnerItem innerItem = innerProfile.layout;
                if (innerItem == null) {
                    innerItem = new InnerItem(null);
                }
                innerItem.meta = bool;
                innerProfile.layout = innerItem;
                // Writing both levels back is what attaches freshly built objects; for objects
                // that already existed it reassigns the same references.
                profileRecord.notify = innerProfile;
                return Unit.INSTANCE;
            case 27:
                ProfileRecord profileRecord2 = (ProfileRecord) obj;
                Timestamp timestamp = (Timestamp) obj2;
                ContactInfo contactInfo = profileRecord2.meta;
                if (contactInfo == null) {
                    // A missing ContactInfo is created before lastUpdated is set, so the timestamp
                    // is never lost on a record without meta.
                    contactInfo = new ContactInfo(31, null);
                }
                contactInfo.lastUpdated = timestamp;
                profileRecord2.meta = contactInfo;
                return Unit.INSTANCE;
            case 28:
                ProfileRecord profileRecord3 = (ProfileRecord) obj;
                String str12 = (String) obj2;
                InnerUser innerUser = profileRecord3.info;
                if (innerUser == null) {
                    // Case 28 and the default case share this pattern: a missing InnerUser is
                    // created empty, then one field is set and the object is stored back into
                    // info.
                    innerUser = new InnerUser(null, null, null);
                }
                innerUser.label = str12;
                profileRecord3.info = innerUser;
                return Unit.INSTANCE;
            // Handles variant 29 and any number outside 0 to 28.
            default:
                ProfileRecord profileRecord4 = (ProfileRecord) obj;
                Integer num = (Integer) obj2;
                num.intValue();
                InnerUser innerUser2 = profileRecord4.info;
                if (innerUser2 == null) {
                    innerUser2 = new InnerUser(null, null, null);
                }
                innerUser2.depth = num;
                profileRecord4.info = innerUser2;
                return Unit.INSTANCE;
        }
    }
}
