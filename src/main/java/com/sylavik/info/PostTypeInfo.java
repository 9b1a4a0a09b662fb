package com.sylavik.info;

/**
 * 职位类别: element type of a SingletonList list; nothing reads a member of it.
 */
public class PostTypeInfo {
}
