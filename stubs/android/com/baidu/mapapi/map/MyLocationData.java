/*
 * Stand-in for Baidu map's MyLocationData (not served by any registry): the code only declares a
 * field of this type.
 */
package com.baidu.mapapi.map;

public class MyLocationData {
}
