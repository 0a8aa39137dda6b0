#!/usr/bin/env python3
"""Build steps that Maven cannot do by itself for an Android app.

  build.py deps                          before Maven: every AAR on the dependency graph gets its classes.jar
                                         installed as that artifact's jar in the local repository (.m2repo),
                                         with the POMs' aar types and exact ranges made plain; AAR resources
                                         are unpacked for aapt; protoc is fetched.
  build.py gen BUILD_DIR LEFT_OUT REPO   in generate-sources: the source tree to compile (src/main/java and
                                         stubs/java less the left-out list), protobuf-lite classes, the R
                                         classes and resource APK (aapt), and Robolectric's test_config.
"""
import os, platform, re, shutil, subprocess, sys, zipfile
from pathlib import Path

ROOT = Path(__file__).resolve().parent.parent
REPO = ROOT / ".m2repo"
AAR_RES = REPO / ".aar-res"
TOOLS = REPO / ".tools"
PROTOC = "com.google.protobuf:protoc:3.25.5:exe"
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.normevo.commerce"
# R packages that the code imports besides the app's own (notes/RESOURCES.md)
APP_R_PACKAGES = ["com.belleria.app", "com.belleria.core.ui", "com.belleria.feature.aiChat", "com.belleria.feature.auth",
                  "com.belleria.feature.lumi", "com.belleria.feature.msg", "com.belleria.feature.profile"]


def mvn(*args, pom=ROOT / "pom.xml", check=True):
    cmd = ["mvn", "-B", "-q", "-f", str(pom), f"-Dmaven.repo.local={REPO}", *args]
    r = subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True)
    if check and r.returncode:
        sys.exit(f"failed: {' '.join(cmd)}\n{r.stdout[-6000:]}\n{r.stderr[-3000:]}")
    return r


def artifact_dir(g, a, v):
    return REPO.joinpath(*g.split("."), a, v)


def normalise_poms():
    """Gradle-written POMs: exact ranges [x] and <type>aar</type> that Maven can't use with classes.jar."""
    for pom in REPO.rglob("*.pom"):
        text = pom.read_text(encoding="utf-8", errors="replace")
        new = re.sub(r"<version>\[([^,\]\)]+)\]</version>", r"<version>\1</version>", text)
        new = re.sub(r"\s*<type>aar</type>", "", new)
        if new != text:
            pom.write_text(new, encoding="utf-8")


def tree():
    out = ROOT / "target" / "deps-tree.txt"
    out.parent.mkdir(exist_ok=True)
    r = mvn("org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree", f"-DoutputFile={out}", check=False)
    if r.returncode:
        return None, r.stdout + r.stderr
    coords = set()
    for line in out.read_text().splitlines():
        m = re.search(r"([\w.\-]+):([\w.\-]+):(\w+)(?::[\w.\-]+)?:([\w.\-]+):(compile|runtime|test|provided)", line)
        if m:
            coords.add((m.group(1), m.group(2), m.group(4)))
    return coords, ""


def packaging(g, a, v):
    pom = artifact_dir(g, a, v) / f"{a}-{v}.pom"
    if not pom.exists():
        return None
    m = re.search(r"<packaging>\s*(\w+)\s*</packaging>", pom.read_text(encoding="utf-8", errors="replace"))
    return m.group(1) if m else "jar"


def fetch_aars(coords):
    """Downloads the AARs, in batches with one version of a module each (Maven keeps one declaration per module)."""
    batches = []
    for g, a, v in sorted(coords):
        batch = next((b for b in batches if (g, a) not in {(x, y) for x, y, _ in b}), None)
        if batch is None:
            batches.append(batch := [])
        batch.append((g, a, v))
    for batch in batches:
        fetch_batch(batch)


def fetch_batch(coords):
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>aar</type>"
                   "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
                   for g, a, v in sorted(coords))
    pom = ROOT / "target" / "aars-pom.xml"
    pom.write_text('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
                   f'<artifactId>aars</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
    mvn("org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve", pom=pom)


def install_classes(g, a, v):
    d = artifact_dir(g, a, v)
    aar, jar = d / f"{a}-{v}.aar", d / f"{a}-{v}.jar"
    seen = set()
    with zipfile.ZipFile(aar) as z, zipfile.ZipFile(jar, "w", zipfile.ZIP_DEFLATED) as out:
        inner = ["classes.jar"] + sorted(n for n in z.namelist() if n.startswith("libs/") and n.endswith(".jar"))
        for name in inner:
            if name not in z.namelist():
                continue
            tmp = d / ".inner.jar"
            tmp.write_bytes(z.read(name))
            with zipfile.ZipFile(tmp) as cj:
                for e in cj.infolist():
                    if e.filename not in seen and not e.is_dir():
                        seen.add(e.filename)
                        out.writestr(e, cj.read(e))
            tmp.unlink()
    # mark the jar as installed locally so that Maven takes it without asking a remote repository
    with open(d / "_remote.repositories", "a") as f:
        f.write(f"{a}-{v}.jar>=\n")


def unpack_res(g, a, v):
    """AAR resources for aapt v1: AAPT2-only forms rewritten, attributes newer than framework-res dropped."""
    target = AAR_RES / f"{g}__{a}__{v}"
    if (target / "package").exists():
        return (target / "package").read_text().strip(), target / "res"
    shutil.rmtree(target, ignore_errors=True)
    target.mkdir(parents=True)
    with zipfile.ZipFile(artifact_dir(g, a, v) / f"{a}-{v}.aar") as z:
        manifest = z.read("AndroidManifest.xml").decode("utf-8", "replace")
        for n in z.namelist():
            if n.startswith("res/") and not n.endswith("/"):
                p = target / n
                p.parent.mkdir(parents=True, exist_ok=True)
                data = z.read(n)
                if n.endswith(".xml"):
                    t = data.decode("utf-8", "replace")
                    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
                    t = re.sub(r'<item name="android:lStar">[^<]*</item>', "", t)
                    t = re.sub(r'\s+android:lStar="[^"]*"', "", t)
                    t = re.sub(r'<attr name="android:lStar"\s*/>', "", t)
                    data = t.encode("utf-8")
                p.write_bytes(data)
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    (target / "package").write_text(package)
    return package, target / "res"


def deps():
    REPO.mkdir(exist_ok=True)
    done = set()
    for _ in range(12):
        coords, err = tree()
        if coords is None:
            normalise_poms()
            coords, err = tree()
            if coords is None:
                sys.exit("dependency tree failed:\n" + err[-8000:])
        aars = {c for c in coords if packaging(*c) == "aar"}
        missing = {c for c in aars if not (artifact_dir(*c) / f"{c[1]}-{c[2]}.jar").exists()}
        if not missing:
            break
        fetch_aars(missing - done)
        for c in missing:
            install_classes(*c)
        done |= missing
        normalise_poms()
    AAR_RES.mkdir(exist_ok=True)
    (AAR_RES / "index.txt").write_text("\n".join(f"{pkg}\t{res}" for pkg, res in sorted({unpack_res(*c) for c in aars})) + "\n")
    arch = {"aarch64": "linux-aarch_64", "arm64": "linux-aarch_64"}.get(platform.machine(), "linux-x86_64")
    protoc = TOOLS / "protoc"
    if not protoc.exists():
        TOOLS.mkdir(parents=True, exist_ok=True)
        mvn("org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy", f"-Dartifact={PROTOC}:{arch}",
            f"-DoutputDirectory={TOOLS}", "-Dmdep.stripVersion=true")
        next(TOOLS.glob("protoc-*")).rename(protoc)
        protoc.chmod(0o755)
    print(f"deps: {len(coords)} artifacts, {len(aars)} AARs")


def gen(build_dir, left_out, repo):
    build = Path(build_dir)
    left = set()
    if Path(left_out).exists():
        left = {l.partition("  # ")[0].strip() for l in Path(left_out).read_text().splitlines() if l.strip() and not l.startswith("#")}
    # the source tree that is compiled: hard links, so that kotlinc and javac see a plain folder
    src = build / "src-build"
    shutil.rmtree(src, ignore_errors=True)
    for base in (ROOT / "src/main/java", ROOT / "stubs/java"):
        if not base.exists():
            continue
        for f in base.rglob("*"):
            if f.suffix in (".kt", ".java") and str(f.relative_to(ROOT)) not in left:
                dst = src / f.relative_to(base)
                dst.parent.mkdir(parents=True, exist_ok=True)
                os.link(f, dst)
    # Room's entities, DAOs and databases, alone, for the Room compiler (kapt) to generate their implementations from
    room = build / "room-src"
    shutil.rmtree(room, ignore_errors=True)
    room.mkdir(parents=True)
    for f in src.rglob("*.kt"):
        if re.search(r"^@(Database|Dao|Entity)\b", f.read_text(errors="replace"), re.M):
            dst = room / f.relative_to(src)
            dst.parent.mkdir(parents=True, exist_ok=True)
            os.link(f, dst)
    # protobuf-lite classes from the project's schemas and the outside ones that stubs/ stands in for
    out = build / "generated-sources/protobuf"
    shutil.rmtree(out, ignore_errors=True)
    out.mkdir(parents=True)
    for proto_dir in (ROOT / "src/main/proto", ROOT / "stubs/proto"):
        protos = sorted(str(p) for p in proto_dir.rglob("*.proto")) if proto_dir.exists() else []
        protos = [p for p in protos if str(Path(p).relative_to(ROOT)) not in left]
        if protos:
            subprocess.run([str(Path(repo) / ".tools/protoc"), f"-I{proto_dir}", f"--java_out=lite:{out}", *protos], check=True)
    # R classes and the resource APK, with every AAR's resources in the same run
    r_dir = build / "generated-sources/r"
    shutil.rmtree(r_dir, ignore_errors=True)
    r_dir.mkdir(parents=True)
    aars = [l.split("\t") for l in (Path(repo) / ".aar-res/index.txt").read_text().splitlines() if l]
    res_dirs = [ROOT / "src/main/res"] + [Path(res) for _, res in aars if Path(res).exists()]
    cmd = ["aapt", "package", "-f", "-m", "--non-constant-id", "--auto-add-overlay", "-J", str(r_dir),
           "-M", str(ROOT / "src/main/AndroidManifest.xml"), "-I", FRAMEWORK_RES,
           "--extra-packages", ":".join(APP_R_PACKAGES + sorted({p for p, _ in aars})),
           "-F", str(build / "resources.ap_")]
    for d in res_dirs:
        if d.exists():
            cmd += ["-S", str(d)]
    if (ROOT / "src/main/assets").exists():
        cmd += ["-A", str(ROOT / "src/main/assets")]
    if subprocess.run(cmd).returncode:
        sys.exit("aapt failed")
    cfg = build / "test-classes/com/android/tools/test_config.properties"
    cfg.parent.mkdir(parents=True, exist_ok=True)
    cfg.write_text(f"android_merged_manifest={ROOT / 'src/main/AndroidManifest.xml'}\n"
                   f"android_resource_apk={build / 'resources.ap_'}\n"
                   f"android_merged_assets={ROOT / 'src/main/assets'}\n"
                   f"android_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    if sys.argv[1] == "deps":
        deps()
    elif sys.argv[1] == "gen":
        gen(*sys.argv[2:5])
