/*
 * Inspects an EPUB zip to find its DRM kind and identifier, the unique identifier its package
 * document declares, and its optional bookari.json manifest, and packs them into a DrmInfoResult.
 * retrieve first calls parseContainer, which stores the file and the package document path in
 * instance fields. getAdeptDrm and getPublisher read those fields, so they give meaningful results
 * only after parseContainer has run, and each retrieve overwrites that state. Each zip read inside
 * retrieve logs and absorbs its failure, falling back to UNKNOWN, null or the empty manifest.
 */
package app.drm.bookinfo;

import android.util.Log;
import android.util.Pair;

import app.io.ZipBackedInputStream;
import app.io.ZipUtils;
import app.io.zip.StringUtils;
import app.metadata.model.Format;
import app.core.model.ValueHolder;

import com.google.common.base.Charsets;
import com.hw.cookie.drm.DRM;
import com.ixrovel.library.services.readerengines.ReaderEngineProvider;
import com.ixrovel.utils.reader.MissingAdeptIdException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EpubDrmRetriever extends AbstractDrmInfoRetriever {
    /**
     * Zip entry path of the first OPF rootfile named in container.xml, or null when none was
     * found. It is set by parseContainer.
     */
    public String packagePath;

    /**
     * The file passed to the last parseContainer call. getAdeptDrm, getPublisher and the rest of
     * retrieve read it.
     */
    public File epubFile;

    public EpubDrmRetriever(ReaderEngineProvider readerEngineProvider) {
        super(readerEngineProvider);
    }

    /**
     * Result of one DRM probe: the kind, its identifier (an Adept resource or a URMS ccid), and an
     * exception that is recorded rather than thrown, such as MissingAdeptIdException.
     */
    public class FileDrmInfo {
        public DRM drm = DRM.UNKNOWN;
        public String id = null;
        public RuntimeException exception = null;

        public FileDrmInfo() {

        }

        public FileDrmInfo(DRM drm, String id) {
            this.drm = drm;
            this.id = id;
        }

        public FileDrmInfo(DRM drm, String id, RuntimeException e) {
            this.drm = drm;
            this.id = id;
            this.exception = e;
        }

        @Override
        public String toString() {
            return "FileDrmInfo{" +
                    "drm=" + drm +
                    ", id='" + id + '\'' +
                    ", exception=" + exception +
                    '}';
        }
    }

    @Override
    public DrmInfo2 retrieve(File file) {
        // Must come first, because it sets epubFile, which the existence check below dereferences.
        parseContainer(file);
        final DrmInfoResult result = new DrmInfoResult();
        FileDrmInfo drmInfo;
        final boolean hasFile = epubFile.exists();
        if (!hasFile) {
            Log.e("EpubDRMInfoRetriever", new StringBuilder().append("file[").append(epubFile.getAbsolutePath()).append("] does not exists").toString());
            drmInfo = new FileDrmInfo(DRM.UNKNOWN, null);

        } else {
            try {
                // rights.xml: URMS, else Adept; license.lcpl: LCP
                boolean hasRightsXml = ZipUtils.hasAllEntries(epubFile, "META-INF/rights.xml");
                boolean hasLicenseLcpl = ZipUtils.hasAllEntries(epubFile, "META-INF/license.lcpl");
                // Because rights.xml is checked before license.lcpl, a file holding both is probed
                // as URMS or Adept, never as LCP.
                if (hasRightsXml) {
                    drmInfo = getUrmsDrm(epubFile);
                    // No Marlin element means rights.xml is not URMS, so the encryption.xml probe
                    // for Adept decides. That probe still returns UNKNOWN when its entry is
                    // absent.
                    if (drmInfo.drm == DRM.UNKNOWN) {
                        drmInfo = getAdeptDrm();
                    }

                } else if (hasLicenseLcpl) {
                    drmInfo = new FileDrmInfo(DRM.LCP, null);

                } else {
                    drmInfo = new FileDrmInfo(DRM.NONE, null);
                }

            } catch (Exception e) {
                Log.e("EpubDRMInfoRetriever", new StringBuilder().append("Check if META-INF/encryption.xml is present in Zip file failed: ").append(e.getMessage()).toString(), e);
                // Any failure while probing the zip ends as UNKNOWN with no id.
                drmInfo = new FileDrmInfo(DRM.UNKNOWN, null);
            }
        }
        result.drm = drmInfo.drm;
        String debugMessage = "getBookFileInfo: drm:" + drmInfo;
        // Keeps the id paired with the probe's exception, which is stored here rather than thrown.
        result.idAndException = new Pair<>(drmInfo.id, drmInfo.exception);

        // ***************************************************************
        // Find unique identifier of epub
        // ***************************************************************
        String uniqueId = null;

        // Needs the package path found by parseContainer. Without it, uniqueId stays null.
        if (epubFile.exists() && packagePath != null) {

            //<OPF file>
            ZipBackedInputStream is = null;
            try {
                is = ZipUtils.open(epubFile, packagePath);
                if (is != null) {
                    String content = org.apache.commons.io.IOUtils.toString(is, Charsets.UTF_8);
                    // Check uniqueId
                    Matcher matcher = Pattern.compile("unique-identifier\\s*?=\\s*?\"(.*?)\"").matcher(content);
                    // The package element's unique-identifier attribute names the id of the
                    // identifier element to use.
                    if (matcher.find()) {
                        final String matched = matcher.group(1);
                        // Extract all metadata in order to check if one has an identifier with the uniqueId
                        Matcher identifierMatcher = Pattern.compile("<(\\p{Alpha}*?:?)identifier.*?>(.*?)</(\\p{Alpha}*?:?)identifier>").matcher(content);
                        // Walks identifier elements in document order, with or without a namespace
                        // prefix, and takes the first whose id attribute equals that name. For
                        // example, unique-identifier="bookid" with <dc:identifier
                        // id="bookid">urn:isbn:123</dc:identifier> gives urn:isbn:123. Identifiers
                        // without an id attribute are skipped. Because . does not match line
                        // breaks here, an element spread over several lines is not found.
                        while (identifierMatcher.find()) {
                            String idDef = StringUtils.trimToNull(identifierMatcher.group());
                            Matcher idMatcher = Pattern.compile("id\\s*?=\\s*?\"(.*?)\"").matcher(idDef);
                            String uniqId = StringUtils.trimToNull(identifierMatcher.group(2));
                            if (idMatcher.find()) {
                                if (StringUtils.isEqual(matched, idMatcher.group(1))) {
                                    uniqueId = uniqId;
                                    break;
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                Log.e("EpubDRMInfoRetriever", "" + e.getMessage());

            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            //</OPF file>
        }
        result.uniqueId = uniqueId;

        // ***********************************************
        // Book id, computed only when needed
        //<ID>
        result.lazyDrm = new ValueHolder() {
            @Override
            public Object get() {
                return resolveBookId(file, Format.epubMimetype);
            }
        };
        //</ID>

        // ***********************************************
        // Find BookariManifest
        //<VIEW>

        String bookariJson = null;

        ZipBackedInputStream is = null;
        try {
            is = ZipUtils.open(epubFile, "META-INF/bookari.json");
            if (is != null) {
                bookariJson = org.apache.commons.io.IOUtils.toString(is, Charsets.UTF_8);
            }
        } catch (IOException e) {
            Log.e("EpubDRMInfoRetriever", "" + e.getMessage(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (bookariJson != null) {
            final BookariManifest bookariManifest = BookariManifest.fromJson(bookariJson);
            result.manifest = bookariManifest;
        } else {
            result.manifest = BookariManifest.EMPTY;
        }
        //</VIEW>

        return result;
    }

    /**
     * Probes META-INF/encryption.xml for Adept protection: any EncryptedData element marks the
     * book ADOBE, and the id is the text of a resource element. If the entry opened but no id was
     * found (no EncryptedData, an empty resource, or a parse error), a MissingAdeptIdException is
     * stored in the result, not thrown. If the entry did not open, there is no exception and the
     * kind stays UNKNOWN.
     */
    public final FileDrmInfo getAdeptDrm() {
        ZipBackedInputStream is = null;
        InputSource inputSource;
        DRM drm = DRM.UNKNOWN;
        String adeptId = null;
        MissingAdeptIdException e = null;

        try {
            is = ZipUtils.open(epubFile, "META-INF/encryption.xml");
            if (is != null) {
                XPathFactory factory = XPathFactory.newInstance();
                XPath xpath = factory.newXPath();

                inputSource = new InputSource(is);
                NodeList nodes = (NodeList) xpath.evaluate("//*[local-name()='EncryptedData']", inputSource, XPathConstants.NODESET);

                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e2 = (Element) nodes.item(i);
                    // The loop stops at the first non-blank id. A blank id still leaves the kind
                    // ADOBE.
                    adeptId = xpath.evaluate("//*[local-name()='resource']", e2);
                    drm = DRM.ADOBE;
                    if (StringUtils.isNotBlank(adeptId)) {
                        break;
                    }
                }

            }
        } catch (Exception e3) {
            Log.e("EpubDRMInfoRetriever", "" + e3.getMessage());

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        // is stays non-null after closing, so this check tells an entry that opened apart from one
        // that did not.
        if (is != null && StringUtils.isEmpty(adeptId)) {
            e = new MissingAdeptIdException();
        }

        return new FileDrmInfo(drm, adeptId, e);
    }

    /**
     * Probes META-INF/rights.xml of the given file for URMS. A Marlin element anywhere marks the
     * book URMS, and the text of its first child element named ccid, matched case-insensitively,
     * becomes the id. With no entry or no Marlin element, the kind stays UNKNOWN, so retrieve
     * falls back to Adept. Failures are logged.
     */
    public final FileDrmInfo getUrmsDrm(File file) {
        FileDrmInfo drmInfo;
        InputSource inputSource;
        String ccid = null;
        ZipBackedInputStream is = null;
        drmInfo = new FileDrmInfo();

        try {
            is = ZipUtils.open(file, "META-INF/rights.xml");
            if (is != null) {
                XPathFactory factory = XPathFactory.newInstance();
                XPath xpath = factory.newXPath();
                inputSource = new InputSource(is);
                NodeList nodeList = (NodeList) xpath.evaluate("//*[local-name()='Marlin']", inputSource, XPathConstants.NODESET);
                if (nodeList.getLength() > 0) {
                    drmInfo.drm = DRM.URMS;
                    // Only the direct children of the first Marlin element are searched. If none
                    // is named ccid, the id stays null.
                    NodeList list = nodeList.item(0).getChildNodes();
                    for (int j = 0; j < list.getLength(); j++) {
                        if (list.item(j) instanceof Element) {
                            Element el = (Element) list.item(j);
                            if ("ccid".equalsIgnoreCase(el.getTagName())) {
                                ccid = el.getTextContent();
                                break;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e("EpubDRMInfoRetriever", "" + e.getMessage());

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        drmInfo.id = ccid;

        return drmInfo;
    }

    /**
     * Reads the package document named by packagePath and returns the trimmed third group of the
     * first publisher match from StringUtils.matchTag. It returns null when the file or path is
     * missing, nothing matches, the value is blank, or an IOException occurs.
     */
    public String getPublisher() {
        final boolean hasFile = epubFile.exists();

        if (hasFile && packagePath != null) {
            String publisher = null;

            //<OPF file>
            ZipBackedInputStream is = null;
            try {
                is = ZipUtils.open(epubFile, packagePath);
                if (is != null) {
                    String content = org.apache.commons.io.IOUtils.toString(is, Charsets.UTF_8);
                    final Matcher periodMatcher = StringUtils.matchTag("publisher", content);
                    if (periodMatcher.find()) {
                        publisher = StringUtils.trimToNull(periodMatcher.group(3));
                    }
                }

            } catch (IOException e) {
                Log.e("EpubUtils", "" + e.getMessage());

            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            //</OPF file>

            return publisher;
        }

        return null;
    }

    /**
     * Reads META-INF/container.xml and collects the full-path of every rootfile whose media-type
     * is the OPF package type, ignoring blank paths. packagePath becomes the first collected path,
     * or null when none was collected, including when reading fails before any was found.
     */
    public void parseContainer(File file) {
        // Set before any zip access, so epubFile reflects this file even when container.xml cannot
        // be read.
        epubFile = file;

        ZipBackedInputStream is = null;
        ArrayList<String> rootfiles = new ArrayList<String>();
        try {
            is = ZipUtils.open(file, "META-INF/container.xml");

            XPathFactory factory = XPathFactory.newInstance();
            XPath xpath = factory.newXPath();
            InputSource inputSource = new InputSource(is);
            NodeList nodes = (NodeList) xpath.evaluate("//*[local-name()='rootfile']", inputSource, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                if (StringUtils.isEqual(e.getAttribute("media-type"), "application/oebps-package+xml")) {
                    final String fullPath = StringUtils.trimToNull(e.getAttribute("full-path"));
                    if (fullPath != null) {
                        rootfiles.add(fullPath);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("EpubUtils", "" + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        this.packagePath = rootfiles.isEmpty() ? null : rootfiles.get(0);
    }
}
