/*
 * Groups attribute resource ids into two public constant int arrays, one holding six ids and the
 * other holding two.
 */
package com.ellelio.pedometer.ids;

public final class AttrIdGroups {

    // Attribute resource ids
    public static final int[] RoundProgressBar = {
        2130771968,
        2130771969,
        2130771970,
        2130771971,
        2130771972,
        2130771973
    };
    // Attribute resource ids
    public static final int[] extraAttrIds = {
        2130771974,
        2130771975
    };

}
