#!/usr/bin/env python3
"""Build step (generate-sources): does what the Android Gradle plugin would do for this app.

1. Unpacks every AAR that Maven resolved (target/aars-main.txt, target/aars-test.txt): its
   classes.jar and libs/*.jar go into target/classes (test-only AARs into target/test-classes),
   each META-INF/*.kotlin_module is renamed per AAR and META-INF/services files are appended.
2. Compiles the resources of the AARs and of the app with aapt2 and links them against the
   framework's resources, keeping every numeric id of the committed R.java (stable ids). The
   library R classes are generated; aapt2's own R for the app is dropped.
3. Writes com/android/tools/test_config.properties, which Robolectric reads.

Usage: prepare_android.py <project dir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = "com.tormevan.app"

base = os.path.abspath(sys.argv[1])
framework = sys.argv[2]
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
work = os.path.join(target, "android")
gen = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(base, "src", "main", "res")
committed_r = os.path.join(base, "src", "main", "java", *APP_PACKAGE.split("."), "R.java")


def read_list(name):
    path = os.path.join(target, name)
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def run(cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))


def unpack(aar, out_classes):
    name = os.path.basename(aar)[: -len(".aar")]
    dest = os.path.join(work, "aars", name)
    if not os.path.exists(os.path.join(dest, ".done")):
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        open(os.path.join(dest, ".done"), "w").close()
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            extract_jar(jar, out_classes, name)
    return name, dest


def extract_jar(jar, out, name):
    with zipfile.ZipFile(jar) as z:
        for entry in z.infolist():
            if entry.is_dir():
                continue
            path = entry.filename
            if path.startswith("META-INF/"):
                if path.endswith(".kotlin_module"):
                    path = "META-INF/" + name + ".kotlin_module"
                elif path.startswith("META-INF/services/"):
                    dest = os.path.join(out, path)
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    data = z.read(entry).decode()
                    old = open(dest).read() if os.path.exists(dest) else ""
                    if data not in old:
                        with open(dest, "a") as f:
                            f.write(("\n" if old and not old.endswith("\n") else "") + data)
                    continue
                elif not path.endswith(".version"):
                    continue
            dest = os.path.join(out, path)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, "wb") as f:
                f.write(z.read(entry))


def aar_package(dest):
    text = open(os.path.join(dest, "AndroidManifest.xml")).read()
    return re.search(r'package="([^"]+)"', text).group(1)


def has_res(dest):
    res = os.path.join(dest, "res")
    return os.path.isdir(res) and any(files for _, _, files in os.walk(res))


def committed_ids():
    """(type, name as in R.java) -> id, from the committed R.java."""
    ids = {}
    kind = None
    for line in open(committed_r):
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+) = (\d+);", line)
        if m:
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def emitted(path):
    """(type, name with dots as underscores) -> (resource name, id) from aapt2 --emit-ids."""
    out = {}
    for line in open(path):
        m = re.match(r"([\w.]+):(\w+)/([\w.]+) = 0x([0-9a-f]+)", line.strip())
        if m and m.group(1) == APP_PACKAGE:
            out[(m.group(2), m.group(3).replace(".", "_"))] = (m.group(3), int(m.group(4), 16))
    return out


def link(zips, packages, extra_args):
    cmd = ["aapt2", "link", "-I", framework, "--manifest", manifest, "--auto-add-overlay",
           "-o", os.path.join(work, "resources.ap_"), "--java", gen]
    assets = os.path.join(work, "assets")
    if os.listdir(assets):
        cmd += ["-A", assets]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    for z in zips:
        cmd += ["-R", z]
    run(cmd + extra_args)


def main():
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    os.makedirs(os.path.join(work, "compiled"), exist_ok=True)
    assets = os.path.join(work, "assets")
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)

    main_aars = read_list("aars-main.txt")
    test_aars = [a for a in read_list("aars-test.txt") if a not in main_aars]

    zips, packages = [], []
    for aar, out in [(a, classes) for a in main_aars] + [(a, test_classes) for a in test_aars]:
        name, dest = unpack(aar, out)
        if os.path.isdir(os.path.join(dest, "assets")):
            shutil.copytree(os.path.join(dest, "assets"), assets, dirs_exist_ok=True)
        package = aar_package(dest)
        r_txt = os.path.join(dest, "R.txt")
        if has_res(dest) or (os.path.exists(r_txt) and os.path.getsize(r_txt) > 0):
            if package != APP_PACKAGE and package not in packages:
                packages.append(package)
        if has_res(dest):
            compiled = os.path.join(work, "compiled", name + ".zip")
            if not os.path.exists(compiled):
                run(["aapt2", "compile", "--dir", os.path.join(dest, "res"), "-o", compiled])
            zips.append(compiled)

    app_zip = os.path.join(work, "compiled", "app.zip")
    if os.path.exists(app_zip):
        os.remove(app_zip)
    run(["aapt2", "compile", "--dir", app_res, "-o", app_zip])
    zips.append(app_zip)

    # First link: learn the names of the resources, then pin the committed ids.
    shutil.rmtree(gen, ignore_errors=True)
    first_ids = os.path.join(work, "ids-first.txt")
    link(zips, packages, ["--emit-ids", first_ids])
    names = emitted(first_ids)
    committed = committed_ids()
    stable = os.path.join(work, "stable-ids.txt")
    with open(stable, "w") as f:
        for key, value in sorted(committed.items(), key=lambda kv: kv[1]):
            if key in names:
                f.write("%s:%s/%s = 0x%08x\n" % (APP_PACKAGE, key[0], names[key][0], value))

    shutil.rmtree(gen, ignore_errors=True)
    final_ids = os.path.join(work, "ids.txt")
    link(zips, packages, ["--stable-ids", stable, "--emit-ids", final_ids])
    final = emitted(final_ids)
    missing = sorted("%s/%s" % k for k in committed if k not in final)
    moved = sorted("%s/%s" % k for k, v in committed.items() if k in final and final[k][1] != v)
    if moved:
        sys.exit("resource ids differ from R.java: " + ", ".join(moved))
    if missing:
        sys.stderr.write("warning: R.java names without a resource: %s\n" % ", ".join(missing))
    os.remove(os.path.join(gen, *APP_PACKAGE.split("."), "R.java"))

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_resource_apk=%s\n" % os.path.join(work, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


main()
