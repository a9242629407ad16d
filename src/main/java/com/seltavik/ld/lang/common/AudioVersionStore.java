/*
 * Keeps a version string for each language in two structures: records maps the lowercase name to
 * its version, and languageNames holds the names in the order they were first added, which is the
 * order save writes them back. The constructor fills nothing, so load must be called before any
 * reads, or every lookup returns null.
 */
package com.seltavik.ld.lang.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The stored version of each downloaded language pack, by lowercase language name, kept in the
 * app's files folder as one "name<TAB>version" line per language.
 */
public final class AudioVersionStore {
    private static final String FILE_NAME = "audio_versions.txt";
    public HashMap<String, String> records = new HashMap<>();
    public ArrayList<String> languageNames = new ArrayList<>();

    public AudioVersionStore(Context context) {
    }

    public void load(Context context) {
        records.clear();
        languageNames.clear();
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                // This splits at the first tab only, so a version may itself contain tabs; a line
                // with no tab is skipped.
                String[] parts = line.split("\t", 2);
                if (parts.length == 2) {
                    languageNames.add(parts[0]);
                    records.put(parts[0], parts[1]);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void save(Context context) {
        try {
            // FileWriter truncates the file, so the whole list is rewritten on each save; an
            // IOException is only printed and the file may be left partly written.
            FileWriter writer = new FileWriter(new File(context.getFilesDir(), FILE_NAME));
            for (String name : languageNames) {
                writer.write(name + "\t" + records.get(name) + "\n");
            }
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getVersion(String languageName) {
        return records.get(languageName.toLowerCase());
    }

    public void putVersion(String languageName, String version) {
        String key = languageName.toLowerCase();
        // Only a new name is added to the list, so a second put for the same name changes its
        // version but keeps its place in the order.
        if (!records.containsKey(key)) {
            languageNames.add(key);
        }
        records.put(key, version);
    }
}
