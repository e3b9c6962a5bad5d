package com.brivino.sirui.model.entity.online4s;

/**
 * Brief product list of the 4S online service (used as a URI key).
 */
public class BriefProductInfo {
}
