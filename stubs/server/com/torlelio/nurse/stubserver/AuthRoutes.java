package com.torlelio.nurse.stubserver;

import static com.torlelio.nurse.stubserver.StubServer.*;

/** Certification, cities, documents, nurse contract (g5b). */
class AuthRoutes {
	static void register() {
	}
}
