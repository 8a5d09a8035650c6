/*
 * Drives playback on top of PlayerBase by reacting to its callbacks. A stopRequested flag links
 * the calls: playFrom sets it, onBufferUpdate clears it, and while it is set onPlaybackEnded
 * returns without calling its callback. The segment-ready, track and quality callbacks do nothing.
 */
package media.player

import ed.AspectRatio
import kotlinx.coroutines.coroutineScope
import s1.SegmentInfo

class VideoPlayer(
    startMs: Long,
    endMs: Long,
    durationMs: Long,
    aspectRatio: AspectRatio,
    speed: Float,
    bufferSize: Int,
    volume: Float,
    autoPlay: Boolean,
    looping: Boolean,
    muted : Boolean,
    controls : Boolean,
    fullscreen : Boolean
) : PlayerBase(
    startMs = startMs,
    endMs = endMs,
    duration = durationMs,
    volume = volume,
    autoPlay = autoPlay,
    aspectRatio = aspectRatio,
    speed = speed,
    bufferSize = bufferSize,
    looping = looping,
    muted = muted,
    controls = controls,
    fullscreen
) {

    /**
     * True from a playFrom call until the next buffer update, and during that time ended events
     * are ignored.
     */
    private var stopRequested = false

    override suspend fun playFrom(positionMs: Long, speed: Float, onEnded: () -> Unit) {
        // Set before stopping, so any onPlaybackEnded that runs before the next buffer update
        // returns early.
        stopRequested = true
        if (isPlaying) stop()

        val p      = position
        val r      = playbackRate // Playback speed

        animateTo(p, speed, r)
        updatePosition(currentPosition)

        // onEnded runs only after awaitState returns.
        awaitState(state, true)
        onEnded()
    }

    override suspend fun onSegmentReady(segment: SegmentInfo) {


    }

    override suspend fun onBufferUpdate(start: Long, end: Long,
                                            newBufferPercentage: Float,
                                            currentBitrate: Float,
                                            segment: SegmentInfo,
                                            segments: List<SegmentInfo>) = coroutineScope {

        // A buffer update re-arms ended handling after a playFrom.
        stopRequested = false
        updateBuffer(start,end,newBufferPercentage,currentBitrate)
        updatePosition(currentPosition)

        // Re-seeks only when the stream is live, is playing and has exactly one segment; with two
        // segments the seek is skipped.
        if (isLive && isPlaying && segments.size == 1) {
            seek(segment.start,segment.end)
        }

    }

    override suspend fun onPlaybackEnded(onEnded: () -> Unit) {

        if (stopRequested) return

        if (isLive && isPlaying) {
            // When zoomed above 1, the position refresh and the callback run together through
            // runOnMain; in the other branches onEnded is called directly without a position
            // refresh.
            if (zoomLevel > 1f) {
                runOnMain {
                    updatePosition(currentPosition)
                    onEnded()
                }
            } else {
                onEnded()
            }

        } else {
            onEnded()
        }

        // Reached after onEnded in every branch except the early return.
        awaitState(state, true)
    }

    override suspend fun onTracksChanged(tracks: List<SegmentInfo>) {

    }

    override suspend fun onQualityChanged(segment: SegmentInfo) {

    }
}
