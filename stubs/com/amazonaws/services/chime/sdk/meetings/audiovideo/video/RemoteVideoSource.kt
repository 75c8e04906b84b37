// Stand-in for the Amazon Chime SDK for Android (AAR-only): a remote attendee's video source.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

class RemoteVideoSource(val attendeeId: String)
