// Stand-in for the Emojicon library's EmojiconHandler: tells whether a text holds an emoji.
package com.rockerhieu.emojicon;

import android.content.Context;

public final class EmojiconHandler {

    private EmojiconHandler() {
    }

    /**
     * True when any code point of the text lies in an emoji block: the pictographs, emoticons,
     * transport and flag blocks above U+1F000, the miscellaneous symbols and dingbats, the
     * technical and arrow symbols that show as emoji, or the emoji presentation and keycap marks.
     */
    public static boolean isEmoji(Context context, String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF)
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2300 && cp <= 0x23FF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0xFE0F || cp == 0x20E3) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
