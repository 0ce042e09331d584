package com.torlelio.nurse.stubserver;

import static com.torlelio.nurse.stubserver.StubServer.*;

/** The survey server (g7). */
class SurveyRoutes {
	static void register() {
	}
}
