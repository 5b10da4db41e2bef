/*
 * Shared paging defaults: ten items per page, starting from page zero.
 */
package com.quadevel.jsedu.intface;

/**
 * 公共分页数据 实现
 */
public interface PageLimit {

    int page_size = 10;
    int page_no = 0;
}
