/*
 * Data holder for one brand-list row: type 1 is a letter header and type 0 a brand. SortAdapter
 * reads the type, sort letters, name and brand from it.
 */
package com.fentalix.sirui.ui.widget.character;

import com.brivino.sirui.model.entity.portal.Brand;

/**
 * A row of the brand list: a letter header (type 1) or a brand (type 0).
 */
public class SortModel {
    public int type;
    public int sectionPosition;
    public int listPosition;
    private String name;
    /**
     * SortAdapter shows this on headers and matches its first character against a section letter.
     */
    private String sortLetters;
    private Brand brand;

    public SortModel(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }
}
