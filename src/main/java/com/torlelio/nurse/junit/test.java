/*
 * Android test case class declaring one public method, add.
 */
package com.torlelio.nurse.junit;

import android.test.AndroidTestCase;

public class test extends AndroidTestCase {
    public void add() {
    }
}
