package com.sylavik.info;

/**
 * 最新职位: element type of a SingletonList list; nothing reads a member of it.
 */
public class Postinfo {
}
