package com.branoro.luckymoney.type;

import androidx.annotation.StringRes;

import com.branoro.luckymoney.R;

/** Kind of a red packet: one to one, random split in a group, or for chosen members. */
public enum LMType {
    Common(1, R.string.lm_luckymoney), Lucky(2, R.string.lm_lucky), Direct(3, R.string.lm_directional);

    private final int type;
    private final int nameRes;

    LMType(int type, @StringRes int nameRes) {
        this.type = type;
        this.nameRes = nameRes;
    }

    public int getType() {
        return type;
    }

    public static LMType getLmType(int type) {
        for (LMType lmType : values()) {
            if (lmType.type == type) {
                return lmType;
            }
        }
        return Common;
    }

    @StringRes
    public static int getLmTypeName(int type) {
        return getLmType(type).nameRes;
    }
}
