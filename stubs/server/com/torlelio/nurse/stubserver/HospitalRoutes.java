package com.torlelio.nurse.stubserver;

import static com.torlelio.nurse.stubserver.StubServer.*;

/** Hospitals, exams and study (g6). */
class HospitalRoutes {
	static void register() {
	}
}
