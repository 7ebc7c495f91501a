package app.io;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Times a job step by step and writes the splits to the debug log.
 */
public class TtsLogEntry {
    public final String tag;
    public final String label;
    public final long start;
    public long last;
    public final List<String> splits = new ArrayList<>();

    public TtsLogEntry(String tag, String label) {
        this.tag = tag;
        this.label = label;
        this.start = System.currentTimeMillis();
        this.last = start;
    }

    /** Records the time since the previous split under the given name. */
    public void addSplit(String name) {
        long now = System.currentTimeMillis();
        splits.add(name + ": " + (now - last) + " ms");
        last = now;
    }

    public void step(String name) {
        addSplit(name);
    }

    public void mark(String name) {
        addSplit(name);
    }

    public void record(String name) {
        addSplit(name);
    }

    public void checkpoint(String name) {
        addSplit(name);
    }

    public void log(String name) {
        addSplit(name);
    }

    public void append(String text) {
        splits.add(text);
    }

    /** Writes every split and the total to the log. */
    public void dumpToLog() {
        StringBuilder b = new StringBuilder(label).append(": begin");
        for (String split : splits) {
            b.append("\n  ").append(split);
        }
        b.append("\n").append(label).append(": end, ").append(System.currentTimeMillis() - start).append(" ms");
        Log.d(tag, b.toString());
    }

    public void finish() {
        dumpToLog();
    }

    public void end() {
        dumpToLog();
    }

    public void send() {
        dumpToLog();
    }
}
