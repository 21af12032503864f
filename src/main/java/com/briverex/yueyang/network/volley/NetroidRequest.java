/*
 * Public class with no members; it declares a type only.
 */
package com.briverex.yueyang.network.volley;

public class NetroidRequest {
}
