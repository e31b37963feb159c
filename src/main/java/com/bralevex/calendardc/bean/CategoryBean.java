/*
 * Holds one category row in public fields and orders categories by name alone.
 */
package com.bralevex.calendardc.bean;

/**
 * A row of category_list. Sorted by name.
 */
public class CategoryBean implements Comparable<CategoryBean> {
    public String category_uuid;
    public String category_code;
    public String name;
    public String image_code;
    public String image_url;
    public int readable;
    public int type;

    @Override
    public int compareTo(CategoryBean o) {
        // String.compareTo is case-sensitive, so "Zoo" sorts before "apple"; a null name on either
        // side throws NullPointerException.
        return name.compareTo(o.name);
    }
}
