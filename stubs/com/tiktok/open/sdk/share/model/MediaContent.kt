// Stand-in for TikTok's Share Kit media content (com.tiktok.open.sdk.share.model.MediaContent):
// the media type and the absolute paths of the files to share.
package com.tiktok.open.sdk.share.model

import com.tiktok.open.sdk.share.MediaType

class MediaContent(val mediaType: MediaType, val mediaPaths: ArrayList<String>)
