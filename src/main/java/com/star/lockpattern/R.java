package com.star.lockpattern;

public final class R {
    public static final class color {
        public static final int blue_00aaee = 2131361815;
        public static final int blue_01aaee = 2131361816;
        public static final int blue_78d2f6 = 2131361817;
        public static final int grey_b2b2b2 = 2131361857;
        public static final int red_f3323b = 2131361893;
    }

    public static final class string {
        public static final int app_name = 2131558464;
    }
}
