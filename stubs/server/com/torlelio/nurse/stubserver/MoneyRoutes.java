package com.torlelio.nurse.stubserver;

import static com.torlelio.nurse.stubserver.StubServer.*;

/** Money: face-to-face and in-app payment, wallet, bank cards, records (g5a). */
class MoneyRoutes {
	static void register() {
	}
}
