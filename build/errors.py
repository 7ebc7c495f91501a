#!/usr/bin/env python3
"""Compiles every source file of src/main/java, the pom's exclusion list ignored, and prints
the compile errors per part of the plan (../shared/parts.py; the top folder where it is absent).

Usage (from the project root, after `mvn -q generate-sources` has made R and unpacked the AARs):
    python3 build/errors.py            counts per part
    python3 build/errors.py --files    also the count per file, most first
The full compiler output is left in target/errors/javac.log and target/errors/kotlinc.log.
"""
import collections, glob, os, re, subprocess, sys

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(BASE, "src", "main", "java")
OUT = os.path.join(BASE, "target", "errors")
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
    cp_file = os.path.join(OUT, "cp.txt")
    subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=" + cp_file,
                    "-DincludeScope=compile"], cwd=BASE, check=True, stdout=subprocess.DEVNULL)
    return os.path.join(BASE, "target", "classes") + ":" + open(cp_file).read().strip()


def sources(root, ext):
    return sorted(glob.glob(os.path.join(root, "**", "*" + ext), recursive=True))


def main():
    os.makedirs(OUT, exist_ok=True)
    cp = classpath()
    generated = sources(os.path.join(BASE, "target", "generated-sources", "r"), ".java")
    stubs = sources(os.path.join(BASE, "stubs"), ".java")
    argfile = os.path.join(OUT, "sources.txt")
    with open(argfile, "w") as f:
        f.write("\n".join(sources(SRC, ".java") + generated + stubs))
    with open(os.path.join(OUT, "javac.log"), "w") as log:
        subprocess.run(["javac", "-d", os.path.join(OUT, "classes"), "-proc:none", "-nowarn", "-encoding", "UTF-8",
                        "-Xmaxerrs", "1000000", "-cp", cp, "@" + argfile], stdout=log, stderr=subprocess.STDOUT)
    jars = [f"{M2}/org/jetbrains/kotlin/kotlin-compiler/{KOTLIN}/kotlin-compiler-{KOTLIN}.jar",
            f"{M2}/org/jetbrains/kotlin/kotlin-stdlib/{KOTLIN}/kotlin-stdlib-{KOTLIN}.jar",
            f"{M2}/org/jetbrains/kotlin/kotlin-script-runtime/{KOTLIN}/kotlin-script-runtime-{KOTLIN}.jar",
            f"{M2}/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar",
            f"{M2}/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar",
            f"{M2}/org/jetbrains/annotations/13.0/annotations-13.0.jar"]
    with open(os.path.join(OUT, "kotlinc.log"), "w") as log:
        subprocess.run(["java", "-cp", ":".join(jars), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                        "-no-stdlib", "-no-reflect", "-nowarn", "-jvm-target", "17", "-d", os.path.join(OUT, "kt-classes"),
                        "-cp", cp, SRC, os.path.join(BASE, "target", "generated-sources", "r")] + stubs,
                       stdout=log, stderr=subprocess.STDOUT)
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
    if "--files" in sys.argv:
        for path, n in per_file.most_common():
            print(f"{n:7d}  {path}")


if __name__ == "__main__":
    main()
