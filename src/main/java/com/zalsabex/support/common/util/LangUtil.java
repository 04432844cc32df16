package com.zalsabex.support.common.util;

import java.util.Locale;

public class LangUtil {

    /**
     * The device language's ISO code, e.g. "tr".
     */
    public static String getDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
