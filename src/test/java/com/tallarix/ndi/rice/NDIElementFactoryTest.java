/*
 * Builds ndi panels through NDITestBase.build and checks that each attribute reaches the panel's
 * getters. Standard output is captured during the build to find the printed tally line. The second
 * test shows that quality and tally names must match in case.
 */
package com.tallarix.ndi.rice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tallarix.ndi.NDIReceiver.TallyState;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class NDIElementFactoryTest extends NDITestBase {
	@Test
	void attributesReachTheMonitor() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream device = new ByteArrayOutputStream();
		// System.out is replaced only around the build and restored in finally, so a failing build
		// cannot leave the capture in place.
		System.setOut(new PrintStream(device, true));
		NDIPanel byName;
		try {
			byName = build("<ndi srcname='HOST (Cam)' showname='true' showsrc='true' showtimecode='true' "
					+ "showimagesize='true' fill='Crop' quality='high' audio='true' tallystate='Program'/>");
		} finally {
			System.setOut(out);
		}
		// srcname is resolved to the found source, whose url is the path of the HOST/Cam.png file
		// that NDITestBase writes.
		assertEquals(cam.toString(), byName.getSource().getUrl());
		assertTrue(byName.isShowName() && byName.isShowSrc() && byName.isShowTimecode() && byName.isShowImageSize());
		assertTrue(byName.isHighQuality() && byName.isAudioRx());
		// 'Crop' comes back as "crop", so fill is lowercased, unlike quality and tallystate in the
		// next test.
		assertEquals("crop", byName.getFill());
		assertEquals(TallyState.Program, byName.getTallyState());
		assertTrue(device.toString().contains("NDI tally HOST (Cam): Program"), device.toString());

		// src takes the url, and the source's name is found from it; with neither srcname nor src,
		// the source is null.
		assertEquals("HOST (Cam)", build("<ndi src='" + cam + "'/>").getSource().getName());
		assertNull(build("<ndi/>").getSource());
	}

	@Test
	void onlyExactQualityAndTallyNamesApply() throws Exception {
		// 'High' leaves low quality, and the lowercase 'program' below leaves the Preview set by
		// the attribute.
		NDIPanel panel = build("<ndi srcname='HOST (Cam)' quality='High' tallystate='Preview'/>");
		assertFalse(panel.isHighQuality());
		panel.setTallyStateAsString("program");
		assertEquals(TallyState.Preview, panel.getTallyState());
	}
}
