/*
 * Collects small static helpers for string concatenation, StringBuilder appends, one-line
 * SharedPreferences writes, logging through Log or Timber trees, Bundle creation, and
 * field-by-field Dropbox Stone serialization and parsing over Jackson streams. The class has no
 * fields, so calls share no state. A builder passed in is mutated, and the caller sees that
 * change. The serialize*Field helpers follow one sequence: write the current value, write the next
 * field's name, then return the serializer the caller uses for that next value.
 */
package app.util.text;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.renderscript.Allocation;
import androidx.renderscript.Element;

import app.log.Logger;
import app.query.GeneratedKeys;

import com.dropbox.core.stone.StoneSerializer;
import com.dropbox.core.stone.StoneSerializers;
import com.dropbox.core.v2.teamlog.EventDetails;
import com.dropbox.core.v2.teamlog.EventType;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.ibm.icu.text.MessagePattern;
import timber.log.Timber;
import com.ixrovel.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class StringHelpers {

    /**
     * File concatenation uses File.toString(), which is the path as given; a null file appends
     * "null".
     */
    public static String concatFile(String s, File f) {
        return s + f;
    }

    public static String concatObject(String s, Object o) {
        return s + o;
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background,
     * reporting no failure.
     */
    public static void putIntPref(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Computes (t - min) * max + v; for example, t=5, min=2, max=3, v=1 gives 3 * 3 + 1 = 10.
     */
    public static float lerp(float t, float min, float max, float v) {
        return ((t - min) * max) + v;
    }

    /**
     * Same formula in int arithmetic, which wraps silently on overflow.
     */
    public static int lerpInt(int t, int min, int max, int v) {
        return ((t - min) * max) + v;
    }

    /**
     * Stores v1 as given and s2, s3 wrapped in immutable one-element lists; when keys repeat, the
     * later put wins.
     */
    public static void putSparseLists(SparseArray out, int k1, List v1, String s2, int k2, String s3, int k3) {
        out.put(k1, v1);
        out.put(k2, Collections.singletonList(s2));
        out.put(k3, Collections.singletonList(s3));
    }

    public static String concatFileSuffix(String s, File f, String suffix) {
        return s + f + suffix;
    }

    public static void logInfo(Timber.Tree logger, String msg) {
        logger.i(msg);
    }

    public static void logDebug(Timber.Tree logger, String msg) {
        logger.d(msg);
    }

    /**
     * Returns the builder's whole text, not just the part appended here.
     */
    public static String appendStringChars(StringBuilder sb, String s1, char c1, char c2) {
        sb.append(s1).append(c1).append(c2);
        return sb.toString();
    }

    public static String concatLong(String s, long l) {
        return s + l;
    }

    /**
     * Drops count characters from the end and keeps everything from start on; for example,
     * ("abcdef", 2, 1) gives substring(1, 4) = "bcd". It throws when start exceeds length - count.
     */
    public static String substringTrimmed(String s, int count, int start) {
        return s.substring(start, s.length() - count);
    }

    public static void putBooleanPref(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void logWarning(Timber.Tree logger, String msg) {
        logger.w(msg);
    }

    public static String concat3(String s, String s1, String s2) {
        return s + s1 + s2;
    }

    public static String appendIntString(StringBuilder sb, int i, String s) {
        sb.append(i).append(s);
        return sb.toString();
    }

    public static String concat4(String s, String s1, String s2, String s3) {
        return s + s1 + s2 + s3;
    }

    public static StringBuilder newBuilderIntString(String s, int i, String s1) {
        return new StringBuilder().append(s).append(i).append(s1);
    }

    public static String concat5(String s, String s1, String s2, String s3, String s4) {
        return s + s1 + s2 + s3 + s4;
    }

    public static void putStringPref(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Integer division truncates toward zero; for example, t=7, min=2, max=3, d=4 gives 15 / 4 =
     * 3. A d of 0 throws ArithmeticException.
     */
    public static int scaleIntDivide(int t, int min, int max, int d) {
        return ((t - min) * max) / d;
    }

    /**
     * t scaled by num/den, then offset by add. For example, t=30, num=2, den=3, add=0 gives 20.
     */
    public static int scaleIntAdd(int t, int num, int den, int add) {
        // Multiplying before dividing keeps precision: t=10, num=1, den=3 gives 10 / 3 = 3, while
        // dividing first would give 0.
        return t * num / den + add;
    }

    /**
     * s.substring(start, end) with both bounds clamped to the string, so it never throws: for
     * example ("abcdef", 4, 260) gives "ef".
     */
    public static String safeSubstring(String s, int start, int end) {
        int length = s.length();
        int from = Math.max(0, Math.min(start, length));
        // to is never below from, so reversed bounds give an empty string: ("abc", 2, 1) gives
        // from=2, to=2, "".
        int to = Math.max(from, Math.min(end, length));
        return s.substring(from, to);
    }

    public static String concatMixed(String s, int i, String s1, int i1, String s2) {
        return s + i + s1 + i1 + s2;
    }

    public static void logWarnConcat(String msg, String suffix, String tag) {
        Log.w(tag, msg + suffix);
    }

    /**
     * The builder gets e's message, but the throwable attached to the log entry is e2.
     */
    public static void logJsonError(JSONException e, StringBuilder sb, String tag, JSONException e2) {
        sb.append(e.getMessage());
        Log.e(tag, sb.toString(), e2);
    }

    public static String appendTwoStrings(StringBuilder sb, String s1, String s2) {
        sb.append(s1).append(s2);
        return sb.toString();
    }

    public static void appendAndLogWarning(StringBuilder sb, String s, String tag) {
        sb.append(s);
        Log.w(tag, sb.toString());
    }

    /**
     * s1 comes before the array in the parameters but is stored first, under k1; repeated keys
     * keep the last value.
     */
    public static void putSingletonLists(String s1, SparseArray out, int k1, String s2, int k2, String s3, int k3, String s4, int k4) {
        out.put(k1, Collections.singletonList(s1));
        out.put(k2, Collections.singletonList(s2));
        out.put(k3, Collections.singletonList(s3));
        out.put(k4, Collections.singletonList(s4));
    }

    /**
     * Writes list as the current field's value, opens the next field by name, and hands back the
     * serializer for that field: a list of nullable unsigned 64-bit numbers.
     */
    public static StoneSerializer serializeListField(StoneSerializer serializer, List list, JsonGenerator out, String field) throws IOException {
        serializer.serialize(list, out);
        out.writeFieldName(field);
        return StoneSerializers.list(StoneSerializers.nullable(StoneSerializers.uInt64()));
    }

    public static StringBuilder newBuilderIntStringIntString(String s, int i, String s1, int i1, String s2) {
        return new StringBuilder().append(s).append(i).append(s1).append(i1).append(s2);
    }

    public static String appendThreeStrings(StringBuilder sb, String s1, String s2, String s3) {
        sb.append(s1).append(s2).append(s3);
        return sb.toString();
    }

    public static void logException(Exception e, StringBuilder sb, String tag, Exception e2) {
        sb.append(e.getMessage());
        Log.e(tag, sb.toString(), e2);
    }

    public static String concatCharBetween(String s1, char c, String s2) {
        return s1 + c + s2;
    }

    public static String buildIntStringIntStringInt(int i, String s1, int i1, String s2, int i2) {
        return new StringBuilder(i).append(s1).append(i1).append(s2).append(i2).toString();
    }

    public static String buildIntStringInt(int i, String s, int i1) {
        return new StringBuilder(i).append(s).append(i1).toString();
    }

    public static void logOrgJsonError(org.json.JSONException e2, StringBuilder sb, String tag, org.json.JSONException e) {
        sb.append(e2.getMessage());
        Log.e(tag, sb.toString(), e);
    }

    public static String appendIntChar(StringBuilder sb, int i, char c) {
        sb.append(i).append(c);
        return sb.toString();
    }

    public static void appendFourStringsVoid(StringBuilder sb, String s1, String s2, String s3, String s4) {
        sb.append(s1).append(s2).append(s3).append(s4);
    }

    /**
     * Same sequence as serializeListField, with a plain string serializer returned for the next
     * field.
     */
    public static StoneSerializer serializeStringField(StoneSerializer serializer, String value, JsonGenerator out, String field) throws IOException {
        serializer.serialize(value, out);
        out.writeFieldName(field);
        return StoneSerializers.string();
    }

    /**
     * Writes only the field name; the caller serializes a possibly null timestamp with the
     * returned serializer.
     */
    public static StoneSerializer nullableTimestampField(JsonGenerator out, String field) throws IOException {
        out.writeFieldName(field);
        return StoneSerializers.nullable(StoneSerializers.timestamp());
    }

    /**
     * The name is read before advancing, so the comparison is against the field the parser was on,
     * while the parser moves to that field's value. A null current name gives false.
     */
    public static boolean checkNextToken(JsonParser parser, String type) throws IOException {
        String current = parser.getCurrentName();
        parser.nextToken();
        return type.equals(current);
    }

    /**
     * The given serializer writes value, and a boolean serializer is returned for the next named
     * field.
     */
    public static StoneSerializer serializeBooleanField(StoneSerializer serializer, String value, JsonGenerator out, String field) throws IOException {
        serializer.serialize(value, out);
        out.writeFieldName(field);
        return StoneSerializers.boolean_();
    }

    public static StringBuilder newBuilderThreeStrings(String s, String s1, String s2) {
        return new StringBuilder().append(s).append(s1).append(s2);
    }

    /**
     * Writes only the field name; the returned serializer accepts a null string value.
     */
    public static StoneSerializer nullableStringField(JsonGenerator out, String field) throws IOException {
        out.writeFieldName(field);
        return StoneSerializers.nullable(StoneSerializers.string());
    }

    /**
     * Same arithmetic as scaleIntAdd: 30 * 2 / 3 + 0 = 20.
     */
    public static int mulDivAdd(int i, int i1, int i2, int i3) {
        return i * i1 / i2 + i3;
    }

    /**
     * Unlike serializeBooleanField, the value written here is a primitive boolean, which is boxed
     * for the serializer.
     */
    public static StoneSerializer serializeBooleanValue(boolean value, StoneSerializer serializer, JsonGenerator out, String field) throws IOException {
        serializer.serialize(value, out);
        out.writeFieldName(field);
        return StoneSerializers.boolean_();
    }

    public static void appendStringCharString(StringBuilder sb, String s1, char c, String s2) {
        sb.append(s1).append(c).append(s2);
    }

    public static String concatIntString(String s, int i, String s1) {
        return s + i + s1;
    }

    public static void appendThreeStringsVoid(StringBuilder sb, String s1, String s2, String s3) {
        sb.append(s1).append(s2).append(s3);
    }

    /**
     * The pattern is formatted with args only for the debug log; the returned builder holds msg
     * alone.
     */
    public static StringBuilder appendFormatted(Timber.Tree formatter, String pattern, Object[] args, String msg) {
        formatter.d(pattern, args);
        return new StringBuilder().append(msg);
    }

    /**
     * Logs the pattern at debug level and starts a new builder holding only msg.
     */
    public static StringBuilder logAndStartBuilder(Timber.Tree logger, String pattern, Object[] args, String msg) {
        logger.d(pattern, args);
        return new StringBuilder().append(msg);
    }

    /**
     * StoneSerializer.expectField checks p's current field name against type before anything is
     * read; the string value is then read from p2.
     */
    public static Object expectStringField(String type, JsonParser p, JsonParser p2) throws IOException {
        FieldCheck.check(type, p);
        return StoneSerializers.string().deserialize(p2);
    }

    public static String concatFragment(String s, Fragment fragment, String suffix) {
        return s + fragment + suffix;
    }

    public static String concatIntStringInt(String s, int i, String s1, int i1) {
        return s + i + s1 + i1;
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static StringBuilder newBuilderTwoStrings(String s, String s1) {
        return new StringBuilder().append(s).append(s1);
    }

    public static String concatInt(String s, int i) {
        return s + i;
    }

    public static String appendTagName(EventDetails.Tag tag, StringBuilder sb) {
        sb.append(tag.name());
        return sb.toString();
    }

    /**
     * Builds diagnostic text: a space, the view itself, then its adapter, layout manager and
     * context, each after a label.
     */
    public static String appendExceptionLabel(RecyclerView v, StringBuilder sb) {
        sb.append(' ').append(v).append(", adapter:").append(v.getAdapter()).append(", layout:").append(v.getLayoutManager()).append(", context:").append(v.getContext());
        return sb.toString();
    }

    public static String appendEventTypeName(EventType.Tag tag, StringBuilder sb) {
        sb.append(tag.name());
        return sb.toString();
    }

    /**
     * Appends the quoted pattern text from index, cut to 24 characters: ("abc", 1) appends
     * "\"bc\"".
     */
    public static String appendMessagePart(String src, int index, StringBuilder dst) {
        dst.append(messagePrefix(src, index));
        return dst.toString();
    }

    /**
     * Logs the enum name, flags and the whole list before the lookup, so an out-of-range index
     * throws only after the log line is written.
     */
    public static Object logAndGet(Enum<?> event, int flags, List messages, int index) {
        Timber.d("%s (%d): %s", event.name(), flags, messages);
        return messages.get(index);
    }

    public static String appendStringFourStrings(StringBuilder sb, String s1, String s2, String s3, String s4) {
        sb.append(s1).append(s2).append(s3).append(s4);
        return sb.toString();
    }

    /**
     * Compares the allocation's element type, not its dimensions, with the given element.
     */
    public static boolean isAllocationCompatible(Allocation a, Element element) {
        return a.getType().getElement().isCompatible(element);
    }

    public static String appendMessagePart2(MessagePattern pattern, int index, StringBuilder out) {
        out.append(messagePrefix(pattern.getPatternString(), index));
        return out.toString();
    }

    public static Integer getIntValue(GeneratedKeys k) {
        return k.getValue().intValue();
    }

    /**
     * A JSON null comes back as null instead of failing.
     */
    public static Object deserializeNullableString(JsonParser p) throws IOException {
        return StoneSerializers.nullable(StoneSerializers.string()).deserialize(p);
    }

    public static Object deserializeNullableTimestamp(JsonParser p) throws IOException {
        return StoneSerializers.nullable(StoneSerializers.timestamp()).deserialize(p);
    }

    /**
     * Entries may be null; the others come from the unsigned 64-bit serializer.
     */
    public static Object deserializeUInt64List(JsonParser p) throws IOException {
        return StoneSerializers.list(StoneSerializers.nullable(StoneSerializers.uInt64())).deserialize(p);
    }

    public static String appendObjectString(StringBuilder sb, Object obj, String s) {
        sb.append(obj).append(s);
        return sb.toString();
    }

    public static Bundle singleStringBundle(String key, String value) {
        Bundle b = new Bundle();
        b.putString(key, value);
        return b;
    }

    /**
     * Returns the builder itself for chaining, unlike the helpers that return its text.
     */
    public static StringBuilder appendAll(StringBuilder builder, String value, char c, String s) {
        return builder.append(value).append(c).append(s);
    }

    public static StringBuilder builderOf(String s1, String s2, String s3) {
        return new StringBuilder().append(s1).append(s2).append(s3);
    }

    public static Bundle bundleWithString(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /** The names of the tag metadata in lower case, as searched text is matched, in order (null for none). */
    public static List<String> splitTags(java.util.Collection<app.metadata.model.Metadata2> tags) {
        List<String> names = new java.util.ArrayList<>();
        // A null collection gives an empty list, not null.
        if (tags != null) {
            for (app.metadata.model.Metadata2 tag : tags) {
                // toLowerCase() without a locale follows the device's default locale; a tag with a
                // null name throws.
                names.add(tag.name.toLowerCase());
            }
        }
        return names;
    }

    /**
     * Two nulls count as equal; exactly one null gives false.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Null and "" both give false.
     */
    public static boolean isNotEmpty(CharSequence s) {
        return s != null && s.length() > 0;
    }

    /** Logs the builder's text followed by s as a warning. */
    public static void logBuilder(StringBuilder sb, String s, String tag) {
        // The suffix stays appended to sb after logging.
        Log.w(tag, sb.append(s).toString());
    }

    /**
     * Same effect as appendAndLogWarning: appends s and logs the whole text as a warning.
     */
    public static void appendAndLog(StringBuilder sb, String s, String tag) {
        logBuilder(sb, s, tag);
    }

    public static void logConcat(String msg, String value, String tag) {
        Log.w(tag, msg + value);
    }

    /** Logs the builder's text followed by the exception's message, with the exception. */
    public static void logError(Exception e, StringBuilder sb, String tag, Exception e2) {
        Log.e(tag, sb.append(e.getMessage()).toString(), e2);
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The start of a message pattern from index, as shown in parse error texts: at most 24
     * characters, with "..." when cut.
     */
    static String messagePrefix(String s, int start) {
        // A start at or below 0 keeps the whole string; a start past the end is clamped, giving
        // "\"\"".
        String rest = start <= 0 ? s : s.substring(Math.min(start, s.length()));
        // A 30-character rest is shown as its first 24 characters followed by "..." inside quotes;
        // 24 or fewer are quoted whole.
        return rest.length() <= 24 ? "\"" + rest + "\"" : "\"" + rest.substring(0, 24) + "...\"";
    }

    /** Reaches StoneSerializer's protected field check. */
    abstract static class FieldCheck extends StoneSerializer<Object> {
        /**
         * Being a subclass gives access to the protected static check; the class is abstract and
         * only its static method is used.
         */
        static void check(String name, JsonParser p) throws IOException {
            StoneSerializer.expectField(name, p);
        }
    }
}
