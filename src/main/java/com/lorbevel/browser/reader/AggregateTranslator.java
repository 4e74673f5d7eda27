/*
 * Combines several commons-lang translators into one. At each input index it tries them in the
 * order given to the constructor. The constructor clones the array, so later changes to the
 * caller's array have no effect here.
 */
package com.lorbevel.browser.reader;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;

import java.io.IOException;
import java.io.Writer;

public final class AggregateTranslator extends CharSequenceTranslator {
    private final CharSequenceTranslator[] translators;

    public AggregateTranslator(CharSequenceTranslator... translators) {
        this.translators = ArrayUtils.clone(translators);
    }

    // Returns the result of the first translator that consumes any input
    @Override
    public final int translate(CharSequence input, int index, Writer output) throws IOException {
        CharSequenceTranslator[] all = this.translators;
        int length = all.length;
        int i = 0;
        while (i < length) {
            int result = all[i].translate(input, index, output);
            // A result of 0 means this translator consumed nothing at the index, so the next one
            // is tried. If every translator returns 0, the base class copies the character
            // unchanged.
            if (result == 0) {
                i++;
            } else {
                return result;
            }
        }
        return 0;
    }
}
