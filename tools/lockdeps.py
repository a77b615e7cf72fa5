#!/usr/bin/env python3
"""Generate the locked dependency block of pom.xml from tools/deps.txt.

Run by hand from the project root after editing tools/deps.txt: `python3 tools/lockdeps.py`
(LOCKDEPS_DEBUG=1 prints each pin). Not part of the build.

Maven alone cannot take the AndroidX/Google POMs as they are (AARs named without <type>aar</type>,
exact ranges, nearest-wins instead of Gradle's highest-wins and aligned release trains), so this
tool closes the roots as Gradle would and writes one flat list: every artifact of the closure at the
highest version asked for (whose POM is served), typed by its own POM's <packaging>, each with a
*:* exclusion, between `<!-- BEGIN locked-deps` and `<!-- END locked-deps -->` in pom.xml.
"""
import os
import re
import subprocess
import sys
import tempfile
import time
from pathlib import Path

ROOT = Path(__file__).resolve().parent.parent
DEPS = ROOT / "tools" / "deps.txt"
POM = ROOT / "pom.xml"
DEBUG = os.environ.get("LOCKDEPS_DEBUG")
DEP_PLUGIN = "org.apache.maven.plugins:maven-dependency-plugin:3.8.1"
SCOPES = "compile|runtime|provided|system"
# g:a:type[:classifier]:version:scope as printed by dependency:tree
COORD = re.compile(r"([\w.\-]+):([\w.\-]+):(\w+)(?::([\w.\-]+))?:([^:\s()]+):(?:%s)\b" % SCOPES)
ERR_COORD = re.compile(r"([\w.\-]+:[\w.\-]+:(?:jar|aar|pom)):(\[[^\]]*\]|[\w.\-]+)")
RANGE = re.compile(r"[\[(]([\w.\-]*)(?:,([\w.\-]*))?[\])]")


def log(*a):
    print("lockdeps:", *a, file=sys.stderr)


def vkey(v):
    """Maven-like ordering: numbers numerically; a qualifier (alpha < beta < rc < release < other) after them."""
    qual = {"alpha": -5, "a": -5, "beta": -4, "b": -4, "milestone": -3, "m": -3, "rc": -2, "cr": -2,
            "snapshot": -1, "ga": 0, "final": 0, "release": 0}
    m = re.match(r"[\d.]*", v)
    nums = [int(x) for x in m.group().split(".") if x]
    while nums and nums[-1] == 0:
        nums.pop()
    rest = v[m.end():].lstrip(".-_")
    word = re.match(r"[a-zA-Z]*", rest).group()
    tail = [(0, int(x), "") if x.isdigit() else (1, 0, x) for x in re.findall(r"\d+|[a-zA-Z]+", rest[len(word):])]
    return nums, qual.get(word.lower(), 1) if rest else 0, tail


def pom_path(g, a, v):
    return Path.home() / ".m2/repository" / g.replace(".", "/") / a / v / f"{a}-{v}.pom"


def served(g, a, v):
    """True when the POM of g:a:v is (or can be) in the local repository."""
    p = pom_path(g, a, v)
    if not p.exists() and not Path(str(p) + ".lastUpdated").exists():
        mvn(["dependency:get", f"-Dartifact={g}:{a}:{v}:pom", "-Dtransitive=false"], check=False)
    return p.exists()


def packaging(g, a, v):
    m = re.search(r"<packaging>\s*([\w.\-]+)\s*</packaging>", pom_path(g, a, v).read_text(errors="replace"))
    t = m.group(1) if m else "jar"
    return t if t in ("aar", "pom") else "jar"  # bundle, maven-plugin, ... are jars


def read_deps():
    roots, boms, aligns = {}, [], []
    for line in DEPS.read_text().splitlines():
        line = line.split("#", 1)[0].strip()
        if not line:
            continue
        if line.startswith("align "):
            g, _, rx = line.split(None, 1)[1].partition(":")
            aligns.append((g, re.compile(rx or ".*")))
            continue
        g, a, v, *t = line.split(":")
        if t == ["bom"]:
            boms.append((g, a, v))
        else:
            roots[(g, a)] = (v, t[0] if t else "jar")
    return roots, boms, aligns


def dep_xml(g, a, v, t="jar", extra=""):
    ty = f"<type>{t}</type>" if t != "jar" else ""
    return f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{ty}{extra}</dependency>"


EXCLUDE_ALL = "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"


def write_pom(path, deps, managed=(), boms=()):
    mgmt = [dep_xml(g, a, v, "pom", "<scope>import</scope>") for g, a, v in boms]
    mgmt += [dep_xml(g, a, v, t) for (g, a), v in sorted(managed) for t in ("jar", "aar")]
    path.write_text(f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>lockdeps</groupId><artifactId>lockdeps</artifactId><version>1</version><packaging>pom</packaging>
<dependencyManagement><dependencies>
{chr(10).join(mgmt)}
</dependencies></dependencyManagement>
<dependencies>
{chr(10).join(deps)}
</dependencies></project>
""")


def mvn(args, cwd=None, check=True):
    r = subprocess.run(["mvn", "-B", "-ntp", *args], cwd=cwd, capture_output=True, text=True)
    if check and r.returncode:
        log("mvn failed:\n" + "\n".join(l for l in r.stdout.splitlines() if "ERROR" in l))
    return r


def close(roots, boms, aligns, work):
    """Loop dependency:tree -Dverbose until every artifact sits at the highest served version seen."""
    pins = {ga: v for ga, (v, _) in roots.items()}
    seen = {}  # (g, a) -> versions asked for anywhere
    left_out = set()
    for n in range(1, 30):
        excl = "".join(f"<exclusion><groupId>{g}</groupId><artifactId>{a}</artifactId></exclusion>" for g, a in sorted(left_out))
        deps = [dep_xml(g, a, pins[(g, a)], t, f"<exclusions>{excl}</exclusions>" if excl else "") for (g, a), (_, t) in roots.items()]
        write_pom(work / "pom.xml", deps, pins.items(), boms)
        tree = work / "tree.txt"
        tree.unlink(missing_ok=True)
        r = mvn([f"{DEP_PLUGIN}:tree", "-Dverbose", f"-DoutputFile={tree}"], cwd=work, check=False)
        text = tree.read_text() if tree.exists() else ""
        # a failed collection (e.g. "Could not resolve version conflict among [g:a:type:version ...]")
        # names the versions at odds: pin them too and try again
        errors = [l for l in r.stdout.splitlines() if l.startswith("[ERROR]")]
        text += "\n".join(ERR_COORD.sub(r"\1:\2:compile ", l) for l in errors)
        for line in text.splitlines():
            for m in COORD.finditer(line):
                g, a, _, _, v = m.groups()
                if g == "lockdeps":
                    continue
                asked = seen.setdefault((g, a), set())
                asked.update(x for x in RANGE.sub(lambda r: " ".join(filter(None, r.groups())), v).split() if x)
                for extra in re.findall(r"(?:managed from|conflict with|duplicate with) ([\w.\-]+)", line):
                    asked.add(extra)
                for lo, hi in RANGE.findall(line):
                    asked.update(x for x in (lo, hi) if x)
        new = {}
        for (g, a), vs in seen.items():
            if (g, a) in left_out:
                continue
            cands = set(vs)
            for ag, rx in aligns:  # release train: the highest version of any aligned member
                if g == ag and rx.fullmatch(a):
                    cands |= {v for (g2, a2), vs2 in seen.items() if g2 == g and rx.fullmatch(a2) for v in vs2}
            for v in sorted(cands, key=vkey, reverse=True):
                if served(g, a, v):
                    new[(g, a)] = v
                    break
            else:
                log(f"no served POM for {g}:{a} {sorted(vs, key=vkey)}: left out")
                left_out.add((g, a))
        changed = {ga: v for ga, v in new.items() if pins.get(ga) != v}
        if DEBUG:
            for (g, a), v in sorted(changed.items()):
                log(f"pass {n}: pin {g}:{a} {pins.get((g, a))} -> {v}")
        pins.update(new)
        for ga in left_out:
            pins.pop(ga, None)
        if r.returncode and (DEBUG or not changed):
            log(f"pass {n}: dependency:tree failed:\n" + "\n".join(errors[:1]))
        if not changed and r.returncode:
            sys.exit("lockdeps: dependency:tree failed")
        if not changed and n > 1:
            log(f"closed after {n} passes: {len(pins)} artifacts")
            return pins, left_out, seen
    sys.exit("lockdeps: no fixed point after 30 passes")


def check_files(pins, seen, work):
    """Type each artifact by its POM and resolve the flat list once; retry the other type, then lower versions."""
    types = {ga: packaging(*ga, v) for ga, v in pins.items()}
    dropped, tried = [], {}
    while True:
        deps = [dep_xml(g, a, pins[(g, a)], types[(g, a)], EXCLUDE_ALL) for g, a in sorted(pins)]
        write_pom(work / "pom.xml", deps)
        r = mvn(["dependency:resolve"], cwd=work, check=False)
        if not r.returncode:
            return types, dropped
        missing = set(re.findall(r"([\w.\-]+):([\w.\-]+):(aar|jar|pom):([\w.\-]+)", "\n".join(
            l for l in r.stdout.splitlines() if "ERROR" in l)))
        missing = {(g, a, t, v) for g, a, t, v in missing if pins.get((g, a)) == v and types[(g, a)] == t}
        if not missing:
            sys.exit("lockdeps: dependency:resolve failed:\n" + r.stdout[-3000:])
        for g, a, t, v in missing:
            other = {"aar": "jar", "jar": "aar"}.get(t)
            done = tried.setdefault((g, a), {(v, t)})
            if other and (v, other) not in done:
                types[(g, a)] = other
            else:
                lower = [x for x in sorted(seen.get((g, a), ()), key=vkey, reverse=True)
                         if vkey(x) < vkey(v) and served(g, a, x)]
                if lower:
                    pins[(g, a)] = lower[0]
                    types[(g, a)] = packaging(g, a, lower[0])
                else:
                    log(f"no file for {g}:{a}:{v}: left out")
                    dropped.append(f"{g}:{a}:{v}")
                    del pins[(g, a)], types[(g, a)]
                    continue
            done.add((pins[(g, a)], types[(g, a)]))


def main():
    t0 = time.time()
    roots, boms, aligns = read_deps()
    with tempfile.TemporaryDirectory(prefix="lockdeps-") as tmp:
        work = Path(tmp)
        pins, left_out, seen = close(roots, boms, aligns, work)
        types, dropped = check_files(pins, seen, work)
    pom = POM.read_text()
    m = re.search(r"([ \t]*)<!-- BEGIN locked-deps[^\n]*\n(.*?)[ \t]*<!-- END locked-deps -->", pom, re.S)
    if not m:
        sys.exit("lockdeps: pom.xml has no <!-- BEGIN locked-deps ... <!-- END locked-deps --> block")
    lines = [m.group(1) + dep_xml(g, a, pins[(g, a)], types[(g, a)], EXCLUDE_ALL) for g, a in sorted(pins)]
    POM.write_text(pom[:m.start(2)] + "\n".join(lines) + "\n" + pom[m.end(2):])
    aars = sum(t == "aar" for t in types.values())
    log(f"{len(lines)} artifacts ({aars} aar) written to pom.xml in {time.time() - t0:.0f} s")
    for x in sorted(left_out):
        log("left out (no served POM):", ":".join(x))
    for x in dropped:
        log("left out (no file):", x)


if __name__ == "__main__":
    main()
