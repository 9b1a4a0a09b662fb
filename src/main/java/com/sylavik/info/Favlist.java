package com.sylavik.info;

/**
 * 猜你喜欢: element type of a SingletonList list; nothing reads a member of it.
 */
public class Favlist {
}
