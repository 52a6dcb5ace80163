/*
 * Turns ad interaction settings into decisions: it maps a material's creative and interaction type
 * strings to a numeric code, and it reads values stored as view tags to tell whether touch is
 * disabled and whether a finished drag meets a configured slide. The slide helpers share one pair
 * tag holding a direction code and a minimum distance. Every view helper returns false on a null
 * view, a missing tag or an exception.
 */
package com.lorradex.interaction;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.lorradex.annotation.BuildInfo;
import com.lorradex.model.AdMaterial;

@BuildInfo(value = {0, 1, 1138, 28})
public class InteractionUtils {
    // Returns 1 for slide, 2 for shake, 3 for twist, and 0 otherwise, including for a null
    // material or empty type strings.
    public static int getInteractionType(AdMaterial material) {
        if (material == null) return 0;
        String interactionType = material.getInteractionType();
        String creativeType = material.getCreativeType();
        if (TextUtils.isEmpty(creativeType) || TextUtils.isEmpty(interactionType)) {
            return 0;
        }
        // Only the exact creative type "creative" yields a nonzero code.
        if (creativeType.equals("creative")) {
            if (interactionType.equals("shake")) {
                return 2;
            } else if (interactionType.equals("twist")) {
                return 3;
            } else if (interactionType.equals("slide")) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    public static boolean isTouchDisabled(View view) {
        if (view == null) return false;
        try {
            Object tag = view.getTag(2097610708);
            // A tag that is not an Integer throws ClassCastException, so the result is false.
            return (tag != null) && ((Integer) tag == 1);
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isTagCleared(View view) {
        if (view == null) return false;
        try {
            // Tag holds a pair of (direction code, minimum distance)
            Pair<String, Long> pair = (Pair<String, Long>) view.getTag(2097610707);
            if (pair == null) return false;
            // True only when no direction is set (empty or "0") and the distance is zero or less.
            return (TextUtils.isEmpty(pair.first) || TextUtils.equals("0", pair.first)) && (pair.second <= 0);
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isSlideTriggered(View view, float downX, float downY, float upX, float upY) {
        if (view == null) return false;
        try {
            Pair<String, Long> pair = (Pair<String, Long>) view.getTag(2097610707);
            if (pair == null || TextUtils.isEmpty(pair.first) || (pair.second <= 0)) return false;
            String direction = pair.first;
            Long sensitivity = pair.second;
            // "0" any direction, "1" down, "2" left, "3" right, "4" up
            if (direction.equals("0")) {
                // A press at (0,0) released at (30,40) gives a distance of 50, which triggers if
                // the minimum is at most 50.
                float distance = (float) Math.sqrt(Math.pow(downX - upX, 2) + Math.pow(downY - upY, 2));
                if (distance >= sensitivity) {
                    return true;
                }
            } else if (direction.equals("1")) {
                // Screen y grows downward, so a move from y 100 to y 160 gives a difference of
                // -60, and a minimum of 50 triggers.
                if (downY - upY < 0 && Math.abs(downY - upY) >= sensitivity) {
                    return true;
                }
            } else if (direction.equals("2")) {
                if (downX - upX > 0 && Math.abs(downX - upX) >= sensitivity) {
                    return true;
                }
            } else if (direction.equals("3")) {
                if (downX - upX < 0 && Math.abs(downX - upX) >= sensitivity) {
                    return true;
                }
            } else if (direction.equals("4")) {
                if (downY - upY > 0 && Math.abs(downY - upY) >= sensitivity) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
