#!/usr/bin/env python3
"""Keeps build/left-out.txt in step with the sources: compiles, puts each file that fails on the list with its first
error, and repeats until the build passes. Files that compile again come off the list (--retry tries them all).

  python3 tools/left_out.py [--retry] [BUILD_DIR]      (LEFT_OUT_GOAL=test also runs the tests in the last round)
"""
import os, re, subprocess, sys
from pathlib import Path

ROOT = Path(__file__).resolve().parent.parent
LIST = ROOT / "build/left-out.txt"
HEADER = "# Source files not in the build yet, one a line: path  # why (its first compiler error). Read by tools/build.py.\n"
ERR = re.compile(r"^\[ERROR\] (?:file://)?(\S+?\.(?:kt|java))(?::\s*\((\d+), (\d+)\)|:\[(\d+),(\d+)\])\s*(.*)$", re.M)


def read():
    entries = {}
    if LIST.exists():
        for line in LIST.read_text().splitlines():
            if line.strip() and not line.startswith("#"):
                path, _, why = line.partition("  # ")
                entries[path.strip()] = why.strip()
    return entries


def write(entries):
    LIST.write_text(HEADER + "".join(f"{p}  # {w}\n" for p, w in sorted(entries.items())))


def source_of(path, build):
    rel = path.split(str(build / "src-build") + "/", 1)[-1]
    return ("stubs/java/" if (ROOT / "stubs/java" / rel).exists() else "src/main/java/") + rel


def compile_once(build):
    goal = os.environ.get("LEFT_OUT_GOAL", "compile")
    r = subprocess.run(["mvn", "-B", goal, f"-DbuildDir={build}"], cwd=ROOT, capture_output=True, text=True)
    log = r.stdout + r.stderr
    (build / "left-out.log").write_text(log)
    failed = {}
    for m in ERR.finditer(log):
        src = source_of(m.group(1), build)
        if src and src not in failed:
            failed[src] = m.group(6)[:160].replace("#", "")
    return r.returncode == 0, failed, log


def main():
    retry = "--retry" in sys.argv
    args = [a for a in sys.argv[1:] if a != "--retry"]
    build = Path(args[0] if args else ROOT / "target").resolve()
    entries = read()
    if retry:
        entries = {p: w for p, w in entries.items() if not (ROOT / p).exists()}
        write(entries)
    for n in range(60):
        ok, failed, log = compile_once(build)
        if ok:
            print(f"build passes; {len(entries)} files left out")
            return
        if not failed:
            sys.exit("build fails with no file to leave out:\n" + log[-5000:])
        entries.update(failed)
        write(entries)
        print(f"round {n + 1}: {len(failed)} more files left out, {len(entries)} in all", flush=True)


if __name__ == "__main__":
    main()
