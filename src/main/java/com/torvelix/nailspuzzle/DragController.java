package com.torvelix.nailspuzzle;

/**
 * Handed to a DragSource through setDragController; nothing in the menu drags yet.
 */
public class DragController {
}
