/*
 * Contract for a draggable view: controller hookup, drop outcome, and whether dragging is allowed.
 */
package com.torvelix.nailspuzzle;

import android.view.View;

public interface DragSource {
	void setDragController(DragController dragController);
	void onDropCompleted (View target, boolean success);
	boolean allowDrag();
}
