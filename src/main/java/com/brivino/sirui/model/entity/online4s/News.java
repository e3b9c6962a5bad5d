package com.brivino.sirui.model.entity.online4s;

/**
 * News item of the 4S online service (used as a URI key).
 */
public class News {
}
