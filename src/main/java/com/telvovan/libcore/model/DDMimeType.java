/*
 * Enumerates the supported audio MIME types, each pairing the MIME string that toString returns
 * with a set of file extensions built from varargs.
 */
package com.telvovan.libcore.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum DDMimeType {
    MP3("audio/x-mpeg", arraySetOf("mp3")),
    WAV("audio/x-wav",arraySetOf("wav"));

    private final String mMimeTypeName;
    private final Set<String> mExtensions;


    DDMimeType(String mimeTypeName, Set<String> extensions) {
        mMimeTypeName = mimeTypeName;
        mExtensions = extensions;
    }

    /**
     * Copies the varargs into a HashSet, so duplicate suffixes collapse to one and iteration order
     * is unspecified.
     */
    private static Set<String> arraySetOf(String... suffixes) {
        return new HashSet<>(Arrays.asList(suffixes));
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
