/*
 * Holds two fixed byte tables and exposes them through static getters. Each table is built once
 * when the class loads, by passing every literal byte through ByteCodec.transform.
 */
package app.audio.aac;

import app.codec.ByteCodec;

public abstract class KeyTables {

    public static final byte[] primaryKey = {
        ByteCodec.transform((byte)0xFF),
        ByteCodec.transform((byte)0xF1),
        ByteCodec.transform((byte)0x2C),
        ByteCodec.transform((byte)0x40),
        ByteCodec.transform((byte)0x01),
        ByteCodec.transform((byte)0x7F),
        ByteCodec.transform((byte)0xFC),
        ByteCodec.transform((byte)0x00),
        ByteCodec.transform((byte)0xD0),
        ByteCodec.transform((byte)0x00),
        ByteCodec.transform((byte)0x07)
    };

    public static final byte[] secondaryKey = {
        ByteCodec.transform((byte)0xFF),
        ByteCodec.transform((byte)0xF1),
        ByteCodec.transform((byte)0x20),
        ByteCodec.transform((byte)0x40),
        ByteCodec.transform((byte)0x01),
        ByteCodec.transform((byte)0x7F),
        ByteCodec.transform((byte)0xFC),
        ByteCodec.transform((byte)0x00),
        ByteCodec.transform((byte)0xD0),
        ByteCodec.transform((byte)0x00),
        ByteCodec.transform((byte)0x07)
    };

    /**
     * Returns the shared array itself rather than a copy, so a write by one caller is seen by
     * every later caller. The same holds for getSecondaryKey.
     */
    public static final byte[] getPrimaryKey() { return primaryKey; }
    public static final byte[] getSecondaryKey() { return secondaryKey; }
}
