package com.sylavik.info;

/**
 * 热门招聘: element type of a SingletonList list; nothing reads a member of it.
 */
public class CompanypostInfo {
}
