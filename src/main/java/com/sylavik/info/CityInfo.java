package com.sylavik.info;

/**
 * 城市: element type of a SingletonList list; nothing reads a member of it.
 */
public class CityInfo {
}
