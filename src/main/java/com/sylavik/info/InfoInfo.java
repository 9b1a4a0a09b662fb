package com.sylavik.info;

/**
 * 生活资讯: element type of a SingletonList list; nothing reads a member of it.
 */
public class InfoInfo {
}
