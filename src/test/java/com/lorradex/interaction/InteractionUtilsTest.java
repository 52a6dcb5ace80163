/*
 * Tests InteractionUtils' decisions on views and materials: a material's interaction type code,
 * whether touch is disabled, whether a drag triggers a slide, and whether a slide tag is cleared.
 * The slide and touch settings are read from view tags under fixed ids that the tests set
 * directly.
 */
package com.lorradex.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.view.View;

import com.lorradex.model.AdMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InteractionUtilsTest {
    private final View view = new View(RuntimeEnvironment.getApplication());

    private static AdMaterial material(String creativeType, String interactionType) {
        AdMaterial m = new AdMaterial();
        m.creativeType = creativeType;
        m.interactionType = interactionType;
        return m;
    }

    /**
     * Stores the direction and distance as a Pair tag, then tests a drag from (100, 100) moved by
     * dx, dy.
     */
    private boolean slide(String direction, long distance, float dx, float dy) {
        view.setTag(2097610707, new Pair<>(direction, distance));
        return InteractionUtils.isSlideTriggered(view, 100, 100, 100 + dx, 100 + dy);
    }

    @Test
    public void interactionTypeOnlyForCreativeMaterials() {
        // Only creative materials map slide, shake and twist to 1, 2 and 3; other types, a null
        // creative type and a null material give 0.
        assertEquals(1, InteractionUtils.getInteractionType(material("creative", "slide")));
        assertEquals(2, InteractionUtils.getInteractionType(material("creative", "shake")));
        assertEquals(3, InteractionUtils.getInteractionType(material("creative", "twist")));
        assertEquals(0, InteractionUtils.getInteractionType(material("creative", "tap")));
        assertEquals(0, InteractionUtils.getInteractionType(material("image", "shake")));
        assertEquals(0, InteractionUtils.getInteractionType(material(null, "shake")));
        assertEquals(0, InteractionUtils.getInteractionType(null));
    }

    @Test
    public void touchDisabledOnlyForIntegerTagOne() {
        assertFalse(InteractionUtils.isTouchDisabled(view));
        view.setTag(2097610708, 1);
        assertTrue(InteractionUtils.isTouchDisabled(view));
        // The tag must be the Integer 1; the string "1" does not count.
        view.setTag(2097610708, "1");
        assertFalse(InteractionUtils.isTouchDisabled(view));
    }

    @Test
    public void slideTriggersPerDirection() {
        // Direction "0" uses the straight-line length: a move of 30, 40 is 50, which meets 50 but
        // not 51. Directions "1" to "4" need a down, left, right or up move of at least the
        // distance, while the unknown "5" and a distance of 0 never trigger.
        assertTrue(slide("0", 50, 30, 40));
        assertFalse(slide("0", 51, 30, 40));
        assertTrue(slide("1", 50, 0, 60));
        assertFalse(slide("1", 50, 0, -60));
        assertTrue(slide("2", 50, -50, 0));
        assertFalse(slide("2", 50, 50, 0));
        assertTrue(slide("3", 50, 50, 0));
        assertFalse(slide("3", 50, 49, 0));
        assertTrue(slide("4", 50, 0, -50));
        assertFalse(slide("4", 50, 0, 50));
        assertFalse(slide("5", 1, 100, 100));
        assertFalse(slide("0", 0, 100, 100));
    }

    @Test
    public void tagClearedOnlyWithoutDirectionAndDistance() {
        // Cleared means direction "0" with distance 0; a non-zero distance or another direction is
        // not cleared.
        view.setTag(2097610707, new Pair<>("0", 0L));
        assertTrue(InteractionUtils.isTagCleared(view));
        view.setTag(2097610707, new Pair<>("0", 10L));
        assertFalse(InteractionUtils.isTagCleared(view));
        view.setTag(2097610707, new Pair<String, Long>("2", 0L));
        assertFalse(InteractionUtils.isTagCleared(view));
    }
}
