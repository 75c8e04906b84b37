/*
 * Groups unrelated helpers that share six untyped fields, which each method casts to its own type:
 * primary is an IntArray for tint lookup, a String for slice queries, an ItemList for item
 * building and an Action2 when draining. A caller must fill the fields with the types the method
 * it calls expects, or the cast throws. Tint lookup maps abc_ drawable ids to color state lists
 * built from theme attributes. querySlices serves cloud objects from the store cache or fetches
 * and caches them, and computeItems rebuilds lookup with the previous lookup as its fallback. The
 * companion holds drawing and media-period helpers, plus drainAndDispatch, which works on a passed
 * helper's fields.
 */
package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

import com.birdfy.smarthome.R

class SliceTintHelper {
    @JvmField
    var queryTag: Any? = null

    @JvmField
    var primary: Any? = null

    /**
     * Map from item to Timeline that addItemIfPresent falls back on; computeItems replaces it with
     * each new build.
     */
    @JvmField
    var lookup: Any? = null

    @JvmField
    var current: Any? = null

    @JvmField
    var secondary: Any? = null

    /**
     * Depending on the method used, this is an IntArray of checkable drawable ids, a CacheHolder
     * of raw cloud objects, an ItemSnapshot or a DequeList.
     */
    @JvmField
    var store: Any? = null

    /**
     * Adds item to planner paired with a timeline: dates if dates has a period with the item's
     * uid, otherwise the timeline stored for it in lookup; a null item, or one found in neither,
     * is skipped.
     */
    fun addItemIfPresent(planner: SwitchingProvider, item: ItemSnapshot?, dates: Timeline) {
        if (item != null) {
            if (dates.getIndexOfPeriod(item.uid) != -1) {
                planner.putPair(item, dates)
                return
            }
            // Fallback keeps the item's earlier pairing when the new dates no longer hold its
            // period.
            val value = (lookup as MapWrapper<ItemSnapshot, Timeline?>).get(item) as Timeline?
            if (value != null) {
                planner.putPair(item, value)
            }
        }
    }

    /**
     * Checks fixed drawable ids first, then the id arrays held in primary, secondary and store, in
     * that order; the first match decides the tint list.
     */
    fun getTintListForDrawableRes(context: Context, resId: Int): ColorStateList? {
        if (resId == R.drawable.abc_edit_text_material) {
            return ColorResources.getColorStateList(context, R.color.abc_tint_edittext)
        }
        if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return ColorResources.getColorStateList(context, R.color.abc_tint_switch_track)
        }
        if (resId == R.drawable.abc_switch_thumb_material) {
            // Parallel arrays: xrState[i] is a state set and yrState[i] its color. A
            // ColorStateList takes the first set that matches, so the empty set comes last as the
            // default.
            val xrState = arrayOfNulls<IntArray>(3)
            val yrState = IntArray(3)
            val thumbColors = RemoteContextManager.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal)
            // A stateful theme list already carries a disabled color, so that is reused and its
            // default color serves the unchecked state.
            if (thumbColors != null && thumbColors.isStateful) {
                xrState[0] = RemoteContextManager.DISABLED_STATE_SET
                yrState[0] = thumbColors.getColorForState(xrState[0], 0)
                xrState[1] = RemoteContextManager.CHECKED_STATE_SET
                yrState[1] = RemoteContextManager.getThemeAttrColor(context, R.attr.colorControlActivated)
                xrState[2] = RemoteContextManager.EMPTY_STATE_SET
                yrState[2] = thumbColors.defaultColor
            } else {
                xrState[0] = RemoteContextManager.DISABLED_STATE_SET
                yrState[0] = RemoteContextManager.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal)
                xrState[1] = RemoteContextManager.CHECKED_STATE_SET
                yrState[1] = RemoteContextManager.getThemeAttrColor(context, R.attr.colorControlActivated)
                xrState[2] = RemoteContextManager.EMPTY_STATE_SET
                yrState[2] = RemoteContextManager.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal)
            }
            return ColorStateList(xrState, yrState)
        }
        if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonColorStateList(context, RemoteContextManager.getThemeAttrColor(context, R.attr.colorButtonNormal))
        }
        if (resId == R.drawable.abc_btn_borderless_material) {
            // Base color 0 leaves only the highlight composited for the pressed and focused
            // states.
            return createButtonColorStateList(context, 0)
        }
        if (resId == R.drawable.abc_btn_colored_material) {
            return createButtonColorStateList(context, RemoteContextManager.getThemeAttrColor(context, R.attr.colorAccent))
        }
        // The two spinner ids skip all checks below and get abc_tint_spinner.
        if (resId != R.drawable.abc_spinner_mtrl_am_alpha && resId != R.drawable.abc_spinner_textfield_background_material) {
            if (arrayContains(resId, primary as IntArray)) {
                return RemoteContextManager.getThemeAttrColorStateList(context, R.attr.colorControlNormal)
            }
            if (arrayContains(resId, secondary as IntArray)) {
                return ColorResources.getColorStateList(context, R.color.abc_tint_default)
            }
            if (arrayContains(resId, store as IntArray)) {
                return ColorResources.getColorStateList(context, R.color.abc_tint_btn_checkable)
            }
            if (resId == R.drawable.abc_seekbar_thumb_material) {
                return ColorResources.getColorStateList(context, R.color.abc_tint_seek_thumb)
            }
            // Null means the drawable id gets no tint list from this helper.
            return null
        }
        return ColorResources.getColorStateList(context, R.color.abc_tint_spinner)
    }

    /**
     * Returns cached objects filtered from startTimeMs when the cache suits; otherwise fetches,
     * stores the raw list in the cache and returns it filtered. Any thrown error is logged and
     * SliceResults.EMPTY is returned.
     */
    suspend fun querySlices(startTimeMs: Long, maxSliceCount: Int, useCache: Boolean): Any {
        val cache = store as CacheHolder
        LogHelper.log(
            SliceTintHelper::class.java,
            LogLevel.INFO,
            "Query slices. startTimeMs: $startTimeMs, maxSliceCount: $maxSliceCount",
            2
        )
        return try {
            var sliceFilter: ArrayList<*>? = null
            if (useCache) {
                val objectsList = cache.getValue() as List<*>?
                if (objectsList != null) {
                    sliceFilter = SliceFilter.filterFrom(startTimeMs, objectsList)
                }
            }
            // The cache is used only with more than 10 filtered entries; a list of 10 or fewer
            // always triggers a fetch.
            if (sliceFilter != null && !sliceFilter.isEmpty() && sliceFilter.size > 10) {
                var hasOlder = false
                var hasNewer = false
                for (item in sliceFilter) {
                    val timestampMs = (item as CloudObject).timestampMs
                    // Timestamps of 0 or below count as neither older nor newer, so they never
                    // make the cache usable.
                    if (1L <= timestampMs && timestampMs <= startTimeMs) {
                        hasOlder = true
                    }
                    if (timestampMs > 0L && timestampMs > startTimeMs) {
                        hasNewer = true
                    }
                }
                // Only use the cache when it covers both sides of the requested start time
                if (hasOlder && hasNewer) {
                    LogLevel.log(
                        LogLevel.INFO,
                        "Using cached and filtered cloud objects list. count: ${sliceFilter.size}",
                        SliceTintHelper::class.simpleName,
                        2
                    )
                    return sliceFilter
                }
            }
            val api = current as CloudObjectApi
            // Query from three minutes before the requested start time
            val requestConfig = LaunchConfig(primary as String, startTimeMs - 180000L, maxSliceCount, queryTag as String)
            // For startTimeMs 1,000,000 the request starts at 820,000; the extra span is still
            // fetched and cached, but cut off by filterFrom at 175.
            val response = api.queryObjects(requestConfig) as CloudObjectsResponse
            val objects = response.objects

            LogLevel.log(
                LogLevel.INFO,
                "Query raw cloud objects from S3. count: ${objects.size}",
                SliceTintHelper::class.simpleName,
                2
            )

            // Compare-and-set loop: rereads the cache until it swaps in the new list, so a
            // concurrent writer's value is replaced rather than lost in a race.
            var o: Any?
            do {
                o = cache.getValue()
            } while (!cache.cas(o, objects))

            // The cache keeps the unfiltered list, so a later call with another start time can
            // filter it again.
            SliceFilter.filterFrom(startTimeMs, objects)
        } catch (e: Throwable) {
            LogHelper.logError(
                SliceTintHelper::class.java,
                "Failed to query slices. reason: ${ExceptionFormatter.describe(e)}",
                null,
                2
            )
            SliceResults.EMPTY
        }
    }

    /**
     * Rebuilds lookup from primary, current, secondary and store, pairing each with dates or its
     * previous timeline through addItemIfPresent.
     */
    fun computeItems(dates: Timeline) {
        val build = Builders.create()
        if (!(primary as ItemList).isEmpty()) {
            var i = 0
            var items: ItemList
            while (true) {
                // Size and list are reread from primary on each pass; the list read last is the
                // one checked at 201.
                val size = (primary as ItemList).size
                items = primary as ItemList
                if (i >= size) {
                    break
                }
                addItemIfPresent(build, items.get(i) as ItemSnapshot, dates)
                i++
            }
            // current is added only when the list lacks it, so it is not paired twice.
            if (!items.contains(current as ItemSnapshot?)) {
                addItemIfPresent(build, current as ItemSnapshot?, dates)
            }
        } else {
            addItemIfPresent(build, secondary as ItemSnapshot?, dates)
            // store and current are added only when they differ from the ones already added,
            // keeping each item once.
            if (store as ItemSnapshot? != secondary as ItemSnapshot?) {
                addItemIfPresent(build, store as ItemSnapshot?, dates)
            }
            if (current as ItemSnapshot? != secondary as ItemSnapshot? && current as ItemSnapshot? != store as ItemSnapshot?) {
                addItemIfPresent(build, current as ItemSnapshot?, dates)
            }
        }
        // lookup is replaced only after all adds, so every addItemIfPresent above still reads the
        // previous map.
        lookup = build.buildResult(true)
    }

    companion object {
        @JvmStatic
        fun drainAndDispatch(helper: SliceTintHelper, cause: Throwable?) {
            val pendingSends = helper.store as DequeList
            val channel = helper.secondary as EventChannel
            if (channel.closeOrCancel(false, cause)) {
                var received: Any? = channel.pollResult()
                while (received !is ClosedMarker) {
                    // The result of unwrap is discarded; the raw polled value is what gets queued.
                    ValueUnwrapper.unwrap(received)
                    pendingSends.addLast(received)
                    received = channel.pollResult()
                }
                if (!pendingSends.isEmpty()) {
                    (helper.primary as Action2).invoke(ArrayList(pendingSends))
                    pendingSends.clear()
                }
            }
        }

        @JvmStatic
        fun arrayContains(value: Int, iconArray: IntArray): Boolean {
            for (v in iconArray) {
                if (v == value) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun createButtonColorStateList(context: Context, baseColor: Int): ColorStateList {
            val colors = IntArray(4)
            val highlightColor = RemoteContextManager.getThemeAttrColor(context, R.attr.colorControlHighlight)
            colors[0] = RemoteContextManager.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal)
            val stateList = arrayOfNulls<IntArray>(4)
            stateList[0] = RemoteContextManager.DISABLED_STATE_SET
            stateList[1] = RemoteContextManager.PRESSED_STATE_SET
            val pressedColor = CroutonHelper.compositeColors(highlightColor, baseColor)
            stateList[2] = RemoteContextManager.FOCUSED_STATE_SET
            val focusedColor = CroutonHelper.compositeColors(highlightColor, baseColor)
            stateList[3] = RemoteContextManager.EMPTY_STATE_SET
            colors[1] = pressedColor
            colors[2] = focusedColor
            colors[3] = baseColor
            return ColorStateList(stateList, colors)
        }

        @JvmStatic
        fun findCurrentMediaPeriod(
            player: PlaybackSource,
            queue: ItemList,
            playing: ItemSnapshot?,
            period: TimelinePeriod
        ): ItemSnapshot? {
            val engine = player as PlaybackEngine
            val timeline = engine.getCurrentTimeline()
            val periodIndex = engine.getCurrentPeriodIndex()
            // An empty timeline gives a null uid, which any entry with a non-null uid fails to
            // match.
            val periodUid: Any? = if (timeline.isEmpty()) {
                null
            } else {
                timeline.getUidOfPeriod(periodIndex)
            }
            // During an ad or with an empty timeline this is -1. Otherwise the content position is
            // turned from ms to µs and made relative to the period's start in its window before
            // the next ad group is looked up.
            val nextGroupIndex = if (!engine.isPlayingAd() && !timeline.isEmpty()) {
                timeline.getPeriod(periodIndex, period, false)
                    .getGroupIndexAfterPositionUs(TimeUnits.msToUs(engine.getContentPosition()) - period.positionInWindowUs)
            } else {
                -1
            }
            for (i in 0 until queue.size) {
                val candidate = queue.get(i) as ItemSnapshot
                if (isMatchingMediaPeriod(candidate, periodUid, engine.isPlayingAd(), engine.getCurrentAdGroupIndex(), engine.getCurrentAdIndexInAdGroup(), nextGroupIndex)) {
                    return candidate
                }
            }
            // playing is checked only when the queue is empty; with a non-empty queue and no match
            // the result is null.
            if (queue.isEmpty() && playing != null && isMatchingMediaPeriod(playing, periodUid, engine.isPlayingAd(), engine.getCurrentAdGroupIndex(), engine.getCurrentAdIndexInAdGroup(), nextGroupIndex)) {
                return playing
            }
            return null
        }

        @JvmStatic
        fun createRatingDrawable(cache: DrawableCache, context: Context, iconSizeRes: Int): LayerDrawable {
            val iconSize = context.resources.getDimensionPixelSize(iconSizeRes)
            val drawable = cache.getDrawable(context, R.drawable.abc_star_black_48dp)
            val drawable2 = cache.getDrawable(context, R.drawable.abc_star_half_black_48dp)
            val backgroundDrawable: BitmapDrawable
            val progressDrawable: BitmapDrawable
            // A bitmap drawable already at the exact size is reused; any other drawable is drawn
            // into a new ARGB_8888 bitmap of that size.
            if (drawable is BitmapDrawable && drawable.intrinsicWidth == iconSize && drawable.intrinsicHeight == iconSize) {
                backgroundDrawable = drawable
                // Progress wraps the same bitmap as the background in its own drawable, so its
                // tile mode does not touch the background.
                progressDrawable = BitmapDrawable(backgroundDrawable.bitmap)
            } else {
                val createBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(createBitmap)
                drawable.setBounds(0, 0, iconSize, iconSize)
                drawable.draw(canvas)
                backgroundDrawable = BitmapDrawable(createBitmap)
                progressDrawable = BitmapDrawable(createBitmap)
            }
            // Repeating along X lets the progress layer show whole and partial stars as its drawn
            // width grows.
            progressDrawable.setTileModeX(Shader.TileMode.REPEAT)
            val secondaryDrawable: BitmapDrawable
            if (drawable2 is BitmapDrawable && drawable2.intrinsicWidth == iconSize && drawable2.intrinsicHeight == iconSize) {
                secondaryDrawable = drawable2
            } else {
                val createBitmap2 = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
                val canvas2 = Canvas(createBitmap2)
                drawable2.setBounds(0, 0, iconSize, iconSize)
                drawable2.draw(canvas2)
                secondaryDrawable = BitmapDrawable(createBitmap2)
            }
            // Layer order is background, secondary, progress, matching the ids set below.
            val ratingDrawable = LayerDrawable(arrayOf<Drawable>(backgroundDrawable, secondaryDrawable, progressDrawable))
            ratingDrawable.setId(0, android.R.id.background)
            ratingDrawable.setId(1, android.R.id.secondaryProgress)
            ratingDrawable.setId(2, android.R.id.progress)
            return ratingDrawable
        }

        @JvmStatic
        fun isMatchingMediaPeriod(
            item: ItemSnapshot,
            periodUid: Any?,
            isPlayingAd: Boolean,
            adGroupIndex: Int,
            adIndexInGroup: Int,
            nextGroupIndex: Int
        ): Boolean {
            val uid = item.uid
            val groupIndex = item.groupIndex
            if (uid != periodUid) {
                return false
            }
            return isPlayingAd && groupIndex == adGroupIndex && item.indexInGroup == adIndexInGroup ||
                !isPlayingAd && groupIndex == -1 && item.nextGroupIndex == nextGroupIndex
        }

        @JvmStatic
        fun setPorterDuffColorFilter(drawable: Drawable, color: Int, mode: PorterDuff.Mode?) {
            val mutated = drawable.mutate()
            val filterMode = mode ?: DrawableTintManager.DEFAULT_MODE
            // The filter lookup holds the DrawableTintManager class lock, so concurrent callers do
            // not touch the shared filter cache at the same time.
            val filter: PorterDuffColorFilter = synchronized(DrawableTintManager::class.java) {
                DrawableCache.getPorterDuffColorFilter(color, filterMode)
            }
            mutated.setColorFilter(filter)
        }
    }
}
