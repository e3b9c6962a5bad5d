package com.brivino.sirui.model.entity.portal;

/**
 * Customer feedback (used as a URI key).
 */
public class Feedback {
}
