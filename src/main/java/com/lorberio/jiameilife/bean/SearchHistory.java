/*
 * Single-field database row whose getName returns the stored search text. There is a no-argument
 * constructor for the database layer and one that takes the text.
 */
package com.lorberio.jiameilife.bean;

import org.kymjs.kjframe.database.annotate.Id;

/**
 * 一条搜索记录 (KJDB), 以搜索内容为键.
 */
public class SearchHistory {
    @Id
    private String name;

    public SearchHistory() {
    }

    public SearchHistory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
