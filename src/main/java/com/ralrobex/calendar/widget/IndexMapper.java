package com.ralrobex.calendar.widget;

/** Maps one index to another. */
public interface IndexMapper {

    /**
     * @param viewIndex The index to map.
     * @return The mapped index.
     */
    int mapIndex(int viewIndex);
}
