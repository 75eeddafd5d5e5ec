#!/usr/bin/env python3
"""Build step that stands in for the Android Gradle plugin, run by Maven at generate-sources.

It unpacks each AAR that Maven copied to target/aars, puts its classes into target/classes,
merges the library manifests into the app's, links all resources with Debian's aapt (v1)
against framework-res, and writes the app's R (final ids) and each library's R from the ids
aapt gave. Usage: android_res.py <project dir>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ANDROID = 'http://schemas.android.com/apk/res/android'
TOOLS = 'http://schemas.android.com/tools'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.pribevel'
NAME = '{%s}name' % ANDROID

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, 'target')
gen = os.path.join(target, 'generated-sources', 'r')
classes = os.path.join(target, 'classes')
unpacked = os.path.join(target, 'aar')
for d in (gen, unpacked):
    shutil.rmtree(d, ignore_errors=True)
os.makedirs(classes, exist_ok=True)


def unpack_jar(jar, classes=classes):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.startswith('META-INF/') and (n.endswith(('.SF', '.RSA', '.DSA')) or n == 'META-INF/MANIFEST.MF'):
                continue
            if not n.endswith('/'):
                z.extract(n, classes)


def fix_values(res):
    """Rewrites the AAR value syntax that aapt v1 rejects and drops folders above API 29."""
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res, d))
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        with open(f, encoding='utf-8') as fh:
            text = fh.read()
        new = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
        new = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', new)
        new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                     r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
        if new != text:
            with open(f, 'w', encoding='utf-8') as fh:
                fh.write(new)


libraries = []  # (package, R.txt path)
res_dirs = []
manifests = []
for aar in sorted(glob.glob(os.path.join(target, 'aars', '*.aar'))):
    out = os.path.join(unpacked, os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
        if os.path.exists(jar):
            unpack_jar(jar)
    res = os.path.join(out, 'res')
    if os.path.isdir(res):
        fix_values(res)
        res_dirs.append(res)
    manifest = os.path.join(out, 'AndroidManifest.xml')
    manifests.append(manifest)
    package = ET.parse(manifest).getroot().get('package')
    rtxt = os.path.join(out, 'R.txt')
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and package != APP_PACKAGE:
        libraries.append((package, rtxt))

# AARs that only the tests use (Robolectric's) give their classes to the tests.
test_classes = os.path.join(target, 'test-classes')
for aar in glob.glob(os.path.join(target, 'test-aars', '*.aar')):
    if not os.path.exists(os.path.join(target, 'aars', os.path.basename(aar))):
        with zipfile.ZipFile(aar) as z:
            z.extract('classes.jar', os.path.join(unpacked, 'test'))
        unpack_jar(os.path.join(unpacked, 'test', 'classes.jar'), test_classes)

# Merge the libraries' manifests into the app's.
ET.register_namespace('android', ANDROID)
ET.register_namespace('tools', TOOLS)
app_tree = ET.parse(os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
root = app_tree.getroot()
app_id = root.get('package')
application = root.find('application')
removed = set()


def merge_into(parent, child):
    name = child.get(NAME)
    if child.get('{%s}node' % TOOLS) == 'remove':
        removed.add((child.tag, name))
        return
    for old in parent.findall(child.tag):
        if name is not None and old.get(NAME) == name:
            for sub in child:
                merge_into(old, sub)
            return
    parent.append(child)


for manifest in manifests:
    lib = ET.parse(manifest).getroot()
    for child in lib:
        if child.tag in ('uses-permission', 'permission', 'queries'):
            merge_into(root, child)
    lib_app = lib.find('application')
    if lib_app is not None:
        for child in lib_app:
            merge_into(application, child)
for parent in (root, application):
    for child in list(parent):
        if (child.tag, child.get(NAME)) in removed:
            parent.remove(child)
merged = os.path.join(target, 'AndroidManifest.xml')
text = ET.tostring(root, encoding='unicode').replace('${applicationId}', app_id)
with open(merged, 'w', encoding='utf-8') as fh:
    fh.write('<?xml version="1.0" encoding="utf-8"?>\n' + text)

# Declare every id that any layout or value names, for forward references.
app_res = os.path.join(base, 'src', 'main', 'res')
ids = set()
for d in [app_res] + res_dirs:
    for f in glob.glob(os.path.join(d, '*', '*.xml')):
        with open(f, encoding='utf-8') as fh:
            ids.update(re.findall(r'"@\+?id/([A-Za-z0-9_.]+)"', fh.read()))
ids_dir = os.path.join(target, 'ids', 'values')
os.makedirs(ids_dir, exist_ok=True)
with open(os.path.join(ids_dir, 'ids.xml'), 'w', encoding='utf-8') as fh:
    fh.write('<resources>\n%s</resources>\n' % ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)))

command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', merged, '-I', FRAMEWORK, '--custom-package', APP_PACKAGE,
           '-J', gen, '-F', os.path.join(target, 'resources.ap_'), '--output-text-symbols', target]
for d in [app_res] + res_dirs + [os.path.dirname(ids_dir)]:
    command += ['-S', d]
assets = os.path.join(base, 'src', 'main', 'assets')
if os.path.isdir(assets):
    command += ['-A', assets]
os.makedirs(gen, exist_ok=True)
subprocess.run(command, check=True)

# Each library reads its own R at run time: write it with the ids aapt assigned.
symbols = {}
with open(os.path.join(target, 'R.txt'), encoding='utf-8') as fh:
    for line in fh:
        kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
        symbols[(rtype, name)] = (kind, value)
per_package = {}
for package, rtxt in libraries:
    entries = per_package.setdefault(package, {})
    with open(rtxt, encoding='utf-8') as fh:
        for line in fh:
            parts = line.rstrip('\n').split(' ', 3)
            if len(parts) == 4:
                entries[(parts[1], parts[2])] = parts[0]
for package, entries in per_package.items():
    types = {}
    for (rtype, name), kind in sorted(entries.items()):
        kind2, value = symbols.get((rtype, name), (kind, '{ }' if kind == 'int[]' else '0'))
        if kind == 'int[]':
            value = 'new int[] ' + value
        types.setdefault(rtype, []).append('    public static %s %s = %s;' % (kind, name, value))
    body = ''.join('  public static final class %s {\n%s\n  }\n' % (t, '\n'.join(lines)) for t, lines in types.items())
    out = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w', encoding='utf-8') as fh:
        fh.write('package %s;\n\npublic final class R {\n%s}\n' % (package, body))
