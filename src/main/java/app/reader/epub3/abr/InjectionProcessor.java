/*
 * Rewrites HTML resources so that their head holds the tags of each registered injector. Transform
 * finds the head by searching an ASCII-lowercased copy of the text, sorts each injector's tags
 * into one of three buffers by position, and splices those buffers into the original text.
 * Injectors are asked in the order they were added. Input that cannot be placed (not HTML, no
 * head, head not closed) is returned as the same array.
 */
package app.reader.epub3.abr;

import android.util.Log;

import app.server.ContentTransformer;

import com.ixrovel.android.reader.presenters.webview.epub3.injectors.InjectionPosition;
import com.ixrovel.android.reader.presenters.webview.epub3.injectors.Injector;

import org.readium.sdk.android.ManifestItem;
import org.readium.sdk.android.Package;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Transforms the HTML content documents the local server serves: the tags of every registered
 * injector are inserted in the document's head at the injector's position. Other resources pass
 * unchanged.
 */
public class InjectionProcessor implements ContentTransformer {
    public final boolean debugLogging;
    public final List<Injector> injectors = new ArrayList<>();

    public InjectionProcessor(boolean debugLogging) {
        this.debugLogging = debugLogging;
    }

    public void addInjector(Injector injector) {
        injectors.add(injector);
    }

    @Override
    public byte[] transform(byte[] input, String mime, String filename, ManifestItem manifestItem, Package pkg) {
        // Any MIME type containing "html" matches, for example text/html and
        // application/xhtml+xml.
        if (input == null || injectors.isEmpty() || mime == null || !mime.contains("html")) {
            return input;
        }
        // The bytes are always decoded as UTF-8 and re-encoded as UTF-8 whatever charset the
        // document declares.
        String html = new String(input, StandardCharsets.UTF_8);
        // lowerAscii changes only A to Z, one char for one char, so every index found in lower is
        // valid in html.
        String lower = lowerAscii(html);
        int headOpen = lower.indexOf("<head");
        if (headOpen < 0) {
            return input;
        }
        // If no '>' follows, indexOf gives -1 and headStart becomes 0; the check below then
        // returns the input unchanged.
        int headStart = lower.indexOf('>', headOpen) + 1;
        int headEnd = lower.indexOf("</head>", headStart);
        if (headStart <= 0 || headEnd < 0) {
            return input;
        }
        int titleEnd = lower.indexOf("</title>", headStart);
        // Falls back to headStart when there is no "</title>" inside the head; HEAD_TITLE_AFTER
        // tags then follow the HEAD_START tags directly.
        int titleAfter = titleEnd >= 0 && titleEnd < headEnd ? titleEnd + "</title>".length() : headStart;
        StringBuilder atStart = new StringBuilder();
        StringBuilder afterTitle = new StringBuilder();
        StringBuilder atEnd = new StringBuilder();
        for (Injector injector : injectors) {
            String tags = injector.buildTags(pkg);
            if (tags == null || tags.isEmpty()) {
                continue;
            }
            InjectionPosition position = injector.getPosition();
            // Any other position, including null, goes to the start of the head.
            StringBuilder target = position == InjectionPosition.HEAD_END ? atEnd
                    : position == InjectionPosition.HEAD_TITLE_AFTER ? afterTitle : atStart;
            target.append(tags).append('\n');
        }
        StringBuilder out = new StringBuilder(html.length() + atStart.length() + afterTitle.length() + atEnd.length());
        // For "<head><title>T</title></head>" this gives headStart 6, titleAfter 22 and headEnd
        // 22. Start tags go in at 6, and the title-after tags and end tags both go in at 22, in
        // that order.
        if (titleAfter == headStart) {
            out.append(html, 0, headStart).append(atStart).append(afterTitle).append(html, headStart, headEnd);
        } else {
            out.append(html, 0, headStart).append(atStart).append(html, headStart, titleAfter).append(afterTitle).append(html, titleAfter, headEnd);
        }
        out.append(atEnd).append(html.substring(headEnd));
        if (debugLogging) {
            Log.d("InjectionProcessor", "injected " + injectors.size() + " injectors into " + filename);
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String lowerAscii(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= 'A' && c <= 'Z') {
                chars[i] = (char) (c + ('a' - 'A'));
            }
        }
        return new String(chars);
    }
}
