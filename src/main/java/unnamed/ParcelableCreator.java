/*
 * Rebuilds many Parcelable types from a Parcel, choosing the type by the int given to the
 * constructor. createFromParcel and newArray switch on the same numbers, so in both methods each
 * value from 0 to 28 maps to one class and any other value maps to GroupHeader. Each case reads
 * its fields in a fixed order that the writer must match. Cases 22 to 24 read a size-prefixed
 * block, fill fields only while they fit inside it and then jump to its end. Case 0 instead reads
 * tagged fields up to an end position.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

import org.chromium.base.IAndroidInfo;
import org.chromium.base.IApkInfo;
import org.chromium.base.IDeviceInfo;

public final class ParcelableCreator implements Parcelable.Creator {
    /**
     * This shared creator is for type 0; other types need their own instance built with the
     * matching number.
     */
    public static final ParcelableCreator INSTANCE = new ParcelableCreator(0);
    /**
     * Selects the case in both methods and is fixed at construction.
     */
    public final int type;

    public ParcelableCreator(int i) {
        this.type = i;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel source) {
        int i = this.type;
        // Most cases leave the Parcel just past the object they read, so the caller can go on to
        // the next value.
        switch (i) {
            case 0:
                {
                    int start = source.dataPosition();
                    ComplianceParams params;
                    // Parcels written with a header begin with this marker.
                    if (source.readInt() == -204102970) {
                        // The loop below reads field headers until the position reaches the end
                        // value that beginHeader returns.
                        int end = ParcelReader.beginHeader(source);
                        ComplianceOptions complianceOptions = null;
                        boolean flag = false;
                        while (source.dataPosition() < end) {
                            int header = source.readInt();
                            // The char cast keeps the low 16 bits of the header as the field
                            // number; for example, a header of 0x00040002 gives field 2.
                            char c = (char) header;
                            // Field 1 holds the options and field 2 holds the flag. Any other
                            // number is skipped, so unknown fields do not stop the read. If a
                            // field appears twice, the later value wins.
                            if (c == 1) {
                                complianceOptions = (ComplianceOptions) ParcelReader.readParcelable(source, header, ComplianceOptions.CREATOR);
                            } else if (c != 2) {
                                ParcelReader.skipUnknown(header, source);
                            } else {
                                flag = ParcelReader.readBoolean(header, source);
                            }
                        }
                        ParcelReader.finishHeader(end, source);
                        // A missing field 1 leaves the options null, and a missing field 2 leaves
                        // the flag false.
                        params = new ComplianceParams(complianceOptions, flag);
                    } else {
                        start -= 4;
                        source.setDataPosition(start);
                        // Without the marker, the shared DEFAULT object is returned rather than a
                        // new one.
                        params = ComplianceParams.DEFAULT;
                    }
                    return params;
                }
            case 1:
                // Cases that pass the Parcel to a constructor leave the field order to that class.
                return new ParceledData(source);
            case 2:
                {
                    int resultCode = source.readInt();
                    // The result code comes first, then an int presence flag. A flag of 0 gives a
                    // null Intent, and any other value reads one, so the writer must write the
                    // code, the flag and then the Intent.
                    Intent intent = source.readInt() == 0 ? null : (Intent) Intent.CREATOR.createFromParcel(source);
                    return new IntentResult(intent, resultCode);
                }
            case 3:
                {
                    // The constructor reads its own fields first. The enabled byte follows them,
                    // and any nonzero byte counts as true.
                    ToggleState toggleState = new ToggleState(source);
                    toggleState.enabled = source.readByte() != 0;
                    return toggleState;
                }
            case 4:
                return new SavedEntry(source);
            case 5:
                return new SavedItem(source);
            case 6:
                return new SavedRecord(source);
            case 7:
                return new StackRecordState(source);
            case 8:
                return new StackState(source);
            case 9:
                return new ParceledItem(source);
            case 10:
                return new ParceledRecord(source);
            case 11:
                return new ParceledEntry(source);
            case 12:
                {
                    TextRangeRecord textRangeRecord = new TextRangeRecord();
                    // Three strings are read, then two longs, in this order. readString may give
                    // null, and null is stored as it is.
                    textRangeRecord.key = source.readString();
                    textRangeRecord.label = source.readString();
                    textRangeRecord.detail = source.readString();
                    textRangeRecord.start = source.readLong();
                    textRangeRecord.end = source.readLong();
                    return textRangeRecord;
                }
            case 13:
                return new ParceledState(source);
            case 14:
                return new DrmInitInfo(source);
            case 15:
                return new DrmSchemeData(source);
            case 16:
                // Java evaluates arguments left to right, so the parcel must hold three ints and
                // then four strings in constructor order. The last three arguments are fixed and
                // are not read.
                return new ParceledDescriptor(source.readInt(), source.readInt(), source.readInt(), source.readString(), source.readString(), source.readString(), source.readString(), null, null, false);
            case 17:
                {
                    RequestEntry requestEntry = new RequestEntry();
                    // The key string is read before the int code, so the writer must use that
                    // order.
                    requestEntry.key = source.readString();
                    requestEntry.code = source.readInt();
                    return requestEntry;
                }
            case 18:
                {
                    ParcelableState parcelableState = new ParcelableState();
                    // These three fields get defaults here, and the reads below then overwrite all
                    // three.
                    parcelableState.primaryKey = null;
                    parcelableState.stateKeys = new ArrayList<>();
                    parcelableState.states = new ArrayList<>();
                    parcelableState.activeKeys = source.createStringArrayList();
                    parcelableState.addedKeys = source.createStringArrayList();
                    // Nested values are read through the CREATOR fields of StackRecordState,
                    // StackState and RequestEntry, the same classes that cases 7, 8 and 17 build.
                    parcelableState.records = source.createTypedArray(StackRecordState.CREATOR);
                    // index sits between the records array and primaryKey, so the writer must
                    // place it there too.
                    parcelableState.index = source.readInt();
                    parcelableState.primaryKey = source.readString();
                    parcelableState.stateKeys = source.createStringArrayList();
                    parcelableState.states = source.createTypedArrayList(StackState.CREATOR);
                    parcelableState.requests = source.createTypedArrayList(RequestEntry.CREATOR);
                    return parcelableState;
                }
            case 19:
                return new ParceledSnapshot(source);
            case 20:
                return new SavedSnapshot(source);
            case 21:
                return new StoredSnapshot(source);
            case 22:
                {
                    IAndroidInfo info = new IAndroidInfo();
                    // start is the position of the size int, so size counts that int too. A block
                    // of size 4 therefore holds no fields, and anything smaller is rejected.
                    int start = source.dataPosition();
                    int size = source.readInt();
                    // Fields are read only while they lie inside the declared size; afterwards the
                    // position is moved past the whole block.
                    tooLarge: {
                        try {
                            // This is thrown inside the try, so the catch still moves the position
                            // to start + size before rethrowing. With start 100 and size 2, the
                            // parcel is left at 102.
                            if (size < 4) {
                                throw new BadParcelableException("Parcelable too small");
                            }
                            // Each step reads the next field only while fewer than size bytes have
                            // been used since start. With start 100 and size 40, reading stops
                            // once the position reaches 140, and any unread fields keep their
                            // defaults.
                            if (source.dataPosition() - start >= size) {
                                // This guard keeps start + size from overflowing an int. When it
                                // fails, control leaves the block and sizeOverflow is called
                                // instead of moving the position.
                                if (start > Integer.MAX_VALUE - size) {
                                    break tooLarge;
                                }
                            } else {
                                // Fields are read by position in the fixed order g, w, x and
                                // onward to Y, so a shorter block fills only a prefix of them.
                                info.g = source.readString();
                                if (source.dataPosition() - start >= size) {
                                    if (start > Integer.MAX_VALUE - size) {
                                        break tooLarge;
                                    }
                                } else {
                                    info.w = source.readString();
                                    if (source.dataPosition() - start >= size) {
                                        if (start > Integer.MAX_VALUE - size) {
                                            break tooLarge;
                                        }
                                    } else {
                                        info.x = source.readString();
                                        if (source.dataPosition() - start >= size) {
                                            if (start > Integer.MAX_VALUE - size) {
                                                break tooLarge;
                                            }
                                        } else {
                                            info.y = source.readString();
                                            if (source.dataPosition() - start >= size) {
                                                if (start > Integer.MAX_VALUE - size) {
                                                    break tooLarge;
                                                }
                                            } else {
                                                info.z = source.readString();
                                                if (source.dataPosition() - start >= size) {
                                                    if (start > Integer.MAX_VALUE - size) {
                                                        break tooLarge;
                                                    }
                                                } else {
                                                    info.A = source.readString();
                                                    if (source.dataPosition() - start >= size) {
                                                        if (start > Integer.MAX_VALUE - size) {
                                                            break tooLarge;
                                                        }
                                                    } else {
                                                        info.B = source.readString();
                                                        if (source.dataPosition() - start >= size) {
                                                            if (start > Integer.MAX_VALUE - size) {
                                                                break tooLarge;
                                                            }
                                                        } else {
                                                            info.C = source.readString();
                                                            if (source.dataPosition() - start >= size) {
                                                                if (start > Integer.MAX_VALUE - size) {
                                                                    break tooLarge;
                                                                }
                                                            } else {
                                                                info.H = source.readString();
                                                                if (source.dataPosition() - start >= size) {
                                                                    if (start > Integer.MAX_VALUE - size) {
                                                                        break tooLarge;
                                                                    }
                                                                } else {
                                                                    // Booleans are stored as ints, and any nonzero value
                                                                    // is true.
                                                                    info.L = source.readInt() != 0;
                                                                    if (source.dataPosition() - start >= size) {
                                                                        if (start > Integer.MAX_VALUE - size) {
                                                                            break tooLarge;
                                                                        }
                                                                    } else {
                                                                        info.M = source.readString();
                                                                        if (source.dataPosition() - start >= size) {
                                                                            if (start > Integer.MAX_VALUE - size) {
                                                                                break tooLarge;
                                                                            }
                                                                        } else {
                                                                            info.Q = source.readString();
                                                                            if (source.dataPosition() - start >= size) {
                                                                                if (start > Integer.MAX_VALUE - size) {
                                                                                    break tooLarge;
                                                                                }
                                                                            } else {
                                                                                // V stays a plain int, unlike L above, which is
                                                                                // turned into a boolean.
                                                                                info.V = source.readInt();
                                                                                if (source.dataPosition() - start >= size) {
                                                                                    if (start > Integer.MAX_VALUE - size) {
                                                                                        break tooLarge;
                                                                                    }
                                                                                } else {
                                                                                    info.W = source.readString();
                                                                                    if (source.dataPosition() - start >= size) {
                                                                                        if (start > Integer.MAX_VALUE - size) {
                                                                                            break tooLarge;
                                                                                        }
                                                                                    } else {
                                                                                        info.X = source.readString();
                                                                                        if (source.dataPosition() - start >= size) {
                                                                                            if (start > Integer.MAX_VALUE - size) {
                                                                                                break tooLarge;
                                                                                            }
                                                                                        } else {
                                                                                            info.Y = source.readString();
                                                                                            // After Y, the last of 16 fields, there is no size
                                                                                            // check; only the overflow guard remains before the
                                                                                            // jump to start + size.
                                                                                            if (start > Integer.MAX_VALUE - size) {
                                                                                                break tooLarge;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            // On any failure, including the too-small error, the position moves to
                            // the end of the block before the exception is rethrown. If start +
                            // size would overflow, the exception is dropped and sizeOverflow runs
                            // instead.
                            if (start <= Integer.MAX_VALUE - size) {
                                source.setDataPosition(start + size);
                                throw th;
                            }
                            break tooLarge;
                        }
                        // Jumping to start + size passes over any bytes beyond the fields read
                        // here, so a block written with more fields still leaves the parcel at the
                        // next value.
                        source.setDataPosition(start + size);
                        return info;
                    }
                    // This is reached only through break tooLarge, and null is returned if
                    // sizeOverflow returns.
                    ParcelErrors.sizeOverflow();
                    return null;
                }
            case 23:
                {
                    // Uses the same block layout as case 22 with 10 fields: strings, except z,
                    // which is a boolean stored as an int, and L, which is a plain int.
                    IApkInfo info = new IApkInfo();
                    int start = source.dataPosition();
                    int size = source.readInt();
                    tooLarge: {
                        try {
                            if (size < 4) {
                                throw new BadParcelableException("Parcelable too small");
                            }
                            if (source.dataPosition() - start >= size) {
                                if (start > Integer.MAX_VALUE - size) {
                                    break tooLarge;
                                }
                            } else {
                                info.g = source.readString();
                                if (source.dataPosition() - start >= size) {
                                    if (start > Integer.MAX_VALUE - size) {
                                        break tooLarge;
                                    }
                                } else {
                                    info.w = source.readString();
                                    if (source.dataPosition() - start >= size) {
                                        if (start > Integer.MAX_VALUE - size) {
                                            break tooLarge;
                                        }
                                    } else {
                                        info.x = source.readString();
                                        if (source.dataPosition() - start >= size) {
                                            if (start > Integer.MAX_VALUE - size) {
                                                break tooLarge;
                                            }
                                        } else {
                                            info.y = source.readString();
                                            if (source.dataPosition() - start >= size) {
                                                if (start > Integer.MAX_VALUE - size) {
                                                    break tooLarge;
                                                }
                                            } else {
                                                info.z = source.readInt() != 0;
                                                if (source.dataPosition() - start >= size) {
                                                    if (start > Integer.MAX_VALUE - size) {
                                                        break tooLarge;
                                                    }
                                                } else {
                                                    info.A = source.readString();
                                                    if (source.dataPosition() - start >= size) {
                                                        if (start > Integer.MAX_VALUE - size) {
                                                            break tooLarge;
                                                        }
                                                    } else {
                                                        info.B = source.readString();
                                                        if (source.dataPosition() - start >= size) {
                                                            if (start > Integer.MAX_VALUE - size) {
                                                                break tooLarge;
                                                            }
                                                        } else {
                                                            info.C = source.readString();
                                                            if (source.dataPosition() - start >= size) {
                                                                if (start > Integer.MAX_VALUE - size) {
                                                                    break tooLarge;
                                                                }
                                                            } else {
                                                                info.H = source.readString();
                                                                if (source.dataPosition() - start >= size) {
                                                                    if (start > Integer.MAX_VALUE - size) {
                                                                        break tooLarge;
                                                                    }
                                                                } else {
                                                                    // L is the last field read, and any further bytes
                                                                    // inside size are skipped by the jump below.
                                                                    info.L = source.readInt();
                                                                    if (start > Integer.MAX_VALUE - size) {
                                                                        break tooLarge;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            if (start <= Integer.MAX_VALUE - size) {
                                source.setDataPosition(start + size);
                                throw th;
                            }
                            break tooLarge;
                        }
                        source.setDataPosition(start + size);
                        return info;
                    }
                    ParcelErrors.sizeOverflow();
                    return null;
                }
            case 24:
                {
                    // Uses the same block layout as case 22 with 8 fields: one string, then ints
                    // that all become booleans except A.
                    IDeviceInfo info = new IDeviceInfo();
                    int start = source.dataPosition();
                    int size = source.readInt();
                    tooLarge: {
                        try {
                            if (size < 4) {
                                throw new BadParcelableException("Parcelable too small");
                            }
                            if (source.dataPosition() - start >= size) {
                                if (start > Integer.MAX_VALUE - size) {
                                    break tooLarge;
                                }
                            } else {
                                info.g = source.readString();
                                if (source.dataPosition() - start >= size) {
                                    if (start > Integer.MAX_VALUE - size) {
                                        break tooLarge;
                                    }
                                } else {
                                    info.w = source.readInt() != 0;
                                    if (source.dataPosition() - start >= size) {
                                        if (start > Integer.MAX_VALUE - size) {
                                            break tooLarge;
                                        }
                                    } else {
                                        info.x = source.readInt() != 0;
                                        if (source.dataPosition() - start >= size) {
                                            if (start > Integer.MAX_VALUE - size) {
                                                break tooLarge;
                                            }
                                        } else {
                                            info.y = source.readInt() != 0;
                                            if (source.dataPosition() - start >= size) {
                                                if (start > Integer.MAX_VALUE - size) {
                                                    break tooLarge;
                                                }
                                            } else {
                                                info.z = source.readInt() != 0;
                                                if (source.dataPosition() - start >= size) {
                                                    if (start > Integer.MAX_VALUE - size) {
                                                        break tooLarge;
                                                    }
                                                } else {
                                                    // A stays an int, while the fields around it are
                                                    // booleans stored as ints.
                                                    info.A = source.readInt();
                                                    if (source.dataPosition() - start >= size) {
                                                        if (start > Integer.MAX_VALUE - size) {
                                                            break tooLarge;
                                                        }
                                                    } else {
                                                        info.B = source.readInt() != 0;
                                                        if (source.dataPosition() - start >= size) {
                                                            if (start > Integer.MAX_VALUE - size) {
                                                                break tooLarge;
                                                            }
                                                        } else {
                                                            info.C = source.readInt() != 0;
                                                            if (start > Integer.MAX_VALUE - size) {
                                                                break tooLarge;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            if (start <= Integer.MAX_VALUE - size) {
                                source.setDataPosition(start + size);
                                throw th;
                            }
                            break tooLarge;
                        }
                        // As in case 22, the position moves past the whole block however many
                        // fields were read.
                        source.setDataPosition(start + size);
                        return info;
                    }
                    ParcelErrors.sizeOverflow();
                    return null;
                }
            case 25:
                return new StoredEntry(source);
            case 26:
                {
                    // The IntentSender is required, and checkNotNull fails when it is null. The
                    // Intent after it may be null, and two ints follow in constructor argument
                    // order.
                    Object parcelable = source.readParcelable(IntentSender.class.getClassLoader());
                    Intrinsics.checkNotNull(parcelable);
                    IntentSender intentSender = (IntentSender) parcelable;
                    Intent intent = (Intent) source.readParcelable(Intent.class.getClassLoader());
                    return new SenderRequest(intentSender, intent, source.readInt(), source.readInt());
                }
            case 27:
                return new StoredRecord(source);
            case 28:
                {
                    ItemGroup itemGroup = new ItemGroup();
                    // This is replaced by the int that is read after the items.
                    itemGroup.mode = -1;
                    // A null array is treated as empty, so items ends up as an empty array rather
                    // than null.
                    Parcelable[] parcelables = source.readParcelableArray(GroupItem.class.getClassLoader());
                    if (parcelables == null) {
                        parcelables = new Parcelable[0];
                    }
                    ArrayList arrayList = new ArrayList();
                    for (Parcelable element : parcelables) {
                        // Entries that are not GroupItem, including nulls, are dropped, so items
                        // may be shorter than the parceled array. Each kept item gets the new
                        // group as its owner.
                        GroupItem groupItem = element instanceof GroupItem ? (GroupItem) element : null;
                        if (groupItem != null) {
                            groupItem.owner = itemGroup;
                        }
                        if (groupItem != null) {
                            arrayList.add(groupItem);
                        }
                    }
                    itemGroup.items = (GroupItem[]) arrayList.toArray(new GroupItem[0]);
                    itemGroup.mode = source.readInt();
                    itemGroup.header = (GroupHeader) source.readParcelable(GroupHeader.class.getClassLoader());
                    // Metadata is read before options. Each map is copied into a LinkedHashMap
                    // when present and stays null when absent.
                    HashMap<String, String> map = MapParcelHelper.readMap(source);
                    itemGroup.metadata = map != null ? new LinkedHashMap<>(map) : null;
                    HashMap<String, String> map2 = MapParcelHelper.readMap(source);
                    LinkedHashMap options = null;
                    if (map2 != null) {
                        options = new LinkedHashMap<>(map2);
                    }
                    itemGroup.options = options;
                    return itemGroup;
                }
            default:
                // Any type outside 0 to 28 builds a GroupHeader, matching the default case of
                // newArray.
                return new GroupHeader(source);
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Must keep the same class under each number as createFromParcel, because typed array
        // reads call newArray and then createFromParcel on the same creator.
        switch (this.type) {
            case 0:
                return new ComplianceParams[i];
            case 1:
                return new ParceledData[i];
            case 2:
                return new IntentResult[i];
            case 3:
                return new ToggleState[i];
            case 4:
                return new SavedEntry[i];
            case 5:
                return new SavedItem[i];
            case 6:
                return new SavedRecord[i];
            case 7:
                return new StackRecordState[i];
            case 8:
                return new StackState[i];
            case 9:
                return new ParceledItem[i];
            case 10:
                return new ParceledRecord[i];
            case 11:
                return new ParceledEntry[i];
            case 12:
                return new TextRangeRecord[i];
            case 13:
                return new ParceledState[i];
            case 14:
                return new DrmInitInfo[i];
            case 15:
                return new DrmSchemeData[i];
            case 16:
                return new ParceledDescriptor[i];
            case 17:
                return new RequestEntry[i];
            case 18:
                return new ParcelableState[i];
            case 19:
                return new ParceledSnapshot[i];
            case 20:
                return new SavedSnapshot[i];
            case 21:
                return new StoredSnapshot[i];
            case 22:
                return new IAndroidInfo[i];
            case 23:
                return new IApkInfo[i];
            case 24:
                return new IDeviceInfo[i];
            case 25:
                return new StoredEntry[i];
            case 26:
                return new SenderRequest[i];
            case 27:
                return new StoredRecord[i];
            case 28:
                return new ItemGroup[i];
            default:
                // The default again yields GroupHeader, so unknown types agree between the two
                // methods.
                return new GroupHeader[i];
        }
    }
}
