package com.sylavik.info;

/**
 * 热门手机: element type of a SingletonList list; nothing reads a member of it.
 */
public class ManauslistInfo {
}
