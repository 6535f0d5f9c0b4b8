/*
 * Checks the ndi script object. Only the name "ndi" yields an object. The source list includes the
 * destinations it opens, and repeated getDestination calls return the same one. Running the
 * context's cleanups closes the destinations still open, and a cleanup that throws does not throw
 * out of run.
 */
package com.tallarix.ndi.rice.ogscript;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.tallarix.ndi.NDIDestination;
import com.tallarix.ndi.rice.NDITestBase;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class NDIOGScriptObjectFactoryTest extends NDITestBase {
	@Test
	void ndiObjectFindsSourcesAndClosesItsDestinations() {
		NDIOGScriptObjectFactory factory = new NDIOGScriptObjectFactory();
		assertNull(factory.createGlobalObject("other", context));
		NDIOGScriptObject ndi = (NDIOGScriptObject) factory.createGlobalObject("ndi", context);
		assertEquals(List.of("HOST (Cam)"), ndi.getNDISourceNames());

		NDIDestination out = ndi.getDestination("out");
		assertSame(out, ndi.getDestination("out"));
		// Two open destinations plus HOST (Cam) make three names; closing out leaves two.
		ndi.getDestination("kept");
		assertEquals(3, ndi.getNDISourceNames().size());
		ndi.closeDestination("out");
		assertEquals(2, ndi.getNDISourceNames().size());

		// The cleanups registered through context close kept, which leaves only the image source.
		cleanups.forEach(Runnable::run);
		assertEquals(List.of("HOST (Cam)"), ndi.getNDISourceNames());
	}

	@Test
	void blankNamesAreRefusedAndAFailingCleanupIsLogged() {
		NDIOGScriptObject ndi = (NDIOGScriptObject) new NDIOGScriptObjectFactory().createGlobalObject("ndi", context);
		assertThrows(IllegalArgumentException.class, () -> ndi.getDestination(" "));

		// The registrar registers through the context, so cleanups.get(0) runs this resource's
		// close, and the IOException it throws is caught there.
		new ContextCleanupRegistrar(context).register(() -> {
			throw new IOException("device gone");
		});
		assertDoesNotThrow(() -> cleanups.get(0).run());
	}
}
