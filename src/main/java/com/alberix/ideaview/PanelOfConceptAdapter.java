package com.alberix.ideaview;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Adapter for the panel
 *
 *    It will catch the resize event
 */

public class PanelOfConceptAdapter
    extends ComponentAdapter {

    /**
     * Catch the resize event for the panel
     * and recompute its center and projection
     */
    public void componentResized(ComponentEvent aEvent) {
            ((PanelOfConcepts)aEvent.getSource()).resetCenter();
            ((PanelOfConcepts)aEvent.getSource()).computeProjection();
        // Reset the center before the projection, since the projection is computed from the new
        // center.
        System.out.println("resized");
    }
}
