#!/usr/bin/env python3
"""Rewrites pom.xml's compiler excludes: every file under src/main/java that does not compile together with
the rest is listed; the others are built. It compiles the whole tree with javac, drops the files that report
errors, and repeats until what is left compiles. Run `mvn -B generate-sources` first (for R and PullToRefresh).

usage: python3 tools/update_excludes.py
"""
import os
import re
import subprocess

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
MAIN = "src/main/java/"


def classpath():
    out = "target/compile-classpath.txt"
    subprocess.run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dmdep.includeScope=provided",
                    "-Dmdep.outputFile=" + out], check=True)
    return open(out).read().strip()


def sources(*folders):
    found = []
    for folder in folders:
        for base, _, names in os.walk(folder):
            found += [os.path.join(base, n) for n in names if n.endswith(".java")]
    return sorted(found)


def main():
    os.chdir(ROOT)
    cp = classpath()
    extra = sources("target/generated-sources/r", "target/pulltorefresh/src", "stubs/sdk")
    everything = set(sources(MAIN))
    building = set(everything)
    while True:
        with open("target/fixpoint.list", "w") as listing:
            listing.write("\n".join(sorted(building) + extra))
        result = subprocess.run(["javac", "-nowarn", "-Xmaxerrs", "100000", "-encoding", "UTF-8", "--release", "17",
                                 "-proc:none", "-cp", cp, "-d", "target/fixpoint-classes", "@target/fixpoint.list"],
                                capture_output=True, text=True)
        failing = set(re.findall(r"^(\S+\.java):\d+: error", result.stderr, re.M))
        if failing - building:
            raise SystemExit("files outside src/main/java fail:\n" + result.stderr)
        if not failing:
            break
        building -= failing
    excluded = sorted(p[len(MAIN):] for p in everything - building)
    pom = open("pom.xml").read()
    lines = "".join("            <exclude>%s</exclude>\n" % p for p in excluded)
    pom = re.sub(r"(<!-- EXCLUDES:BEGIN -->\n).*?( *<!-- EXCLUDES:END -->)", lambda m: m.group(1) + lines + m.group(2),
                 pom, flags=re.S)
    open("pom.xml", "w").write(pom)
    print("built %d of %d files; %d excluded" % (len(building), len(everything), len(excluded)))


if __name__ == "__main__":
    main()
