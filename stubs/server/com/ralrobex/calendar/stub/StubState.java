package com.ralrobex.calendar.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the stand-in server remembers, in memory, for as long as the JVM runs. Endpoints that
 * keep accounts, codes, events and so on add their stores here.
 */
public class StubState {

	/** Every request served, as "METHOD host/path", oldest first. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
}
