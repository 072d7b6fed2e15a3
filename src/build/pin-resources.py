#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml (a developer's tool, run after a build).

The hand R$*.java files in src/main/java are one copy of the app's R classes. Every name in them
whose resource is in the build now (it stands in target/aapt/R.txt) is pinned to the value it has
there, and so is each resource that the given code named by a literal id (src/build/literal-ids.txt).
ids.xml defines each pinned id, as aapt requires.
Usage: python3 src/build/pin-resources.py  (from the project folder, after `mvn generate-sources`)
"""
import glob, re

pins = {}  # (type, name) -> value
field = re.compile(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;')
blank = re.compile(r'^\s*(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', re.M)
for path in glob.glob('src/main/java/**/R$*.java', recursive=True):
    kind = path.rsplit('R$', 1)[1][:-5]
    text = open(path, encoding='utf-8').read()
    for name, value in field.findall(text) + blank.findall(text.split('static {', 1)[1] if 'static {' in text else ''):
        pins[(kind, name)] = int(value, 0)
for line in open('src/build/literal-ids.txt', encoding='utf-8'):
    if line.strip() and not line.startswith('#'):
        kind, name, value = line.split()[:3]
        pins[(kind, name)] = int(value, 0)

built = set()
for line in open('target/aapt/R.txt', encoding='utf-8'):
    parts = line.split()
    if parts[0] == 'int' and parts[1] != 'styleable':
        built.add((parts[1], parts[2]))
ids_in_public = set()
used = {}
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for (kind, name), value in sorted(pins.items(), key=lambda p: (p[1], p[0])):
    if (kind, name) not in built:
        continue
    if value in used:
        raise SystemExit('%s/%s and %s both want 0x%08x' % (kind, name, used[value], value))
    used[value] = '%s/%s' % (kind, name)
    out.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, value))
    if kind == 'id':
        ids_in_public.add(name)
out.append('</resources>')
open('src/main/res/values/public.xml', 'w', encoding='utf-8').write('\n'.join(out) + '\n')
ids = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
ids += ['    <item type="id" name="%s" />' % n for n in sorted(ids_in_public)]
ids.append('</resources>')
open('src/main/res/values/ids.xml', 'w', encoding='utf-8').write('\n'.join(ids) + '\n')
print('%d pinned, %d of them ids' % (len(used), len(ids_in_public)))
