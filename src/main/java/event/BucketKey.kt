package event

/** An object location split from "bucket:key" by [FileNameParser.splitBucketKey]. */
data class BucketKey(val bucket: String, val key: String)
