/*
 * Checks that the srcname choices in the tag editor are the sources found on the folder network,
 * both read directly and after a background reload. Also checks that the handler creates an ndi
 * element in the document it is given.
 */
package com.tallarix.ndi.rice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.tallarix.common.oglml.IListProvider2;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class NDIInsertHandlerTest extends NDITestBase {
	@Test
	void srcnameChoicesAreTheFoundSourcesAndTheBaseTagIsNdi() throws Exception {
		// A second host gives two sources, which come back sorted by name: ALPHA (Wide) before
		// HOST (Cam).
		writeSource("ALPHA", "Wide");
		String[] found = { "ALPHA (Wide)", "HOST (Cam)" };
		NDIInsertHandler handler = new NDIInsertHandler();
		IListProvider2 srcnames = (IListProvider2) handler.getNDIGeneralTagEditor().getListProvider("srcname");
		assertArrayEquals(found, srcnames.getChoices(null));

		CompletableFuture<String[]> refreshed = new CompletableFuture<>();
		// reloadOptions hands its result to the callback; the future turns it into a value that
		// the test waits up to 5 seconds for.
		srcnames.reloadOptions(refreshed::complete);
		assertArrayEquals(found, refreshed.get(5, TimeUnit.SECONDS));

		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// createBaseTag takes a supplier of the document that the element is created in.
		Element tag = handler.createBaseTag(() -> document);
		assertEquals("ndi", tag.getTagName());
		assertSame(document, tag.getOwnerDocument());
	}
}
