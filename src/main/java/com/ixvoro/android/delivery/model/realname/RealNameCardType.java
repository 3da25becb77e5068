/*
 * An enum of card types, each tied to an int code from 1 to 6, which getValue returns.
 */
package com.ixvoro.android.delivery.model.realname;

public enum RealNameCardType {
    身份证(1),
    护照(2),
    军换证(3),
    组织机构代码(4),
    统一信用卡代码(5),
    税务登记证号(6);

    private int value;

    RealNameCardType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Overloads the generated valueOf(String). Any code outside 1 to 6, such as 0 or 7, returns
     * null rather than throwing, so callers must check the result.
     */
    public static RealNameCardType valueOf(int value) {
        switch (value) {
            case 1:
                return 身份证;
            case 2:
                return 护照;
            case 3:
                return 军换证;
            case 4:
                return 组织机构代码;
            case 5:
                return 统一信用卡代码;
            case 6:
                return 税务登记证号;
            default:
                return null;

        }
    }
}
