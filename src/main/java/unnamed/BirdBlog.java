/*
 * Immutable blog post record that a serialization framework fills in through its constructor.
 * Alongside every field, the constructor takes a presence bitmask: it requires the first three
 * fields and sets any optional field whose bit is clear to null. equals, hashCode and toString all
 * cover the same eight fields in the same order, so two posts decoded from identical input compare
 * equal and hash alike.
 */
package unnamed;

import java.util.List;

@Serializable3
public final class BirdBlog {
    public static final BirdBlogCompanion Companion = new BirdBlogCompanion();
    /**
     * Holds one slot per property in constructor order. Only slot 6, fileList, has a child
     * serializer, created lazily by ChildSerializerFactory in PUBLICATION mode; every other slot
     * is null.
     */
    public static final Lazy[] childSerializers = {null, null, null, null, null, null, LazyFactory.lazy(LazyThreadSafetyMode.PUBLICATION, new ChildSerializerFactory(29)), null};
    public final String author;
    public final String content;
    public final long createTime;
    public final List fileList;
    public final int id;
    public final String sourceUrl;
    public final String subtitle;
    public final String title;

    /**
     * Bit n of seen marks field n as present, counting id as bit 0 and sourceUrl as bit 7. An
     * argument whose bit is clear is ignored.
     */
    public BirdBlog(int seen, int id, long createTime, String title, String subtitle, String content, String author, List fileList, String sourceUrl) {
        // Mask 7 covers id, createTime and title, which are all required. For example, seen = 11
        // (binary 1011) gives 11 & 7 = 3, so the missing-field path runs. seen = 15 passes, sets
        // subtitle, and leaves content, author, fileList and sourceUrl null.
        if (7 != (seen & 7)) {
            PluginExceptions.throwMissingFieldException(seen, 7, BirdBlogSerializer.INSTANCE.getDescriptor());
            throw null;
        } else {
            this.id = id;
            this.createTime = createTime;
            this.title = title;
            // Bits 8, 16, 32, 64 and 128 guard subtitle, content, author, fileList and sourceUrl
            // in that order. A clear bit always yields null, whatever argument was passed.
            if ((seen & 8) == 0) {
                this.subtitle = null;
            } else {
                this.subtitle = subtitle;
            }

            if ((seen & 16) == 0) {
                this.content = null;
            } else {
                this.content = content;
            }

            if ((seen & 32) == 0) {
                this.author = null;
            } else {
                this.author = author;
            }

            if ((seen & 64) == 0) {
                this.fileList = null;
            } else {
                this.fileList = fileList;
            }

            if ((seen & 128) == 0) {
                this.sourceUrl = null;
            } else {
                this.sourceUrl = sourceUrl;
            }
        }
    }

    /**
     * Compares the primitive id and createTime first, then each reference field with null-aware
     * equality, so two null values count as equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BirdBlog)) {
            return false;
        } else {
            BirdBlog that = (BirdBlog)other;
            if (this.id != that.id) {
                return false;
            } else if (this.createTime != that.createTime) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, that.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.subtitle, that.subtitle)) {
                return false;
            } else if (!Intrinsics.areEqual(this.content, that.content)) {
                return false;
            } else if (!Intrinsics.areEqual(this.author, that.author)) {
                return false;
            } else if (!Intrinsics.areEqual(this.fileList, that.fileList)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.sourceUrl, that.sourceUrl);
            }
        }
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain seeded from id, then mixed with createTime and title. Each later
        // field adds its hash, or 0 when null, before the next multiplication by 31.
        int result = Hashing.mixString(CoroutineLauncher.mixLong(Integer.hashCode(this.id) * 31, 31, this.createTime), 31, this.title);
        String text = this.subtitle;
        int zero = 0;
        int part;
        if (text == null) {
            part = 0;
        } else {
            part = text.hashCode();
        }

        result = (result + part) * 31;
        text = this.content;
        if (text == null) {
            part = 0;
        } else {
            part = text.hashCode();
        }

        result = (result + part) * 31;
        text = this.author;
        if (text == null) {
            part = 0;
        } else {
            part = text.hashCode();
        }

        result = (result + part) * 31;
        List files = this.fileList;
        if (files == null) {
            part = 0;
        } else {
            part = files.hashCode();
        }

        result = (result + part) * 31;
        String url = this.sourceUrl;
        // Resets part to 0 so a null sourceUrl adds nothing. Because this is the last field, the
        // sum is returned without a further multiplication.
        part = zero;
        if (url != null) {
            part = url.hashCode();
        }

        return result + part;
    }

    @Override
    public final String toString() {
        // Produces text of the form BirdBlog(id=1, createTime=2, title=..., ..., sourceUrl=null),
        // printing null fields literally as null.
        StringBuilder builder = new StringBuilder("BirdBlog(id=");
        builder.append(this.id);
        builder.append(", createTime=");
        builder.append(this.createTime);
        Hashing.appendPair(builder, ", title=", this.title, ", subtitle=", this.subtitle);
        Hashing.appendPair(builder, ", content=", this.content, ", author=", this.author);
        return builder.append(", fileList=").append(this.fileList).append(", sourceUrl=").append(this.sourceUrl).append(")").toString();
    }
}
