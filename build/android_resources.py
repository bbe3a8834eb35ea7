#!/usr/bin/env python3
"""Android resource step of the Maven build (generate-sources).

Unpacks each AAR that Maven copied to target/aar: its classes.jar (and libs/*.jar) into
target/classes, so that javac and the tests see them; its res/ into target/libres. Then runs
Debian's aapt over the app's res and the libraries' res, against Debian's framework-res.apk,
making R.java for com.solberel and every library package, and target/resources.ap_ with the
compiled resources that Robolectric loads (com/android/tools/test_config.properties).
"""
import os, re, shutil, subprocess, sys, zipfile

target = os.path.abspath(sys.argv[1])
root = os.path.dirname(target)
framework = "/usr/share/android-framework-res/framework-res.apk"
aar_dir = os.path.join(target, "aar")
classes = os.path.join(target, "classes")
libres = os.path.join(target, "libres")
gen = os.path.join(target, "generated-sources", "r")
# Packages whose own R the app's files import, beside com.solberel.
APP_EXTRA_PACKAGES = ["com.android.point", "com.huantansheng.easyphotos"]
# Attributes of Android 12+ that Debian's framework-res (Android 10) lacks: left out of the copies.
NEWER_ATTRS = re.compile(r'\s*<item name="android:lStar"[^<]*</item>|'
                         r'\s*<attr name="android:lStar"\s*/>|'
                         r'\s+android:lStar="[^"]*"')


def unpack_aars():
    packages = []
    res_dirs = []
    stamp_dir = os.path.join(target, "aar-stamps")
    os.makedirs(stamp_dir, exist_ok=True)
    os.makedirs(classes, exist_ok=True)
    for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if not name.endswith(".aar"):
            continue
        path = os.path.join(aar_dir, name)
        base = name[:-4]
        with zipfile.ZipFile(path) as aar:
            manifest = aar.read("AndroidManifest.xml").decode("utf-8")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            stamp = os.path.join(stamp_dir, base)
            fresh = not os.path.exists(stamp)
            for entry in aar.namelist():
                if fresh and (entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar"))):
                    import io
                    with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                        for member in jar.namelist():
                            if member.endswith(".class"):
                                jar.extract(member, classes)
            has_res = any(e.startswith("res/") and not e.endswith("/") for e in aar.namelist())
            if has_res:
                out = os.path.join(libres, base)
                if fresh:
                    shutil.rmtree(out, ignore_errors=True)
                    for entry in aar.namelist():
                        if entry.startswith("res/") and not entry.endswith("/"):
                            aar.extract(entry, out)
                    for dirpath, _, files in os.walk(os.path.join(out, "res")):
                        for f in files:
                            if f.endswith(".xml"):
                                p = os.path.join(dirpath, f)
                                text = open(p, encoding="utf-8").read()
                                if "/layout" in p and ("layout_constraint" in text or "material_clock_period" in text):
                                    os.remove(p)  # layouts of ConstraintLayout, which is not served
                                    continue
                                fixed = NEWER_ATTRS.sub("", text)
                                fixed = re.sub(r'\s*<item name="layout_constraint\w*">[^<]*</item>', "", fixed)
                                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
                                if fixed != text:
                                    open(p, "w", encoding="utf-8").write(fixed)
                res_dirs.append(os.path.join(out, "res"))
            if fresh:
                open(stamp, "w").close()
    return packages, res_dirs


def run_aapt(packages, res_dirs):
    os.makedirs(gen, exist_ok=True)
    app_res = os.path.join(root, "src", "main", "res")
    manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
    extra = [p for p in packages + APP_EXTRA_PACKAGES if p != "com.solberel"]
    ap = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", framework, "-J", gen, "-F", ap,
           "--extra-packages", ":".join(extra), "-S", app_res]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(root, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit(result.returncode)
    # The libraries' code reads styleable indexes of android:lStar, which Debian's framework lacks:
    # they get the index of the libraries' own lStar attribute in the same styleable.
    for dirpath, _, files in os.walk(gen):
        for f in files:
            p = os.path.join(dirpath, f)
            text = open(p, encoding="utf-8").read()
            fixed = re.sub(r"(\s*public static final int (\w+)_lStar = (\d+);)",
                           lambda m: m.group(1) if (m.group(2) + "_android_lStar") in text
                           else m.group(1) + "\n        public static final int %s_android_lStar = %s;" % (m.group(2), m.group(3)),
                           text)
            if fixed != text:
                open(p, "w", encoding="utf-8").write(fixed)
    config_dir = os.path.join(classes, "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % ap)
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_custom_package=com.solberel\n")
        if os.path.isdir(assets):
            f.write("android_merged_assets=%s\n" % assets)


if __name__ == "__main__":
    run_aapt(*unpack_aars())
