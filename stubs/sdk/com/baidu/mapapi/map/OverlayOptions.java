// Stand-in for Baidu Map SDK's OverlayOptions: something added onto the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
