/*
 * Declares an empty public class with no fields, methods or base type.
 */
package com.norratec.yizhijiaoyu.wxapi;

public class WXEntryActivity {
}
