// Stand-in for the Facebook share SDK's Sharer: the result a share dialog reports.
package com.facebook.share

interface Sharer {
    class Result(val postId: String?)
}
