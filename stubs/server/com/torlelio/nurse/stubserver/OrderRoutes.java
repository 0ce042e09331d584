package com.torlelio.nurse.stubserver;

import static com.torlelio.nurse.stubserver.StubServer.*;

/** Orders: hall, grab, lists, details, progress, service record (g2-g4). */
class OrderRoutes {
	static void register() {
	}
}
