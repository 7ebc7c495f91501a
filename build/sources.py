#!/usr/bin/env python3
"""Build step before compiling (run by Maven in generate-sources).

1. Links every .java and .kt file of src/main/java and stubs/ that the pom's exclusion list
   does not name into target/included-src, the source root that javac and kotlinc see.
2. Puts the classes of the unpacked AAR libraries (target/aar-files) on the class path by
   unpacking their classes.jar and libs/*.jar into target/classes.
3. Runs Debian's aapt on the manifest, src/main/res and the AARs' res/: it writes R for the
   app and for every library package (target/generated-sources/r), the resource package
   that Robolectric loads (target/resources.ap_), and Robolectric's test_config.properties.

Usage: sources.py "PATTERNS" (Ant-style patterns, one a line, relative to src/main/java)
"""
import fcntl, glob, os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(BASE, "src", "main", "java")
TARGET = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def ant_regex(pattern):
    if pattern.endswith("/"):
        pattern += "**"
    out, i = "", 0
    while i < len(pattern):
        if pattern.startswith("**/", i):
            out, i = out + "(?:.*/)?", i + 3
        elif pattern.startswith("**", i):
            out, i = out + ".*", i + 2
        elif pattern[i] == "*":
            out, i = out + "[^/]*", i + 1
        elif pattern[i] == "?":
            out, i = out + "[^/]", i + 1
        else:
            out, i = out + re.escape(pattern[i]), i + 1
    return re.compile(out + "$")


def link_sources(patterns):
    """Patterns name files of src/main/java, or of stubs/ when they start with "stubs/"."""
    excluded = [ant_regex(p) for p in patterns]
    dest = os.path.join(TARGET, "included-src")
    shutil.rmtree(dest, ignore_errors=True)
    kept = 0
    for top, prefix in ((SRC, ""), (os.path.join(BASE, "stubs"), "stubs/")):
        for root, _, files in os.walk(top):
            for name in files:
                if not name.endswith((".java", ".kt")):
                    continue
                path = os.path.join(root, name)
                rel = os.path.relpath(path, top).replace(os.sep, "/")
                if any(r.match(prefix + rel) for r in excluded):
                    continue
                target = os.path.join(dest, rel)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                os.symlink(path, target)
                kept += 1
    print("sources.py: %d source files included, %d exclusion patterns" % (kept, len(excluded)))


def aar_dirs():
    """Unpacks each AAR that Maven copied to target/aar-files into target/aar/NAME."""
    files = os.path.join(TARGET, "aar-files")
    dirs = []
    for name in sorted(os.listdir(files)) if os.path.isdir(files) else []:
        aar = os.path.join(files, name)
        dest = os.path.join(TARGET, "aar", name[:-len(".aar")])
        if not os.path.isdir(dest) or os.path.getmtime(dest) < os.path.getmtime(aar):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(dest)
        dirs.append(dest)
    return dirs


# The old support-library names that some libraries (material-dialogs 0.9, multiselect, materialprogressbar,
# fastscroller, Glide 3) were built against, and their AndroidX names: the build renames them in those classes
# and layouts, as Android's jetifier would.
SUPPORT_TO_ANDROIDX = [
    ("android/support/annotation/", "androidx/annotation/"),
    ("android/support/v4/content/res/ResourcesCompat", "androidx/core/content/res/ResourcesCompat"),
    ("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
    ("android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"),
    ("android/support/v4/graphics/ColorUtils", "androidx/core/graphics/ColorUtils"),
    ("android/support/v4/view/animation/PathInterpolatorCompat", "androidx/core/view/animation/PathInterpolatorCompat"),
    ("android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"),
    ("android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"),
    ("android/support/v7/widget/AppCompatEditText", "androidx/appcompat/widget/AppCompatEditText"),
    ("android/support/v7/widget/TintTypedArray", "androidx/appcompat/widget/TintTypedArray"),
    ("android/support/v7/view/ActionMode", "androidx/appcompat/view/ActionMode"),
    ("android/support/v7/app/AppCompatActivity", "androidx/appcompat/app/AppCompatActivity"),
    ("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
    ("android/support/v7/widget/", "androidx/recyclerview/widget/"),
]


def jetify(data):
    """A class file with the support-library names of its constant pool renamed to AndroidX."""
    out, pos = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], "big")
    i = 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = int.from_bytes(data[pos + 1:pos + 3], "big")
            text = data[pos + 3:pos + 3 + length]
            for old, new in SUPPORT_TO_ANDROIDX:
                text = text.replace(old.encode(), new.encode())
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            pos += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[pos:pos + size]
            pos += size
            i += 1 if tag in (5, 6) else 0
        i += 1
    return bytes(out + data[pos:])


def unpack_classes(aars):
    """Unpacks the AARs' classes, and the plain jars in target/jetify-jars (found first on the class path)."""
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    plain = os.path.join(TARGET, "jetify-jars")
    for aar in aars + ([plain] if os.path.isdir(plain) else []):
        jars = [os.path.join(aar, "classes.jar")]
        libs = aar if aar == plain else os.path.join(aar, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
        for jar in jars:
            if not os.path.isfile(jar):
                continue
            stamp = os.path.join(classes, ".unpacked", os.path.basename(aar) + "." + os.path.basename(jar))
            if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith(".class") and not entry.startswith("META-INF/"):
                        data = z.read(entry)
                        if b"android/support/" in data:
                            data = jetify(data)
                            for old, new in SUPPORT_TO_ANDROIDX:
                                entry = entry.replace(old, new)
                        path = os.path.join(classes, entry)
                        os.makedirs(os.path.dirname(path), exist_ok=True)
                        with open(path, "wb") as f:
                            f.write(data)
            os.makedirs(os.path.dirname(stamp), exist_ok=True)
            open(stamp, "w").close()


def framework_attrs():
    """The attribute names that Debian's framework-res (API 29) defines."""
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x[0-9a-f]+ android:attr/(\w+)", out))


def fit_values(text, known):
    """Rewrites a library's values XML for the old aapt: <id> as <item type="id">, platform
    attributes not redefined, attributes of newer platforms left out."""
    text = re.sub(r"<id name=", '<item type="id" name=', text)
    text = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', text)
    unknown = lambda m: "" if m.group(1) not in known else m.group(0)
    text = re.sub(r'<attr name="android:(\w+)"[^>]*/>', unknown, text)
    return re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>', unknown, text)


# libraries whose resources need others that can't be had here (Play services base); no code uses them
RES_LEFT_OUT = ("play-services-",)


def library_res(aar, known):
    """The AAR's res/, copied with what the old aapt cannot read left out."""
    res = os.path.join(aar, "res")
    if not os.path.isdir(res) or os.path.basename(aar).startswith(RES_LEFT_OUT):
        return None
    dest = os.path.join(TARGET, "aar-res", os.path.basename(aar))
    if os.path.isdir(dest):
        return dest
    for root, _, files in os.walk(res):
        rel = os.path.relpath(root, res)
        if re.search(r"-v(3[0-9]|[4-9]\d)\b", rel.split(os.sep)[0]):
            continue  # qualifiers newer than the framework
        os.makedirs(os.path.join(dest, rel), exist_ok=True)
        for name in files:
            src = os.path.join(root, name)
            out = os.path.join(dest, rel, name)
            if name.endswith(".xml"):
                with open(src, encoding="utf-8") as f:
                    text = f.read()
                if rel.startswith("values"):
                    text = fit_values(text, known)
                else:
                    for old, new in SUPPORT_TO_ANDROIDX:
                        text = text.replace(old.replace("/", "."), new.replace("/", "."))
                    text = re.sub(r'\s+android:(\w+)="[^"]*"',
                                  lambda m: m.group(0) if m.group(1) in known else "", text)
                    text = text.replace('"@id/', '"@+id/')
                with open(out, "w", encoding="utf-8") as f:
                    f.write(text)
            else:
                shutil.copyfile(src, out)
    return dest


ANDROID_ALL = os.path.expanduser("~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/"
                                  "android-all-15-robolectric-14663667-2.jar")


def newer_styleable_attrs(aars, known):
    """{styleable: [attr]} for the platform attributes of newer platforms that fit_values leaves out
    of the libraries' declare-styleables, with their ids from android-all (Android 15)."""
    dropped = {}
    for aar in aars:
        for values in glob.glob(os.path.join(aar, "res", "values*", "*.xml")):
            with open(values, encoding="utf-8") as f:
                text = f.read()
            for name, body in re.findall(r'<declare-styleable name="(\w+)"[^>]*>(.*?)</declare-styleable>', text, re.S):
                for attr in re.findall(r'<attr name="android:(\w+)"', body):
                    if attr not in known:
                        dropped.setdefault(name, set()).add(attr)
    if not dropped:
        return {}
    out = subprocess.run(["javap", "-constants", "-cp", ANDROID_ALL, "android.R$attr"], capture_output=True, text=True).stdout
    ids = {m.group(1): int(m.group(2)) for m in re.finditer(r"int (\w+) = (\d+);", out)}
    return {name: {a: ids[a] for a in attrs if a in ids} for name, attrs in dropped.items()}


def add_newer_attrs(r_java, newer):
    """Puts the left-out platform attributes back into R's styleable arrays, in id order, so that
    library code reading R.styleable.X_android_Y finds them (they are never set here)."""
    with open(r_java, encoding="utf-8") as f:
        text = f.read()
    for name, attrs in newer.items():
        m = re.search(r"public static final int\[\] %s = \{([^}]*)\};" % name, text)
        if not m or not attrs:
            continue
        old = [int(x, 16) for x in re.findall(r"0x[0-9a-f]+", m.group(1))]
        new = sorted(set(old) | set(attrs.values()))
        text = text[:m.start(1)] + "\n            " + ", ".join("0x%08x" % v for v in new) + "\n        " + text[m.end(1):]
        nested = [o for o in re.findall(r"int\[\] (\w+) = ", text) if o.startswith(name + "_")]
        text = re.sub(r"public static final int %s_(\w+) = (\d+);" % name,
                      lambda f: f.group(0) if any((name + "_" + f.group(1)).startswith(o + "_") for o in nested)
                      else "public static final int %s_%s = %d;" % (name, f.group(1), new.index(old[int(f.group(2))])), text)
        fields = "".join("\n        public static final int %s_android_%s = %d;" % (name, a, new.index(v)) for a, v in attrs.items())
        end = text.index("};", m.start()) + 2
        text = text[:end] + fields + text[end:]
    with open(r_java, "w", encoding="utf-8") as f:
        f.write(text)


def package_of(manifest):
    with open(manifest, encoding="utf-8") as f:
        m = re.search(r'package="([^"]+)"', f.read())
    return m.group(1) if m else None


def run_aapt(aars):
    manifest = os.path.join(BASE, "src", "main", "AndroidManifest.xml")
    if not os.path.isfile(manifest):
        print("sources.py: no AndroidManifest.xml, no R")
        return
    gen = os.path.join(TARGET, "generated-sources", "r")
    fresh = gen + ".new"
    shutil.rmtree(fresh, ignore_errors=True)
    os.makedirs(fresh)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", FRAMEWORK, "-J", fresh, "-F", os.path.join(TARGET, "resources.ap_")]
    res = os.path.join(BASE, "src", "main", "res")
    if os.path.isdir(res):
        cmd += ["-S", res]
    packages, known = [], framework_attrs()
    for aar in aars:
        lib = library_res(aar, known)
        if lib:
            cmd += ["-S", lib]
        pkg = package_of(os.path.join(aar, "AndroidManifest.xml"))
        if lib and pkg and pkg not in packages:
            packages.append(pkg)
    assets = os.path.join(BASE, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    if subprocess.run(cmd).returncode != 0:
        sys.exit("sources.py: aapt failed, see its messages above")
    newer = newer_styleable_attrs(aars, known)
    for r_java in glob.glob(os.path.join(fresh, "**", "R.java"), recursive=True):
        add_newer_attrs(r_java, newer)
    shutil.rmtree(gen, ignore_errors=True)
    os.rename(fresh, gen)
    config = os.path.join(TARGET, "classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        if os.path.isdir(assets):
            f.write("android_merged_assets=%s\n" % assets)
        f.write("android_custom_package=%s\n" % package_of(manifest))


def main():
    os.makedirs(TARGET, exist_ok=True)
    lock = open(os.path.join(TARGET, ".sources.lock"), "w")
    fcntl.flock(lock, fcntl.LOCK_EX)  # build/errors.py makes R too, maybe at the same time
    patterns = [p.strip() for p in (sys.argv[1] if len(sys.argv) > 1 else "").splitlines()]
    link_sources([p for p in patterns if p and not p.startswith("#")])
    aars = aar_dirs()
    unpack_classes(aars)
    run_aapt(aars)


if __name__ == "__main__":
    main()
