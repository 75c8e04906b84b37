// Stand-in for the Facebook share SDK's content models (com.facebook.share.model): plain holders
// built by their builders, only the setters the share plug-in calls.
package com.facebook.share.model

import android.graphics.Bitmap
import android.net.Uri

class ShareHashtag(val hashtag: String?) {
    class Builder {
        private var hashtag: String? = null
        fun setHashtag(hashtag: String?) = apply { this.hashtag = hashtag }
        fun build() = ShareHashtag(hashtag)
    }
}

abstract class ShareContent<P : ShareContent<P, E>, E>(val shareHashtag: ShareHashtag?)

abstract class ShareMedia<M : ShareMedia<M, B>, B>

class SharePhoto(val bitmap: Bitmap?) : ShareMedia<SharePhoto, SharePhoto.Builder>() {
    class Builder {
        private var bitmap: Bitmap? = null
        fun setBitmap(bitmap: Bitmap?) = apply { this.bitmap = bitmap }
        fun build() = SharePhoto(bitmap)
    }
}

class ShareVideo(val localUrl: Uri?) : ShareMedia<ShareVideo, ShareVideo.Builder>() {
    class Builder {
        private var localUrl: Uri? = null
        fun setLocalUrl(localUrl: Uri?) = apply { this.localUrl = localUrl }
        fun build() = ShareVideo(localUrl)
    }
}

class ShareLinkContent(val contentUrl: Uri?, hashtag: ShareHashtag?) :
    ShareContent<ShareLinkContent, ShareLinkContent.Builder>(hashtag) {
    class Builder {
        private var contentUrl: Uri? = null
        private var hashtag: ShareHashtag? = null
        fun setContentUrl(contentUrl: Uri?) = apply { this.contentUrl = contentUrl }
        fun setShareHashtag(hashtag: ShareHashtag?) = apply { this.hashtag = hashtag }
        fun build() = ShareLinkContent(contentUrl, hashtag)
    }
}

/**
 * The hashtag is fixed to null here and for video content, while the real photo and video content
 * builders also accept one.
 */
class SharePhotoContent(val photos: List<SharePhoto>) :
    ShareContent<SharePhotoContent, SharePhotoContent.Builder>(null) {
    class Builder {
        private val photos = mutableListOf<SharePhoto>()
        fun addPhotos(photos: List<SharePhoto>) = apply { this.photos += photos }
        fun build() = SharePhotoContent(photos.toList())
    }
}

class ShareVideoContent(val video: ShareVideo?) :
    ShareContent<ShareVideoContent, ShareVideoContent.Builder>(null) {
    class Builder {
        private var video: ShareVideo? = null
        fun setVideo(video: ShareVideo?) = apply { this.video = video }
        fun build() = ShareVideoContent(video)
    }
}

class ShareMediaContent(val media: List<ShareMedia<*, *>>, hashtag: ShareHashtag?) :
    ShareContent<ShareMediaContent, ShareMediaContent.Builder>(hashtag) {
    class Builder {
        private val media = mutableListOf<ShareMedia<*, *>>()
        private var hashtag: ShareHashtag? = null
        fun addMedia(media: List<ShareMedia<*, *>>) = apply { this.media += media }
        fun setShareHashtag(hashtag: ShareHashtag?) = apply { this.hashtag = hashtag }
        fun build() = ShareMediaContent(media.toList(), hashtag)
    }
}
