package com.seltavik.ld.lang.common;

import com.seltavik.ld.lang.model.LanguageCredential;

import java.util.Map;
import java.util.TreeMap;

/**
 * The pack store's client key and secret of each language, by its name without spaces. Callers
 * look names up both as written and lowercased, so the lookup ignores case. The values are
 * placeholders for the real credentials.
 */
public final class LanguageCredentialsTable {
    /**
     * A put that differs only in case replaces the earlier entry rather than adding one.
     */
    public static final Map<String, LanguageCredential> credentialsByLanguage = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static {
        credentialsByLanguage.put("English", new LanguageCredential("YOUR_ENGLISH_KEY", "YOUR_ENGLISH_SECRET"));
        credentialsByLanguage.put("Macedonian", new LanguageCredential("YOUR_MACEDONIAN_KEY", "YOUR_MACEDONIAN_SECRET"));
    }
}
