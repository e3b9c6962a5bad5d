package com.fentalix.sirui.core;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brivino.sirui.model.entity.portal.IM;
import com.fentalix.sirui.db.IMDB;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.imp.URILocatorHelper;

@RunWith(RobolectricTestRunner.class)
public class ProbeCoreTest {
	void run(String n) {
		System.out.println(n + " pref KEY_TCP=" + PrefUtil.instance().getPref("KEY_TCP") + " portal=" + URILocatorHelper.getURL_4SPortal().getBaseURI());
		IM im = new IM(); im.setId(5); im.setContent("x" + n); im.setAdddate("2020");
		IMDB.updateIMTable(im);
		System.out.println(n + " ims=" + IMDB.getIMList().size());
	}
	@Test public void a() { run("a"); }
	@Test public void b() { run("b"); }
}
