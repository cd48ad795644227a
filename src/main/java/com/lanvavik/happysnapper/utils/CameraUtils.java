package com.lanvavik.happysnapper.utils;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class CameraUtils {

    /**
     * Compares sizes by pixel area. Returns null for an empty list, and on a tie the earlier entry
     * is kept.
     */
    private static Camera.Size findLargestSize(List<Camera.Size> sizes) {
        Camera.Size out = null;
        if (!sizes.isEmpty()) {
            out = sizes.get(0);
            for (int i = 1; i < sizes.size(); i++) {
                Camera.Size newSize = sizes.get(i);
                if (newSize.width * newSize.height > out.width * out.height) {
                    out = newSize;
                }
            }
        }

        return out;
    }

    /**
     * Chooses a camera preview and picture size.
     *
     * @param params             The camera parameters.
     * @param minPreviewWidth    The minimum preview width to consider.
     * @param minPreviewHeight   The minimum preview height to consider.
     * @param minPictureWidth    The minimum picture width to consider.
     * @param minPictureHeight   The minimum picture height to consider.
     * @return The best pair, or null if the parameters list no preview or picture sizes.
     */
    public static CameraSizePair chooseSizePair(Camera.Parameters params, int minPreviewWidth, int minPreviewHeight, int minPictureWidth, int minPictureHeight) {
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        if (previewSizes == null || previewSizes.isEmpty() || pictureSizes == null || pictureSizes.isEmpty()) {
            return null;
        }

        // Find all suitable pairs.
        List<CameraSizePair> fullSuitablePairs = new ArrayList<CameraSizePair>();
        List<CameraSizePair> partialSuitablePairs = new ArrayList<CameraSizePair>();

        // Iterate through all possible pairs that have the same aspect ratio.
        for (Camera.Size previewSize : previewSizes) {
            for (Camera.Size pictureSize : pictureSizes) {
                float previewRatio = (float) previewSize.width / previewSize.height;
                float pictureRatio = (float) pictureSize.width / pictureSize.height;
                // This is exact float equality, so only sizes with identical width/height
                // quotients count as the same aspect ratio.
                if (previewRatio == pictureRatio) {
                    // A pair goes in the partial list if any one of its four dimensions is below
                    // its minimum.
                    if (previewSize.width < minPreviewWidth || previewSize.height < minPreviewHeight || pictureSize.width < minPictureWidth || pictureSize.height < minPictureHeight) {
                        partialSuitablePairs.add(new CameraSizePair(previewSize, pictureSize));
                    } else {
                        fullSuitablePairs.add(new CameraSizePair(previewSize, pictureSize));
                    }
                }
            }
        }

        // Return the pair with the smallest, when compared to the specified minimums, sized preview and picture sizes.
        if (!fullSuitablePairs.isEmpty()) {
            CameraSizePair out = fullSuitablePairs.get(0);
            for (int i = 1; i < fullSuitablePairs.size(); i++) {
                CameraSizePair newSize = fullSuitablePairs.get(i);
                // A smaller or equal preview wins. Picture sizes only break ties between pairs
                // with an equal preview, and the smaller picture wins in both dimensions.
                if (newSize.previewSize.width <= out.previewSize.width && newSize.previewSize.height <= out.previewSize.height && (!newSize.previewSize.equals(out.previewSize) || (newSize.pictureSize.width < out.pictureSize.width && newSize.pictureSize.height < out.pictureSize.height))) {
                    out = newSize;
                }
            }

            return out;
        } else if (!partialSuitablePairs.isEmpty()) {
            // Otherwise return the pair with the largest sizes among those below the minimums.
            CameraSizePair out = partialSuitablePairs.get(0);
            for (int i = 1; i < partialSuitablePairs.size(); i++) {
                CameraSizePair newSize = partialSuitablePairs.get(i);
                // This mirrors the rule above, but the larger preview wins, and then the larger
                // picture.
                if (newSize.previewSize.width >= out.previewSize.width && newSize.previewSize.height >= out.previewSize.height && (!newSize.previewSize.equals(out.previewSize) || (newSize.pictureSize.width > out.pictureSize.width && newSize.pictureSize.height > out.pictureSize.height))) {
                    out = newSize;
                }
            }

            return out;
        } else {
            // No pair shares an aspect ratio. Choose each size on its own, starting from the largest and moving to smaller ones that still meet the minimums.
            Camera.Size largestPreview = findLargestSize(previewSizes);
            for (Camera.Size previewSize : previewSizes) {
                // This moves to any size that meets the minimums and fits within the current
                // choice. If no size meets the minimums, the largest is kept.
                if (previewSize.width >= minPreviewWidth && previewSize.height >= minPreviewHeight && previewSize.width <= largestPreview.width && previewSize.height <= largestPreview.height) {
                    largestPreview = previewSize;
                }
            }

            Camera.Size largestPicture = findLargestSize(pictureSizes);
            for (Camera.Size pictureSize : pictureSizes) {
                if (pictureSize.width >= minPictureWidth && pictureSize.height >= minPictureHeight && pictureSize.width <= largestPicture.width && pictureSize.height <= largestPicture.height) {
                    largestPicture = pictureSize;
                }
            }

            return new CameraSizePair(largestPreview, largestPicture);
        }
    }
}
