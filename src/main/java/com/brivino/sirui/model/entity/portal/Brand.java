/*
 * Brand entity whose logo URL is built from the entity ID, so ID 5 gives the portal base URI +
 * /basic/brand/getImage?entityID=5.
 */
package com.brivino.sirui.model.entity.portal;

import com.brivino.sirui.framework.entity.Named;
import com.brivino.sirui.imp.URILocatorHelper;

/**
 * A entity to identify a brand of vehicle
 * 
 */
public class Brand extends Named {

	public String getLogoUrl() {
		return URILocatorHelper.getURL_4SPortal().getBaseURI()+"/basic/brand/getImage?entityID="+super.getEntityID();
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	private String logoUrl;
}
