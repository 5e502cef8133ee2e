/*
 * An empty class: it declares no members, so it holds no state and adds no behaviour.
 */
package com.norratec.yizhijiaoyu.utils;

public class MyActivityManager {
}
