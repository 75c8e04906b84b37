/*
 * Groups camera output sizes into resolution buckets by height range and aspect ratio. The
 * constructor first creates an empty list for every bucket and ratio pair, plus one list per
 * bucket under ratio -1. It puts each supplied maximum size into its bucket's -1 list. It then
 * files each listed size under the bucket whose height range contains it and the first ratio it
 * matches. Finally it sorts every list whose bucket has a maximum size, using an AreaComparator
 * built from that maximum's area.
 */
package unnamed;

import android.util.Range;
import android.util.Rational;
import android.util.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class CameraResolutionBuckets {
    /**
     * Keyed by BucketKey, which pairs a bucket with a ratio id, or with -1 for the bucket's
     * maximum-size list; each value is a mutable list of sizes.
     */
    public final HashMap sizeLists = new HashMap();
    public static final HashMap heightRanges = new HashMap();
    public static final HashMap aspectRatioMap = new HashMap();

    static {
        // Ranges are inclusive and do not overlap, so at most one bucket can match. Heights 1440
        // to 2159, 240 and below, or 4320 and above match none; a 2560x1440 size is therefore left
        // out of every list.
        heightRanges.put(ResolutionBucket.UHD, Range.create(2160, 4319));
        heightRanges.put(ResolutionBucket.FHD, Range.create(1080, 1439));
        heightRanges.put(ResolutionBucket.HD, Range.create(720, 1079));
        heightRanges.put(ResolutionBucket.SD, Range.create(241, 719));

        // Ratio ids 0 and 1 become the second half of each BucketKey; -1 is kept apart for the
        // per-bucket maximum list.
        aspectRatioMap.put(0, AspectRatios.FIRST);
        aspectRatioMap.put(1, AspectRatios.SECOND);
    }

    public CameraResolutionBuckets(List<Size> list, HashMap<ResolutionBucket, Size> maxSizeMap) {
        List<Size> areaSortedList;
        for (ResolutionBucket bucket : (Set<ResolutionBucket>) heightRanges.keySet()) {
            HashMap lists = this.sizeLists;
            // Four buckets times one -1 list plus two ratio lists gives twelve keys, all created
            // before any lookup, so gets for these buckets find a list.
            BucketKey bucketKey = new BucketKey(bucket, -1);
            ArrayList<Size> arrayList = new ArrayList<>();
            lists.put(bucketKey, arrayList);

            for (Integer ratioId : (Set<Integer>) aspectRatioMap.keySet()) {
                HashMap ratioLists = this.sizeLists;
                BucketKey ratioKey = new BucketKey(bucket, ratioId);
                ArrayList<Size> ratioList = new ArrayList<>();
                ratioLists.put(ratioKey, ratioList);
            }
        }

        // A bucket key with no height range has no list here and fails requireNonNull with a
        // NullPointerException.
        for (Map.Entry<ResolutionBucket, Size> entry : maxSizeMap.entrySet()) {
            areaSortedList = (List<Size>) this.sizeLists.get(new BucketKey((ResolutionBucket) entry.getKey(), -1));
            Objects.requireNonNull(areaSortedList);
            areaSortedList.add((Size) entry.getValue());
        }

        // A size is dropped when its height fits no range or its shape matches neither ratio.
        for (Size size : list) {
            ResolutionBucket bucket = null;

            Iterator<Map.Entry<ResolutionBucket, Range<Integer>>> rangeIterator = heightRanges.entrySet().iterator();

            while (true) {
                if (rangeIterator.hasNext()) {
                    Map.Entry<ResolutionBucket, Range<Integer>> rangeEntry = rangeIterator.next();
                    if (rangeEntry.getValue().contains(size.getHeight())) {
                        bucket = rangeEntry.getKey();
                        break;
                    }
                } else {
                    break;
                }
            }
            if (bucket != null) {
                Iterator ratioIterator = aspectRatioMap.entrySet().iterator();

                Integer ratioId = null;

                while (true) {
                    if (ratioIterator.hasNext()) {
                        Map.Entry ratioEntry = (Map.Entry) ratioIterator.next();

                        // Matching is delegated to AspectRatios against
                        // SizeConstants.MATCH_REFERENCE; the loop stops at the first ratio entry
                        // that matches.
                        if (AspectRatios.hasMatchingAspectRatio(size, (Rational) ratioEntry.getValue(), SizeConstants.MATCH_REFERENCE)) {
                            ratioId = (Integer) ratioEntry.getKey();
                            break;
                        }
                    } else {
                        break;
                    }
                }

                if (ratioId != null) {
                    BucketKey key = new BucketKey(bucket, ratioId);
                    areaSortedList = (List<Size>) this.sizeLists.get(key);
                    Objects.requireNonNull(areaSortedList);
                    areaSortedList.add(size);
                }
            }
        }

        // Lists of buckets missing from maxSizeMap keep insertion order. The others, including the
        // -1 list, are sorted with the maximum's area as reference; e.g. 3840x2160 gives 8294400.
        for (Map.Entry listEntry : (Set<Map.Entry>) this.sizeLists.entrySet()) {
            Size maxSize = maxSizeMap.get(((BucketKey) listEntry.getKey()).bucket);
            if (maxSize != null) {
                Size defaultSize = SizeConstants.DEFAULT_SIZE;
                int orderingValue = maxSize.getWidth() * maxSize.getHeight();
                Collections.sort((List) listEntry.getValue(), new AreaComparator(orderingValue));
            }
        }
    }
}
