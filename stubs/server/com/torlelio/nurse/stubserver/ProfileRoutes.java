package com.torlelio.nurse.stubserver;

import static com.torlelio.nurse.stubserver.StubServer.*;

/** Profile, version info, settings, auto-grab, feedback, notices, personal centre (g1). */
class ProfileRoutes {
	static void register() {
	}
}
