#!/usr/bin/env python3
"""Compiles every source file of src/main/java, the pom's exclusion list ignored, and prints
the compile errors per part (as ../shared/parts.py divides the tree; the top folder where it is absent).

Usage (from the project root, after `mvn -q generate-sources` has unpacked the AARs once):
    python3 build/errors.py                 counts per part
    python3 build/errors.py --files         also the count per file, most first
    python3 build/errors.py --part NAME     the count per file of one part only
It remakes R from the current resources first, and compiles the Kotlin files before the Java
files, which see the Kotlin classes when kotlinc had no error. Each run writes its own folder target/errors-N
(javac.log and kotlinc.log, the full compiler output), so several runs may go on at once.
"""
import collections, fcntl, glob, os, re, shutil, subprocess, sys, tempfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(BASE, "src", "main", "java")
OUT = None
M2 = os.path.expanduser("~/.m2/repository")
KOTLIN = "1.9.22"


def part_of():
    shared = os.path.join(BASE, "..", "shared", "parts.py")
    if os.path.isfile(shared):
        scope = {}
        exec(open(shared).read(), scope)
        return scope["part_of_file"]
    return lambda p: p.split("/")[0]


def classpath():
    cp_file = os.path.join(BASE, "target", "compile-classpath.txt")
    if not os.path.isfile(cp_file) or os.path.getmtime(cp_file) < os.path.getmtime(os.path.join(BASE, "pom.xml")):
        with open(os.path.join(BASE, "target", ".sources.lock"), "w") as lock:
            fcntl.flock(lock, fcntl.LOCK_EX)
            subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=" + cp_file,
                            "-DincludeScope=compile"], cwd=BASE, check=True, stdout=subprocess.DEVNULL)
    return os.path.join(BASE, "target", "classes") + ":" + open(cp_file).read().strip()


def make_r():
    """R from the current resources, into this run's own folder."""
    sys.path.insert(0, os.path.join(BASE, "build"))
    import sources
    with open(os.path.join(BASE, "target", ".sources.lock"), "w") as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        try:
            sources.run_aapt(sources.aar_dirs())
        except SystemExit as failed:
            print("!!! %s: the R of the last good run is used; mend the resource that aapt names" % failed)
        shutil.copytree(os.path.join(BASE, "target", "generated-sources", "r"), os.path.join(OUT, "r"))


def sources(root, ext):
    return sorted(glob.glob(os.path.join(root, "**", "*" + ext), recursive=True))


def main():
    global OUT
    OUT = tempfile.mkdtemp(prefix="errors-", dir=os.path.join(BASE, "target"))
    cp = classpath()
    make_r()
    generated = sources(os.path.join(OUT, "r"), ".java")
    stubs = sources(os.path.join(BASE, "stubs"), ".java")
    argfile = os.path.join(OUT, "sources.txt")
    with open(argfile, "w") as f:
        f.write("\n".join(sources(SRC, ".java") + generated + stubs))
    jars = [f"{M2}/org/jetbrains/kotlin/kotlin-compiler/{KOTLIN}/kotlin-compiler-{KOTLIN}.jar",
            f"{M2}/org/jetbrains/kotlin/kotlin-stdlib/{KOTLIN}/kotlin-stdlib-{KOTLIN}.jar",
            f"{M2}/org/jetbrains/kotlin/kotlin-script-runtime/{KOTLIN}/kotlin-script-runtime-{KOTLIN}.jar",
            f"{M2}/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar",
            f"{M2}/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar",
            f"{M2}/org/jetbrains/annotations/13.0/annotations-13.0.jar"]
    with open(os.path.join(OUT, "kotlinc.log"), "w") as log:
        subprocess.run(["java", "-cp", ":".join(jars), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                        "-no-stdlib", "-no-reflect", "-nowarn", "-jvm-target", "17", "-d", os.path.join(OUT, "kt-classes"),
                        "-cp", cp, SRC, os.path.join(OUT, "r")] + stubs,
                       stdout=log, stderr=subprocess.STDOUT)
    with open(os.path.join(OUT, "javac.log"), "w") as log:
        subprocess.run(["javac", "-d", os.path.join(OUT, "classes"), "-nowarn", "-encoding", "UTF-8",
                        "-Xmaxerrs", "1000000", "-XDshould-stop.ifError=FLOW", "-cp", os.path.join(OUT, "kt-classes") + ":" + cp, "@" + argfile], stdout=log, stderr=subprocess.STDOUT)
    part = part_of()
    per_file = collections.Counter()
    for name, pattern in (("javac.log", r"^(\S+\.java):\d+: error:"), ("kotlinc.log", r"^(?:e: )?(?:file://)?(\S+\.kt):\d+:\d+:? error:|^e: (?:file://)?(\S+\.kt):")):
        for line in open(os.path.join(OUT, name), errors="replace"):
            m = re.match(pattern, line)
            if m:
                per_file[os.path.relpath(next(g for g in m.groups() if g), BASE)] += 1
    per_part = collections.Counter()
    for path, n in per_file.items():
        rel = path[len("src/main/java/"):] if path.startswith("src/main/java/") else path
        per_part[part(rel) if path.startswith("src/main/java/") else path.split("/")[0]] += n
    for name, n in per_part.most_common():
        print(f"{n:7d}  {name}")
    print(f"{sum(per_part.values()):7d}  total errors in {len(per_file)} files")
    only = sys.argv[sys.argv.index("--part") + 1] if "--part" in sys.argv else None
    if "--files" in sys.argv or only:
        for path, n in per_file.most_common():
            rel = path[len("src/main/java/"):]
            if not only or (path.startswith("src/main/java/") and part(rel) == only):
                print(f"{n:7d}  {path}")
    print("full output in " + os.path.relpath(OUT, BASE))


if __name__ == "__main__":
    main()
