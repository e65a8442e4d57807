#!/usr/bin/env python3
"""Build step run by Maven in generate-sources: does what the Android build does for this app.

Unpacks the AARs that Maven copied to target/aars (classes of the main ones into target/classes,
of the test-only ones into target/test-classes), compiles the resources of the app and of the
AARs with Debian's aapt into R classes and an .apk, and writes the configuration that makes
Robolectric read that .apk, the manifest and the assets.
Usage: android_build.py <project folder>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
unpacked = os.path.join(target, "aar-unpacked")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.melvevik.modernrockfusion"


def unpack(aar, into, classes):
    """Unzips an AAR into a folder and its classes.jar and libs/*.jar into the classes folder."""
    shutil.rmtree(into, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(into)
    os.makedirs(classes, exist_ok=True)
    for jar in [os.path.join(into, "classes.jar")] + glob.glob(os.path.join(into, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if not name.startswith("META-INF/") or name.startswith("META-INF/services/"):
                        z.extract(name, classes)


def fix_resources(res):
    """Rewrites what aapt v1 rejects in an AAR's resources."""
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', new)

        def styleable(m):
            return re.sub(r'<attr\s+(?=[^>]*name="android:)([^>]*?)\s*format="[^"]*"', r"<attr \1", m.group(0))
        new = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, new, flags=re.S)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def main():
    main_aars = sorted(glob.glob(os.path.join(target, "aars", "main", "*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    libs = []
    for aar in main_aars:
        name = os.path.basename(aar)[:-4]
        folder = os.path.join(unpacked, name)
        unpack(aar, folder, os.path.join(target, "classes"))
        os.remove(aar)
        libs.append((name, folder))
    for aar in sorted(glob.glob(os.path.join(target, "aars", "test", "*.aar"))):
        if os.path.basename(aar) not in main_names:
            unpack(aar, os.path.join(unpacked, "test", os.path.basename(aar)[:-4]),
                   os.path.join(target, "test-classes"))
        os.remove(aar)

    def rank(lib):
        return (0 if lib[0].startswith("material-") else 1 if lib[0].startswith("appcompat-") else 2, lib[0])
    libs.sort(key=rank)

    app_res = os.path.join(base, "src", "main", "res")
    res_dirs = [app_res]
    packages = []
    for name, folder in libs:
        res = os.path.join(folder, "res")
        if os.path.isdir(res):
            fix_resources(res)
            res_dirs.append(res)
        rtxt = os.path.join(folder, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            manifest = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
            pkg = re.search(r'package="([^"]+)"', manifest).group(1)
            if pkg not in packages:
                packages.append(pkg)

    # Every @+id of all resource folders, declared up front, so that an @id used before its
    # @+id resolves.
    ids = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "*", "*.xml")):
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', open(path, encoding="utf-8").read()))
    ids_res = os.path.join(target, "generated-res", "ids")
    os.makedirs(os.path.join(ids_res, "values"), exist_ok=True)
    with open(os.path.join(ids_res, "values", "ids.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(ids):
            f.write('    <item type="id" name="%s"/>\n' % i)
        f.write("</resources>\n")
    res_dirs.append(ids_res)

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "app-resources.apk")
    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    assets = os.path.join(base, "src", "main", "assets")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-I", FRAMEWORK, "-A", assets, "-J", gen, "-F", apk]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)

    conf = os.path.join(target, "generated-test-resources", "robolectric", "com", "android", "tools")
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, PACKAGE))


main()
