#!/usr/bin/env python3
"""Build step (generate-sources): puts the androidx AARs' classes on the class path and packages the
app's resources with theirs through Debian's aapt, so that Robolectric finds them.

For each AAR that Maven copied to target/aar: classes.jar is unpacked into target/classes, and res/
is copied to target/aar-res/<name> with the two changes that Android 10's aapt needs (no
android:lStar, <id name=.../> written as <item type="id" .../>). aapt then writes resources.ap_ and
the libraries' R classes; the app's own R stays the one in src/main/java."""
import os, re, shutil, subprocess, sys, zipfile

base = sys.argv[1]
target = os.path.join(base, 'target')
aar_dir = os.path.join(target, 'aar')
classes = os.path.join(target, 'classes')
res_root = os.path.join(target, 'aar-res')
gen = os.path.join(target, 'generated-sources', 'aapt')
framework = '/usr/share/android-framework-res/framework-res.apk'

shutil.rmtree(res_root, ignore_errors=True)
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(classes, exist_ok=True)
os.makedirs(gen)
res_dirs, packages = [], []
for name in sorted(os.listdir(aar_dir)):
    if not name.endswith('.aar'):
        continue
    with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
        entries = aar.namelist()
        if 'classes.jar' in entries:
            with aar.open('classes.jar') as jar, zipfile.ZipFile(jar) as inner:
                inner.extractall(classes)
        rtxt = aar.read('R.txt').decode() if 'R.txt' in entries else ''
        if not rtxt.strip():
            continue
        packages.append(re.search(r'package="([^"]+)"', aar.read('AndroidManifest.xml').decode()).group(1))
        res = os.path.join(res_root, name[:-4], 'res')
        for entry in entries:
            if not entry.startswith('res/') or entry.endswith('/'):
                continue
            out = os.path.join(res, entry[4:])
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = aar.read(entry)
            if entry.endswith('.xml'):
                text = data.decode('utf-8')
                text = '\n'.join(l for l in text.split('\n') if 'android:lStar' not in l)
                text = re.sub(r'<id\s+name=', '<item type="id" name=', text)
                data = text.encode('utf-8')
            with open(out, 'wb') as f:
                f.write(data)
        if os.path.isdir(res):
            res_dirs.append(res)

cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
       '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
       '-S', os.path.join(base, 'src', 'main', 'res')]
for res in res_dirs:
    cmd += ['-S', res]
cmd += ['-I', framework, '-J', gen, '--extra-packages', ':'.join(packages),
        '-F', os.path.join(target, 'resources.ap_')]
subprocess.run(cmd, check=True)
os.remove(os.path.join(gen, 'com', 'telbevo', 'pos', 'R.java'))

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
    f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
    f.write('android_custom_package=com.telbevo.pos\n')
